/*
 * Shows the details of one presale order, paid as a deposit and then a balance, and offers the
 * actions that fit its state. initViews binds the views, registers on EventBus, reads the order id
 * from the "poid" extra and starts the first fetch. A successful fetch hands the response to
 * showDetails, which fills the text, picks the buttons from status_type, draws a two- or
 * three-stage timeline from pgtype and fills the goods and orderData fields. onClick routes each
 * tap by view id and, for the logistics view, by its current label. Cancelling refetches the
 * details, and both cancel and delete post a list-refresh string on EventBus.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.AdvanceOrderDetails;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;

/**
 * All network callbacks here write the inherited subscription and loadingDialog fields, so only
 * the most recent request's Disposable and loading dialog are kept there.
 */
public class AdvanceOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ProgressActivity progressView;
    /**
     * Order id from the "poid" extra. It is sent with the detail fetch, delete and cancel requests
     * and passed on unchanged to the payment screen.
     */
    private String presellOrderId;
    private CustomTitleBar titleBar;
    /**
     * The end-of-line notes name what each view shows. The stage* views make up the timeline that
     * showDetails redraws in full on every load.
     */
    private TextView consigneeText,//收货人
            goodsNameText,//商品名称
            specText,//商品规格
            orderInfoText,//订单信息
            logisticsText,//物流
            payActionText,//支付
            goodsPriceText,//商品价格
            stage1Text,//阶段1
            stage1TitleText,//阶段1副标题
            stage1PriceText,//阶段1价格
            stage2Text,//阶段2
            stage2TitleText,//阶段2副标题
            stage2PriceText,//阶段2价格
            operationText,//操作
            stage3Text,//阶段3
            stage3TitleText,//阶段3副标题
            stage3PriceText;//阶段3价格
    /**
     * Stage dots and the connecting lines of the timeline. Their background drawable or colour is
     * red for the current stage and gray for the others.
     */
    private ImageView stage1Image,//阶段1圆点
            line1Image,//线条
            stage2Image,//阶段2圆点
            line2Image,//线条
            stage3Image,//阶段3圆点
            goodImage;
    /**
     * One shared buffer for every composed string in showDetails. Each use starts with
     * setLength(0), so text from an earlier block or an earlier load never leaks into the next
     * one.
     */
    private StringBuffer htmlBuilder;
    /**
     * Confirmation dialog, built on first use and reused afterwards. Its title, message and both
     * listeners are set again each time it is shown.
     */
    private CustomDialog dialog;
    private ConstraintLayout buttonContainer;
    /**
     * Built once in initViews and refilled by showDetails on each load. onClick passes it whole to
     * the after-sale screen.
     */
    private OrderDetails.Data.OrderList.Goods goods;
    /**
     * Response data kept from the last successful load. The view-logistics tap reads the order
     * number from it.
     */
    private AdvanceOrderDetails.Data orderData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advance_order_details;
    }

    @Override
    public void initViews() {
        // Pairs with the unregister in onDestroy. It lets onEventMainThread receive the refresh
        // string while this screen exists.
        EventBus.getDefault().register(this);
        htmlBuilder = new StringBuffer();
        titleBar = findViewById(R.id.customtitlebar);
        // The left title-bar icon closes this screen. The right icon opens MainActivity on top of
        // it without finishing this one.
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
                }
            }
        });
        presellOrderId = getIntent().getStringExtra("poid");
        progressView = findViewById(R.id.progressActivity);
        consigneeText = findViewById(R.id.tv_consignee);
        goodsNameText = findViewById(R.id.tv_goods_name);
        goodsPriceText = findViewById(R.id.tv_goods_price);
        specText = findViewById(R.id.tv_specifications);
        orderInfoText = findViewById(R.id.tv_order_info);
        logisticsText = findViewById(R.id.tv_logistics);
        // The right-hand button in the bottom bar. Its label changes with the order status, but a
        // tap always opens the presale payment screen.
        payActionText = findViewById(R.id.tv_right2);
        stage1Text = findViewById(R.id.tv_stage1);
        stage2Text = findViewById(R.id.tv_stage2);
        stage3Text = findViewById(R.id.tv_stage3);
        stage1TitleText = findViewById(R.id.tv_stage1_title);
        stage2TitleText = findViewById(R.id.tv_stage2_title);
        stage3TitleText = findViewById(R.id.tv_stage3_title);
        stage1PriceText = findViewById(R.id.tv_stage1_price);
        stage2PriceText = findViewById(R.id.tv_stage2_price);
        stage3PriceText = findViewById(R.id.tv_stage3_price);
        goodImage = findViewById(R.id.img_good);
        stage1Image = findViewById(R.id.img_stage1);
        line1Image = findViewById(R.id.img_line);
        stage2Image = findViewById(R.id.img_stage2);
        line2Image = findViewById(R.id.img_line2);
        stage3Image = findViewById(R.id.img_stage3);
        buttonContainer = findViewById(R.id.cont_btn);
        operationText = findViewById(R.id.tv_operation);
        // All three listeners point at this activity's onClick, which tells the views apart by id.
        operationText.setOnClickListener(this);
        logisticsText.setOnClickListener(this);
        payActionText.setOnClickListener(this);
        // Starts empty so that onClick always has an object to send. showDetails sets its fields
        // once the details arrive.
        goods = new OrderDetails.Data.OrderList.Goods();
        // Runs last so that every view field is bound before showDetails can write to them.
        initNetErrorView();
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. The refetch it starts
     * still runs on the io scheduler and reports back on the main thread.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        // Any other posted string is ignored. Only "getAdvanceOrderDetails" triggers a reload of
        // this order.
        switch (event) {
            case "getAdvanceOrderDetails":
                //获取预售订单详情
                initNetErrorView();
                break;
        }
    }

    private void initNetErrorView() {
        //获取预售订单详情
        ApiClient.getInstance().getApiService().getAdvanceOrderDetails(presellOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AdvanceOrderDetails>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onSuccess(AdvanceOrderDetails data) {
                        // The content is shown before the code is checked. A non-200 reply then
                        // swaps the content for the error view, which carries the server's
                        // message.
                        progressView.showContent();
                        // Only code 200 counts as success. Every other code, and every transport
                        // failure in onFailure, ends on the error view, whose retry button calls
                        // this same method again.
                        if (data.getCode() == 200) {
                            showDetails(data);
                        } else {
                            progressView.showError(getResources().getDrawable(R.mipmap.network_error),
                                    "", data.getMessage(), "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            initNetErrorView();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        progressView.showError(getResources().getDrawable(R.mipmap.network_error),
                                "", "网络错误", "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initNetErrorView();
                                    }
                                });
                    }

                    @Override
                    public void onShowDialog(Dialog mDialog) {
                        loadingDialog = mDialog;
                    }
                }, true));
    }

    private void showDetails(AdvanceOrderDetails data) {
        // Assigned first, before any view is written, so the logistics tap can read it. The
        // view-logistics label is set only further down this method.
        orderData=data.getData();
        // Builds the consignee block as HTML with br line breaks. The &#160; entities are
        // non-breaking spaces, which Html.fromHtml keeps while it collapses ordinary spaces.
        htmlBuilder.setLength(0);
        htmlBuilder.append("收&#160;&#160;货&#160;&#160;人：")
                .append(data.getData().getInfo().getTruename())
                .append("<br/>联系方式：")
                .append(data.getData().getInfo().getTel())
                .append("<br/>收货地址：")
                .append(data.getData().getInfo().getProvince())
                .append(data.getData().getInfo().getCity())
                .append(data.getData().getInfo().getCountry())
                .append(data.getData().getInfo().getTown())
                .append(data.getData().getInfo().getAddress());
        consigneeText.setText(Html.fromHtml(htmlBuilder.toString()));
        ImageLoader2.loadImage(activityContext, data.getData().getInfo().getGoods_image(), goodImage);
        goodsNameText.setText(data.getData().getInfo().getGoods_name());
        // Prices are joined to the currency sign exactly as the server sends them, with no number
        // formatting.
        goodsPriceText.setText("￥" + data.getData().getInfo().getGoods_price());
        // Shows the spec text followed by the quantity. For example, spec "Red" with goods_num "2"
        // shows "Red x2".
        specText.setText(data.getData().getInfo().getSpec_info() + " x" + data.getData().getInfo().getGoods_num());
        // Reuses the buffer for the order block. The red font tag on the amount only takes effect
        // because this text also goes through Html.fromHtml.
        htmlBuilder.setLength(0);
        htmlBuilder.append("订单编号：")
                .append(data.getData().getInfo().getPresell_order_num())
                .append("<br/>订单金额：<font color=\"#C91523\">￥")
                .append(data.getData().getInfo().getGoods_price())
                .append("</font><br/>下单时间：")
                .append(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPosttime()));
        // The payment-method line appears only when pay_type is non-empty.
        if (data.getData().getInfo().getPay_type().length() > 0) {
            htmlBuilder
                    .append("<br/>支付方式：")
                    .append(data.getData().getInfo().getPay_type());
        }
        // The payment-time line is skipped when pay_time is empty or "0", so an unpaid order never
        // shows a formatted zero timestamp.
        if (data.getData().getInfo().getPay_time().length() > 0 && !data.getData().getInfo().getPay_time().equals("0")) {
            htmlBuilder
                    .append("<br/>支付时间：")
                    .append(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPay_time()));
        }
        orderInfoText.setText(Html.fromHtml(htmlBuilder.toString()));
        // Both buttons are hidden and the bar is shown before the status branch. A reload after a
        // cancel or an EventBus event then starts from a known state instead of the previous
        // status's buttons.
        logisticsText.setVisibility(View.GONE);
        payActionText.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        //待付定金
        if (data.getData().getInfo().getStatus_type().equals("1")) {
            // The cancel label is set here, and onClick compares the button text with this exact
            // string. Both must change together.
            logisticsText.setText("取消订单");
            payActionText.setText("支付定金");
            logisticsText.setVisibility(View.VISIBLE);
            payActionText.setVisibility(View.VISIBLE);
            // When is_cancel is "1", the pay button disappears and the same left button turns into
            // delete.
            if (data.getData().getInfo().getIs_cancel().equals("1")) {
                payActionText.setVisibility(View.GONE);
                logisticsText.setText("删除订单");
            }
            //待付尾款
        } else if (data.getData().getInfo().getStatus_type().equals("2")) {
            //预售订单未开始支付尾款
            if ((Long.valueOf(data.getData().getInfo().getPay_start_date())) - System.currentTimeMillis() / 1000 > 0) {
                // pay_start_date is a timestamp in seconds, compared here with the current time in
                // seconds. For example, a start of 1000000 at now 999000 gives 1000 > 0, so the
                // start time is shown; once that time has passed, the end time is shown instead.
                htmlBuilder.setLength(0);
                // This text is not run through Html.fromHtml, so the plain newline breaks the
                // label into two lines on the button.
                htmlBuilder.append("支付尾款开始时间\n").append(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPay_start_date()));
            } else {
                htmlBuilder.setLength(0);
                htmlBuilder.append("支付尾款结束时间\n").append(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPay_end_date()));
            }
            // In this state the pay button shows a time label instead of an action word, but a tap
            // still opens the payment screen.
            payActionText.setText(htmlBuilder);
            payActionText.setVisibility(View.VISIBLE);
            // For status "2" with pgtype "2", the whole button bar is hidden.
            if (data.getData().getInfo().getPgtype().equals("2")) {
                buttonContainer.setVisibility(View.GONE);
            }
            //待发货
        } else if (data.getData().getInfo().getStatus_type().equals("3")) {
            // Awaiting shipment, so no action is offered and the bar is hidden.
            buttonContainer.setVisibility(View.GONE);
            //待收货
        } else if (data.getData().getInfo().getStatus_type().equals("4")) {
            logisticsText.setVisibility(View.VISIBLE);
            // Statuses "4" and "5" both show the view-logistics label, which onClick matches to
            // open the logistics screen. Any status not listed here keeps the hidden defaults set
            // above.
            logisticsText.setText("查看物流");
            //已收货
        } else if (data.getData().getInfo().getStatus_type().equals("5")) {
            logisticsText.setVisibility(View.VISIBLE);
            logisticsText.setText("查看物流");
        }
        // The third stage is hidden by default. Each branch below shows it again only when pgtype
        // is "3".
        line2Image.setVisibility(View.GONE);
        stage3Image.setVisibility(View.GONE);
        stage3Text.setVisibility(View.GONE);
        stage3TitleText.setVisibility(View.GONE);
        stage3PriceText.setVisibility(View.GONE);
        //待付定金
        if (data.getData().getInfo().getStatus_type().equals("1")) {
            // Deposit still unpaid: stage 1 is drawn in red as the current stage, and stage 2 and
            // its connector in gray.
            stage1Image.setBackgroundResource(R.drawable.rborder2_redc91523);
            line1Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.graybebebe));
            stage2Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
            stage1Text.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage1TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage1PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            stage2TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.gray666));
            stage2PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            stage1Text.setText("阶段1：定金未支付");
            stage1PriceText.setText("￥" + data.getData().getInfo().getDeposit());
            stage2Text.setText("阶段2：尾款支付");
            stage2PriceText.setText("￥" + data.getData().getInfo().getGoods_amount());
            stage2PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            // The subtitle shows the formatted start time of the balance window, followed by the
            // text that says to pay after it.
            stage2TitleText.setText(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPay_start_date()) + " 后支付尾款");
            //如果是三阶段
            if (data.getData().getInfo().getPgtype().equals("3")) {
                stage3Image.setVisibility(View.VISIBLE);
                stage3Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
                stage3Text.setVisibility(View.VISIBLE);
                stage3TitleText.setVisibility(View.VISIBLE);
                stage3PriceText.setVisibility(View.VISIBLE);
                line1Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.redC91523));
                line2Image.setVisibility(View.VISIBLE);
                line2Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.graybebebe));
                stage3Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage3TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage3PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage3Text.setText("阶段3：定金返还");
                stage3TitleText.setText("定金将返还到商城余额");
                stage3PriceText.setText("￥" + data.getData().getInfo().getDeposit());
            }
            //待付尾款
        } else if (data.getData().getInfo().getStatus_type().equals("2")) {
            // Balance due: the highlight moves to stage 2 and stage 1 turns gray.
            stage1Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
            line1Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2Image.setBackgroundResource(R.drawable.rborder2_redc91523);
            stage1Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            stage1TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.gray666));
            stage1PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            stage2Text.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage1Text.setText("阶段1：定金已支付");
            stage1PriceText.setText("￥" + data.getData().getInfo().getDeposit());
            stage2Text.setText("阶段2：尾款支付");
            stage2PriceText.setText("￥" + data.getData().getInfo().getGoods_amount());
            // Same seconds comparison as the button label above. Before the window opens the
            // subtitle gives the start time, and after that it gives the deadline.
            if (Long.valueOf(data.getData().getInfo().getPay_start_date()) - System.currentTimeMillis() / 1000 > 0) {
                stage2TitleText.setText(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPay_start_date()) + " 后支付尾款");
            } else {
                stage2TitleText.setText(DateFormatUtils.formatTimestamp(data.getData().getInfo().getPay_end_date()) + " 前支付尾款");
            }
            if (data.getData().getInfo().getPgtype().equals("3")) {
                line2Image.setVisibility(View.VISIBLE);
                stage3Image.setVisibility(View.VISIBLE);
                stage3Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
                stage3Text.setVisibility(View.VISIBLE);
                stage3TitleText.setVisibility(View.VISIBLE);
                stage3PriceText.setVisibility(View.VISIBLE);
                line2Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.graybebebe));
                stage3Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage3TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.gray666));
                stage3PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage3Text.setText("阶段3：定金返还");
                stage3TitleText.setText("定金将返还到商城余额");
                stage3PriceText.setText("￥" + data.getData().getInfo().getDeposit());
            } else if (data.getData().getInfo().getPgtype().equals("2")) {
                // For pgtype "2" the subtitle computed just above is replaced with the fixed text
                // saying the balance has been paid.
                stage2Text.setText("阶段2：尾款支付");
                stage2TitleText.setText("尾款已支付");
            }
            //已支付尾款
        } else {
            // Every status other than "1" and "2" lands here, with the balance shown as paid and
            // stage 2 highlighted.
            stage1Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
            line1Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2Image.setBackgroundResource(R.drawable.rborder2_redc91523);
            stage1Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            stage1TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.gray666));
            stage1PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
            stage2Text.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage2PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
            stage1Text.setText("阶段1：定金已支付");
            stage1PriceText.setText("￥" + data.getData().getInfo().getDeposit());
            // The stage 2 label adds the delivery state for statuses "3", "4" and "5". Any other
            // status gets the plain paid label.
            if (data.getData().getInfo().getStatus_type().equals("3")) {
                stage2Text.setText("阶段2：尾款已支付(待发货)");
            } else if (data.getData().getInfo().getStatus_type().equals("4")) {
                stage2Text.setText("阶段2：尾款已支付(待收货)");
            } else if (data.getData().getInfo().getStatus_type().equals("5")) {
                stage2Text.setText("阶段2：尾款已支付(已收货)");
            } else {
                stage2Text.setText("阶段2：尾款已支付");
            }
            stage2PriceText.setText("￥" + data.getData().getInfo().getGoods_amount());
            stage2TitleText.setText("尾款已支付");
            // For three-stage orders the highlight moves again, from stage 2 to stage 3. Both
            // earlier stages and the first connector are redrawn in gray, and the second connector
            // in red.
            if (data.getData().getInfo().getPgtype().equals("3")) {
                stage1Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
                stage2Image.setBackgroundResource(R.drawable.rborder2_graybebebe);
                stage1Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage1TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.gray666));
                stage1PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage2Text.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                stage2TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.gray666));
                stage2PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.black333333));
                line2Image.setVisibility(View.VISIBLE);
                stage3Image.setVisibility(View.VISIBLE);
                stage3Image.setBackgroundResource(R.drawable.rborder2_redc91523);
                stage3Text.setVisibility(View.VISIBLE);
                stage3TitleText.setVisibility(View.VISIBLE);
                stage3PriceText.setVisibility(View.VISIBLE);
                line1Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.graybebebe));
                line2Image.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.redC91523));
                stage3Text.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
                stage3TitleText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
                stage3PriceText.setTextColor(ContextCompat.getColor(activityContext, R.color.redC91523));
                // A return_money of exactly "0" means the deposit is shown as not yet returned.
                // Any other value shows it as returned.
                if (data.getData().getInfo().getReturn_money().equals("0")) {
                    stage3Text.setText("阶段3：定金未返还");
                    stage3TitleText.setText("定金将返还到商城余额");
                } else {
                    stage3Text.setText("阶段3：定金已返还");
                    stage3TitleText.setText("定金已返还到商城余额");
                }
                stage3PriceText.setText("￥" + data.getData().getInfo().getDeposit());
            }
        }
        // The string compared here is two double-quote characters. When oinfo equals it, the
        // after-sale button is hidden; otherwise oinfo's text is parsed with Gson into an Oinfo
        // object.
        if(data.getData().getInfo().getOinfo().equals("\"\"")){
            operationText.setVisibility(View.GONE);
        }else{
            Gson gson=new Gson();
            AdvanceOrderDetails.Data.Info.Oinfo oinfo=gson.fromJson(data.getData().getInfo().getOinfo().toString(), AdvanceOrderDetails.Data.Info.Oinfo.class);
            // The after-sale button appears only when is_return is "0". In that case the infoid is
            // stored on goods so the after-sale screen receives it.
            if (oinfo.getIs_return().equals("0")) {
                operationText.setVisibility(View.VISIBLE);
                goods.setOrder_info_id(oinfo.getInfoid());
            } else {
                operationText.setVisibility(View.GONE);
            }
        }
        // Copies the goods fields from the current response into the shared goods object. The
        // after-sale tap therefore sends the latest loaded data.
        goods.setGoods_image(data.getData().getInfo().getGoods_image());
        goods.setGoods_name(data.getData().getInfo().getGoods_name());
        goods.setGoods_price(data.getData().getInfo().getGoods_price());
        goods.setSpec_info(data.getData().getInfo().getSpec_info());
        goods.setGoods_id(data.getData().getInfo().getGoods_id());
    }

    @Override
    public void onClick(View view) {
        // The left button has one id but three meanings. Its current text, set in showDetails,
        // decides whether a tap cancels, deletes or opens logistics, so these strings must match
        // those set there exactly.
        switch (view.getId()) {
            case R.id.tv_logistics:
                //取消订单
                if (logisticsText.getText().toString().equals("取消订单")) {
                    // Cancelling asks for confirmation first. The request is sent only from the
                    // dialog's yes button.
                    showConfirmDialog("是否取消该预售订单");
                    //删除订单
                } else if (logisticsText.getText().toString().equals("删除订单")) {
                    // Deletion is sent at once, with no confirmation dialog.
                    registerNetworkReceiver();
                    //查看物流
                } else if (logisticsText.getText().toString().equals("查看物流")) {
                    Intent logisticsDetailsIntent = new Intent(activityContext, LogisticsDetailsActivity.class);
                    // Reads orderData, which showDetails assigns before it ever sets this label.
                    // The order number is passed as "union_num", and "type" is passed as "Order".
                    logisticsDetailsIntent.putExtra("union_num", orderData.getInfo().getOrder_num());
                    logisticsDetailsIntent.putExtra("type", "Order");
                    startActivity(logisticsDetailsIntent);
                }
                break;
            case R.id.tv_operation:
                Intent intent = new Intent(activityContext, ApplyAfterActivity.class);
                // Sends the goods object filled by showDetails, including the infoid set when
                // is_return was "0".
                intent.putExtra("data",goods);
                activityContext.startActivity(intent);
                break;
            case R.id.tv_right2:
                Intent orderAdvancePayIntent = new Intent(activityContext, OrderPayAdvanceActivity.class);
                // Passes the same presale order id to the payment screen, whether the button
                // currently means paying the deposit or the balance.
                orderAdvancePayIntent.putExtra("poid", presellOrderId);
                activityContext.startActivity(orderAdvancePayIntent);
                break;
        }
    }

    // 显示确认Dialog
    private void showConfirmDialog(String message) {
        // Lazily created once. The builder calls below set the title, message and both listeners
        // again on every call.
        if (dialog == null) {
            dialog = new CustomDialog(activityContext);
        }
        dialog.setTitle("提示")
                .setMessage(message)
                .setLeftButton("否", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }
                })
                .setRightButton("是", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        // Dismisses before starting the cancel request, so the dialog does not
                        // stay open while the request runs.
                        dialog.dismiss();
                        cancelOrder();
                    }
                }).show();
    }

    /**
     * 删除预售订单
     */
    private void registerNetworkReceiver() {
        //删除预售订单
        ApiClient.getInstance().getApiService().deleteAdvanceOrder(PreferenceUtils.getString2(MyApplication.getAppContext(), PreferenceUtils.userIdKey), presellOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onSuccess(BaseEntity data) {
                        // On success it only shows a toast and posts the list-refresh string. This
                        // screen is not reloaded or closed after a delete.
                        if (data.getCode() == 200) {
                            ToastUtils.showToast("删除成功");
                            EventBus.getDefault().post("updataAdvanceOrderList");
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onShowDialog(Dialog mDialog) {
                        // Keeps the loading dialog handed over by CallbackObserver in the
                        // inherited field, as the other requests here do.
                        loadingDialog = mDialog;
                    }
                }, true));
    }

    /**
     * 取消预售订单
     */
    private void cancelOrder() {
        //取消预售订单
        ApiClient.getInstance().getApiService().cancelAdvanceOrder(PreferenceUtils.getString2(MyApplication.getAppContext(), PreferenceUtils.userIdKey), presellOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onSuccess(BaseEntity data) {
                        // On success it refetches this order so the status, buttons and timeline
                        // redraw, then posts the list-refresh string for other subscribers.
                        if (data.getCode() == 200) {
                            ToastUtils.showToast("取消成功");
                            initNetErrorView();
                            EventBus.getDefault().post("updataAdvanceOrderList");
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onShowDialog(Dialog mDialog) {
                        loadingDialog = mDialog;
                    }
                }, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown. This matches the register in initViews, so
        // EventBus stops delivering to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
