/*
 * Loads the advance-order payment summary for the order passed in the "poid" extra and lets the
 * user pay it by account balance with a password, by WeChat or by Alipay. Each path ends in
 * showPayResult, which shows a result dialog and then queues a PayHandler message that either
 * closes the dialog or finishes the screen. A "PaySuccess" string on the EventBus starts a
 * status-polling loop of 2000 messages and initNetErrorView calls, limited by pollCount. Alipay's
 * blocking call runs on a worker thread and sends its result back as message 3002. Every pay path
 * reads orderPayInfo, which is set only once showOrderInfo has run.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.AdvanceOrderPayInfo;
import miriro.cn.miriro.bean.AliPayInfo;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.WxPayInfo;
import miriro.cn.miriro.utils.VersionUtils;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.PayResult;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;

/**
 * Implements the click listener only for the pay button; the title bar, the radio group and the
 * dialogs each use their own anonymous listeners.
 */
public class OrderPayAdvanceActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private ProgressActivity progressView;
    private String orderId;
    private TextView orderNoText,priceText,payButton;
    private RadioGroup payTypeGroup;
    private RadioButton payType1Button,payType2Button,payType3Button;
    /**
     * 1 is balance, 2 is WeChat, 3 is Alipay, set by the radio group listener. It starts at 1 even
     * while nothing is checked, so onClick checks the group's checked id before trusting this
     * value.
     */
    private int payType=1;
    /**
     * Null until the first load returns; showOrderInfo stores it before checking the response
     * code, so it may hold a non-200 response.
     */
    private AdvanceOrderPayInfo orderPayInfo;
    /**
     * Shared scratch buffer for building label text; each use clears it with setLength(0) first so
     * earlier text does not leak into the next label.
     */
    private StringBuffer textBuilder;
    /**
     * All three dialogs are created lazily; successDialog is built by registerNetworkReceiver the
     * first time showPayResult runs.
     */
    private Dialog payTypeDialog,loadingDialog3,successDialog;
    private TextView dialogPriceText,typeText,paySuccessText;
    EditText passwordInput;
    private TextView tipsText;
    private ImageView tipsImage;
    /**
     * Reset to 0 when a WeChat success arrives and incremented by each check. Once it reaches 5,
     * the next 2000 message reports failure at once.
     */
    private int pollCount=0;
    /**
     * Created in initViews on the main thread, so its messages, including the Alipay result sent
     * from a worker thread, are handled on the main thread.
     */
    private PayHandler handler;
    /**
     * Kept after the first use, and its title, message and buttons are set again each time
     * showAccountLockedDialog runs.
     */
    private CustomDialog lockedDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_pay_advance;
    }

    @Override
    public void initViews() {
        // The registration is undone in onDestroy; until then every String posted on the default
        // bus reaches onEventMainThread.
        EventBus.getDefault().register(this);
        handler = new PayHandler(this);
        // Used for loading the order info and for balance pay, while the WeChat and Alipay
        // requests use order_num from the loaded data instead.
        orderId = this.getIntent().getStringExtra("poid");
        textBuilder = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()){
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        // Opens MainActivity on top without finishing this screen.
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        paySuccessText = (TextView) findViewById(R.id.tv_pay_success);
        paySuccessText.setVisibility(View.GONE);
        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        priceText = (TextView) findViewById(R.id.tv_price);
        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_type);
        payType1Button = (RadioButton) findViewById(R.id.rb_type1);
        payType2Button = (RadioButton) findViewById(R.id.rb_type2);
        payType3Button = (RadioButton) findViewById(R.id.rb_type3);
        // Each button gets its icon on the left and the shared selector drawable on the right as
        // its checked indicator.
        setPayTypeIcon(R.mipmap.pay1,payType1Button);
        setPayTypeIcon(R.mipmap.pay3,payType2Button);
        setPayTypeIcon(R.mipmap.pay4,payType3Button);
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked id to payType; an id that is none of the three leaves payType
                // unchanged.
                if(i==R.id.rb_type1){
                    payType=1;
                }else if(i==R.id.rb_type2){
                    payType=2;
                }else if(i==R.id.rb_type3){
                    payType=3;
                }
            }
        });
        progressView = (ProgressActivity) findViewById(R.id.progressActivity);
        progressView.isLoading = true;
        loadOrderInfo();
    }

    /**
     * Only three strings are acted on; any other string on the bus, including the "0", "Logout"
     * and refresh strings this class posts itself, falls through and is ignored.
     */
    @Subscribe
    public void onEventMainThread(String str) {
        if(str.equals("PaySuccess")){
            pollCount=0;
            // Message 2000 starts the first status check at once: PayHandler raises pollCount to 1
            // and calls initNetErrorView.
            handler.sendEmptyMessage(2000);
        }else if(str.equals("PayFail")){
            showPayResult(false);
        }else if(str.equals("PayCancel")){
            ToastUtils.showToast("支付已取消");
        }
    }

    private void showPayResult(boolean isSuccess){
        // tipsImage and tipsText only exist after the dialog is inflated, so the dialog must be
        // built before they are used below.
        if(successDialog==null){
            registerNetworkReceiver();
        }
        if(isSuccess){
            tipsImage.setImageResource(R.mipmap.tips);
            tipsText.setText("支付成功");
        }else{
            tipsImage.setImageResource(R.mipmap.tips2);
            tipsText.setText("支付失败");
        }
        successDialog.show();
        // Success queues 3001 after 1.5 seconds, which posts refresh events and finishes the
        // screen; failure queues 3000, which only closes the dialog and leaves the user here to
        // try again.
        if(isSuccess){
            handler.sendEmptyMessageDelayed(3001,1500);
        }else{
            handler.sendEmptyMessageDelayed(3000,1500);
        }

    }

    private void registerNetworkReceiver(){
        // Inflated with a null parent, so layout params are set by hand to stretch the content to
        // full width.
        View layout = LayoutInflater.from(activityContext).inflate(R.layout.dialog_pay_success, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        successDialog = new Dialog(this, R.style.ShareDialog);
        successDialog.setContentView(layout);
        // Touching outside does not close it; the delayed 3000 or 3001 message does.
        successDialog.setCanceledOnTouchOutside(false);
        tipsImage = (ImageView) layout.findViewById(R.id.img_tips);
        tipsText = (TextView) layout.findViewById(R.id.tv_tips);
    }


    private void loadOrderInfo(){
        // Sends the saved user id with orderId; the response is observed on the main thread so
        // showOrderInfo can touch views directly.
        ApiClient.getInstance().getApiService()
                .getAdvanceOrderPayInfo(PreferenceUtils.getString2(MyApplication.getAppContext(),PreferenceUtils.userIdKey),orderId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<AdvanceOrderPayInfo>(new ResultCallback<AdvanceOrderPayInfo>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Hands the observer's dialog and disposable to the inherited
                        // loadingDialog and subscription fields; each new request overwrites the
                        // values stored by the one before.
                        loadingDialog=dialog;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onSuccess(AdvanceOrderPayInfo bodyInfo) {
                        showOrderInfo(bodyInfo);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure shows the error page, and its retry button runs this
                        // whole load again.
                        progressView.showError(getResources().getDrawable(R.mipmap.network_error),
                                "","网络错误","重试", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        loadOrderInfo();
                                    }
                                });
                    }
                },true));
    }

    private void showOrderInfo(AdvanceOrderPayInfo bodyInfo){
        this.orderPayInfo=bodyInfo;
        // Three outcomes: 200 shows the content, 407 shows an empty page under the locked-account
        // dialog, and any other code shows the server message with a refresh button that reloads.
        if (bodyInfo.getCode() == 200) {
            progressView.showContent();
            textBuilder.setLength(0);
            textBuilder.append("订单编号：").append(bodyInfo.getData().getPay_num());
            orderNoText.setText(textBuilder);
            textBuilder.setLength(0);
            // Type "1" gets the deposit label and "2" the final-payment label; any other type gets
            // no label, only the colored amount.
            if(bodyInfo.getData().getType().equals("1")){
                textBuilder.append("定金金额：<font color=\"#ff467a\">￥");
            }else if(bodyInfo.getData().getType().equals("2")){
                textBuilder.append("尾款金额：<font color=\"#ff467a\">￥");
            }
            textBuilder.append(bodyInfo.getData().getMoney()).append("</font>");
            // Html.fromHtml turns the font tag into a colored span, so the amount shows in pink
            // after the label.
            priceText .setText(Html.fromHtml(textBuilder.toString()));
        } else if (bodyInfo.getCode() == 407) {
            progressView.showEmpty(null,null,null);
            showAccountLockedDialog();
        } else {
            progressView.showError(getResources().getDrawable(R.mipmap.null_order),
                    "",bodyInfo.getMessage(),"刷新", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadOrderInfo();
                        }
                    });
        }
    }

    private void showAccountLockedDialog() {
        if (lockedDialog == null) {
            lockedDialog = new CustomDialog(this);
        }
        lockedDialog.setTitle("提示").setMessage("该用户已被锁定, 点击确定退出并且重新登录")
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        lockedDialog.dismiss();
                        finish();
                    }
                })
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        // Confirm opens MainActivity and posts "0" and then "Logout" on the bus
                        // for other subscribers to handle.
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post("0");
                        EventBus.getDefault().post("Logout");
                    }
                })
                .show();
    }

    private void setPayTypeIcon(int iconId,RadioButton button){
        // setCompoundDrawables uses each drawable's own bounds, so both are given the same 35-unit
        // square, scaled by AutoUtils to the screen width, before being attached.
        Drawable icon=ContextCompat.getDrawable(activityContext, iconId);
        icon.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));
        Drawable drawableLeft=ContextCompat.getDrawable(activityContext,R.drawable.radiobutton_selector);
        drawableLeft.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));
        // Text size is given in pixels from the same width scaling so it keeps its size relative
        // to the icons.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,AutoUtils.getPercentWidthSize(30));
        button.setCompoundDrawables(icon,null,drawableLeft,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // -1 is RadioGroup's value for no checked button; this check is needed because
                // payType already holds 1 before the user picks anything.
                if(payTypeGroup.getCheckedRadioButtonId()==-1){
                    ToastUtils.showToast("请选择支付方式");
                }else{
                    if(payType==1){
                        showPayPasswordDialog();
                    }else if(payType==2){
                        // WeChat is checked for before the request is made; the Alipay path has no
                        // such check.
                        if(VersionUtils.isWeChatInstalled(activityContext)){
                            // The coupon is always empty here. A type "1" order sends "8" and any
                            // other type sends "9", so a deposit order sends "8" and a
                            // final-payment order "9".
                            requestWxPay("",orderPayInfo.getData().getType().equals("1")?"8":"9");
                        }else{
                            ToastUtils.showToast("未安装微信");
                        }
                    }else if(payType==3){
                        requestAliPay("",orderPayInfo.getData().getType().equals("1")?"8":"9");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void requestAliPay(String couponNo,String type){
        ApiClient.getInstance().getApiService()
                .getAliPayInfo(orderPayInfo.getData().getOrder_num(),couponNo,type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<AliPayInfo>(new ResultCallback<AliPayInfo>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onSuccess(AliPayInfo aliPayInfo) {
                        // Code 200 passes the signed order string to the Alipay SDK; any other
                        // code only shows the server message.
                        if (aliPayInfo.getCode() == 200) {
                            startAlipaySdk(aliPayInfo.getData().getStr());
                        }else{
                            ToastUtils.showToast(aliPayInfo.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                },true));
    }


    private void startAlipaySdk(final String aliPayInfo){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // to the main thread through the handler instead of touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayAdvanceActivity.this);
                Map<String, String> result = alipay.payV2(aliPayInfo, true);
                Log.i("msp", result.toString());

                // The result map travels in obj; PayHandler casts it back and passes it to
                // onPayResult under what 3002.
                Message msg = new Message();
                msg.what = 3002;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Called by PayHandler for message 3002. PayResult reads the status from the SDK map: 9000
     * shows the success dialog, 8000 only shows a toast telling the user to check the order list,
     * 6001 only shows a cancel toast, and any other status shows the failure dialog.
     */
    public void onPayResult(Map<String, String> payResult) {
        PayResult result = new PayResult(payResult);
        result.parseResult();
        String resultStatus = result.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            showPayResult(true);
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.showToast("正在处理中，支付结果未知（有可能已经支付成功），请在订单列表中查看！");
            }else if(TextUtils.equals(resultStatus,"6001")){
                ToastUtils.showToast("支付取消");
            }else {
               showPayResult(false);
            }
        }
    }

    private void requestWxPay(String couponNo,String type){
        ApiClient.getInstance().getApiService()
                .getWxPayInfo(orderPayInfo.getData().getOrder_num(),couponNo,type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<WxPayInfo>(new ResultCallback<WxPayInfo>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onSuccess(WxPayInfo wxPayInfo) {
                        if(wxPayInfo.getCode()==200){
                            launchWxPay(wxPayInfo);
                        }else{
                            ToastUtils.showToast(wxPayInfo.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                },true));
    }


    private void launchWxPay(WxPayInfo wxPayInfo){
        // The app id, partner id, prepay id, package, nonce, timestamp and signature all come from
        // the server response. The SDK is registered with the same app id before the request is
        // sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activityContext, wxPayInfo.getData().getAppid(), false);
        api.registerApp(wxPayInfo.getData().getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayInfo.getData().getAppid();
        request.partnerId =wxPayInfo.getData().getPartnerid();
        request.prepayId = wxPayInfo.getData().getPrepayid();
        request.packageValue = wxPayInfo.getData().getPackageX();
        request.nonceStr = wxPayInfo.getData().getNoncestr();
        // PayReq holds the timestamp as a String, so the server value is converted.
        request.timeStamp = String.valueOf(wxPayInfo.getData().getTimestamp());
        request.sign = wxPayInfo.getData().getSign();
        // No result comes back here; this screen only reacts later to "PaySuccess", "PayFail" or
        // "PayCancel" strings on the bus.
        api.sendReq(request);
    }


    private void showPayPasswordDialog(){
        // The dialog is built once, but the price text and the cleared password field are
        // refreshed on every show, so an earlier entry does not stay.
        if(payTypeDialog==null){
            initPayPasswordDialog();
        }
        textBuilder.setLength(0);
        textBuilder.append("向演示店铺支付金额<br/><font color=\"#ff467a\">￥").append(orderPayInfo.getData().getMoney()).append("</font>");
        dialogPriceText.setText(Html.fromHtml(textBuilder.toString()));
        passwordInput.setText("");
        payTypeDialog.show();

    }
    private void initPayPasswordDialog(){
        View layout = LayoutInflater.from(activityContext).inflate(R.layout.dialog_pay_type, null);
        payTypeDialog = new Dialog(activityContext, R.style.ShareDialog);
        payTypeDialog.setContentView(layout);
        payTypeDialog.setCanceledOnTouchOutside(false);
        // The close icon only closes the dialog; no request is made.
        ImageView close = (ImageView) layout.findViewById(R.id.img_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeDialog.dismiss();
            }
        });
        passwordInput =(EditText) layout.findViewById(R.id.et_number);
        TextView button=(TextView) layout.findViewById(R.id.tv_pay);
        typeText=(TextView) layout.findViewById(R.id.tv_type);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password only shows a toast. Otherwise the text is passed through
                // EncryptUtils.encrypt twice, the request starts, and the dialog closes without
                // waiting for the reply.
                if(passwordInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入密码");
                }else{
                    requestBalancePay(EncryptUtils.encrypt(EncryptUtils.encrypt(passwordInput.getText().toString())));
                    payTypeDialog.dismiss();
                }

            }
        });
        dialogPriceText=(TextView) layout.findViewById(R.id.tv_price);
    }

    private void requestBalancePay(String payPassword){
        // Sends the user id, orderId, the order type and the processed password.
        ApiClient.getInstance().getApiService()
                .balancePay(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),orderId,orderPayInfo.getData().getType(),payPassword)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // On 200 the pay controls are hidden and the paid text shown, two refresh
                        // events are posted, then showPayResult queues 3001, which posts two more
                        // and finishes after 1.5 seconds. Any other code only shows the server
                        // message.
                        if(entity.getCode()==200){
                            paySuccessText.setVisibility(View.VISIBLE);
                            payTypeGroup.setVisibility(View.GONE);
                            payButton.setVisibility(View.GONE);
                            EventBus.getDefault().post("updataAdvanceOrderList");
                            EventBus.getDefault().post("getAdvanceOrderDetails");
                            showPayResult(true);
                        }else{
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                },true));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any queued 2000 message so no new status check starts after the screen is gone.
        handler.removeMessages(2000);
        if(payTypeDialog!=null){
            if(payTypeDialog.isShowing()){
                payTypeDialog.dismiss();
            }
        }
    }

    /**
     * One status check, keyed by pay_num, shown with its own loading dialog loadingDialog3. This
     * call passes false to CallbackObserver, unlike the other requests. Code 200 shows success.
     * Any other code posts 2000 after two seconds, which runs the next check. A network failure
     * shows the error page instead, and no further 2000 is posted.
     */
    private void initNetErrorView(){
        // The dialog is built once and shown only if hidden, so one dialog stays up across all
        // retries until success, failure or the retry limit closes it.
        if(loadingDialog3==null){
            loadingDialog3=LoadingDialogHelper.createLoadingDialog(activityContext);
        }
        if(!loadingDialog3.isShowing()){
            loadingDialog3.show();
        }
        ApiClient.getInstance().getApiService().checkPayStatus(orderPayInfo.getData().getPay_num())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onSuccess(BaseEntity bodyInfo) {
                        if (bodyInfo.getCode() == 200) {
                            loadingDialog3.dismiss();
                            showPayResult(true);
                        }else{
                            // Trace: after "PaySuccess" pollCount is 0; each 2000 raises it to 1
                            // through 5 and checks. A non-200 at 5 posts one more 2000, which
                            // finds 5 and shows failure, so at most five checks run with 10
                            // seconds of waits in total.
                            handler.sendEmptyMessageDelayed(2000, 2000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loadingDialog3.dismiss();
                        // The retry button on this error page reloads the order info; it does not
                        // start a new status check.
                        progressView.showError(getResources().getDrawable(R.mipmap.network_error),
                                "","网络错误","重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadOrderInfo();
                                    }
                                });
                    }
                },false));
    }

    /**
     * Static, and it holds the activity only through a weak reference, so queued messages do not
     * keep the screen from being collected.
     */
    static class PayHandler extends Handler {

        WeakReference<OrderPayAdvanceActivity> activityRef;

        PayHandler(OrderPayAdvanceActivity activity) {
            activityRef = new WeakReference<OrderPayAdvanceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderPayAdvanceActivity activity = activityRef.get();
            // Once the activity has been collected, the message is dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 2000:
                        // Polls the payment status until it succeeds or five retries are used up
                        if (activity.pollCount == 5) {
                            // pollCount only reaches 5 after initNetErrorView has run, so
                            // loadingDialog3 already exists here.
                            if (activity.loadingDialog3.isShowing()) {
                                activity.loadingDialog3.dismiss();
                            }
                            activity.showPayResult(false);
                        } else {
                            activity.pollCount++;
                            activity.initNetErrorView();
                        }
                    break;

                case 3000:
                    // Follows a failed payment: only the result dialog closes and the screen stays
                    // open.
                    if(activity.successDialog.isShowing()){
                        activity.successDialog.dismiss();
                    }
                    break;
                case 3001:
                    // Follows a successful payment: two refresh strings go out on the bus, the
                    // dialog closes and the screen finishes.
                    EventBus.getDefault().post("getOrderDetails");
                    EventBus.getDefault().post("updataOrderCenter1");
                    if(activity.successDialog.isShowing()){
                        activity.successDialog.dismiss();
                    }
                    activity.finish();
                    break;

                case 3002:
                    // obj is always the map set in startAlipaySdk, the only sender of 3002, so the
                    // unchecked cast matches.
                    activity.onPayResult((Map<String, String>) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
}
