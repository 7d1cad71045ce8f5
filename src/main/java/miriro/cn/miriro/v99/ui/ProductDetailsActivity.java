/*
 * Shows one product's details, fetched by the "pid" intent extra and the logged-in user's name, as
 * HTML in a WebView, and shows up to three action buttons. initViews sets up the title bar,
 * buttons and WebView, then starts the request; a 200 response is stored in productDetails and
 * passed to showDetails, and any other code shows a toast and closes the screen. showDetails
 * decides from the comma-separated type string and the p_type and is_click flags which buttons are
 * shown and enabled. onClick then reads productDetails and the upgrade button's label to choose
 * between a dialog and starting the receive, upgrade or register screens.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.v99ProductDetails;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;

public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener{

    private Button receiveButton;
    private Button upgradeButton;
    private Button grantButton;
    private WebView webView;
    /**
     * Product id from the launching intent; it is sent with the details request and passed on as
     * the "pid" extra to every screen this activity starts.
     */
    private String pid;
    private CustomTitleBar titleBar;
    /**
     * Stays null until a 200 response arrives; onClick and the dialog read it, which works because
     * buttons are only enabled after it is set.
     */
    private v99ProductDetails.Data productDetails;
    /**
     * Built on the first showReceiveDialog call and reused afterwards, so each call only replaces
     * its message and button listeners.
     */
    private CustomDialog messageDialog;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_product_details;
    }

    @Override
    public void initViews() {
        pid=getIntent().getStringExtra("pid");
        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_left_button(true);
        titleBar.setShow_right_button(false);
        receiveButton=(Button)findViewById(R.id.tv_receive);
        upgradeButton=(Button)findViewById(R.id.tv_upgrade);
        grantButton=((Button)findViewById(R.id.tv_grant));
        receiveButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        grantButton.setOnClickListener(this);

        //初始化button使用属性开关
        receiveButton.setEnabled(false);
        upgradeButton.setEnabled(false);
        grantButton.setEnabled(false);
        receiveButton.setVisibility(View.GONE);
        upgradeButton.setVisibility(View.GONE);
        grantButton.setVisibility(View.GONE);

        webView=(WebView)findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        //支持javascript
        ws.setJavaScriptEnabled(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);//support zoom
        webView.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // In spite of its name, this method performs the product details request.
        initNetErrorView();
    }

    public void initNetErrorView() {

        // The username comes from the Login.Data object saved in preferences under loginKey; the
        // call runs on the io scheduler and its callbacks run on the main thread, where views can
        // be touched.
        ApiClient.getInstance().getApiService().getProductDetails(((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getUsername(),pid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<v99ProductDetails>(new ResultCallback<v99ProductDetails>() {
            @Override
            public void onSuccess(v99ProductDetails v99productdetails) {
                // Only code 200 counts as success; any other code shows the server message and
                // closes the screen, so the user never sees an empty details page.
                if(v99productdetails.getCode()==200){
                    productDetails=v99productdetails.getData();
                    showDetails(v99productdetails.getData());
                }else {
                    ToastUtils.showToast(v99productdetails.getMessage());
                    finish();
                }
            }
            @Override
            public void onFailure(Throwable e) {
            }
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the disposable in the inherited subscription field.
                subscription=d;
            }
            @Override
            public void onShowDialog(Dialog dialog) {
                // Keeps the loading dialog in the inherited loadingDialog field.
                loadingDialog=dialog;
            }
        },true));
    }

    /**
     * Maps the comma-separated type string to button states, loads the HTML content, then applies
     * the p_type and is_click rules.
     */
    private void showDetails(v99ProductDetails.Data data){
        String str=data.getTypestr();
        String[] tmp=str.split(",");
        // All three buttons are hidden again first, so only the types in this response make
        // buttons visible.
        upgradeButton.setVisibility(View.GONE);
        receiveButton.setVisibility(View.GONE);
        grantButton.setVisibility(View.GONE);
        // Tokens are applied in order, and a later one can override an earlier one for the receive
        // button: "2,3" leaves it visible but disabled, "3,2" leaves it enabled. A token outside
        // "1" to "5" is ignored.
        for (int i=0;i<tmp.length;i++){
            if(tmp[i].equals("1")){
                upgradeButton.setEnabled(true);
                upgradeButton.setVisibility(View.VISIBLE);
            }else if (tmp[i].equals("2")){
                receiveButton.setEnabled(true);
                receiveButton.setVisibility(View.VISIBLE);
            }else if(tmp[i].equals("3")||tmp[i].equals("4")){
                receiveButton.setEnabled(false);
                receiveButton.setVisibility(View.VISIBLE);
            }else if(tmp[i].equals("5")){
                grantButton.setEnabled(true);
                grantButton.setVisibility(View.VISIBLE);
            }
        }
        // A null base URL is passed, so the page gets no base address for resolving relative
        // links.
        webView.loadDataWithBaseURL(null, buildHtml(data.getContent()), "text/html", "UTF-8", null);

        // For p_type "2", a receive button that survived the loop enabled stays enabled only if
        // is_click is "1".
        if(receiveButton.getVisibility()==View.VISIBLE&&receiveButton.isEnabled()&&data.getP_type().equals("2")){
            if (data.getIs_click().equals("1")){
                receiveButton.setEnabled(true);
            }else {
                receiveButton.setEnabled(false);
            }
        }

        // The label is also state: onClick compares it against this text to pick the purchase path
        // instead of the upgrade screen.
        if (upgradeButton.getVisibility()==View.VISIBLE&&data.getP_type().equals("2")){
            upgradeButton.setText("立即购买");
        }
    }

    @Override
    public void onClick(View v){
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_receive:
                // For p_type "2" the receive screen opens only once is_receive is "1"; before that
                // a dialog asks the user to register.
                if (productDetails.getP_type().equals("2")&&!productDetails.getIs_receive().equals("1")){
                    showReceiveDialog("领取");
                }else {
                    intent = new Intent(activityContext, ReceiveActivity.class);
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
                break;
            case R.id.tv_upgrade:
                // This text is only set by showDetails for p_type "2", so other products always go
                // to UpgradeActivity.
                if(upgradeButton.getText().toString().equals("立即购买")){
                    String str2=PreferenceUtils.getString2(activityContext,PreferenceUtils.isVnnKey);
                    // Takes the purchase path straight to ReceiveActivity only when the isVnnKey
                    // preference is "1"; any other value shows the dialog with the "注册" button.
                    if(str2.equals("1")){
                        intent = new Intent(activityContext, ReceiveActivity.class);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                    }else {
                        showReceiveDialog("注册");
                    }
                }else {
                    intent = new Intent(activityContext, UpgradeActivity.class);
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
                break;
            case R.id.tv_grant:
                // The grant button always opens RegisterActivity with the same pid.
                intent = new Intent(activityContext, RegisterActivity.class);
                intent.putExtra("pid", pid);
                startActivity(intent);
                break;
        }

    }

    /**
     * buttonText is used only as the right button's label; the cancel button just dismisses the
     * dialog.
     */
    private void showReceiveDialog(String buttonText){
        if(messageDialog==null){
            messageDialog =new CustomDialog(activityContext);
        }
        messageDialog.setMessage("V99会员专属福利，请先注册v99会员并完成领取")
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        messageDialog.dismiss();
                    }
                }).setRightButton(buttonText, new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                // The confirm button starts this same activity again, using the product's id from
                // the response as the "pid" extra.
                Intent intent = new Intent(activityContext, ProductDetailsActivity.class);
                intent.putExtra("pid", productDetails.getId());
                startActivity(intent);
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private String buildHtml(String str){
        // Wraps the content in a page with a device-width viewport and CSS that zeroes padding,
        // sets a 1.5 line height and caps images at screen width. Entities are decoded with &amp;
        // last, so "&amp;lt;" becomes the text "&lt;" and not "<"; &nbsp; is removed, not turned
        // into a space.
        String result = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>html{padding:0;} body{word-wrap:break-word;padding:0px;margin:0px}" +
                "body *{line-height: 1.5;} " +
                "p{padding:0px;margin:0px;line-height:1.5 !important;}" +
                "div{line-height:1.5 !important;}" +
                "span{line-height:1.5 !important;} " +
                "img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></header><body>" + str.replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", "").replaceAll("&amp;", "&")+"</body></html>";
        return result;
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared of child views and then destroyed after the base class has run
        // its own onDestroy.
        super.onDestroy();
        //记得销毁webview,
        webView.removeAllViews();
        webView.destroy();
    }
}
