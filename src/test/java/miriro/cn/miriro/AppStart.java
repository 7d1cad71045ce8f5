package miriro.cn.miriro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.ui.activity.GuideActivity;
import miriro.cn.miriro.ui.activity.MainActivity;

/**
 * The start command (`mvn -q test -Dtest=AppStart`): starts the shop server stand-in, points the app at it, launches
 * GuideActivity as the launcher would, follows it into MainActivity, waits for the home page, prints the texts on the
 * screen and writes a picture of it to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopTestSupport.server();
        System.out.println("Shop server stand-in at " + server.baseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        System.out.println("GuideActivity (splash) shown; waiting 2 s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = ShopTestSupport.nextStarted(guide);
        assertNotNull("the splash started nothing", next);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShopTestSupport.waitForCall(server, "getHomeData");
        RecyclerView grid = main.findViewById(R.id.rcv_recommend);
        ShopTestSupport.waitFor("the home page", () -> grid.getAdapter().getItemCount() > 0);
        // A few frames lay the screen out, so the pictures on it know their size and load from the stand-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = main.getWindow().getDecorView();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        Rect screen = new Rect(0, 0, width, height);
        ShopTestSupport.waitFor("the pictures", () -> !loading(root, screen));

        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);

        System.out.println("MainActivity, home tab (" + width + "x" + height + "):");
        List<String> texts = new ArrayList<>();
        collectTexts(root, screen, texts);
        for (String t : texts) {
            System.out.println("  " + t);
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // <build dir>/screenshots/main.png, the build dir being where the test classes are (target by default).
        File buildDir = new File(AppStart.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
        File file = new File(buildDir, "screenshots/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /** Whether a picture on the screen is still being loaded by Glide. */
    private static boolean loading(View view, Rect screen) {
        if (!view.isShown()) {
            return false;
        }
        Rect r = new Rect();
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request instanceof Request && ((Request) request).isRunning() && view.getGlobalVisibleRect(r)
                && Rect.intersects(r, screen)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i), screen)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the shown text views that lie on the screen, top to bottom as the views are nested. */
    private static void collectTexts(View view, Rect screen, List<String> into) {
        if (!view.isShown()) {
            return;
        }
        Rect r = new Rect();
        if (view instanceof TextView && view.getGlobalVisibleRect(r) && Rect.intersects(r, screen)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                into.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), screen, into);
            }
        }
    }
}
