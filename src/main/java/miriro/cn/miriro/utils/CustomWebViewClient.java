package miriro.cn.miriro.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page client of the in-app pages: http and https links load in the WebView itself; any
 * other scheme (tel:, mailto:, app links) is handed to the system from the WebView's context.
 */
public class CustomWebViewClient extends WebViewClient {

    private final WebView webView;

    public CustomWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("no app for " + url);
        }
        return true;
    }
}
