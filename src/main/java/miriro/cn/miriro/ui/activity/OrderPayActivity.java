/*
 * Shows an order's payment page and carries out the payment. initViews reads the order key from
 * the intent and loads the payment details. showOrderPayInfo then reveals only the pay options the
 * server allows. A tap on the pay button routes by the selected option to a password dialog
 * (balance, deposit, distribution or agent), to WeChat, or to Alipay. Password payments and Alipay
 * report their outcome directly, while a PaySuccess string on EventBus starts a loop that asks the
 * server for the paid state up to five times. The payType and freightPayType fields, set by the
 * radio group listeners, are read later by onClick, showPayPasswordDialog and payWithPassword, and
 * PayHandler carries worker-thread and delayed work back to this activity.
 */
package miriro.cn.miriro.ui.activity;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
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
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.OrderPayInfo;
import miriro.cn.miriro.bean.WxPayInfo;
import miriro.cn.miriro.utils.VersionUtils;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.PayResult;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;

/**
 * 订单支付
 */

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView tvPaySuccess;// 支付结果
    private TextView tvOrderNo;//订单编号
    private TextView tvPrice;//支付金额
    private TextView tvPay;//支付
    private TextView tvDialogPrice;//支付金额
    private TextView tvPayType;//支付方式名称
    private TextView tvTips;
    private RadioGroup rgPayType;//支付方式
    private RadioGroup rgFreightType;//运费支付方式
    private ImageView imgTips;
    /**
     * The rgPayType listener maps rbType1 to rbType6 onto payType 1 to 6, and the rgFreightType
     * listener maps rbType7 to rbType10 onto freightPayType 1 to 4. All ten are hidden at the
     * start of each successful load, and showOrderPayInfo reveals only those the reply permits.
     */
    private RadioButton rbType1, rbType2, rbType3, rbType4, rbType5, rbType6, rbType7, rbType8, rbType9, rbType10;

    /**
     * Order key read from the union_num intent extra. It is sent with every request here: loading
     * details, polling the paid state and each payment call.
     */
    private String unionNum; // 联合编码
    /**
     * Defaults to 3, but onClick refuses to pay until a button in rgPayType is checked, so the
     * default alone never starts a payment.
     */
    private int payType = 3;// 支付方式 1 余额，2 订货款，3 微信，4 支付宝，5 分销支付，6 代理货款支付
    /**
     * The values follow the rgFreightType listener. payWithPassword sends 1 and 2 as agentPay
     * codes "3" and "4", starts WeChat for 3 and starts Alipay for 4.
     */
    private int freightPayType = 1;// 运费支付方式 3 微信，4 支付宝
    /**
     * One buffer is reused to build every HTML label. Each builder calls setLength(0) first, so
     * text from a previous label never leaks into the next.
     */
    private StringBuffer sb;
    private ProgressActivity progressActivity;

    /**
     * Last reply from loadOrderPayInfo, stored even when its code is not 200. onClick,
     * showPayPasswordDialog and payWithPassword read its fee, money and pay_password fields.
     */
    private OrderPayInfo orderPayInfo;
    private Dialog payPasswordDialog;// 支付密码
    private Dialog freightPayDialog;// 代理货款
    private PayHandler payHandler;
    /**
     * Created lazily by createResultDialog and reused for both success and failure; imgTips and
     * tvTips point into it.
     */
    private Dialog resultDialog;
    private int queryCount = 0; // 查询支付结果次数
    /**
     * Loading dialog kept open across the whole polling loop. It is closed on a 200 reply, on a
     * network error, or when the handler gives up after the fifth unpaid reply.
     */
    private Dialog queryDialog;

    private TextView tvFreight;
    private TextView tvGoodsPrice;
    private RelativeLayout rlContent;

    /**
     * Goods money plus freight, computed only for agent payment with a positive fee.
     * showFreightPayDialog displays it, and that dialog opens only in the same case.
     */
    private float totalAmount;

    /**
     * Holds the activity only weakly, so queued messages (some sent 1500 ms ahead) do not keep it
     * alive. It is created in initViews on the main thread, so handleMessage runs there too, and
     * worker threads post through it instead of touching views. The codes are: 2000 status query
     * step, 3000 close the failure dialog, 3001 close the success dialog and finish, 3002 Alipay
     * result.
     */
    static class PayHandler extends Handler {
        WeakReference<OrderPayActivity> activityRef;

        PayHandler(OrderPayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderPayActivity activity = activityRef.get();
            // Once the activity has been collected the reference is empty and the message is
            // dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2000:
                    // Each 2000 message either queries again or gives up. The counter starts at 0
                    // and reaches 5 after five queries. If the fifth query is still unpaid, the
                    // next 2000 message closes the loading dialog and shows failure. The retry is
                    // sent two seconds after each unpaid reply, giving the server time to record
                    // the payment.
                    if (activity.queryCount == 5) {
                        if (activity.queryDialog.isShowing())
                            activity.queryDialog.dismiss();
                        activity.showPayResult(false);
                    } else {
                        activity.queryCount += 1;
                        activity.checkOrderPaid();
                    }
                    break;

                case 3000:
                    // The dialog may already be closed, for example with the back key, so it is
                    // only dismissed while showing.
                    if (activity.resultDialog.isShowing())
                        activity.resultDialog.dismiss();
                    break;

                case 3001:
                    // Broadcasts getOrderDetails and updataOrderCenter1 to other EventBus
                    // subscribers before the activity finishes.
                    EventBus.getDefault().post("getOrderDetails");
                    EventBus.getDefault().post("updataOrderCenter1");
                    if (activity.resultDialog.isShowing())
                        activity.resultDialog.dismiss();
                    activity.finish();
                    break;

                case 3002:
                    // Unchecked cast. startAliPay is the only sender of 3002 and always puts the
                    // Map returned by PayTask.payV2 in obj.
                    Map<String, String> payResult = (Map<String, String>) (msg.obj);
                    activity.onAliPayResult(payResult);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    public void initViews() {
        // Registering first lets onEventMainThread receive payment strings; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Created before any request is sent, because polling, the result dialogs and the Alipay
        // thread all post through it.
        payHandler = new PayHandler(this);
        unionNum = getIntent().getStringExtra("union_num");
        sb = new StringBuffer();
        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes this screen. The right icon opens MainActivity without finishing
        // this one.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;

                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });

        rlContent = findViewById(R.id.rl);
        // The content stays hidden until a reply arrives. tvPaySuccess is shown only after a
        // password payment returns 200.
        rlContent.setVisibility(View.GONE);
        tvPaySuccess = findViewById(R.id.tv_pay_success);
        tvPaySuccess.setVisibility(View.GONE);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvPrice = findViewById(R.id.tv_price);
        tvGoodsPrice = findViewById(R.id.tv_price2);
        tvPay = findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(this);
        rgPayType = findViewById(R.id.rg_type);

        tvFreight = findViewById(R.id.tv_freight);
        rgFreightType = findViewById(R.id.rg_type_freight);

        rbType1 = findViewById(R.id.rb_type1);
        rbType2 = findViewById(R.id.rb_type2);
        rbType3 = findViewById(R.id.rb_type3);
        rbType4 = findViewById(R.id.rb_type4);
        rbType5 = findViewById(R.id.rb_type5);
        rbType6 = findViewById(R.id.rb_type6);
        rbType7 = findViewById(R.id.rb_type7);
        rbType8 = findViewById(R.id.rb_type8);
        rbType9 = findViewById(R.id.rb_type9);
        rbType10 = findViewById(R.id.rb_type10);

        // rbType7 to rbType10 reuse the icons pay6, pay5, pay3 and pay4, matching rbType6,
        // rbType5, rbType3 and rbType4 in the main group.
        setButtonIcon(R.mipmap.pay1, rbType1);
        setButtonIcon(R.mipmap.pay2, rbType2);
        setButtonIcon(R.mipmap.pay3, rbType3);
        setButtonIcon(R.mipmap.pay4, rbType4);
        setButtonIcon(R.mipmap.pay5, rbType5);
        setButtonIcon(R.mipmap.pay6, rbType6);
        setButtonIcon(R.mipmap.pay6, rbType7);
        setButtonIcon(R.mipmap.pay5, rbType8);
        setButtonIcon(R.mipmap.pay3, rbType9);
        setButtonIcon(R.mipmap.pay4, rbType10);

        // Only the ids of rbType1 to rbType6 change payType. Any other id, including -1 from a
        // cleared group, keeps the previous value.
        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_type1) {
                    payType = 1;
                } else if (checkedId == R.id.rb_type2) {
                    payType = 2;
                } else if (checkedId == R.id.rb_type3) {
                    payType = 3;
                } else if (checkedId == R.id.rb_type4) {
                    payType = 4;
                } else if (checkedId == R.id.rb_type5) {
                    payType = 5;
                } else if (checkedId == R.id.rb_type6) {
                    payType = 6;
                }
            }
        });

        // Same pattern for freight: only rbType7 to rbType10 change freightPayType, and other ids
        // keep the previous value.
        rgFreightType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_type7) {
                    freightPayType = 1;
                } else if (checkedId == R.id.rb_type8) {
                    freightPayType = 2;
                } else if (checkedId == R.id.rb_type9) {
                    freightPayType = 3;
                } else if (checkedId == R.id.rb_type10) {
                    freightPayType = 4;
                }
            }
        });

        progressActivity = findViewById(R.id.progressActivity);
        progressActivity.isLoading = true;
        // First fetch. showOrderPayInfo fills the labels and pay options when the reply returns.
        loadOrderPayInfo();
    }

    /**
     * Handles plain strings posted on the default EventBus. PaySuccess is not taken as final: it
     * resets queryCount and starts server polling through message 2000. PayFail shows the failure
     * dialog, PayCancel only toasts, and UpdataOrderPay refetches the order details. Any other
     * string is ignored.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg.equals("PaySuccess")) {
            // Resetting to 0 gives each new success event a full five queries, even if an earlier
            // loop already ran.
            queryCount = 0;
            payHandler.sendEmptyMessage(2000);
        } else if (msg.equals("PayFail")) {
            showPayResult(false);
        } else if (msg.equals("PayCancel")) {
            ToastUtils.showToast("支付已取消");
        } else if (msg.equals("UpdataOrderPay")) {
            loadOrderPayInfo();
        }
    }

    /**
     * Fills the shared result dialog for success or failure and schedules its close 1500 ms later.
     * After a success, 3001 closes it and finishes the activity. After a failure, 3000 only closes
     * it and leaves this screen open.
     */
    private void showPayResult(boolean sign) {
        // imgTips and tvTips are null until createResultDialog runs, so the dialog is built on
        // first use.
        if (resultDialog == null) {
            createResultDialog();
        }
        if (sign) {
            imgTips.setImageResource(R.mipmap.tips);
            tvTips.setText("支付成功");
        } else {
            imgTips.setImageResource(R.mipmap.tips2);
            tvTips.setText("支付失败");
        }
        resultDialog.show();
        if (sign) {
            payHandler.sendEmptyMessageDelayed(3001, 1500);
        } else {
            payHandler.sendEmptyMessageDelayed(3000, 1500);
        }
    }

    /**
     * 创建结果弹窗
     */
    @SuppressLint("SetTextI18n")
    private void createResultDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        @SuppressLint("InflateParams")
        View dialog = inflater.inflate(R.layout.dialog_pay_success, null);
        dialog.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Uses the ShareDialog style, as the two password dialogs do. Touches outside do not close
        // it, so it is closed by the 1500 ms handler message or the back key.
        resultDialog = new Dialog(this, R.style.ShareDialog);
        resultDialog.setContentView(dialog);
        resultDialog.setCanceledOnTouchOutside(false);
        imgTips = dialog.findViewById(R.id.img_tips);
        tvTips = dialog.findViewById(R.id.tv_tips);
    }

    /**
     * 查询订单是否完成
     */
    private void checkOrderPaid() {
        // Called once per 2000 message. The loading dialog is created once and kept open across
        // repeated queries; the isShowing check avoids showing it again on each retry.
        if (queryDialog == null) {
            queryDialog = LoadingDialogHelper.createLoadingDialog(activityContext);
        }
        if (!queryDialog.isShowing()) {
            queryDialog.show();
        }
        ApiClient.getInstance().getApiService().checkOrderPaid(unionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<BaseEntity>() {

                    @Override
                    public void onSuccess(BaseEntity data) {
                        // Any code other than 200 counts as not yet paid and schedules the next
                        // 2000 message two seconds later; the handler decides whether that message
                        // queries again or gives up. Example: two non-200 replies followed by a
                        // 200 reply end in success on the third query, about four seconds after
                        // the first reply plus network time.
                        if (data.getCode() == 200) {
                            // 支付成功
                            if (queryDialog.isShowing())
                                queryDialog.dismiss();
                            showPayResult(true);
                        } else {
                            // 未完成，继续查询
                            payHandler.sendEmptyMessageDelayed(2000, 2000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network error ends the loop because no further 2000 message is sent.
                        // Its retry button reloads the order details instead of polling again.
                        if (queryDialog.isShowing())
                            queryDialog.dismiss();
                        progressActivity.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadOrderPayInfo();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Every request in this class overwrites the inherited subscription and
                        // loadingDialog fields, so they hold only the latest request's Disposable
                        // and dialog.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, false));
    }

    /**
     * Fetches payment details for unionNum and hands the reply to showOrderPayInfo. A network
     * failure switches the page to an error view whose retry button calls this method again. It
     * runs at start, on the UpdataOrderPay string, and from every retry button in this class.
     */
    private void loadOrderPayInfo() {
        ApiClient.getInstance().getApiService().getOrderPayInfo(unionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<OrderPayInfo>() {

                    @Override
                    public void onSuccess(OrderPayInfo data) {
                        // Made visible for any reply, before showOrderPayInfo checks the code.
                        rlContent.setVisibility(View.VISIBLE);
                        showOrderPayInfo(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressActivity.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadOrderPayInfo();
                            }
                        });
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

    /**
     * Lays out the pay page from the server reply. Code 200 fills the labels and shows only the
     * permitted options; 407 means the member is locked; any other code shows the server's message
     * with a refresh button. is_distribution picks the option set. "2" offers only distribution
     * payment, "3" offers agent payment plus freight options when a fee is due, and any other
     * value follows the canpay list.
     */
    private void showOrderPayInfo(OrderPayInfo data) {
        // Stored before the code check, so later clicks read whichever reply arrived last.
        orderPayInfo = data;
        if (data.getCode() == 200) {
            progressActivity.showContent();
            sb.setLength(0);
            sb.append("订单编号：")
                    .append(data.getData().getPost_order_num());
            tvOrderNo.setText(sb);
            sb.setLength(0);
            sb.append("支付金额：<font color=\"#ff467a\">")
                    .append("￥")
                    .append(data.getData().getMoney())
                    .append("</font>");
            tvPrice.setText(Html.fromHtml(sb.toString()));

            // Every option is hidden first, so a reload triggered by UpdataOrderPay never keeps a
            // button the new reply no longer allows.
            rbType1.setVisibility(View.GONE);
            rbType2.setVisibility(View.GONE);
            rbType3.setVisibility(View.GONE);
            rbType4.setVisibility(View.GONE);
            rbType5.setVisibility(View.GONE);
            rbType6.setVisibility(View.GONE);
            rbType7.setVisibility(View.GONE);
            rbType8.setVisibility(View.GONE);
            rbType9.setVisibility(View.GONE);
            rbType10.setVisibility(View.GONE);

            tvFreight.setVisibility(View.GONE);
            rgFreightType.setVisibility(View.GONE);

            if (data.getData().getIs_distribution().equals("2")) {
                //分销支付
                rbType5.setVisibility(View.VISIBLE);
                // setChecked fires the rgPayType listener, so payType becomes 5 without a tap and
                // onClick's checked-id test passes.
                rbType5.setChecked(true);
            } else if (data.getData().getIs_distribution().equals("3")) {
                //代理支付
                rbType6.setVisibility(View.VISIBLE);
                // As above, checking rbType6 sets payType to 6 through the listener.
                rbType6.setChecked(true);
                // allt_fee is parsed as a float. Zero or negative means no freight: the plain
                // money line set above stays as the price, and the freight views stay hidden.
                if (Float.valueOf(data.getData().getAllt_fee()) <= 0) {
                    tvFreight.setVisibility(View.GONE);
                    tvGoodsPrice.setVisibility(View.GONE);
                    rgFreightType.setVisibility(View.GONE);
                } else {
                    sb.setLength(0);
                    // The total replaces the earlier price line. Float.toString keeps the short
                    // decimal text before BigDecimal cuts it to two places. For example, a float
                    // total of 12.345 shows as 12.34, and 109.5 shows as 109.50.
                    totalAmount = PreciseMath.add2(Float.valueOf(data.getData().getMoney()),Float.valueOf(data.getData().getAllt_fee()));
                    sb.append("支付金额：<font color=\"#ff467a\">")
                            .append("￥")
                            .append(new BigDecimal(Float.toString(totalAmount)).setScale(2, BigDecimal.ROUND_DOWN))
                            .append("</font>");
                    tvPrice.setText(Html.fromHtml(sb.toString()));

                    sb.setLength(0);
                    sb.append("运费:<font color=\"#ff467a\">")
                            .append("￥")
                            .append(data.getData().getAllt_fee())
                            .append("</font>");
                    tvFreight.setText(Html.fromHtml(sb.toString()));

                    sb.setLength(0);
                    sb.append("商品总价:<font color=\"#ff467a\">")
                            .append("￥")
                            .append(data.getData().getMoney())
                            .append("</font>");
                    tvGoodsPrice.setText(Html.fromHtml(sb.toString()));

                    tvFreight.setVisibility(View.VISIBLE);
                    tvGoodsPrice.setVisibility(View.VISIBLE);

                    rgFreightType.setVisibility(View.VISIBLE);

                    // Maps each tcanpay code to a freight button: "1" to rbType10, "2" to rbType9,
                    // "3" to rbType7 and "4" to rbType8. Codes outside this set reveal nothing.
                    for (int i = 0; i < data.getData().getTcanpay().size(); i++) {
                        if (data.getData().getTcanpay().get(i).equals("1")) {
                            //支付宝
                            rbType10.setVisibility(View.VISIBLE);
                        } else if (data.getData().getTcanpay().get(i).equals("2")) {
                            //微信
                            rbType9.setVisibility(View.VISIBLE);
                        } else if (data.getData().getTcanpay().get(i).equals("3")) {
                            rbType7.setVisibility(View.VISIBLE);
                        } else if (data.getData().getTcanpay().get(i).equals("4")) {
                            rbType8.setVisibility(View.VISIBLE);

                            // Reads the member level from the saved login object. Levels 1, 2, 3
                            // and 9 hide rbType8. For other levels, margin_money "0" shows it and
                            // "1" hides it, and any other value leaves it visible from the line
                            // above. Example: level "5" with margin_money "1" hides it.
                            memberLevel = ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getLevel();
                            if (memberLevel.equals("1") || memberLevel.equals("2") || memberLevel.equals("3") || memberLevel.equals("9")) {
                                rbType8.setVisibility(View.GONE);
                            } else {
                                if (data.getData().getMargin_money().equals("0")) {
                                    rbType8.setVisibility(View.VISIBLE);
                                } else if (data.getData().getMargin_money().equals("1")) {
                                    rbType8.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } else {
                // Same code mapping as the freight list, but onto the main group: "1" to rbType4,
                // "2" to rbType3, "3" to rbType1 and "4" to rbType2. This branch checks no button,
                // so the user must pick one before onClick will pay.
                for (int i = 0; i < data.getData().getCanpay().size(); i++) {
                    if (data.getData().getCanpay().get(i).equals("1")) {
                        //支付宝
                        rbType4.setVisibility(View.VISIBLE);
                    } else if (data.getData().getCanpay().get(i).equals("2")) {
                        //微信
                        rbType3.setVisibility(View.VISIBLE);
                    } else if (data.getData().getCanpay().get(i).equals("3")) {
                        //余额支付
                        rbType1.setVisibility(View.VISIBLE);
                    } else if (data.getData().getCanpay().get(i).equals("4")) {
                        //货款支付
                        rbType2.setVisibility(View.VISIBLE);

                        // Same level and margin_money gate as in the freight branch, applied here
                        // to the deposit button rbType2.
                        memberLevel = ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getLevel();
                        if (memberLevel.equals("1") || memberLevel.equals("2") || memberLevel.equals("3") || memberLevel.equals("9")) {
                            rbType2.setVisibility(View.GONE);
                        } else {
                            if (data.getData().getMargin_money().equals("0")) {
                                rbType2.setVisibility(View.VISIBLE);
                            } else if (data.getData().getMargin_money().equals("1")) {
                                rbType2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } else if (data.getCode() == 407) {
            // Shows the empty state and the locked-member prompt, which offers to log out.
            progressActivity.showEmpty(null, null, null);
            showLockedDialog();
        } else {
            // The retry button here also reloads the details through loadOrderPayInfo.
            progressActivity.showError(getResources().getDrawable(R.mipmap.null_order), "", data.getMessage(), "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadOrderPayInfo();
                }
            });
        }
    }

    /**
     * One CustomDialog is shared by the locked, set-password and low-balance prompts. Each method
     * rewrites the title, message and both buttons before show, so the last caller's text and
     * listeners take effect.
     */
    private CustomDialog customDialog;
    /**
     * Filled from the saved login object inside showOrderPayInfo, only when a pay code "4" is
     * present in the list.
     */
    private String memberLevel; // 会员等级

    /**
     * 会员锁定弹出层
     */
    private void showLockedDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        // Cancel closes the prompt and this screen. Confirm opens MainActivity and posts "0" and
        // then "Logout" to EventBus for other subscribers.
        customDialog.setTitle("提示")
                .setMessage("该用户已被锁定, 点击确定退出并且重新登录")
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        customDialog.dismiss();
                        finish();
                    }
                })
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post("0");
                        EventBus.getDefault().post("Logout");
                    }
                })
                .show();
    }

    /**
     * 未设置支付密码
     */
    private void showSetPasswordDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        // Reached from onClick when pay_password is "0" and from payWithPassword on code 403. The
        // right button opens PaymentPasswordActivity with the saved user id as member_id.
        customDialog.setTitle("设置支付密码")
                .setMessage("是否去设置?")
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        customDialog.dismiss();
                    }
                })
                .setRightButton("设置", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        customDialog.dismiss();
                        Intent intent = new Intent(activityContext, PaymentPasswordActivity.class);
                        intent.putExtra("member_id", PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey));
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * 余额不足
     */
    private void showBalanceLowDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        // Shown only for balance payment (payType 1) on code 401; the other password methods show
        // the server message instead. The right button opens RechargeActivity.
        customDialog.setTitle("提示")
                .setMessage("你的账户余额不足")
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        customDialog.dismiss();
                    }
                })
                .setRightButton("充值", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        customDialog.dismiss();
                        Intent intent = new Intent(activityContext, RechargeActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * 设置图标
     */
    private void setButtonIcon(int drawableId, RadioButton btn) {
        // The left drawable is the pay icon and the right one is the shared selector.
        // setCompoundDrawables draws with the bounds given, so both are sized here to 35 units
        // converted by AutoUtils.getPercentWidthSize, and the text to 30 units in px.
        Drawable img1 = ContextCompat.getDrawable(activityContext, drawableId);
        img1.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));

        Drawable img2 = ContextCompat.getDrawable(activityContext, R.drawable.radiobutton_selector);
        img2.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentWidthSize(35));

        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(30));
        btn.setCompoundDrawables(img1, null, img2, null);
    }

    @Override
    public void onClick(View v) {
        // Routes the pay button by payType. Agent payment with a positive fee needs a freight
        // method and goes to the freight password dialog. The other password methods need a
        // payment password on the server. Option 3 checks that WeChat is installed, and 4 goes
        // straight to Alipay. Both direct requests send an empty password and type "1", while the
        // agent freight path sends the password and "4".
        switch (v.getId()) {
            case R.id.tv_pay://支付
                // -1 means nothing is checked in rgPayType. After a load, only distribution and
                // agent payment are pre-checked.
                if (rgPayType.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showToast("请选择支付方式");
                    return;
                }

                // Tested before the password branch below, so payType 6 with freight never reaches
                // showPayPasswordDialog. Example: allt_fee "8.00" with rbType9 checked opens the
                // freight dialog, while allt_fee "0" falls through to the ordinary password
                // dialog.
                if (payType == 6 && Float.valueOf(orderPayInfo.getData().getAllt_fee()) > 0) {
                    if (rgFreightType.getCheckedRadioButtonId() == -1) {
                        ToastUtils.showToast("请选择运费支付方式");
                        return;
                    }
                    showFreightPayDialog();
                    return;
                }

                if (payType == 1 || payType == 2 || payType == 5 || payType == 6) {
                    if (orderPayInfo.getData().getPay_password().equals("0")) {
                        //未设置支付密码
                        showSetPasswordDialog();
                    } else {
                        showPayPasswordDialog();
                    }
                } else if (payType == 3) {
                    if (VersionUtils.isWeChatInstalled(activityContext)) {
                        requestWxPay("", "1");
                    } else {
                        ToastUtils.showToast("未安装微信");
                    }
                } else if (payType == 4) {
                    requestAliPay("", "1");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 支付宝支付
     */

    private void requestAliPay(String password, String payType) {
        // The String parameter payType shadows the int field, so the value sent is "1" from
        // onClick or "4" from the agent freight path. A 200 reply carries the order string passed
        // to startAliPay; other codes only toast the server message.
        ApiClient.getInstance().getApiService().aliPay(unionNum, password, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<AliPayInfo>() {
                    @Override
                    public void onSuccess(AliPayInfo data) {
                        if (data.getCode() == 200) {
                            startAliPay(data.getData().getStr());
                        } else {
                            ToastUtils.showToast(data.getMessage());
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

    private void startAliPay(final String order_string) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map is sent back as message 3002, so onAliPayResult runs on the main thread where
        // PayHandler was created.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Map<String, String> result = alipay.payV2(order_string, true);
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

    /**
     * 对支付结果进行解析
     */
    public void onAliPayResult(Map<String, String> payResult) {
        // Status 9000 shows success at once without asking the server, unlike the WeChat path.
        // 8000 and 6001 only toast and leave the page as it is. Any other status, including a
        // missing one, shows the failure dialog.
        PayResult payResult1 = new PayResult(payResult);
        String resultInfo = payResult1.getResult();
        String resultStatus = payResult1.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            showPayResult(true);
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtils.showToast("正在处理中，支付结果未知（有可能已经支付成功），请在订单列表中查看！");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.showToast("支付取消");
            } else {
                showPayResult(false);
            }
        }
    }

    /**
     * 微信支付
     */
    private void requestWxPay(String password, String payType) {
        // As in requestAliPay, the String parameter shadows the int field. A 200 reply carries the
        // fields of a WeChat pay request, which are handed to startWxPay.
        ApiClient.getInstance().getApiService().wxPay(unionNum, password, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<WxPayInfo>() {
                    @Override
                    public void onSuccess(WxPayInfo data) {
                        if (data.getCode() == 200) {
                            startWxPay(data);
                        } else {
                            ToastUtils.showToast(data.getMessage());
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

    /**
     * 微信支付
     */
    private void startWxPay(WxPayInfo data) {
        // Registers the app id returned by the server and copies the reply's fields one for one
        // into a PayReq; the timestamp becomes a String because PayReq holds it as text. Nothing
        // here waits for a result: onEventMainThread reacts to the PaySuccess, PayFail and
        // PayCancel strings.
        IWXAPI api = WXAPIFactory.createWXAPI(activityContext, data.getData().getAppid(), false);

        api.registerApp(data.getData().getAppid());
        PayReq req = new PayReq();
        req.appId = data.getData().getAppid();
        req.partnerId = data.getData().getPartnerid();
        req.prepayId = data.getData().getPrepayid();
        req.packageValue = data.getData().getPackageX();
        req.nonceStr = data.getData().getNoncestr();
        req.timeStamp = String.valueOf(data.getData().getTimestamp());
        req.sign = data.getData().getSign();
        api.sendReq(req);
    }

    /**
     * 余额支付和货款支付弹窗输入密码页面
     */
    private void showPayPasswordDialog() {
        // Creates the dialog and its views once. On every show it refreshes the amount and method
        // name for the current payType and clears the previous password. The amount is the order
        // money alone, because payments with freight use the separate freight dialog.
        if (payPasswordDialog == null) {
            createPayPasswordDialog();
        }
        sb.setLength(0);
        sb.append("向为尔商城支付金额<br/>")
                .append("<font color=\"#ff467a\">")
                .append("￥")
                .append(orderPayInfo.getData().getMoney())
                .append("</font>");
        tvDialogPrice.setText(Html.fromHtml(sb.toString()));
        if (payType == 1) {
            tvPayType.setText("余额支付");
        } else if (payType == 2) {
            tvPayType.setText("订货款支付");
        } else if (payType == 5) {
            tvPayType.setText("分销支付");
        } else if (payType == 6) {
            tvPayType.setText("代理货款支付");
        }
        etPassword.setText("");
        payPasswordDialog.show();
    }

    /**
     * 创建余额支付/分销支付/订货款支付弹出层
     */
    @SuppressLint("SetTextI18n")
    private void createPayPasswordDialog() {
        // The price label, method label and etPassword all live inside this dialog, so
        // showPayPasswordDialog must call this first. The pay button requires a non-empty
        // password, encrypts it with EncryptUtils before payWithPassword, and closes the dialog at
        // once; the request's own reply decides what happens next.
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        @SuppressLint("InflateParams")
        View dialog = inflater.inflate(R.layout.dialog_pay_type, null);
        payPasswordDialog = new Dialog(activityContext, R.style.ShareDialog);
        payPasswordDialog.setContentView(dialog);
        payPasswordDialog.setCanceledOnTouchOutside(false);
        ImageView close = dialog.findViewById(R.id.img_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPasswordDialog.dismiss();
            }
        });
        etPassword = dialog.findViewById(R.id.et_number);
        TextView pay = dialog.findViewById(R.id.tv_pay);
        tvPayType = dialog.findViewById(R.id.tv_type);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etPassword.getText().toString().length() == 0) {
                    ToastUtils.showToast("请输入密码");
                } else {
                    payWithPassword(EncryptUtils.encrypt(etPassword.getText().toString()));
                    payPasswordDialog.dismiss();
                }
            }
        });
        tvDialogPrice = dialog.findViewById(R.id.tv_price);
    }

    /**
     * 代理货款弹窗输入密码页面
     */
    private void showFreightPayDialog() {
        if (freightPayDialog == null) {
            createFreightPayDialog();
        }
        // Shows totalAmount, the goods money plus freight, cut to two places as on the page label.
        sb.setLength(0);
        sb.append("<font color=\"#ff467a\">")
                .append("￥")
                .append(new BigDecimal(Float.toString(totalAmount)).setScale(2, BigDecimal.ROUND_DOWN))
                .append("</font>");
        tvFreightPrice.setText(Html.fromHtml(sb.toString()));
        etFreightPassword.setText("");
        freightPayDialog.show();
    }

    /**
     * 创建代理货款弹出层
     */
    @SuppressLint("SetTextI18n")
    private void createFreightPayDialog() {
        // Mirrors createPayPasswordDialog with its own layout and fields, and both pay buttons end
        // in payWithPassword. The freight method chosen in rgFreightType is read there, not here.
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        @SuppressLint("InflateParams")
        View dialog = inflater.inflate(R.layout.dialog_freight_pay_pass, null);

        freightPayDialog = new Dialog(activityContext, R.style.ShareDialog);
        freightPayDialog.setContentView(dialog);
        freightPayDialog.setCanceledOnTouchOutside(false);
        ImageView close = dialog.findViewById(R.id.img_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freightPayDialog.dismiss();
            }
        });

        etFreightPassword = dialog.findViewById(R.id.et_number);
        TextView pay = dialog.findViewById(R.id.tv_pay);

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etFreightPassword.getText().toString().length() == 0) {
                    ToastUtils.showToast("请输入密码");
                } else {
                    payWithPassword(EncryptUtils.encrypt(etFreightPassword.getText().toString()));
                    freightPayDialog.dismiss();
                }
            }
        });
        tvFreightPrice = dialog.findViewById(R.id.tv_price);
    }

    /**
     * Assigned in createPayPasswordDialog and createFreightPayDialog; each stays null until its
     * dialog is first shown.
     */
    EditText etPassword;
    TextView tvFreightPrice;
    EditText etFreightPassword;

    /**
     * 余额货款支付接口
     */
    Observable<BaseEntity> payObservable;

    /**
     * Picks the server call from payType. Methods 1, 2 and 5 call balancePay, depositPay and
     * distributionPay. Agent payment calls agentPay with code "0" when no fee is due, or with "3"
     * or "4" for freightPayType 1 or 2. Freight by WeChat or Alipay (freightPayType 3 or 4)
     * instead starts requestWxPay or requestAliPay with the encrypted password and type "4", and
     * the shared observer below is skipped.
     */
    private void payWithPassword(String password) {
        Logger.log("paytype" + payType);
        if (payType == 1) {
            payObservable = ApiClient.getInstance().getApiService().balancePay(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                    unionNum, password);
        } else if (payType == 2) {
            payObservable = ApiClient.getInstance().getApiService().depositPay(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                    unionNum, password);
        } else if (payType == 5) {
            payObservable = ApiClient.getInstance().getApiService().distributionPay(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                    unionNum, password);
        } else if (payType == 6) {
            if (Float.valueOf(orderPayInfo.getData().getAllt_fee()) > 0) {
                if (freightPayType == 1) {
                    payObservable = ApiClient.getInstance().getApiService().agentPay(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                            unionNum, password,"3");
                } else if (freightPayType == 2) {
                    payObservable = ApiClient.getInstance().getApiService().agentPay(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                            unionNum, password,"4");
                } else if (freightPayType == 3) {
                    if (VersionUtils.isWeChatInstalled(activityContext)) {
                        requestWxPay(password, "4");
                    } else {
                        ToastUtils.showToast("未安装微信");
                    }
                } else if (freightPayType == 4) {
                    requestAliPay(password, "4");
                }
            } else {
                payObservable = ApiClient.getInstance().getApiService().agentPay(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                        unionNum, password,"0");
            }
        }
        // Runs the chosen payObservable in every case except agent payment with a positive fee and
        // freightPayType 3 or 4, which went to WeChat or Alipay above. Example: payType 6, fee 5,
        // freightPayType 1 subscribes; the same with freightPayType 4 skips.
        if(payType != 6||!( Float.valueOf(orderPayInfo.getData().getAllt_fee()) > 0)||(freightPayType != 3&&freightPayType != 4)) {
            payObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<>(new ResultCallback<BaseEntity>() {
                        @Override
                        public void onSuccess(BaseEntity data) {
                            // On 200 the page hides the option group and the pay button and shows
                            // tvPaySuccess, so this screen offers no second payment. It then shows
                            // the success dialog, and message 3001 later posts the same two
                            // refresh strings again and finishes.
                            if (data.getCode() == 200) {
                                // 支付成功
                                tvPaySuccess.setVisibility(View.VISIBLE);
                                rgPayType.setVisibility(View.GONE);
                                tvPay.setVisibility(View.GONE);

                                EventBus.getDefault().post("updataOrderCenter1");
                                EventBus.getDefault().post("getOrderDetails");
                                showPayResult(true);
                            } else if (data.getCode() == 401) {
                                // On 401, deposit, distribution and agent payment show the server
                                // message, while balance payment opens the low-balance prompt with
                                // its recharge button.
                                if (payType == 2 || payType == 5 || payType == 6) {
                                    ToastUtils.showToast(data.getMessage());
                                } else {
                                    showBalanceLowDialog();
                                }
                            } else if (data.getCode() == 403) {
                                // 403 leads to the prompt for setting a payment password.
                                showSetPasswordDialog();
                            } else {
                                ToastUtils.showToast(data.getMessage());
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further EventBus strings from reaching this instance.
        EventBus.getDefault().unregister(this);
        // Removing pending 2000 messages stops the polling loop together with the screen.
        payHandler.removeMessages(2000);
        if (payPasswordDialog != null && payPasswordDialog.isShowing()) {
            payPasswordDialog.dismiss();
        }
    }
}
