/*
 * Checkout screen that loads a cart's order preview, lets the user choose coupons, a V-coin
 * deduction, the warehouse split, gift packs and trade-up goods, and then creates the order.
 * onResume clears the V-coin box and calls loadOrderInfo, whose response goes to showOrderData; a
 * code-200 response is kept in submitOrder, which the total, submit and trade-up steps read later.
 * calculateTotals rebuilds the goods count, freight and payable amount from submitOrder, the
 * transport and coupon choices held by the two adapters and the V-coin checkbox, and it refreshes
 * the trade-up row. Every click goes through onClick, whose submit branch checks gift choices and
 * both agreement boxes, joins the chosen transport IDs and passes them with the coupon IDs and
 * delivery type to createOrder before opening the payment screen. One StringBuffer is reused for
 * every piece of text built here, and EventBus strings trigger reloads or announce logout and a
 * changed cart.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CouponAdapter;
import miriro.cn.miriro.adapter.RepurchaseGoodsAdapter;
import miriro.cn.miriro.adapter.SubmitOrderAdapter2;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.CreateOrder;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity is its own click listener, so the address text, switch text, agreement boxes,
 * V-coin views, submit button, trade-up link and the views of the trade-up sheet all land in the
 * one onClick switch, keyed by view id.
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent extra "cartId" in initViews and sent unchanged with every
     * order-info request, including the retries and the reloads after a warehouse switch.
     */
    private String cartId;
    private CustomTitleBar titleBar;
    private ProgressActivity progressLayout;
    private TextView addressText, addressTipText, agreementText, switchText, tipsText, totalPriceText, freightText,
            submitText, agreementLinkText;
    private RelativeLayout agreementLayout, agreementLinkLayout;
    private ImageView agreementImage, agreementLinkImage;
    private RecyclerView orderInfoList;
    private EditText remarksEdit;

    /**
     * Holds the last response whose code was 200. It stays null until one arrives, and
     * calculateTotals, the submit branch and the trade-up dialog all dereference it without a null
     * check.
     */
    private SubmitOrder submitOrder;
    /**
     * Created on first need and reused by the 500, 407 and 406 branches of showOrderData; each
     * branch sets the title, message and both buttons again before calling show.
     */
    private CustomDialog messageDialog;
    private SubmitOrderAdapter2 orderAdapter;
    /**
     * Reset to zero at the start of every calculateTotals call and rebuilt from submitOrder, so
     * they only reflect the selections made at the time of that call.
     */
    private float goodsTotal, freightTotal, payTotal;
    private int goodsCount;

    /**
     * deliveryType goes to both getOrderInfo and createOrder; it starts as "1" and the switch text
     * flips it between "1" and "2". ticketIds is "0" when no coupon is ticked, otherwise the
     * ticked coupons' idx values joined by commas.
     */
    private String deliveryType = "1", ticketIds = "0";
    /**
     * agreed and agreementLinkAccepted track the two tick boxes that submit requires; the gift and
     * ticket flags are cleared and recomputed on each calculateTotals call or each submit tap.
     */
    private boolean agreed, agreementLinkAccepted, hasGiftGroup, giftGroupSelected, hasGift11, gift11Selected, ticketSelected;
    /**
     * Comma-joined gift-group and pgg ids built in the submit branch and passed to createOrder;
     * each stays empty when nothing of that kind is selected.
     */
    private String giftGroupIds = "", pggIds = "";
    /**
     * Shared scratch buffer for every HTML label, button text and id list on this screen. Each
     * user clears it with setLength(0) first and copies the result out before the next use, so
     * nothing may be built across a call that also uses it.
     */
    private StringBuffer textBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives posted
        // Strings for the whole life of the screen.
        EventBus.getDefault().register(this);
        cartId = getIntent().getStringExtra("cartId");
        agreed = false;
        agreementLinkAccepted = false;
        textBuilder = new StringBuffer();

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes the checkout; the right icon opens MainActivity on top of it
        // without finishing this screen.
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
        progressLayout = (ProgressActivity) findViewById(R.id.progressActivity);

        addressText = (TextView) findViewById(R.id.tv_address);
        addressTipText = (TextView) findViewById(R.id.tv_tips1);
        agreementText = (TextView) findViewById(R.id.tv_check1);
        switchText = (TextView) findViewById(R.id.tv_switch);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        totalPriceText = (TextView) findViewById(R.id.tv_allPrice);
        freightText = (TextView) findViewById(R.id.tv_freight);
        agreementLinkText = (TextView) findViewById(R.id.tv_check3);
        submitText = (TextView) findViewById(R.id.tv_submit);
        agreementLayout = (RelativeLayout) findViewById(R.id.rl_check1);
        agreementLinkLayout = (RelativeLayout) findViewById(R.id.rl_check3);
        agreementImage = (ImageView) findViewById(R.id.img_check1);
        agreementLinkImage = (ImageView) findViewById(R.id.img_check3);
        orderInfoList = (RecyclerView) findViewById(R.id.rcv_order_info);
        remarksEdit = (EditText) findViewById(R.id.et_remarks);

        // 事件处理
        addressText.setOnClickListener(this);
        switchText.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        agreementImage.setOnClickListener(this);
        agreementLinkImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        agreementLinkText.setOnClickListener(this);

        orderAdapter = new SubmitOrderAdapter2(activityContext);
        orderInfoList.setLayoutManager(new LinearLayoutManager(activityContext));
        orderInfoList.setAdapter(orderAdapter);
        orderInfoList.setNestedScrollingEnabled(false);
        orderInfoList.addItemDecoration(new SpaceItemDecoration(0, AutoUtils.getPercentHeightSize(15), 0, 0));
        // Only the dragging state does anything: it closes the order adapter's logistics popup as
        // soon as the user starts to drag the sub-order list.
        orderInfoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 空闲状态，什么都不做
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // 用户拖动状态；
                    if (orderAdapter.logisticsPopup != null && orderAdapter.logisticsPopup.isShowing()) {
                        orderAdapter.logisticsPopup.dismiss();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // setting 状态:缓慢的自动滚动

                    break;
                }
            }
        });

        // The loading view is shown before the first response arrives; showOrderData switches to
        // content only when the code is 200.
        progressLayout.isLoading = true;
        progressLayout.showLoading(null, null, null);

        repurchaseLayout = (ConstraintLayout) findViewById(R.id.cont_repurchase);
        vCoinLayout = (ConstraintLayout) findViewById(R.id.cont_cion);
        repurchaseInfoText = (TextView) findViewById(R.id.tv_repurchase_info);
        repurchaseText = (TextView) findViewById(R.id.tv_repurchase);
        repurchaseText.setOnClickListener(this);
        Drawable repurchaseDrawable = getResources().getDrawable(R.mipmap.exbuy);
        repurchaseDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(35));

        // 优惠券
        couponLabel = (TextView) findViewById(R.id.tv_coupon);
        couponList = (RecyclerView) findViewById(R.id.rcv_coupon);
        couponAdapter = new CouponAdapter(activityContext);
        couponList.setLayoutManager(new LinearLayoutManager(activityContext));
        couponList.setAdapter(couponAdapter);
        couponList.setNestedScrollingEnabled(false);

        // V币
        payPriceText = (TextView) findViewById(R.id.tv_price4);
        vCoinText = (TextView) findViewById(R.id.tv_v_coin);
        vCoinCheckBox = (CheckBox) findViewById(R.id.cb_v_coin);
        vCoinText.setOnClickListener(this);
        vCoinCheckBox.setOnClickListener(this);
        // Width and height both come from getPercentWidthSize(30), so the V-coin box stays square
        // whatever the screen's aspect ratio.
        vCoinCheckBox.getLayoutParams().width = AutoUtils.getPercentWidthSize(30);
        vCoinCheckBox.getLayoutParams().height = AutoUtils.getPercentWidthSize(30);

        // V99代金券
        v99CashCouponText = (TextView) findViewById(R.id.tv_v99_cash_coupon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecking here means every return to the screen, and every refresh that goes through
        // onResume after a trade-up change, starts without a V-coin deduction, matching the "0"
        // flag createOrder would send.
        vCoinCheckBox.setChecked(false);
        // Reloads on each resume, so an address picked in AddressManagement or added in
        // AddressActivity shows up when the user comes back.
        loadOrderInfo();
    }

    /**
     * Requests the order preview for the stored user id, cartId and the current deliveryType on
     * the io scheduler and handles the result on the main thread through CallbackObserver.
     */
    private void loadOrderInfo() {
        ApiClient.getInstance().getApiService().getOrderInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                cartId, deliveryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver(new ResultCallback<SubmitOrder>() {

                    @Override
                    public void onSuccess(SubmitOrder orders) {
                        showOrderData(orders);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // 显示错误页面
                        progressLayout.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadOrderInfo();
                                    }
                                });
                    }

                    @Override
                    public void onSubscribe(Disposable disp) {
                        // The Disposable and the loading dialog are kept in the inherited
                        // subscription and loadingDialog fields; each new request replaces what
                        // the previous one stored.
                        subscription = disp;

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    private ConstraintLayout repurchaseLayout, vCoinLayout;
    private TextView repurchaseInfoText, repurchaseText;
    private CouponAdapter couponAdapter;
    private TextView couponLabel;
    private RecyclerView couponList;

    private TextView payPriceText, vCoinText;
    private CheckBox vCoinCheckBox;
    private TextView v99CashCouponText;
    private SubmitOrder.Data.Vmoney_info vMoneyInfo;

    /**
     * Dispatches on the response code: 200 fills the screen, 400 shows del_content as a toast,
     * 500, 407 and 406 open messageDialog, and any other code shows the message as a toast. Only
     * the 200 branch leaves the loading state.
     */
    private void showOrderData(SubmitOrder orders) {
        progressLayout.isLoading = true;
        progressLayout.showLoading(null, null, null);
        // The coupon views are hidden first, so a reload whose response has no coupons leaves them
        // hidden rather than showing an older list.
        couponLabel.setVisibility(View.GONE);
        couponList.setVisibility(View.GONE);
        if (orders.getCode() == 200) {
            submitOrder = orders;
            progressLayout.showContent();
            // The sub-order list goes to the adapter before any totals are computed, because
            // calculateTotals reads each sub-order's selected transport index from this adapter.
            orderAdapter.setOrders(orders.getData().getLorder());
            textBuilder.setLength(0);
            // The &#160; entities are non-breaking spaces. They keep the spaced-out label from
            // collapsing when the text is rendered through Html.fromHtml.
            textBuilder.append("收&#160;&#160;货&#160;&#160;人：")
                    .append(orders.getData().getOthinfo().getSendaddress().getTrue_name()).append("<br/>联系电话：")
                    .append(orders.getData().getOthinfo().getSendaddress().getTel()).append("<br/>收货地址：")
                    .append(orders.getData().getOthinfo().getSendaddress().getProvince_name())
                    .append(orders.getData().getOthinfo().getSendaddress().getCity_name())
                    .append(orders.getData().getOthinfo().getSendaddress().getCountry_name())
                    .append(orders.getData().getOthinfo().getSendaddress().getTown_name())
                    .append(orders.getData().getOthinfo().getSendaddress().getAddress());
            // The address block is built as HTML because of the br line breaks and the entity
            // spacing, and it is rendered with Html.fromHtml.
            addressText.setText(Html.fromHtml(textBuilder.toString()));

            // The tip line under the address is shown only when the address carries a non-empty
            // txt.
            if (orders.getData().getOthinfo().getSendaddress().getTxt().length() == 0)
                addressTipText.setVisibility(View.GONE);
            else {
                addressTipText.setVisibility(View.VISIBLE);
                addressTipText.setText(orders.getData().getOthinfo().getSendaddress().getTxt());
            }
            // The switch and its tip are shown when there are two or more sub-orders or when mw is
            // "2". Example: mw "1", two sub-orders and is_default "1" shows "switch to
            // main-warehouse shipping"; the same with is_default "0" hides the switch again and
            // uses the shorter agreement sentence.
            if (orders.getData().getLorder().size() > 1 || orders.getData().getMw().equals("2")) {
                // 多个分单或自动分单时显示转仓选项
                switchText.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                agreementText.setText("本人确定本订单在非包邮情况下将形成多次包邮/寄送地址/提取位置正确无误");
                // With mw "1" the longer agreement sentence about several shipments is kept only
                // while the switch is visible, that is, while is_default is "1".
                if (orders.getData().getMw().equals("1")) {
                    // 供货方式
                    if (!orders.getData().getIs_default().equals("1")) {
                        switchText.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                        agreementText.setText("本人确定本订单寄送地址/提取位置正确无误");
                    }
                    switchText.setText("转为主仓发货");
                    tipsText.setText("商品将有广东广州仓进行发货");
                } else if (orders.getData().getMw().equals("2")) {
                    // 自动分单
                    switchText.setText("转为分仓发货");
                    tipsText.setText("商品将由系统根据收货地址分配到具体仓库进行发货");
                    agreementText.setText("本人确定本订单寄送地址/提取位置正确无误");
                }

            } else if (orders.getData().getLorder().size() <= 1) {
                agreementText.setText("本人确定本订单寄送地址/提取位置正确无误");
                switchText.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);

            }

            // Coupons are shown only when ticke_new is non-empty. The listener is set before the
            // data so that each tick or untick runs calculateTotals, which reads the adapter's
            // check states.
            if (orders.getData().getTicke_new().size() > 0) {
                couponLabel.setVisibility(View.VISIBLE);
                couponList.setVisibility(View.VISIBLE);
                couponAdapter.setListener(new CouponAdapter.SelectionListener() {
                    @Override
                    public void onSelectionChanged() {
                        calculateTotals();
                    }
                });
                couponAdapter.setData2(orders.getData().getTicke_new());
            }

        } else if (orders.getCode() == 400) {
            ToastUtils.showToast(orders.getData().getDel_content());
        } else if (orders.getCode() == 500) {
            // Code 500 asks the user to add an address: the right button opens AddressActivity
            // with type "Add" and closes the dialog; the left button closes both the dialog and
            // the checkout.
            if (messageDialog == null)
                messageDialog = new CustomDialog(this);
            messageDialog.setTitle("没有设置收货地址").setMessage("添加地址")
                    .setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(activityContext, AddressActivity.class);
                            intent.putExtra("type", "Add");
                            startActivity(intent);
                            messageDialog.dismiss();
                        }
                    }).setLeftButton("取消", new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            messageDialog.dismiss();
                            finish();
                        }
                    }).show();

        } else if (orders.getCode() == 407) {// 用户登陆信息被锁定
            if (messageDialog == null)
                messageDialog = new CustomDialog(this);
            messageDialog.setTitle("提示").setMessage("该用户已被锁定, 点击确定退出并且重新登录")
                    .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            messageDialog.dismiss();
                            finish();
                        }
                    }).setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            // 跳转到首页并通知退出登录
                            Intent intent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                            startActivity(intent);
                            EventBus.getDefault().post("0");
                            EventBus.getDefault().post(
                                    "Logout");

                        }
                    }).show();
        } else if (orders.getCode() == 406) {
            // Code 406 shows the server message; the left button gets a null label and an empty
            // listener, and only the right "close" button dismisses the dialog and finishes the
            // screen.
            if (messageDialog == null)
                messageDialog = new CustomDialog(this);
            messageDialog.setTitle("提示").setMessage(orders.getMessage())
                    .setLeftButton(null, new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {

                        }
                    }).setRightButton("关闭", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            messageDialog.dismiss();
                            finish();
                        }
                    }).show();
        } else {
            ToastUtils.showToast(orders.getMessage());
        }
    }

    /**
     * 计算选择优惠券、转仓发货后的金额 分单信息，优惠券选择情况发生变化时，调用此处计算
     */
    public void calculateTotals() {
        goodsTotal = 0;
        freightTotal = 0;
        goodsCount = 0;
        payTotal = 0;
        ticketSelected = false;
        // Cleared so that coupons no longer ticked drop out; the tail of the method turns the
        // result back into "0" when nothing is ticked.
        ticketIds = "";

        // For each sub-order this adds up the goods_num of its normal and trade-up goods, the fee
        // of the chosen transport option and its sumpri. Values are parsed from strings, so a
        // non-numeric field throws.
        for (int i = 0; i < submitOrder.getData().getLorder().size(); i++) {

            // 计算商品数量
            for (int j = 0; j < submitOrder.getData().getLorder().get(i).getGoods_arr().size(); j++) {
                goodsCount = goodsCount
                        + Integer.valueOf(submitOrder.getData().getLorder().get(i).getGoods_arr().get(j).getGoods_num())
                                .intValue();
            }

            // 计算换购商品数量
            for (int j = 0; j < submitOrder.getData().getLorder().get(i).getGoods_tradearr().size(); j++) {
                goodsCount = goodsCount
                        + Integer.valueOf(submitOrder.getData().getLorder().get(i).getGoods_tradearr().get(j).getGoods_num())
                                .intValue();
            }

            // 计算运费总额
            freightTotal = PreciseMath.add2(freightTotal, Float.parseFloat(submitOrder.getData().getLorder().get(i)
                    .getTransport().get(orderAdapter.getSelectedTransports().get(i)).getTfee()));

            // 计算商品总额
            goodsTotal = PreciseMath.add2(goodsTotal,
                    Float.parseFloat(submitOrder.getData().getLorder().get(i).getSumpri()));
        }
        // The payable amount starts as freight plus goods. Example: goods 100 and freight 10 give
        // 110 before any discount.
        payTotal = PreciseMath.add2(freightTotal, goodsTotal);

        // Position i in the adapter's check states is used to read both the adapter's data for the
        // type and ticke_new for the amount and idx, so the two lists must be in the same order,
        // as they are when setData2 is given ticke_new.
        for (int i = 0; i < couponAdapter.getCheckStates().size(); i++) {
            if (couponAdapter.getCheckStates().get(i)) {
                ticketSelected = true;
                // Type "1" subtracts the fixed money field. Example: 110 minus a money of 20
                // leaves 90, and idx 12 makes ticketIds "12,".
                if (couponAdapter.getData().get(i).getTicket_type().equals("1")) {
                    // 减免券
                    payTotal = PreciseMath.subtract2(payTotal,
                            Float.parseFloat(submitOrder.getData().getTicke_new().get(i).getMoney()));
                    ticketIds = ticketIds + submitOrder.getData().getTicke_new().get(i).getIdx() + ",";
                } else if (couponAdapter.getData().get(i).getTicket_type().equals("2")) {
                    // 折扣券
                    payTotal = PreciseMath.subtract2(payTotal,
                            Float.parseFloat(submitOrder.getData().getTicke_new().get(i).getZk_money()));
                    ticketIds = submitOrder.getData().getTicke_new().get(i).getIdx() + ",";
                }
            }
        }
        // Drops the trailing comma. Example: ticks on idx 12 and 15 give "12,15," and then
        // "12,15"; with nothing ticked the result is "0".
        if (ticketSelected) {
            ticketIds = ticketIds.substring(0, ticketIds.length() - 1);
        } else {
            ticketIds = "0";
        }
        // 计算v99代金券
        if (Float.valueOf(submitOrder.getData().getVcoupon_info().getVm_coupon()) > 0) {
            v99CashCouponText.setVisibility(View.VISIBLE);
            v99CashCouponText
                    .setText("已使用V99代金券：" + submitOrder.getData().getVcoupon_info().getCouponprice() + "元");
            payTotal = PreciseMath.subtract2(payTotal, Float.valueOf(submitOrder.getData().getVcoupon_info().getCouponprice()));
        } else {
            v99CashCouponText.setVisibility(View.GONE);
        }
        // 计算v币
        if (submitOrder.getData().getVmoney_info().equals("\"\"")) {
            vCoinLayout.setVisibility(View.GONE);
            textBuilder.setLength(0);
            textBuilder.append("合&emsp;计:").append("<font color=\"#ff467a\">￥").append(payTotal).append("</font>");
            totalPriceText.setText(Html.fromHtml(textBuilder.toString()));
        } else {
            // 返回的数据是json，多了一层转换。
            if (vMoneyInfo == null) {
                vMoneyInfo = new Gson().fromJson(submitOrder.getData().getVmoney_info().toString(),
                        SubmitOrder.Data.Vmoney_info.class);
            }
            textBuilder.setLength(0);
            textBuilder.append("合&emsp;计:").append("<font color=\"#ff467a\">￥").append(payTotal).append("</font>");
            totalPriceText.setText(Html.fromHtml(textBuilder.toString()));
            // The total is printed first, then the V-coin row is shown only when can_use is "1".
            if (!vMoneyInfo.getCan_use().equals("1")) {
                vCoinLayout.setVisibility(View.GONE);
            } else {
                vCoinLayout.setVisibility(View.VISIBLE);
                payPriceText.setText(payTotal + "");
                // The deduction is capped by both the balance and the payable amount. Example:
                // balance 50 and payable 80 give vCoinUsed 50, so a checked box leaves 30; balance
                // 100 gives vCoinUsed 80, leaving 0.
                if (Float.valueOf(vMoneyInfo.getMoney()) >= Float.valueOf(payTotal)) {
                    // v币足够抵扣
                    vCoinText.setText("可用" + vMoneyInfo.getMoney() + "V币抵用" + payTotal + "元");
                    vCoinUsed = payTotal;
                } else {
                    // v币抵扣不足， 部分抵扣
                    vCoinText.setText("可用" + vMoneyInfo.getMoney() + "V币抵用" + vMoneyInfo.getMoney() + "元");
                    vCoinUsed = Float.valueOf(vMoneyInfo.getMoney());
                }
                // The box only changes the displayed total when ticked; unticked, vCoinUsed is
                // still computed for the row text.
                if (vCoinCheckBox.isChecked()) {
                    payTotal = PreciseMath.subtract2(payTotal, vCoinUsed);
                    textBuilder.setLength(0);
                    textBuilder.append("合&emsp;计:").append("<font color=\"#ff467a\">￥").append(payTotal).append("</font>");
                    totalPriceText.setText(Html.fromHtml(textBuilder.toString()));
                }
            }
        }

        // The freight line shows freightTotal, which coupons and V coins leave unchanged.
        textBuilder.setLength(0);
        textBuilder.append("含运费:").append("<font color=\"#ff467a\">￥").append(freightTotal).append("</font>");
        freightText.setText(Html.fromHtml(textBuilder.toString()));

        // The submit button shows the item count in brackets. Example: two goods of quantity 2 and
        // one trade-up item give "结算(5)".
        textBuilder.setLength(0);
        textBuilder.append("结算(").append(goodsCount).append(")");

        submitText.setText(textBuilder);

        // 处理换购商品
        if (submitOrder.getData().getTrade_goods().getTrade_info() != null) {
            repurchaseLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < submitOrder.getData().getTrade_goods().getTrade_info().getLimit_level().size(); i++) {
                if (submitOrder.getData().getTrade_goods().getTrade_info().getLimit_level().get(i)
                        .equals(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey))
                                .getLevel())) {
                    // 允许换购
                    repurchaseLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }

            textBuilder.setLength(0);
            // tradepric is compared with the threshold price. Example: 120 against 100 shows the
            // trade-up offer with the link "去换购"; 80 against 100 shows the mark text with "去凑单".
            // onClick reads this link text to decide what a tap does.
            if (Float.valueOf(submitOrder.getData().getOthinfo().getTradepric()) >= Float
                    .valueOf(submitOrder.getData().getTrade_goods().getTrade_info().getPrice())) {
                // 可以加价换购
                textBuilder.append("已购满").append(submitOrder.getData().getTrade_goods().getTrade_info().getPrice())
                        .append("元，可加价换购").append(submitOrder.getData().getTrade_goods().getTrade_info().getCount())
                        .append("件商品");
                repurchaseInfoText.setText(textBuilder);
                repurchaseText.setText("去换购");
                repurchaseText.setTextColor(ContextCompat.getColor(activityContext, R.color.stytecolor));
            } else {
                // 不满足加价换购条件
                repurchaseInfoText.setText(submitOrder.getData().getTrade_goods().getTrade_info().getMark());
                repurchaseText.setText("去凑单");
                repurchaseText.setTextColor(ContextCompat.getColor(activityContext, R.color.blcak383838));
            }
        } else {
            repurchaseLayout.setVisibility(View.GONE);
        }
    }

    private BottomSheetDialog repurchaseDialog;
    private ImageView repurchaseCancelImage;
    private RecyclerView repurchaseList;
    private TextView repurchaseCountText, repurchaseConfirmText;
    private RepurchaseGoodsAdapter repurchaseAdapter;

    /**
     * One handler for every registered view, keyed by view id. The agreement and V-coin cases only
     * change local state or recalculate, while the switch, submit and trade-up confirm cases start
     * network requests.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_address:
            Intent addressIntent = new Intent(activityContext, AddressManagement.class);
            addressIntent.putExtra("type", "order");
            startActivity(addressIntent);
            break;
        // The row and its image share one toggle, so tapping either flips agreed and swaps the
        // icon; submit refuses to continue while it is false.
        case R.id.rl_check1:
        case R.id.img_check1:
            // 收货地址确认
            if (agreed) {
                agreementImage.setImageResource(R.mipmap.uncheckbox);
                agreed = false;
            } else {
                agreementImage.setImageResource(R.mipmap.checkbox);
                agreed = true;
            }
            break;
        // Only the image toggles the service-agreement flag; tapping the text instead opens
        // AgreementActivity.
        case R.id.img_check3:
            // 服务协议
            if (agreementLinkAccepted) {
                agreementLinkImage.setImageResource(R.mipmap.uncheckbox);
                agreementLinkAccepted = false;
            } else {
                agreementLinkImage.setImageResource(R.mipmap.checkbox);
                agreementLinkAccepted = true;
            }
            break;
        // Tapping the label has to flip the box itself before recalculating. A tap on the CheckBox
        // needs no flip, because the CheckBox toggles its own state before its click listener
        // runs.
        case R.id.tv_v_coin:
            if (vCoinCheckBox.isChecked())
                vCoinCheckBox.setChecked(false);
            else
                vCoinCheckBox.setChecked(true);
            calculateTotals();
            break;
        case R.id.cb_v_coin:
            calculateTotals();
            break;
        case R.id.tv_check3:
            Intent intent = new Intent(activityContext, AgreementActivity.class);
            startActivity(intent);
            break;

        // The visible switch text decides the new deliveryType, and the preview is then fetched
        // again, because the server returns new sub-orders, freight and switch text for that type.
        case R.id.tv_switch:
            if (switchText.getText().toString().equals("转为主仓发货")) {
                deliveryType = "2";
            } else if (switchText.getText().toString().equals("转为分仓发货")) {
                deliveryType = "1";
            }
            loadOrderInfo();
            break;
        // Checks run in this order: gift groups, gift11 packs, the address box, then the agreement
        // box. Any failure shows a toast and returns before createOrder is called.
        case R.id.tv_submit:
            // 礼包
            hasGiftGroup = false;
            giftGroupSelected = false;
            giftGroupIds = "";
            textBuilder.setLength(0);

            // giftGroupAdapters.get(i) must belong to sub-order i, because its checked position j
            // is used to read that sub-order's gift_group entry. Ticked g_group_id values from all
            // sub-orders are joined with commas.
            for (int i = 0; i < submitOrder.getData().getLorder().size(); i++) {
                if (submitOrder.getData().getLorder().get(i).getGift_group().size() > 0) {
                    hasGiftGroup = true;
                    for (int j = 0; j < orderAdapter.giftGroupAdapters.get(i).getCheckedStates().size(); j++) {
                        if (orderAdapter.giftGroupAdapters.get(i).getCheckedStates().get(j)) {
                            giftGroupSelected = true;
                            textBuilder.append(submitOrder.getData().getLorder().get(i).getGift_group().get(j)
                                    .getG_group_id()).append(",");
                        }
                    }
                }
            }
            // A selection is required as soon as any sub-order offers a gift group, but one tick
            // in any sub-order is enough to pass.
            if (hasGiftGroup && !giftGroupSelected) {
                // 有赠送的礼包，但未选择
                ToastUtils.showToast("请选择赠送的礼包！");
                return;
            } else {
                if (textBuilder.length() > 0) {
                    giftGroupIds = textBuilder.substring(0, textBuilder.length() - 1);
                    Logger.log("g_group_id ==" + giftGroupIds);
                }
            }

            // gift11 礼包
            hasGift11 = false;
            gift11Selected = false;
            pggIds = "";
            textBuilder.setLength(0);
            // hasGift11 becomes true only when at least one gift11 entry has a goods_group_number
            // above 0. Entries whose state in gift11Adapters is 1 add their pgg_id to the list.
            for (int i = 0; i < submitOrder.getData().getLorder().size(); i++) {
                if (submitOrder.getData().getLorder().get(i).getGift11().size() > 0) {
                    for (int j = 0; j < submitOrder.getData().getLorder().get(i).getGift11().size(); j++) {
                        if (Integer.valueOf(submitOrder.getData().getLorder().get(i).getGift11().get(j)
                                .getGoods_group_number()).intValue() > 0) {
                            hasGift11 = true;
                            break;
                        }
                    }
                    for (int j = 0; j < orderAdapter.gift11Adapters.get(i).getStates().size(); j++) {
                        if (orderAdapter.gift11Adapters.get(i).getStates().get(j) == 1) {
                            gift11Selected = true;
                            textBuilder.append(
                                    submitOrder.getData().getLorder().get(i).getGift11().get(j).getPgg_id())
                                    .append(",");
                        }
                    }
                }
            }
            if (hasGift11 && !gift11Selected) {
                // 有赠送的礼包，但未选择
                ToastUtils.showToast("请选择赠送的礼包！");
                return;
            } else {
                if (textBuilder.length() > 0) {
                    pggIds = textBuilder.substring(0, textBuilder.length() - 1);
                    Logger.log("pgg_id ==" + pggIds);
                }
            }


            // 检查收货地址等信息有没有确认
            if (!agreed) {
                ToastUtils.showToast(agreementText.getText().toString());
                return;
            }
            // 检查是否已阅读服务协议
            if (!agreementLinkAccepted) {
                ToastUtils.showToast("请先阅读《示例平台服务协议》");
                return;
            }
            textBuilder.setLength(0);
            // Joins the tid of the chosen transport option for each sub-order in list order.
            // Example: chosen tids "3" and "7" give "3,7" once the trailing comma is removed.
            int count = submitOrder.getData().getLorder().size();
            // 将每笔订单选中的配送方式ID组装起来传到后台
            for (int i = 0; i < count; i++) {
                textBuilder
                        .append(submitOrder.getData().getLorder().get(i).getTransport()
                                .get(orderAdapter.getSelectedTransports().get(i)).getTid())
                        .append(",");
            }
            // Needs at least one sub-order, because deleteCharAt on an empty builder throws.
            textBuilder.deleteCharAt(textBuilder.length() - 1);
            submitOrder(textBuilder.toString(), giftGroupIds, pggIds);
            break;
        case R.id.img_cancel:
            if (repurchaseDialog != null && repurchaseDialog.isShowing()) {
                repurchaseDialog.dismiss();
            }
            break;
        // The trade-up sheet's confirm button returns early when nothing is ticked; otherwise it
        // joins the ids whose flag is 1, sends them to changeRepurchase and closes the sheet.
        case R.id.tv_confim:
            if (repurchaseAdapter.countChecked() <= 0) {
                ToastUtils.showToast("请选择要换购的商品");
                return;
            }
            textBuilder.setLength(0);
            for (int i = 0; i < repurchaseAdapter.getCheckedFlags().size(); i++) {
                if (repurchaseAdapter.getCheckedFlags().get(i) == 1) {
                    textBuilder.append(repurchaseAdapter.getData().get(i).getId()).append(",");
                }
            }
            if (textBuilder.length() > 0) {
                textBuilder.delete(textBuilder.length() - 1, textBuilder.length());
            }
            changeRepurchase(textBuilder.toString());
            if (repurchaseDialog.isShowing()) {
                repurchaseDialog.dismiss();
            }
            break;

        case R.id.tv_repurchase:
            // The comparison uses the text calculateTotals set: "去换购" opens the trade-up sheet,
            // and any other text sends the user to MainActivity to add more goods.
            if (repurchaseText.getText().equals("去换购")) {
                showRepurchaseDialog();
            } else {
                startActivity(new Intent(activityContext, MainActivity.class));
            }
            break;
        }
    }

    /**
     * The bottom sheet, its views and the adapter are built only on first use and kept afterwards;
     * each time it opens, the bought/count label and the goods list are filled again from the
     * current submitOrder.
     */
    private void showRepurchaseDialog() {
        if (repurchaseDialog == null) {
            repurchaseDialog = new BottomSheetDialog(activityContext);

            View contentView = getLayoutInflater().inflate(R.layout.dialog_repurchase, null);
            repurchaseList = (RecyclerView) contentView.findViewById(R.id.rcv_repurchase);
            repurchaseCancelImage = (ImageView) contentView.findViewById(R.id.img_cancel);
            // The cancel image and the confirm text use this activity as their listener, so their
            // clicks come back through onClick as the img_cancel and tv_confim cases.
            repurchaseCancelImage.setOnClickListener(this);
            repurchaseCountText = (TextView) contentView.findViewById(R.id.tv_num);
            repurchaseConfirmText = (TextView) contentView.findViewById(R.id.tv_confim);
            repurchaseConfirmText.setOnClickListener(this);

            repurchaseDialog.setContentView(contentView);

            repurchaseAdapter = new RepurchaseGoodsAdapter(activityContext);
            repurchaseList.setLayoutManager(new LinearLayoutManager(activityContext));
            repurchaseList.setAdapter(repurchaseAdapter);
            repurchaseList.addItemDecoration(new SpaceItemDecoration(0, 5, 0, 0));
        }
        textBuilder.setLength(0);
        // Shows progress as bought over allowed. Example: bought 1 and count 3 give "已换购1/3件".
        textBuilder.append("已换购").append(submitOrder.getData().getTrade_goods().getTrade_info().getBought()).append("/")
                .append(submitOrder.getData().getTrade_goods().getTrade_info().getCount()).append("件");
        repurchaseCountText.setText(textBuilder);
        repurchaseAdapter.setGoods(submitOrder.getData().getTrade_goods().getTrade_goods_list(),
                submitOrder.getData().getTrade_goods());
        repurchaseDialog.show();
    }

    /**
     * Sends the chosen trade-up goods ids for the current trade_info id and user; on code 200 it
     * calls onResume, which unticks V coins and reloads the whole preview.
     */
    private void changeRepurchase(String goodsId) {
        ApiClient.getInstance().getApiService().changeTradeGoods(
                submitOrder.getData().getTrade_goods().getTrade_info().getId(),
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), goodsId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {

                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            // 成功,刷新订单数据
                            onResume();
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disp) {
                        subscription = disp;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Posts the order with the user id, joined transport ids, the remark text, a fixed "0", the
     * server's pay_flag, ticketIds, deliveryType, "1" or "0" from the V-coin box, and the two gift
     * id lists.
     */
    private void submitOrder(String transportID, String g_group_id, String pgg_id) {
        ApiClient.getInstance().getApiService().createOrder(
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), transportID,
                remarksEdit.getText().toString(), "0", submitOrder.getData().getPay_flag(),
                ticketIds, deliveryType, vCoinCheckBox.isChecked() ? "1" : "0", g_group_id, pgg_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver(new ResultCallback<CreateOrder>() {

                    @Override
                    public void onSuccess(CreateOrder createOrder1) {
                        // Code 200 opens OrderPayActivity with the order number as "union_num",
                        // posts "getCartData" over EventBus and closes the checkout. Code 201
                        // shows the message and closes the screen; any other code only shows the
                        // message.
                        if (createOrder1.getCode() == 200) {
                            Intent orderIntent = new Intent(activityContext, OrderPayActivity.class);
                            orderIntent.putExtra("union_num", createOrder1.getData().getOrder_num());
                            activityContext.startActivity(orderIntent);
                            EventBus.getDefault().post("getCartData");
                            finish();
                        } else if (createOrder1.getCode() == 201) {
                            ToastUtils.showToast(createOrder1.getMessage());
                            finish();
                        } else {
                            ToastUtils.showToast(createOrder1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disp) {
                        subscription = disp;

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));

    }

    /**
     * The deduction computed by the latest calculateTotals call, which is the smaller of the
     * V-coin balance and the payable amount before V coins.
     */
    private Float vCoinUsed = 0.0F;

    /**
     * Every String posted on EventBus arrives here, but only "getOrderData" causes a reload, using
     * the current cartId and deliveryType.
     */
    @Subscribe
    public void onEventMainThread(String message) {
        if (message.equals("getOrderData")) {
            loadOrderInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy balances the registration in initViews, so posts stop
        // reaching a screen that has been closed.
        EventBus.getDefault().unregister(this);
    }

}
