/*
 * Ties a dialog to WebView load progress: below 100 it shows the dialog if it is hidden, and at
 * 100 it dismisses it if it is showing. With a null dialog it does nothing.
 */
package miriro.cn.miriro.widget;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the given dialog while a page loads and dismisses it when loading reaches 100 %.
 */
public class ProgressDialogChromeClient extends WebChromeClient {

    private final Dialog dialog;

    public ProgressDialogChromeClient(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (dialog == null) {
            return;
        }
        // The isShowing checks keep repeated progress callbacks from showing or dismissing the
        // dialog again.
        if (newProgress < 100) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
