/*
 * Shows a service agreement by requesting its text from the API and rendering it in a WebView.
 * initViews sets up the title bar and WebView, then starts the request. On a 200 response,
 * showContent wraps the body with wrapHtml and loads it. The loading dialog handed to the request
 * callback is reused to show progress while the WebView renders the page.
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

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Agreement;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AgreementActivity extends BaseActivity{

    private CustomTitleBar titleBar;
    private WebView webView;
    /**
     * Passed as-is to getAgreement to choose which agreement is fetched.
     */
    private String agreementType;
    private TextView timeView;

    @Override
    public int getLayoutId(){
        return R.layout.activity_notice;
    }

    private void initNetErrorView(){
        ApiClient.getInstance().getApiService().getAgreement(agreementType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Agreement>(){
                    @Override
                    public void onSuccess(Agreement bean){
                        // Codes other than 200 show the server message and leave the page empty; a
                        // network failure is ignored and likewise leaves it empty.
                        if(bean.getCode()==200){
                            showContent(bean.getData());
                        }else{
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d){
                        // Keeps the request handle in the inherited subscription field.
                        subscription=d;
                    }

                    @Override
                    public void onFailure(Throwable e){

                    }

                    @Override
                    public void onShowDialog(Dialog dialog){
                        loadingDialog=dialog;
                    }
                },true));
    }

    @Override
    public void initViews(){
        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){
            @Override
            public void onAction(View view){
                switch(view.getId()){
                    case R.id.iv_right:
                        Intent intent=new Intent(AgreementActivity.this,MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // Sets the fixed title text for this screen.
        titleBar.setTilteCenter("示例商店服务协议");
        timeView=(TextView) findViewById(R.id.tv_time);
        // The reused activity_notice layout has a tv_time view that this screen hides.
        timeView.setVisibility(View.GONE);
        webView=(WebView) findViewById(R.id.webview);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Built-in zoom keeps pinch zooming available, while the on-screen zoom buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDefaultTextEncodingName("UTF-8") ;
        webView.getSettings().setBlockNetworkImage(false);
        // Mixed-content mode exists only from API 21, so older devices skip this call.
        if(Build.VERSION.SDK_INT>=21){//(5.O)
            webView.getSettings().setMixedContentMode(webView.getSettings().MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // This client shows loadingDialog when a page starts and hides it when the page finishes;
        // the page is only loaded from showContent, after the agreement request has returned and
        // filled loadingDialog through onShowDialog.
        webView.setWebViewClient(new android.webkit.WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);
                //展示加载动画
                loadingDialog.show();
            }
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                //隐藏加载动画
                loadingDialog.dismiss();
            }
        });
        initNetErrorView();
    }


    public void showContent(Agreement.Data bean){
        // With a null base URL the WebView uses about:blank, so relative paths in the content do
        // not resolve to a server; the markup is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null,wrapHtml(bean.getContent()),"text/html","UTF-8",null);
    }
    /**
     * Adds a viewport and CSS so text wraps and images shrink to the screen width, then unescapes
     * the body. The order matters: "&amp;" is turned into "&" last, so "&amp;lt;" ends as "&lt;",
     * not "<", and "&amp;nbsp;" ends as "&nbsp;".
     */
    private String wrapHtml(String html) {
        // replaceAll reads its first argument as a regex, but these entity strings hold no special
        // characters, so each match is literal. "&nbsp;" is dropped rather than turned into a
        // space, so "a&nbsp;b" becomes "ab".
        return "<html>" +
                "<header>" +
                "<meta name=\"viewport\" content=\"width=device-width\"> "
                + "<style>html{padding:0;} body{word-wrap:break-word;padding:5px 10px;margin:0px}body *{line-height: 1.5;} p{padding:0px;margin:0px;line-height:1.5 !important;}div{line-height:1.5 !important;}span{line-height:1.5 !important;}" +
                " img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style>" +
                "</header>" +
                "<body>"
                + html.replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;","").replaceAll("&amp;", "&")
                + "</body>" + "</html>";
    }
}
