package miriro.cn.miriro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.utils.PreferenceUtils;

/**
 * Test support: starts the shop server stand-in once, points the app at it (the shipped URLs stay in
 * AppConfig's source), and drives screens as a user would.
 */
public final class ShopTestSupport {
    private static ShopServer server;
    /** The screens the running test has opened, for {@link #closeScreens()}. */
    private static final List<Activity> screens = new ArrayList<>();

    private ShopTestSupport() {
    }

    /**
     * A fresh server state for each test: the seed data again, the app pointed at it. The event bus starts empty too,
     * as in a new process: screens of earlier tests stay registered on the old one (MainActivity ends the process on
     * "OutAPP").
     */
    public static ShopServer server() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        try {
            if (server != null) {
                server.stop();
            }
            server = ShopServer.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        AppConfig.appApiBaseUrl = server.baseUrl();
        AppConfig.httpsApiBaseUrl = server.baseUrl();
        ApiClient.init();
        return server;
    }

    /** Stores what LoginActivity stores after a successful login, for the server's user with that id. */
    public static Login.Data loginAs(ShopServer server, String memberId) {
        Context context = RuntimeEnvironment.getApplication();
        Login.Data data = ShopServer.GSON.fromJson(server.find("users", "member_id", memberId), Login.Data.class);
        PreferenceUtils.putBoolean(context, PreferenceUtils.isLoginKey, true);
        PreferenceUtils.putObject(context, PreferenceUtils.loginKey, data);
        PreferenceUtils.putString(context, PreferenceUtils.userIdKey, data.getMember_id());
        return data;
    }

    /** The server's user with that id. */
    public static JsonObject user(ShopServer server, String memberId) {
        return server.find("users", "member_id", memberId);
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Starts the screen with these string extras: name, value, name, value, ... */
    public static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = intent(type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(type, intent);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller.get());
        idle();
        return controller.get();
    }

    /**
     * For each test class's @After: takes the windows of the screens the test opened off the window manager. The app's
     * countdown timers never stop and answers can still arrive; on a detached window they lay nothing out, so they can't
     * lay out a screen (and a pop-up anchored to it, which then needs the application) while Robolectric sets up the
     * next test, when there is none. The screens themselves stay as they were, so a late answer still finds them.
     */
    public static void closeScreens() {
        for (Activity screen : screens) {
            View decor = screen.getWindow().getDecorView();
            if (decor.isAttachedToWindow()) {
                screen.getWindowManager().removeViewImmediate(decor);
            }
        }
        screens.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for that many real milliseconds: server replies are taken in, the clock stays. */
    public static void idleRealTime(long millis) {
        for (long until = System.currentTimeMillis() + millis; System.currentTimeMillis() < until; ) {
            idle();
        }
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.yield();
        }
    }

    /** Waits until the server has received a call of that name and returns it. */
    public static ShopServer.Call waitForCall(ShopServer server, String name) {
        waitFor(name, () -> server.lastCall(name) != null);
        return server.lastCall(name);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into several fields: id, text, id, text, ... */
    public static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(activity, (int) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until an activity of that class has been started and returns its intent. */
    public static Intent started(Class<? extends Activity> type) {
        return firstStarted(type.getSimpleName() + " to start",
                next -> next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()));
    }

    /** Waits until an activity with that action (or of the class of that name) has been started and returns its intent. */
    public static Intent started(String action) {
        return firstStarted(action + " to start", next -> action.equals(next.getAction())
                || next.getComponent() != null && next.getComponent().getClassName().equals(action));
    }

    /** Takes the app's started activities until one is wanted, waiting for it; returns its intent. */
    private static Intent firstStarted(String what, Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitFor(what, () -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String toast) {
        waitFor(toast, () -> toast.equals(lastToast()));
    }

    /** The first shown text view under root whose text is exactly that, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under view whose text is exactly that, shown or not, or null. */
    public static View findText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void waitForText(Activity activity, String text) {
        waitFor(text, () -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** Taps the button of that text in the dialog shown last (the wheel picker's or a confirmation's "确定"). */
    public static void tapInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    /**
     * Whether a TextView under the root holds the text, it and the views from the root down to it being visible (the
     * root need not be on a screen: a toast's view will do).
     */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether the view with that id shows the text, as {@link #shows(View, String)}. */
    public static boolean shows(Activity activity, int id, String text) {
        return shows(activity.findViewById(id), text);
    }

    /** Records the EventBus strings posted while registered. */
    public static class Events {
        public final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            posted.add(event);
        }
    }
}
