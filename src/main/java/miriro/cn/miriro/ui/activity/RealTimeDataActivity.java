/*
 * Shows a web page from the "url" extra in a BridgeWebView and titles the screen by the cate_id
 * segment found in that URL. The WebView client lets only the starting URL load; any other link is
 * intercepted. Pages open native screens instead through the "link" bridge handler, which parses
 * JSON into HomeActivity11 and starts a goods detail activity. The loading dialog is created
 * before the chrome client that receives it. The lifecycle overrides forward pause and resume to
 * the WebView, and onDestroy unregisters the handler before destroying the view.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.HomeActivity11;
import miriro.cn.miriro.utils.CustomWebViewClient;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressDialogChromeClient;

public class RealTimeDataActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private BridgeWebView webView;
    private Context context;
    private WebChromeClient chromeClient;
    private String url;

    @Override
    public void initViews() {
        // The url extra must be present, because the title checks call contains on it directly.
        url = getIntent().getStringExtra("url");
        context = this;
        titleBar = (CustomTitleBar) findViewById(R.id.titlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent1 = new Intent(context, MainActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });
        // The dialog must exist before ProgressDialogChromeClient is built below, since it is
        // handed over at construction.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(context);

        // Checks run in order on substrings, so a URL holding "cate_id/12" also matches
        // "cate_id/1" and gets the first title. A URL with none of the four segments gets the
        // fallback title.
        if (url.contains("cate_id/1")) {
            titleBar.setTilteCenter("特价秒杀");
        } else if (url.contains("cate_id/2")) {
            titleBar.setTilteCenter("礼包大礼");
        } else if (url.contains("cate_id/3")) {
            titleBar.setTilteCenter("买一送一");
        } else if (url.contains("cate_id/4")) {
            titleBar.setTilteCenter("爆款3折");
        } else {
            titleBar.setTilteCenter("双11活动");
        }
        webView = (BridgeWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new CustomWebViewClient(webView) {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("showfull ==" + url);
                // The parameter shadows the field, hence the qualified reference. Only an exact
                // match with the starting URL goes to the parent client; any other URL returns
                // true, which tells the WebView not to load it.
                if (RealTimeDataActivity.this.url.equals(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getErrorCode exists only from API 23, so the extra log is
                // skipped on older devices, while the parent handling still runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.log("errorCode1 == " + error.getErrorCode());
                }
            }
        });
        // DefaultHandler receives bridge messages sent without a handler name; named "link"
        // messages go to the handler registered below.
        webView.setDefaultHandler(new DefaultHandler());
        webView.getSettings().setJavaScriptEnabled(true);
        chromeClient = new ProgressDialogChromeClient(loadingDialog);
        webView.setWebChromeClient(chromeClient);
        webView.registerHandler("link", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.log("data" + data);
                // js调用android方法
                HomeActivity11 activity11 = new Gson().fromJson(data, HomeActivity11.class);
                // A utype of "1" opens ZeroGoodDetailsActivity; "0" and every other value open
                // GoodsDetailsActivity. The JSON must carry a utype, because equals is called on
                // it directly.
                if (activity11.getUtype().equals("0")) {
                    Intent intent3 = new Intent(context, GoodsDetailsActivity.class);
                    intent3.putExtra("id", activity11.getId());
                    startActivity(intent3);
                } else if (activity11.getUtype().equals("1")) {
                    Intent zeroIntent1 = new Intent(context, ZeroGoodDetailsActivity.class);
                    zeroIntent1.putExtra("id", activity11.getId());
                    startActivity(zeroIntent1);
                } else {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("id", activity11.getId());
                    startActivity(intent);
                }
                // The received JSON is echoed back to the page's callback after the native screen
                // is started.
                function.onCallBack(data);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is checked, so the matching key-up does not trigger a
                // second goBack.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With no page history, false is returned and the activity's own back handling
                    // runs instead.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)&&webView.canGoBack()) {// 表示按返回键时的操作
                        webView.goBack();   //后退
                        return true;    // 已处理
                    }
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_time_data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is removed before destroy, while the WebView still exists.
        webView.unregisterHandler("link");
        webView.destroy();
        // Clears the inherited dialog reference that was set in initViews and shared with the
        // chrome client.
        loadingDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}
