package miriro.cn.miriro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
