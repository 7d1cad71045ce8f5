/*
 * Shows a product's HTML description in a WebView. initViews sets up the WebView with JavaScript,
 * pinch zoom without on-screen controls, and image loading. showDetails needs initViews to have
 * run; it unescapes the HTML and wraps it in a page with a mobile viewport and CSS that keeps
 * images within the screen width.
 */
package miriro.cn.miriro.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.GoodsDetails;

public class GoodsDetailImgFragment extends BaseFragment {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail_img;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        // Mixed content modes exist only from API 21; this lets http resources load inside the
        // page.
        if (Build.VERSION.SDK_INT>=21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    public void showDetails(GoodsDetails.Data data) {
        webView.loadDataWithBaseURL(null, getNewContent(data.getGoods_body_mobhtml()), "text/html", "UTF-8", null);
    }

    private String getNewContent(String htmltext){
        // The viewport turns off user scaling in the page, and the CSS zeroes body margins, sets
        // line height 1.5 and caps image width at 100%.
        String head = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:0;} " +
                "body{word-wrap:break-word;padding:0px;margin:0px}body *{line-height: 1.5;} p{padding:0px;margin:0px;line-height:1.5 !important;}div{line-height:1.5 !important;}span{line-height:1.5 !important;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></header><body>";
        // Order matters here. "&amp;" is turned into "&" last, so "&amp;lt;" ends as "&lt;", not "<",
        // and "&amp;nbsp;" ends as "&nbsp;".
        htmltext = htmltext.replaceAll("&quot;", "\"").replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&nbsp;","").replaceAll("&amp;","&");
        String newContent = head+htmltext+"</body></html>";
        return newContent;
    }

    // release the web view when the fragment is torn down
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy the WebView must not be used, so showDetails cannot be called once the
        // view has been torn down.
        webView.removeAllViews();
        webView.destroy();
    }
}
