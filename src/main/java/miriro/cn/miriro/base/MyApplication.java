/*
 * Application class that holds static process-wide state: the application context, the activity
 * last registered by BaseActivity.onCreate, and a Handler created when the class loads. onCreate
 * stores the context, registers an IWXAPI object and runs a reflection step on ActivityThread.
 * handleApiException routes server error codes. Code 700 parses its data into ErrorInfo and then
 * either shows a toast and schedules a restart to MainActivity one second later, or shows a logout
 * dialog; code 709 shows the dialog with the exception message. Both paths use the stored top
 * activity as their context, so an activity must be registered first.
 */
package miriro.cn.miriro.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miriro.cn.miriro.api.ApiException;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;

public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Updated in BaseActivity.onCreate; nothing in this class clears it.
     */
    private static Context topActivity;
    private static Handler handler = new Handler();

    /**
     * Posts three String events on the default EventBus, then starts MainActivity from the top
     * activity. It runs only when handleApiException posts it with a 1000 ms delay.
     */
    private static Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post("0");
            EventBus.getDefault().post("NoNetwork");
            EventBus.getDefault().post("OpenWeb");

            Intent intent = new Intent(topActivity, MainActivity.class);
            topActivity.startActivity(intent);
        }
    };

    public static Context getTopActivity() {
        return topActivity;
    }

    public static void setTopActivity(Context topActivity) {
        MyApplication.topActivity = topActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getAppContext(), null);
        wxapi.registerApp("");

        disableHiddenApiWarning();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void showLogoutDialog(String msg) {

        // The dialog's context is the top activity, so setTopActivity must have been called first.
        final CustomDialog dialog = new CustomDialog(getTopActivity());
        dialog.setTitle("")
                .setMessage(msg)
                .setRightButton("", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        // Dismisses the dialog, starts MainActivity and then posts the "OutAPP"
                        // event for EventBus subscribers.
                        dialog.dismiss();
                        Intent intent = new Intent(getTopActivity(), MainActivity.class);
                        getTopActivity().startActivity(intent);
                        EventBus.getDefault().post("OutAPP");
                    }
                })
                .setLeftButton(null, new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }).show();
        // With setCancelable(false), back presses and outside touches do not close the dialog.
        dialog.setCancelable(false);

    }

    public static void handleApiException(ApiException e) {
        if (e.getCode() == 700) {
            // The exception data is turned into a string and parsed as JSON. The toast message
            // takes priority over the dialog message, and if both are null nothing happens.
            ApiException.ErrorInfo error = new Gson().fromJson(e.getData().toString(), ApiException.ErrorInfo.class);
            if (error.getToastMessage() != null) {
                ToastUtils.showToast(error.getToastMessage());
                if (restartTask != null) {
                    // Removing the pending task first merges repeated 700 errors into a single
                    // restart: errors at 0 ms and 400 ms give one run at 1400 ms.
                    handler.removeCallbacks(restartTask);
                }
                handler.postDelayed(restartTask, 1000);
            } else if (error.getDialogMessage() != null) {
                showLogoutDialog(error.getDialogMessage());
            }
        } else if (e.getCode() == 709) {
            // Any code other than 700 or 709 is ignored.
            showLogoutDialog(e.getMessage());
        }
    }

    /**
     * 通过反射将隐藏API警告标记为已显示
     */
    private void disableHiddenApiWarning() {
        try {
            // This block only looks up the String constructor of PackageParser$Package and makes
            // it accessible; if it fails, the stack trace is printed and the second block still
            // runs.
            Class mPackageParser = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> mCreate = mPackageParser.getDeclaredConstructor(String.class);
            mCreate.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // invoke takes null because currentActivityThread is static. A missing class, method
            // or field, or a denied access, is printed and ignored.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
