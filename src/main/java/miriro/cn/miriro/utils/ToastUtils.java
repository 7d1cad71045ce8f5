/*
 * Shows short toasts through the application context and keeps the last one in a static field, so
 * each new toast cancels the one before it. The two plain methods make a standard toast from text
 * or from a string resource. showCustomToast builds a centred layout with an icon above white text
 * and passes it down the same show path.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import miriro.cn.miriro.base.MyApplication;

/**
 * Toasts on the application context. A new toast replaces the one still showing, so quick
 * repeats do not queue up. Call from the main thread.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(String msg) {
        show(Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT));
    }

    public static void showToastResId(int resId) {
        show(Toast.makeText(MyApplication.getAppContext(), resId, Toast.LENGTH_SHORT));
    }

    /** A toast in the middle of the screen with an icon above the message. */
    public static void showCustomToast(String msg, int iconResId) {
        Context context = MyApplication.getAppContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp, scaled by density and cut to whole pixels: at density 1.5 the padding
        // is 24px, the icon 60px square and the text's top gap 12px.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: mostly opaque black behind the white text.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        layout.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);

        Toast custom = new Toast(context);
        custom.setView(layout);
        custom.setDuration(Toast.LENGTH_SHORT);
        custom.setGravity(Gravity.CENTER, 0, 0);
        show(custom);
    }

    private static void show(Toast next) {
        // Null only before the first toast; cancelling the old one keeps quick repeats from
        // waiting in the queue.
        if (toast != null) {
            toast.cancel();
        }
        toast = next;
        toast.show();
    }
}
