/*
 * Shows one notice, given by the "noticeId" intent extra. Its title goes into the title bar, its
 * formatted post time above the content, and its body as HTML in a WebView. initViews configures
 * the WebView for fitted, zoomable, single-column pages with JavaScript. It then requests the
 * notice details. On code 200, showNotice wraps the content in a styled HTML page via buildHtml
 * and loads it. The WebView client shows loadingDialog when a page starts and dismisses it when it
 * finishes.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.NoticeDetails;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class NoticeActivity extends BaseActivity {

    private CustomTitleBar titleBar;

    private WebView webView;

    private String noticeId;

    private TextView timeText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initViews() {
        // May be null if the caller did not pass the extra. It is sent to the API as is.
        noticeId = getIntent().getStringExtra("noticeId");

        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes the notice. The right icon opens MainActivity over it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent2 = new Intent(NoticeActivity.this, MainActivity.class);
                        startActivity(intent2);
                        break;
                }
            }
        });

        timeText = findViewById(R.id.tv_time);

        webView = findViewById(R.id.webview);

        //设置WebView支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        // 用于设置webView放大、缩小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //  设置webView按照标准比例显示,并且启用手势
        webView.getSettings().setUseWideViewPort(true);
        // With the wide viewport and overview mode below, this makes page content fit the screen
        // width in one column.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 页面最佳布局

        // 设置适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);

        // 隐藏缩放工具
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient());   //辅助WebView处理JavaScript的对话框、网站图标、网站标题及网页加载进度等
        webView.setWebViewClient(new WebViewClient());      //处理各种通知和请求事件

        // 默认文字编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API level 21, HTTP resources are allowed inside HTTPS pages. Below 21 this
            // setting does not exist and the call is skipped.
            webView.getSettings().setMixedContentMode(webView.getSettings().MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // This client replaces the plain WebViewClient set just above. It needs loadingDialog to
        // have been assigned by onShowDialog of the request callback before a page starts loading.
        webView.setWebViewClient(new WebViewClient() {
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

        loadNoticeDetails();
    }

    private void loadNoticeDetails() {
        ApiClient.getInstance()
                .getApiService()
                .getNoticeDetails(noticeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<NoticeDetails>() {
                    @Override
                    public void onSuccess(NoticeDetails value) {
                        if (value.getCode() == 200) {
                            // Only a code 200 reply reaches showNotice. Otherwise the server
                            // message is shown and the WebView stays blank.
                            showNotice(value.getData());
                        } else {
                            ToastUtils.showToast(value.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    public void showNotice(NoticeDetails.Data data) {
        titleBar.setTilteCenter(data.getTitle());
        // The post time is formatted by DateFormatUtils and prefixed with "时间:".
        timeText.setText("时间:" + DateFormatUtils.formatTimestamp(data.getPosttime()));
        // A null base URL means relative links and images in the content cannot resolve against
        // any site.
        webView.loadDataWithBaseURL(null, buildHtml(data.getContent()), "text/html", "UTF-8", null);
    }

    /**
     * Wraps a notice body in a full HTML page with a device-width viewport. The styles give 1.5
     * line height and scale images down to the screen width. Before wrapping, escaped markup in
     * the body is turned back into tags.
     */
    private String buildHtml(String html) {
        String tempContent =
                "<html><header><meta name=\"viewport\" content=\"width=device-width\"> <style>html{padding:0;} body{word-wrap:break-word;padding:5px 10px;margin:0px}body *{line-height: 1.5;} p{padding:0px;margin:0px;line-height:1.5 !important;}div{line-height:1.5 !important;}span{line-height:1.5 !important;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></header><body>"
                        + html.replaceAll("&quot;","\"")
                        .replaceAll("&lt;","<")
                        .replaceAll("&gt;",">")
                        .replaceAll("&nbsp;","")
                        .replaceAll("&amp;","&") +
                        "</body></html>";
        return tempContent;
    }
}
