/*
 * Builds a square loading dialog that cannot be canceled. Its back key acts on the host screen
 * instead of the dialog: a second press exits the app from MainActivity, and a single press
 * finishes any other activity.
 */
package miriro.cn.miriro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ui.activity.MainActivity;

public class LoadingDialogHelper {

    /**
     * Counts back presses. It is static, so it is shared across dialogs, and it resets to zero
     * each time a dialog is created.
     */
    private static int count;

    public static Dialog createLoadingDialog(final Context context) {
        count = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_loading, null);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        // Both sides are a quarter of the screen width, for example 270 by 270 pixels on a screen
        // 1080 pixels wide.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, ScreenUtils.getScreenWidth(context) / 4));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only the first down event of a press counts, so holding the key does not
                    // repeat the action.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        // Outside MainActivity the context is cast to Activity and finished, so it
                        // must be an Activity or ClassCastException follows.
                        if (context instanceof MainActivity) {
                            count++;
                            Logger.logWithDefaultTag(count+"");
                            // The first press shows a toast and consumes the key; the second exits
                            // the app through AppManager.
                            if (count < 2) {
                                ToastUtils.showToastResId(R.string.main_return);
                                return true;
                            } else if (count >= 2) {
                                AppManager.getInstance().exitApp(context);
                                return false;
                            }
                        } else {
                            ((Activity) context).finish();
                            return true;
                        }

                    }
                }
                return false;
            }
        });
        return loadingDialog;
    }

}
