/*
 * Shows one order's details for the order number passed in the "union_num" extra, and offers the
 * next actions the order allows. initViews wires the views and starts the first load through
 * initNetErrorView. A successful response goes to showOrderDetails, which fills the consignee and
 * order-info texts as HTML and sets the two bottom buttons from the response code. onClick then
 * chooses an action by the text those buttons currently show: cancel, pay, view logistics,
 * evaluate or confirm receipt. Cancel and confirm-receipt go back to the server, and a posted
 * "getOrderDetails" EventBus string triggers a reload.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.OrderDetailsAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseActivity  implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private ProgressActivity progressView;
    private TextView consigneeText, orderInfoText;
    protected ConstraintLayout buttonLayout;
    private Button leftButton, rightButton;

    /**
     * One dialog instance, created lazily, is shared by the cancel prompt and the receipt prompt.
     */
    private CustomDialog dialog;
    /**
     * Set at the start of every showOrderDetails call; registerNetworkReceiver and the
     * confirm-receipt branch of onClick read it, so both need a finished load first.
     */
    private OrderDetails.Data orderData;

    private RecyclerView orderRecyclerView;
    private OrderDetailsAdapter orderAdapter;

    private String unionNum;
    /**
     * Reused scratch buffer for both HTML texts; it is cleared before each text is built.
     */
    private StringBuffer htmlBuffer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initViews() {
        showNetError = true;
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        // Every request and every launched screen in this class uses this number.
        unionNum = getIntent().getStringExtra("union_num");

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left title icon closes this screen; the right one opens MainActivity.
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
        progressView = (ProgressActivity) findViewById(R.id.progressActivity);
        buttonLayout = (ConstraintLayout) findViewById(R.id.cl_btn);
        orderRecyclerView = (RecyclerView) findViewById(R.id.rcv_orders);
        orderAdapter = new OrderDetailsAdapter(activityContext);
        LinearLayoutManager manager = new LinearLayoutManager(activityContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        orderRecyclerView.setLayoutManager(manager);
        orderRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 3));
        // Turning off nested scrolling lets the list scroll with the page that contains it rather
        // than on its own.
        orderRecyclerView.setNestedScrollingEnabled(false);
        orderRecyclerView.setAdapter(orderAdapter);

        consigneeText = (TextView) findViewById(R.id.tv_consignee);
        orderInfoText = (TextView) findViewById(R.id.tv_order_info);
        htmlBuffer = new StringBuffer();

        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        initNetErrorView();
    }

    /**
     * Loads the order and is the single reload path, used at start, by both retry buttons, after a
     * confirmed receipt and on the "getOrderDetails" event. Work runs on the io scheduler and
     * results come back on the main thread. A transport failure swaps the page for a network-error
     * view whose retry calls this method again.
     */
    public void initNetErrorView() {
        ApiClient.getInstance().getApiService().getOrderDetails(unionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<OrderDetails>(new ResultCallback<OrderDetails>() {
                    @Override
                    public void onSuccess(OrderDetails data) {
                        showOrderDetails(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressView.showError(getResources().getDrawable(R.mipmap.network_error),
                                "", "网络错误", "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initNetErrorView();
                                    }
                                });
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Keeps the handle in the inherited field, so each new request replaces
                        // the one stored before.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Both buttons are hidden first and shown again only for codes 200 to 204. Any other code
     * shows an empty-order error with the server message and a retry, and leaves orderInfoText as
     * it was. The second if-chain then builds the order-info HTML for codes 200 to 204, each with
     * its own set of fields and buttons.
     */
    private void showOrderDetails(OrderDetails details) {
        // Stored before anything else because registerNetworkReceiver reads it while the HTML is
        // being built.
        orderData = details.getData();
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        if (details.getCode() == 200 || details.getCode() == 201 || details.getCode() == 202
                || details.getCode() == 203 || details.getCode() == 204) {
            progressView.showContent();

            htmlBuffer.setLength(0);
            // The &#160; entities are non-breaking spaces that pad the three-character label so it
            // lines up with the four-character labels below it.
            htmlBuffer.append("收&#160;&#160;货&#160;&#160;人：").append(details.getData().getTruename())
                    .append("<br/>联系方式：").append(details.getData().getTel())
                    .append("<br/>收货地址：").append(details.getData().getAddress());
            consigneeText.setText(Html.fromHtml(htmlBuffer.toString()));

            // The adapter gets the response code as a string, and setUnionNum receives the
            // is_distribution value.
            orderAdapter.setPoid(String.valueOf(details.getCode()));
            orderAdapter.setUnionNum(details.getData().getIs_distribution());
            orderAdapter.setData(details.getData().getOrder_list());
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            progressView.showError(getResources().getDrawable(R.mipmap.null_order),
                    "", details.getMessage(), "重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initNetErrorView();
                        }
                    });
        }

        htmlBuffer.setLength(0);
        // Code 200 adds order time and shopping-list flag, with the buttons Cancel order / Pay
        // now.
        if (details.getCode() == 200) {
            htmlBuffer.append("订单编号：").append(details.getData().getUnion_num())
                    .append("<br/>订单金额：").append("<font color=\"#ff467a\">￥")
                    .append(details.getData().getAllmoney()).append("</font> (含运费")
                    .append("<font color=\"#ff467a\">￥")
                    .append(new BigDecimal(details.getData().getTransport_allfee()).setScale(2, BigDecimal.ROUND_DOWN))
                    .append("</font>)").append("<br/>优惠金额：").append("<font color=\"#ff467a\">￥")
                    .append(details.getData().getTicket_money()).append(" (优惠后订单金额 ￥")
                    .append(PreciseMath.subtract2(Float.valueOf(details.getData().getAllmoney()), Float.valueOf(details.getData().getTicket_money())))
                    .append(")</font>");
            // Appends one gift line per gift, so the gifts sit between the amounts and the time
            // fields.
            registerNetworkReceiver();
            htmlBuffer.append("<br/>下单时间：").append(DateFormatUtils.formatTimestamp(details.getData().getPosttime()))
                    .append("<br/>是否有购物清单：<font color=\"#ff467a\">")
                    .append(details.getData().getPrice_list().equals("1") ? "是</font>" : "否</font>");
            orderInfoText.setText(Html.fromHtml(htmlBuffer.toString()));
            leftButton.setText("取消订单");
            rightButton.setText("立即付款");
        } else if (details.getCode() == 201 || details.getCode() == 202 || details.getCode() == 203) {
            htmlBuffer.append("订单编号：").append(details.getData().getUnion_num())
                    .append("<br/>订单金额：").append("<font color=\"#ff467a\">￥")
                    .append(details.getData().getAllmoney()).append("</font> (含运费")
                    .append("<font color=\"#ff467a\">￥")
                    .append(new BigDecimal(details.getData().getTransport_allfee()).setScale(2, BigDecimal.ROUND_DOWN))
                    .append("</font>)").append("<br/>优惠金额：").append("<font color=\"#ff467a\">￥")
                    .append(details.getData().getTicket_money()).append(" (优惠后订单金额 ￥")
                    .append(PreciseMath.subtract2(Float.valueOf(details.getData().getAllmoney()), Float.valueOf(details.getData().getTicket_money())))
                    .append(")</font>");
            registerNetworkReceiver();
            htmlBuffer.append("<br/>付款方式：").append(details.getData().getPay_type()).append("<br/>下单时间：")
                    .append(DateFormatUtils.formatTimestamp(details.getData().getPosttime()))
                    .append("<br/>付款时间：").append(DateFormatUtils.formatTimestamp(details.getData().getPay_time()))
                    .append("<br/>发货时间：").append(DateFormatUtils.formatTimestamp(details.getData().getSend_time()))
                    .append("<br/>物流名称：").append(details.getData().getExport_name())
                    .append("<br/>物流单号：").append(details.getData().getExport_num())
                    .append("<br/>是否有购物清单：<font color=\"#ff467a\">")
                    .append(details.getData().getPrice_list().equals("1") ? "是</font>" : "否</font>");
            orderInfoText.setText(Html.fromHtml(htmlBuffer.toString()));

            if (details.getCode() == 201) {
                leftButton.setText("查看物流");
                rightButton.setText("立即评价");
            } else if (details.getCode() == 202) {
                leftButton.setText("查看物流");
                rightButton.setText("确定收货");
            } else if (details.getCode() == 203) {
                leftButton.setText("查看物流");
                rightButton.setVisibility(View.GONE);
            }
        } else if (details.getCode() == 204) {
            htmlBuffer.append("订单编号：").append(details.getData().getUnion_num())
                    .append("<br/>订单金额：").append("<font color=\"#ff467a\">￥")
                    .append(details.getData().getAllmoney()).append("</font> (含运费")
                    .append("<font color=\"#ff467a\">￥")
                    .append(new BigDecimal(details.getData().getTransport_allfee()).setScale(2, BigDecimal.ROUND_DOWN))
                    .append("</font>)").append("<br/>优惠金额：").append("<font color=\"#ff467a\">￥")
                    .append(details.getData().getTicket_money()).append(" (优惠后订单金额 ￥")
                    .append(PreciseMath.subtract2(Float.valueOf(details.getData().getAllmoney()), Float.valueOf(details.getData().getTicket_money())))
                    .append(")</font>");
            registerNetworkReceiver();
            htmlBuffer.append("<br/>付款方式：").append(details.getData().getPay_type()).append("<br/>下单时间：")
                    .append(DateFormatUtils.formatTimestamp(details.getData().getPosttime()))
                    .append("<br/>付款时间：").append(DateFormatUtils.formatTimestamp(details.getData().getPay_time()))
                    .append("<br/>是否有购物清单：<font color=\"#ff467a\">")
                    .append(details.getData().getPrice_list().equals("1") ? "是</font>" : "否</font>");
            orderInfoText.setText(Html.fromHtml(htmlBuffer.toString()));

            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through every item in orderData's order list and appends one "gift" line to htmlBuffer
     * for each gift, with its name, count and spec. It writes into the buffer the caller is
     * building, so it must run between clearing htmlBuffer and passing it to Html.fromHtml. An
     * order with no gifts appends nothing.
     */
    public void registerNetworkReceiver() {
        for (int i = 0; i < orderData.getOrder_list().size(); i++) {
            for (int j = 0; j < orderData.getOrder_list().get(i).getGift().size(); j++) {
                htmlBuffer.append("<br/>赠品：").append("<font color=\"#ff467a\">")
                        .append(orderData.getOrder_list().get(i).getGift().get(j).getGoods_name())
                        .append("</font> x").append(orderData.getOrder_list().get(i).getGift().get(j).getGift_num())
                        .append(" ").append(orderData.getOrder_list().get(i).getGift().get(j).getSpec_info());
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // Only the exact string "getOrderDetails" triggers a reload; this method ignores every
        // other String event.
        if (event.equals("getOrderDetails")) {
            initNetErrorView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Actions are chosen from the buttons' current text, so these literals must match the texts
     * set in showOrderDetails exactly. A text with no match here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (leftButton.getText().toString().equals("取消订单")) {
                    showCancelConfirm("是否取消订单？");
                } else if (leftButton.getText().toString().equals("查看物流")) {
                    Intent intent1 = new Intent(activityContext, LogisticsDetailsActivity.class);
                    intent1.putExtra("union_num", unionNum);
                    intent1.putExtra("type", "Order");
                    startActivity(intent1);
                }
                break;
            case R.id.btn_right:
                if (rightButton.getText().toString().equals("立即付款")) {
                    Intent intent2 = new Intent(activityContext, OrderPayActivity.class);
                    intent2.putExtra("union_num", unionNum);
                    activityContext.startActivity(intent2);
                } else if (rightButton.getText().toString().equals("立即评价")) {
                    Intent intent4 = new Intent(activityContext, EvaluateActivity.class);
                    intent4.putExtra("union_num", unionNum);
                    startActivity(intent4);
                } else if (rightButton.getText().toString().equals("确定收货")) {
                    // When cgtype is "1", the user must first confirm that every item has arrived;
                    // any other value sends the receipt request straight away.
                    if (orderData.getCgtype().equals("1")) {
                        showReceiveConfirm(unionNum);
                    } else {
                        confirmReceipt(unionNum);
                    }
                }
                break;
        }
    }

    /**
     * Each call sets the title, message and both button handlers again before show, because the
     * same dialog may have been set up by showReceiveConfirm before.
     */
    private void showCancelConfirm(String message) {
        if (null == dialog) {
            dialog = new CustomDialog(activityContext);
        }
        dialog.setTitle("提示").setMessage(message).setLeftButton("否",
                new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }
                }).setRightButton("是", new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                // The dialog closes before the request, and the request starts only when the user
                // taps yes.
                dialog.dismiss();
                cancelOrder(unionNum);
            }
        }).show();
    }

    /**
     * The parameter shadows the unionNum field; the yes handler passes this parameter on to
     * confirmReceipt.
     */
    private void showReceiveConfirm(final String unionNum) {
        if (null == dialog) {
            dialog = new CustomDialog(activityContext);
        }
        dialog.setTitle("提示").setMessage("该订单下的商品是否已经全部到货？").setLeftButton("否",
                new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }
                }).setRightButton("是",
                new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        confirmReceipt(unionNum);
                    }
                }).show();
    }

    /**
     * Sends the cancel request. On a 200 reply it shows a toast, closes this screen and posts
     * "updataOrderCenter1" so subscribers can refresh. Any other code shows the server message and
     * keeps the screen open.
     */
    private void cancelOrder(String unionNum) {
        ApiClient.getInstance().getApiService().cancelOrder(unionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        if (data.getCode() == 200) {
                            ToastUtils.showToast("取消成功");
                            finish();
                            EventBus.getDefault().post("updataOrderCenter1");
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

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
     * Sends the receipt confirmation. On a 200 reply it posts "updataOrderCenter2" and reloads
     * through initNetErrorView, so the page and buttons follow the order's new code. Any other
     * code shows only the server message.
     */
    private void confirmReceipt(String unionNum) {
        ApiClient.getInstance().getApiService().confirmReceipt(unionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        if (data.getCode() == 200) {
                            ToastUtils.showToast("收货成功");
                            EventBus.getDefault().post("updataOrderCenter2");
                            initNetErrorView();
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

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
}
