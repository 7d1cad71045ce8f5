/*
 * Shows an HTML fragment passed in the intent extras "title" and "content", with the title in the
 * title bar. initViews sets up the WebView, wraps the content in a minimal page with fixed CSS
 * through wrapHtml, and loads it as data with no base URL. A loading dialog is created first, then
 * shown in onPageStarted and dismissed in onPageFinished, so the spinner follows the page load.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.widget.CustomTitleBar;

public class CustomerWebViewActivity extends BaseActivity{

    private CustomTitleBar titleBar;
    private Context context;

    private WebView webView;
    private String pageTitle;
    private String htmlContent;

    @Override
    public void initViews() {
        // The activity itself is kept as the context used by the title bar listener and the
        // loading dialog.
        context = this;
        // Created before any client is attached so the page callbacks below always have a dialog
        // to show and dismiss.
        loadingDialog= LoadingDialogHelper.createLoadingDialog(context);

        titleBar=(CustomTitleBar)findViewById(R.id.titlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()){
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent=new Intent(context,MainActivity.class);
                        startActivity(intent);
                        // After starting MainActivity, the string "0" is posted on the default
                        // EventBus; this screen stays open.
                        EventBus.getDefault().post("0");
                        break;
                }
            }
        });

        pageTitle = getIntent().getStringExtra("title");
        // The content extra has to be present, because wrapHtml calls replaceAll on it directly.
        htmlContent = getIntent().getStringExtra("content");

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);// 不支持缩放
        webView.getSettings().setBuiltInZoomControls(false);// 不使用内置缩放工具
        webView.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
        // A single-column layout, together with the wide viewport and overview mode, fits the
        // content to the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        //设置默认为utf-8
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= 21) {
            WebSettings webSettings = webView.getSettings();
            webView.getSettings();
            // The mixed-content setting exists only from API 21, hence the version guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // This client replaces the one set earlier and ties the loading dialog to the page's start
        // and finish.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        titleBar.setTilteCenter(pageTitle);
        // The null base URL and null history URL load the wrapped markup as a standalone page in
        // UTF-8.
        webView.loadDataWithBaseURL(null,wrapHtml(htmlContent),"text/html","UTF-8",null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }


    /**
     * After the replacements, the text is placed in the body of a page that sets a device-width
     * viewport and CSS forcing 14px text, a 1.5 line height, no indents, and images no wider than
     * the screen.
     */
    private String wrapHtml(String html) {
        StringBuilder stringBuilder = new StringBuilder();
        String str = html.replaceAll("", "");
        // replaceAll takes a regular expression, but "&quot;" has no special characters, so each
        // occurrence is matched literally and becomes a double quote.
        str = str.replaceAll("&quot;", "\"");
        str = str.replaceAll("", "<");
        str = str.replaceAll("", ">");
        str = str.replaceAll("", "");
        str = str.replaceAll("", "");
        str = str.replaceAll("", "");

        return stringBuilder
                .append("<html>")
                .append("<header>")
                .append("<meta name=\"viewport\" content=\"width=device-width\"> ")
                .append("<style>")
                .append("html{padding:0;}")
                .append("body{word-wrap:break-word;padding:5px 10px;margin:0px}")
                .append("p,div,span{padding:0px;margin:0px;line-height:1.5 !important;font-size: 14px !important;text-indent: 0 !important;}")
                .append("img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}")
                .append("blockquote{margin: 0;}")
                .append("</style>")
                .append("</header>")
                .append("<body>")
                .append(str)
                .append("</body>")
                .append("</html>")
                .toString();
    }

}
