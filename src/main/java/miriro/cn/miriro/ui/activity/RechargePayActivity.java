/*
 * Pays for a recharge order that arrives in the intent as a Recharge.Data plus a payment type,
 * offering WeChat and/or Alipay according to the order's canpay list. Pressing pay fetches payment
 * parameters from the server for the chosen channel and hands them to that SDK. The Alipay result
 * comes back from a worker thread as PayHandler message 3002. Other outcomes arrive as EventBus
 * strings, and a "PaySuccess" string is confirmed with the server through repeated confirmRecharge
 * calls driven by message 2000. The result dialog then schedules 3001, which posts UpdataRecharge
 * and finishes, or 3000, which only dismisses the dialog.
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
import android.view.ViewGroup;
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


import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AliPayInfo;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Recharge;
import miriro.cn.miriro.bean.WxPayInfo;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.PayResult;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.VersionUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargePayActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView paySuccessText;
    private TextView orderNoText;
    private TextView priceText;
    private TextView payButton;

    private RadioGroup payTypeGroup;
    private RadioButton wechatRadio;
    private RadioButton alipayRadio;

    /**
     * Shared scratch buffer for the two order lines. It is cleared before each use.
     */
    private StringBuffer orderBuilder;


    /**
     * Must be supplied as the "data" extra: the order lines, the channel list and every request
     * read it.
     */
    private Recharge.Data rechargeData;
    private PayHandler payHandler;
    private Dialog successDialog;
    /**
     * Loading dialog owned by the confirmation loop. It is created once and kept across retries,
     * separate from the inherited loadingDialog.
     */
    private Dialog loadingDialog4;
    /**
     * Set only when the result dialog is built on first use.
     */
    private ImageView dialogTipsImage;
    private TextView dialogTipsText;
    /**
     * Sent with both payment-info requests.
     */
    private String payType;
    /**
     * Counts confirmation requests. It is never reset, so the limit applies over the whole life of
     * this activity.
     */
    private int retryCount = 0;

    /**
     * Runs on the handler's thread through message 3002, with the map returned by PayTask. Status
     * 9000 shows the success dialog directly, without a server confirmation. 8000 only toasts that
     * the result is unknown and leaves the screen open. 6001 toasts cancellation. Anything else,
     * including a missing status, shows the failure dialog.
     */
    public void handleAlipayResult(Map<String, String> map) {
        PayResult payResult = new PayResult(map);
        payResult.parseResult();
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            showResultDialog(true);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastUtils.showToast("正在处理中，支付结果未知（有可能已经支付成功），请在订单列表中查看！");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            ToastUtils.showToast("支付取消");
        } else {
            // 其他值判断为支付失败
            showResultDialog(false);
        }
    }

    /**
     * 向服务端确认充值结果,未确认时交给 handler 重试
     */
    private void initNetErrorView() {
        // Created once and shown only when hidden, so repeated retries do not stack dialogs.
        if (loadingDialog4 == null) {
            loadingDialog4 = LoadingDialogHelper.createLoadingDialog(activityContext);
        }
        if (!loadingDialog4.isShowing()) {
            loadingDialog4.show();
        }
        // CallbackObserver gets false here; loadingDialog4 stays up across retries instead.
        ApiClient.getInstance().getApiService().confirmRecharge(rechargeData.getCharge_num())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // A 200 answer ends the loop with the success dialog, which schedules
                        // 3001.
                        if (entity.getCode() == 200) {
                            showResultDialog(true);
                        } else {
                            // 2000 is sent after two seconds, so the server has time to record the
                            // payment between retries, up to the limit in PayHandler.
                            payHandler.sendEmptyMessageDelayed(2000, 2000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {//网络请求失败
                        // A network failure retries at once, without the delay used for a non-200
                        // answer.
                        payHandler.sendEmptyMessage(2000);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, false));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_pay;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy. This is how PaySuccess, PayFail and
        // PayCancel reach onEventMainThread.
        EventBus.getDefault().register(this);
        // Created before any request or event can arrive, on the thread running initViews, so
        // every callback below finds a handler.
        payHandler = new PayHandler(this);

        rechargeData = (Recharge.Data) getIntent().getSerializableExtra("data");
        payType = getIntent().getStringExtra("type");
        orderBuilder = new StringBuffer();

        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View action) {
                switch (action.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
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
        wechatRadio = (RadioButton) findViewById(R.id.rb_type3);
        alipayRadio = (RadioButton) findViewById(R.id.rb_type4);
        setPayIcon(R.mipmap.pay3, wechatRadio);
        setPayIcon(R.mipmap.pay4, alipayRadio);

        // Runs last because it needs rechargeData and all the views found above.
        fillOrderInfo();
    }

    @Subscribe
    public void onEventMainThread(String flag) {
        // PaySuccess does not show success yet; message 2000 starts the server confirmation loop.
        // PayFail shows the failure dialog, and PayCancel only toasts.
        if (flag.equals("PaySuccess")) {
            payHandler.sendEmptyMessage(2000);
        } else if (flag.equals("PayFail")) {
            showResultDialog(false);
        } else if (flag.equals("PayCancel")) {
            ToastUtils.showToast("支付已取消");
        }
    }

    /**
     * Sets the icon and text for the outcome, then schedules the end 1.5 s later. On success, 3001
     * posts UpdataRecharge and finishes the activity. On failure, 3000 only dismisses the dialog,
     * so the user stays here and can pay again.
     */
    private void showResultDialog(boolean result) {
        if (successDialog == null) {
            // registerNetworkReceiver inflates the dialog and fills successDialog, dialogTipsImage
            // and dialogTipsText, which the lines below dereference.
            registerNetworkReceiver();
        }
        if (result) {
            dialogTipsImage.setImageResource(R.mipmap.tips);
            dialogTipsText.setText("支付成功");
        } else {
            dialogTipsImage.setImageResource(R.mipmap.tips2);
            dialogTipsText.setText("支付失败");
        }
        successDialog.show();
        if (result) {
            payHandler.sendEmptyMessageDelayed(3001, 1500);
        } else {
            payHandler.sendEmptyMessageDelayed(3000, 1500);
        }
    }

    private void registerNetworkReceiver() {
        View view = LayoutInflater.from(activityContext).inflate(R.layout.dialog_pay_success, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        successDialog = new Dialog(this, R.style.ShareDialog);
        successDialog.setContentView(view);
        // Touches outside do not close it; PayHandler dismisses it.
        successDialog.setCanceledOnTouchOutside(false);
        dialogTipsImage = view.findViewById(R.id.img_tips);
        dialogTipsText = view.findViewById(R.id.tv_tips);
    }

    private void fillOrderInfo() {
        // Two uses of the same buffer. The order number line is passed to setText as the builder,
        // and the price line is parsed as HTML so the amount shows in the #ff467a color.
        orderBuilder.setLength(0);
        orderBuilder.append("充值订单提交成功").append("\n")
                .append("订单编号：")
                .append(rechargeData.getCharge_num());
        orderNoText.setText(orderBuilder);

        orderBuilder.setLength(0);
        orderBuilder.append("支付金额：")
                .append("<font color=\"#ff467a\">￥")
                .append(rechargeData.getMoney())
                .append("</font>");
        priceText.setText(Html.fromHtml(orderBuilder.toString()));

        // Both channels start hidden, and a channel is shown only if its code appears in canpay:
        // "1" for Alipay, "2" for WeChat. For example, canpay ["2"] shows only WeChat. Other codes
        // are ignored, and an empty list leaves both hidden.
        wechatRadio.setVisibility(View.GONE);
        alipayRadio.setVisibility(View.GONE);
        for (int i = 0; i < rechargeData.getCanpay().size(); i++) {
            if (rechargeData.getCanpay().get(i).equals("1")) {
                alipayRadio.setVisibility(View.VISIBLE);
            } else if (rechargeData.getCanpay().get(i).equals("2")) {
                wechatRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the channel logo on the left and the radiobutton_selector drawable on the right. Both
     * are square because both sides use getPercentWidthSize(35). The text size is set in pixels,
     * scaled by the same helper.
     */
    private void setPayIcon(int resId, RadioButton radioButton) {
        Drawable drawablePay = ContextCompat.getDrawable(activityContext, resId);
        drawablePay.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));
        Drawable drawableRight = ContextCompat.getDrawable(activityContext, R.drawable.radiobutton_selector);
        drawableRight.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(30));
        radioButton.setCompoundDrawables(drawablePay, null, drawableRight, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // -1 means no button is checked. WeChat is tried only when VersionUtils reports it
                // installed; Alipay has no such check.
                if (payTypeGroup.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showToast("请选择支付方式");
                } else if (payTypeGroup.getCheckedRadioButtonId() == R.id.rb_type3) {
                    if (VersionUtils.isWeChatInstalled(activityContext)) {
                        payByWechat();
                    } else {
                        ToastUtils.showToast("未安装微信");
                    }
                } else if (payTypeGroup.getCheckedRadioButtonId() == R.id.rb_type4) {
                    payByAlipay();
                }
                break;
        }
    }

    private void payByAlipay() {
        // Sends the order number, an empty string and payType to the server. On 200, the returned
        // string goes unchanged to the Alipay SDK.
        ApiClient.getInstance().getApiService()
                .getAlipayInfo(rechargeData.getCharge_num(), "", payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<AliPayInfo>(new ResultCallback<AliPayInfo>() {
                    @Override
                    public void onSuccess(AliPayInfo entity) {
                        if (entity.getCode() == 200) {
                            startAlipay(entity.getData().getStr());
                        } else {//失败
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    // Empty: a failed request leaves the screen as it was, so the user can press
                    // pay again.
                    @Override
                    public void onFailure(Throwable e) {//网络连接失败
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

    private void startAlipay(final String orderInfo) {
        // payV2 returns its result map only when the Alipay flow ends, so it runs on a new thread.
        // The map is sent as message 3002 so that handleAlipayResult, which touches the dialog,
        // runs on the handler's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 3002;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByWechat() {
        ApiClient.getInstance().getApiService()
                .getWxPayInfo(rechargeData.getCharge_num(), "", payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<WxPayInfo>(new ResultCallback<WxPayInfo>() {
                    @Override
                    public void onSuccess(WxPayInfo entity) {
                        if (entity.getCode() == 200) {
                            startWechatPay(entity);
                        } else {//失败
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {//网络连接失败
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

    private void startWechatPay(WxPayInfo wxPayInfo) {
        // Registers the server-provided app id, then copies each server field into a PayReq; the
        // timestamp is turned into a String for timeStamp. sendReq only hands the request over.
        // This class learns the outcome only through onEventMainThread.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activityContext, wxPayInfo.getData().getAppid(), false);
        msgApi.registerApp(wxPayInfo.getData().getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayInfo.getData().getAppid();
        request.partnerId = wxPayInfo.getData().getPartnerid();
        request.prepayId = wxPayInfo.getData().getPrepayid();
        request.packageValue = wxPayInfo.getData().getPackageX();
        request.nonceStr = wxPayInfo.getData().getNoncestr();
        request.timeStamp = String.valueOf(wxPayInfo.getData().getTimestamp());
        request.sign = wxPayInfo.getData().getSign();
        msgApi.sendReq(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending confirmation attempts so no confirmRecharge starts after the activity is
        // destroyed.
        payHandler.removeMessages(2000);
    }

    /**
     * Runs on the looper of the thread that built it in initViews. It holds the activity through a
     * WeakReference, so delayed messages do not keep it strongly reachable. Codes: 3002 is the
     * Alipay result, 3001 is the success end, 3000 is the failure end, and 2000 is one
     * confirmation attempt.
     */
    static class PayHandler extends Handler {
        WeakReference<RechargePayActivity> activityRef;

        PayHandler(RechargePayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RechargePayActivity activity = activityRef.get();
            switch (msg.what) {
                case 3002:
                    activity.handleAlipayResult((Map<String, String>) msg.obj);
                    break;
                case 3001:
                    // Posts UpdataRecharge on the default EventBus for any subscriber, then closes
                    // the dialog and finishes.
                    EventBus.getDefault().post("UpdataRecharge");
                    if (activity.successDialog.isShowing()) {
                        activity.successDialog.dismiss();
                    }
                    activity.finish();
                    break;
                case 3000:
                    if (activity.successDialog.isShowing()) {
                        activity.successDialog.dismiss();
                    }
                    break;
                case 2000:
                    // retryCount starts at 0 and is raised before each confirmRecharge, so at most
                    // five confirmations go out. The sixth 2000 message finds 5, closes
                    // loadingDialog4 and shows failure. For example, if the server answers non-200
                    // every time, attempts 1 to 5 go out about 2 s apart, then the failure dialog
                    // appears.
                    if (activity.retryCount == 5) {
                        if (activity.loadingDialog4.isShowing()) {
                            activity.loadingDialog4.dismiss();
                        }
                        activity.showResultDialog(false);
                    } else {
                        activity.retryCount++;
                        activity.initNetErrorView();
                    }
                    break;
            }
        }
    }

}
