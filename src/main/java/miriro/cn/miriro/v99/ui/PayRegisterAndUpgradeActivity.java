/*
 * Confirms and pays for a register or upgrade order identified by the "member_order" extra.
 * initViews titles the screen from the "type" extra and loads the order summary. The confirm
 * button then fetches signed payment data for the checked method. Alipay runs PayTask on a new
 * thread and returns its result map to the handler. WeChat Pay reports back as a string event on
 * the default EventBus, where "PaySuccess" starts a server status poll driven through the same
 * handler, with at most five checks. Either a server-confirmed payment or Alipay status "9000"
 * opens PaySuccessRegisterAndUpgradeActivity with the order and type, and finishes the register
 * and upgrade screens along with this one.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AliPayInfo;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.V99.v99Sapply;
import miriro.cn.miriro.bean.WxPayInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.PayResult;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.WeakHandler;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PayRegisterAndUpgradeActivity extends BaseActivity implements View.OnClickListener {
    
    private CustomTitleBar titleBar;

    /**
     * payType is "Register" or "Upgrade". It picks the title and is forwarded to the success
     * screen. memberOrder is the key sent with every server request here.
     */
    private String pid, payType, memberOrder;

    /**
     * Both the Alipay worker thread and the status poll post their messages here, and
     * handlerCallback processes every one of them.
     */
    private Handler handler;

    private LinearLayout infoLayout;

    private TextView goodNameText, usernameText, realNameText, priceText, confirmButton;

    private RadioGroup payGroup;

    private RadioButton aliRadio, wxRadio;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_pay_register_upgrade;
    }

    @Override
    public void initViews() {

        // Registration lets onEventMainThread receive string events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        handler = new WeakHandler(handlerCallback);

        pid = getIntent().getStringExtra("pid");
        payType = getIntent().getStringExtra("type");
        memberOrder = getIntent().getStringExtra("member_order");

        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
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
        // Exact, case-sensitive matches only. Any other type leaves the title bar at its layout
        // default.
        if(payType.equals("Register")){
            titleBar.setTilteCenter("确定付款-授权");
        }else if(payType.equals("Upgrade")){
            titleBar.setTilteCenter("确定付款-升级");
        }
        
        titleBar.setShow_right_button(false);

        payGroup = findViewById(R.id.rg_pay);
        aliRadio = findViewById(R.id.rb_pay_ali);
        wxRadio = findViewById(R.id.rb_pay_wx);
        setRadioIcons(R.mipmap.v99_ali,aliRadio);
        setRadioIcons(R.mipmap.v99_wx, wxRadio);
        
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        infoLayout = findViewById(R.id.ll);
        // The summary block stays hidden until the order summary returns code 200.
        infoLayout.setVisibility(View.GONE);

        goodNameText = findViewById(R.id.tv_good_name);
        usernameText = findViewById(R.id.tv_username1);
        realNameText = findViewById(R.id.tv_name1);
        priceText = findViewById(R.id.tv_price1);
        
        initNetErrorView();
    }

    private void initNetErrorView(){
        // Loads the order summary (product name, username, real name, amount) for memberOrder.
        ApiClient.getInstance().getApiService()
                .getSapplyInfo(memberOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99Sapply>() {
                    @Override
                    public void onSuccess(v99Sapply sapply) {
                        if(sapply.getCode() == 200){
                            infoLayout.setVisibility(View.VISIBLE);
                            goodNameText.setText(sapply.getData().getPname());
                            usernameText.setText(sapply.getData().getUsername());
                            realNameText.setText(sapply.getData().getTruename());
                            priceText.setText(sapply.getData().getMoney());
                        }else{
                            ToastUtils.showToast(sapply.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * setCompoundDrawables uses each drawable's bounds as given, so both are sized first. The logo
     * sits on the left and the selector drawable on the right. Both are 30 AutoUtils width units
     * square, which scale with screen width, and the text size uses the same number in raw pixels
     * (unit 0).
     */
    private void setRadioIcons(int rsId, RadioButton radioButton){
        Drawable drawable = ContextCompat.getDrawable(activityContext, rsId);
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        Drawable drawable1 = ContextCompat.getDrawable(activityContext, R.drawable.v99_radiobutton_selector);
        drawable1.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        radioButton.setTextSize(0, AutoUtils.getPercentWidthSize(30));
        radioButton.setCompoundDrawables(drawable, null, drawable1, null);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                // If neither radio button is checked, nothing happens. Both methods are called
                // with an empty id and type "6" as fixed arguments.
                if(payGroup.getCheckedRadioButtonId() == R.id.rb_pay_ali) {
                    requestAliPay("","6");
                } else if(payGroup.getCheckedRadioButtonId() == R.id.rb_pay_wx) {
                    requestWxPay("", "6");
                }
                break;
        }
    }

    private void requestAliPay(String id, String type){

        // On code 200, data.str holds the order string that is passed straight to PayTask.
        ApiClient.getInstance().getApiService()
                .getAliPayInfo(memberOrder, id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AliPayInfo>() {
                    @Override
                    public void onSuccess(AliPayInfo aliPayInfo) {
                        if(aliPayInfo.getCode() == 200){
                            startAliPay(aliPayInfo.getData().getStr());
                        }else{
                            ToastUtils.showToast(aliPayInfo.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the main
     * thread. Its result map is handed back through the handler as payResultMsg instead of
     * touching views from the worker thread.
     */
    private void startAliPay(final String order){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(PayRegisterAndUpgradeActivity.this);
                Map<String,String> result = alipay.payV2(order,true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = payResultMsg;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void requestWxPay(String id, String type){
        ApiClient.getInstance().getApiService()
                .getWxPayInfo(memberOrder, id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<WxPayInfo>() {
                    @Override
                    public void onSuccess(WxPayInfo wxPayInfo) {
                        if(wxPayInfo.getCode() == 200){
                            startWxPay(wxPayInfo);
                        }else{
                            ToastUtils.showToast(wxPayInfo.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Builds the WeChat API with the appid returned by the server, registers that appid, and
     * copies the server-signed fields into a PayReq. The timestamp is converted to a String
     * because PayReq.timeStamp is a String. The outcome does not return here; it arrives later as
     * an EventBus string.
     */
    private void startWxPay(WxPayInfo wxPayInfo){
        IWXAPI api = WXAPIFactory.createWXAPI(activityContext, wxPayInfo.getData().getAppid(), false);
        api.registerApp(wxPayInfo.getData().getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayInfo.getData().getAppid();
        request.partnerId = wxPayInfo.getData().getPartnerid();
        request.prepayId= wxPayInfo.getData().getPrepayid();
        request.packageValue = wxPayInfo.getData().getPackageX();
        request.nonceStr= wxPayInfo.getData().getNoncestr();
        request.timeStamp= String.valueOf(wxPayInfo.getData().getTimestamp());
        request.sign= wxPayInfo.getData().getSign();
        api.sendReq(request);
    }

    /**
     * The two message codes are distinct so one callback can tell a status-poll step apart from an
     * Alipay result.
     */
    private final int queryMsg = 2000, payResultMsg = 3002;

    /**
     * This counts the status checks already started. It is compared with 5 before each new check.
     */
    private int retryCount = 0;

    /**
     * queryMsg either starts another status check or gives up. Retries are sent with
     * sendEmptyMessage, so there is no delay between checks. Trace: the first queryMsg raises the
     * count from 0 to 1 and polls; after five unpaid replies the sixth queryMsg finds the count at
     * 5 and shows the failure toast.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case queryMsg:
                    // 支付状态最多查询 5 次
                    if(retryCount == 5){
                        // Reaching a count of 5 requires five earlier calls to
                        // registerNetworkReceiver, so loadingDialog6 already exists here.
                        if(loadingDialog6.isShowing()){
                            loadingDialog6.dismiss();
                        }
                        ToastUtils.showToast("支付失败");
                    }else{
                        retryCount++;
                        registerNetworkReceiver();
                    }
                    break;
                case payResultMsg:
                    // msg.obj is the map that startAliPay put in with this same code, which makes
                    // the cast match.
                    handleAliPayResult((Map<String,String>)msg.obj);
                    break;
            }
            return true;
        }
    };

    @Subscribe
    public void onEventMainThread(String msg){
        if(msg.equals("PaySuccess")){
            // A success report is not trusted alone: it starts the server status poll through the
            // handler.
            handler.sendEmptyMessage(queryMsg);
        }else if(msg.equals("PayFail")){
            ToastUtils.showToast("支付失败");
        }else if(msg.equals("PayCancel")){
            ToastUtils.showToast("支付已取消");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private Dialog loadingDialog6;

    // 查询订单的支付状态，未成功时再次排队查询
    private void registerNetworkReceiver() {

        // One loading dialog is created lazily and reused across all poll rounds. It is only shown
        // when it is not already visible, so repeated checks do not stack dialogs.
        if(loadingDialog6 == null){
            loadingDialog6 = LoadingDialogHelper.createLoadingDialog(activityContext);
        }
        if(!loadingDialog6.isShowing()){
            loadingDialog6.show();
        }

        // false is passed to CallbackObserver here, and this poll shows its own loadingDialog6
        // instead.
        ApiClient.getInstance().getApiService()
                .checkPayStatus(memberOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // Code 200 means the server records the order as paid. Any other code
                        // queues the next queryMsg, and the handler enforces the five-check limit.
                        if(baseEntity.getCode() == 200){
                            ToastUtils.showToast("支付成功");
                            
                            // The same extras and screen-closing steps appear in
                            // handleAliPayResult, so a change to one success path needs the same
                            // change in the other.
                            Intent intent = new Intent(activityContext, PaySuccessRegisterAndUpgradeActivity.class);
                            intent.putExtra("member_order", memberOrder);
                            intent.putExtra("type", payType);
                            startActivity(intent);
                            AppManager.getInstance().finishActivity(RegisterActivity.class);
                            AppManager.getInstance().finishActivity(UpgradeActivity.class);
                            finish();
                        }else{
                            handler.sendEmptyMessage(queryMsg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, false));
    }

    /**
     * PayResult parses the SDK's result map into a status string. "9000" takes the same success
     * path as a confirmed poll. "8000" tells the user the result is pending and to check the order
     * list. "6001" is shown as cancelled.
     */
    public void handleAliPayResult(Map<String,String> result){
        PayResult payResult = new PayResult(result);
        payResult.parseResult();
        String resultStatus = payResult.getResultStatus();
        
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtils.showToast("支付成功");

            Intent intent = new Intent(activityContext, PaySuccessRegisterAndUpgradeActivity.class);
            intent.putExtra("member_order", memberOrder);
            intent.putExtra("type", payType);
            startActivity(intent);

            AppManager.getInstance().finishActivity(RegisterActivity.class);
            AppManager.getInstance().finishActivity(UpgradeActivity.class);

            finish();

        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastUtils.showToast("正在处理中，支付结果未知（有可能已经支付成功），请在订单列表中查看！");
        } else if(TextUtils.equals(resultStatus, "6001")){
            ToastUtils.showToast("支付取消");
        } else {
            // 其他结果码均视为支付失败
            ToastUtils.showToast("支付失败");
        }
    }
}
