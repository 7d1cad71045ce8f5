/*
 * Shows one order fetched by the order number in the intent and offers actions that depend on its
 * status: pay, cancel, delete, or confirm receipt. The loaded details supply orderId for the order
 * actions and payNum for payment. Alipay runs on a worker thread and returns its result through
 * the handler. A WeChat Pay outcome arrives as an EventBus string, and on success the activity
 * polls the server up to five times, with the handler pacing each retry. A confirmed payment
 * either opens the success screen or reloads the order, depending on the intent's type, and most
 * state changes also post an EventBus string and refresh the details.
 */
package miriro.cn.miriro.v99.ui;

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
import android.view.View;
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

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AliPayInfo;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.V99.V99OrderDetails;
import miriro.cn.miriro.bean.WxPayInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.PayResult;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.WeakHandler;
import miriro.cn.miriro.widget.AutoConstraintLayout;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class V99OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private AutoConstraintLayout contentLayout;
    private TextView payButton, cancelButton;
    /**
     * One scratch buffer shared by the text building in showOrderDetails, cleared with
     * setLength(0) before each use.
     */
    private StringBuffer htmlBuffer;
    /**
     * type and orderNum come from the intent; orderId and payNum are set only once
     * showOrderDetails has run, and the action requests read them from there.
     */
    private String type, orderNum, orderId, payNum;
    private CustomTitleBar titleBar;
    private RadioGroup payTypeGroup;
    private RadioButton aliPayRadio, wxPayRadio;
    private Handler handler;
    private TextView confirmButton;
    private LinearLayout infoLayout;
    private TextView consigneeText, phoneText, addressText, productNameText, productSpecText, orderInfoText;
    private ImageView productImage;
    /**
     * Created lazily by pollPayStatus and kept separate from the inherited loadingDialog that
     * CallbackObserver reports.
     */
    private Dialog loadingDialog7;
    /**
     * Both message ids are constant variables, which lets callback use them directly as switch
     * case labels.
     */
    private final int pollMessageId = 2000;
    private final int payResultMessageId = 3002;
    /**
     * Reset to 0 when a WeChat success arrives and raised once per poll; callback stops polling
     * when it reaches 5.
     */
    private int pollCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_pay_receive;
    }

    @Override
    public void initViews() {

        // Paired with unregister in onDestroy, so onEventMainThread only receives strings while
        // the activity exists.
        EventBus.getDefault().register(this);

        // callback is a field initialised at construction, so it already exists when initViews
        // runs.
        handler = new WeakHandler(callback);
        // Only "Receive" and "Order" get special handling after a confirmed payment; with any
        // other value, success just dismisses the poll dialog.
        type = getIntent().getStringExtra("type");
        orderNum = getIntent().getStringExtra("order_num");
        htmlBuffer = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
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
        titleBar.setShow_right_button(false);

        contentLayout = (AutoConstraintLayout) findViewById(R.id.cont);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        payButton = (TextView) findViewById(R.id.btn_pay);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay);
        aliPayRadio = (RadioButton) findViewById(R.id.rb_pay_ali);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_pay_wx);
        setRadioIcon(R.mipmap.v99_ali, aliPayRadio);
        setRadioIcon(R.mipmap.v99_wx, wxPayRadio);

        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        infoLayout = (LinearLayout) findViewById(R.id.ll);
        // Kept hidden until showOrderDetails has data to put in it.
        infoLayout.setVisibility(View.GONE);
        consigneeText = (TextView) findViewById(R.id.tv_consignee);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_addr);
        productNameText = (TextView) findViewById(R.id.tv_name);
        productSpecText = (TextView) findViewById(R.id.tv_info);
        orderInfoText = (TextView) findViewById(R.id.tv_order_info);
        productImage = (ImageView) findViewById(R.id.img_good);

        // Despite its name, this call loads the order details; it runs again after confirm, cancel
        // and payment success to refresh the screen.
        initNetErrorView();
    }

    private void initNetErrorView() {
        // Passes true to CallbackObserver, unlike pollPayStatus, which passes false and shows its
        // own dialog.
        ApiClient.getInstance().getApiService().getV99OrderDetails(orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99OrderDetails>() {
                    @Override
                    public void onSuccess(V99OrderDetails data) {
                        // Only code 200 fills the screen; any other code shows the server's
                        // message and leaves the details hidden.
                        if (data.getCode() == 200) {
                            showOrderDetails(data);
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Every request stores its disposable in the same inherited field, so only
                        // the most recent one is held.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));

    }

    private void showOrderDetails(V99OrderDetails data) {
        // These two ids feed every later request: orderId for confirm, delete and cancel, and
        // payNum for both pay paths and the status poll.
        orderId = data.getData().getId();
        payNum = data.getData().getPay_num();
        infoLayout.setVisibility(View.VISIBLE);
        htmlBuffer.setLength(0);
        htmlBuffer.append("收货人:").append(data.getData().getConsignee());
        // The whole buffer is passed as the text, and it is cleared again before the order-info
        // HTML is built.
        consigneeText.setText(htmlBuffer);
        phoneText.setText(data.getData().getTel());
        addressText.setText(data.getData().getAddress_info());
        productNameText.setText(data.getData().getPname());
        productSpecText.setText(data.getData().getPspec());

        htmlBuffer.setLength(0);
        // Both action areas are hidden first, then the status branch reveals what it needs: "6"
        // shows the payment panel and title, "7" a delete button, "4" a confirm-receipt button,
        // and other statuses no action. A status outside "1" to "7" gets no status line at all.
        contentLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        if (data.getData().getIs_status().equals("6")) {     //待付款
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">待付款</font><br/>");
            contentLayout.setVisibility(View.VISIBLE);
            titleBar.setTilteCenter("确定付款");
        } else if (data.getData().getIs_status().equals("7")) {
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">已取消</font><br/>");
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("删除订单");
        } else if (data.getData().getIs_status().equals("1")) {  //待审核
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">待审核</font><br/>");
        } else if (data.getData().getIs_status().equals("2")) {  //已审核
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">已审核</font><br/>");
        } else if (data.getData().getIs_status().equals("3")) {  //待发货
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">待发货</font><br/>");
        } else if (data.getData().getIs_status().equals("4")) {  //待收货
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">待收货</font><br/>");
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText("确认收货");
        } else if (data.getData().getIs_status().equals("5")) {  //已收货
            htmlBuffer.append("订单状态：<font color =\"#ff0000\">已收货</font><br/>");
        }
        // The text is HTML, so the &ensp; entities and font colour tags take effect once
        // Html.fromHtml renders it below.
        htmlBuffer.append("订单编号：").append(data.getData().getOrder_num())
                .append("<br/>服&ensp;务&ensp;费：<font color =\"#ff0000\">￥")
                .append(data.getData().getServer_change()).append("</font>")
                .append("<br/>真实姓名：").append(data.getData().getTname())
                .append("<br/>申请时间：").append(DateFormatUtils.formatTimestamp(data.getData().getPosttime()));
        // Courier name and tracking number are added only for statuses "4" and "5".
        if (data.getData().getIs_status().equals("4") || data.getData().getIs_status().equals("5")) {
            htmlBuffer.append("<br/>快递名称：").append(data.getData().getExport_name())
                    .append("<br/>快递单号：").append(data.getData().getExport_num());
        }
        orderInfoText.setText(Html.fromHtml(htmlBuffer.toString()));

        ImageLoader2.loadImage(activityContext, data.getData().getPimage(), productImage);
    }

    private void setRadioIcon(int ex, RadioButton rb) {
        // Puts the payment logo on the left and the selector drawable on the right, both as
        // 30-unit squares scaled by AutoUtils, with the text size given in pixels at the same
        // scale.
        Drawable intDrawable = ContextCompat.getDrawable(activityContext, ex);
        intDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        Drawable bBd = ContextCompat.getDrawable(activityContext, R.drawable.v99_radiobutton_selector);
        bBd.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(30));
        rb.setCompoundDrawables(intDrawable, null, bBd, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancelOrder();
                break;
            case R.id.btn_pay:
                // Both pay paths send an empty voucher and the same reduce value; if neither radio
                // button is checked, the click does nothing.
                if (payTypeGroup.getCheckedRadioButtonId() == R.id.rb_pay_ali) {
                    requestAliPayOrder("", "7");
                } else if (payTypeGroup.getCheckedRadioButtonId() == R.id.rb_pay_wx) {
                    requestWxPay("", "7");
                }
                break;
            case R.id.tv_confirm:
                // The action is chosen by the button's label, which showOrderDetails set for
                // statuses "7" and "4".
                if (confirmButton.getText().equals("删除订单")) {
                    deleteOrder();
                } else if (confirmButton.getText().equals("确认收货")) {
                    registerNetworkReceiver();
                }
                break;
        }
    }

    private void registerNetworkReceiver() {
        // Despite its name, this method confirms receipt of orderId; on success it posts an update
        // string and reloads so the new status is shown.
        ApiClient.getInstance().getApiService().confirmV99Receive(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        if (data.getCode() == 200) {
                            ToastUtils.showToast("确认成功");
                            EventBus.getDefault().post("V99updataOrderCenter3");
                            initNetErrorView();
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    private void deleteOrder() {
        // On success the screen is closed, since the deleted order has nothing left to show.
        ApiClient.getInstance().getApiService().deleteV99Order(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        if (data.getCode() == 200) {
                            EventBus.getDefault().post("V99updataOrderCenter0");
                            ToastUtils.showToast("删除成功");
                            finish();
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    private void cancelOrder() {
        // On success it posts an update string and reloads the details to show the order's new
        // status.
        ApiClient.getInstance().getApiService().cancelV99Order(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        if (data.getCode() == 200) {
                            ToastUtils.showToast("取消成功");
                            EventBus.getDefault().post("V99updataOrderCenter1");
                            initNetErrorView();
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }


    private void requestAliPayOrder(String voucher, String reduce) {
        // On code 200 the order string from the server goes to startAliPay; any other code shows
        // the server's message.
        ApiClient.getInstance().getApiService().getAliPayInfo(payNum, voucher, reduce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AliPayInfo>() {
                    @Override
                    public void onSuccess(AliPayInfo data) {
                        if (data.getCode() == 200) {
                            startAliPay(data.getData().getStr());
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    private void startAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // returns through handler as payResultMessageId so handleAliPayResult runs on the
        // handler's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(V99OrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = payResultMessageId;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void requestWxPay(String voucher, String reduce) {
        // On code 200 the server's parameters go to launchWxPay; the payment outcome comes back
        // later as an EventBus string.
        ApiClient.getInstance().getApiService().getWxPayInfo(payNum, voucher, reduce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<WxPayInfo>() {
                    @Override
                    public void onSuccess(WxPayInfo data) {
                        if (data.getCode() == 200) {
                            launchWxPay(data);
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    /*
     *  启动微信支付界面
     * */
    private void launchWxPay(WxPayInfo data) {
        // The app id from the server is used both to create and to register the API before the
        // request is sent; the timestamp is turned into a String because PayReq holds its fields
        // as strings.
        IWXAPI api = WXAPIFactory.createWXAPI(activityContext, data.getData().getAppid(), false);
        api.registerApp(data.getData().getAppid());
        PayReq request = new PayReq();
        request.appId = data.getData().getAppid();
        request.partnerId = data.getData().getPartnerid();
        request.prepayId = data.getData().getPrepayid();
        request.packageValue = data.getData().getPackageX();
        request.nonceStr = data.getData().getNoncestr();
        request.timeStamp = String.valueOf(data.getData().getTimestamp());
        request.sign = data.getData().getSign();
        api.sendReq(request);
    }

    /**
     * Receives every String posted on the default bus, including the update strings this class
     * posts itself, which match none of the branches here.
     */
    @Subscribe
    public void onEventMainThread(String message) {
        if (message.equals("PaySuccess")) {
            // Resets the counter and queues the first poll without delay, so callback starts
            // pollPayStatus with pollCount at 1.
            pollCount = 0;
            handler.sendEmptyMessage(pollMessageId);
        } else if (message.equals("PayFail")) {
            ToastUtils.showToast("支付失败");
        } else if (message.equals("PayCancel")) {
            ToastUtils.showToast("支付已取消");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes queued poll messages so no new status query starts after the activity is gone.
        handler.removeMessages(pollMessageId);
    }

    /**
     * Queries the server for payNum. A 200 ends polling and runs the success handling; any other
     * code queues another poll after two seconds. loadingDialog7 is created once and kept showing
     * across retries.
     */
    private void pollPayStatus() {
        if (loadingDialog7 == null) {
            loadingDialog7 = LoadingDialogHelper.createLoadingDialog(activityContext);
        }
        if (!loadingDialog7.isShowing()) {
            loadingDialog7.show();
        }
        // Each outcome hands control back to callback through the handler, so every retry counts
        // against the same five-poll limit.
        ApiClient.getInstance().getApiService().queryPayStatus(payNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        if (data.getCode() == 200) {
                            if (loadingDialog7.isShowing()) {
                                loadingDialog7.dismiss();
                            }
                            if (type.equals("Receive")) {
                                ToastUtils.showToast("支付成功");
                                Intent intent = new Intent(activityContext, PayReceiveSuccessActivity.class);
                                intent.putExtra("order_num", orderNum);
                                startActivity(intent);
                                finish();
                            } else if (type.equals("Order")) {
                                initNetErrorView();
                                EventBus.getDefault().post("V99updataOrderCenter1");
                            }
                        } else {
                            // A non-200 code waits 2000 ms before the next poll message.
                            handler.sendEmptyMessageDelayed(pollMessageId, 2000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request queues the next poll at once, with no delay, and it
                        // still uses up one of the five attempts.
                        handler.sendEmptyMessage(pollMessageId);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        V99OrderDetailsActivity.this.loadingDialog = loadingDialog;
                    }
                }, false));
    }

    /**
     * 支付宝返回结果处理
     */
    public void handleAliPayResult(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        payResult.getResult();
        // The status string alone picks the outcome: "9000" leads to the same success handling as
        // polling, "8000" to a pending message, "6001" to a cancel message, and anything else to a
        // failure message.
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            if (type.equals("Receive")) {
                ToastUtils.showToast("支付成功");
                Intent intent = new Intent(activityContext, PayReceiveSuccessActivity.class);
                intent.putExtra("order_num", orderNum);
                startActivity(intent);
                finish();
            } else if (type.equals("Order")) {
                initNetErrorView();
                EventBus.getDefault().post("V99updataOrderCenter1");
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastUtils.showToast("正在处理中，支付结果未知（有可能已经支付成功），请在订单列表中查看！");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            ToastUtils.showToast("支付取消");
        } else {
            ToastUtils.showToast("支付失败");
        }
    }

    /**
     * Worked trace: after PaySuccess, pollCount goes 0→1 and the first poll runs; each non-200 or
     * failed poll sends another message, so polls run at counts 1 to 5. The sixth message finds 5,
     * dismisses loadingDialog7, which an earlier poll created, and reports failure. Returning true
     * marks each message as handled.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case pollMessageId:
                    if (pollCount == 5) {
                        if (loadingDialog7.isShowing()) {
                            loadingDialog7.dismiss();
                        }
                        ToastUtils.showToast("支付失败");
                    } else {
                        pollCount++;
                        pollPayStatus();
                    }
                    break;
                case payResultMessageId:
                    // obj is the result map that startAliPay's worker thread put there.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    V99OrderDetailsActivity.this.handleAliPayResult(result);
                    break;
            }
            return true;
        }
    };
}
