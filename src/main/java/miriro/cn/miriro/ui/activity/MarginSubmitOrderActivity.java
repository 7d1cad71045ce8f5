/*
 * Builds a checkout screen for margin goods from a cart id passed in the Intent, then creates the
 * order and hands the returned union number to the payment screen. onResume and an EventBus
 * "getOrderData" post both call loadOrderInfo, which fetches the order preview for the current
 * deliveryType. showOrderInfo renders the preview on code 200, or answers codes 400, 500, 406 and
 * 407 with a toast or a dialog. Submitting needs both check flags set, and it builds a
 * comma-separated tid list from each warehouse order's selected transport option. orderInfo is set
 * by a successful preview and is read by the submit path and by calculateTotals.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.SubmitOrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.MarginCreateOrder;
import miriro.cn.miriro.bean.MarginSubmitOrderInfo;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 保证金---提交订单
 * */
public class MarginSubmitOrderActivity extends BaseActivity implements View.OnClickListener{

    private SubmitOrderAdapter orderAdapter;
    private RecyclerView orderListView;
    private CustomTitleBar titleBar;
    private ProgressActivity progressView;
    private TextView submitView;//结算
    private TextView totalPriceView;//结算总金额
    private TextView freightView;//结算总运费
    private TextView addressView;//默认收货地址
    private TextView couponView;//优惠券
    private TextView switchView;//分仓切换
    private TextView tipsView;//分仓提示
    private TextView deliveryTipView;//提示信息
    private TextView agreementView;//查看协议
    private TextView confirmTipView;//确定订单信息
    private ImageView confirmCheckImage;//是否确定订单信息
    private ImageView agreementCheckImage;//是否确定勾选协议
    private RelativeLayout confirmLayout;//确认按钮
    private RelativeLayout agreementLayout;//协议按钮
    private CustomDialog tipDialog;

    /**
     * Cart id from the launching Intent. It is sent unchanged with every preview request.
     */
    private String cartId;//购物车ID
    /**
     * This and readAgreement start false in initViews and are only flipped by the check clicks.
     * The submit click refuses to proceed until both are true.
     */
    private boolean confirmAddress;//是否确定订单地址
    private boolean readAgreement;//是否阅读协议
    /**
     * One builder shared by the address HTML, the totals labels and the tid list. Every use clears
     * it first.
     */
    private StringBuffer htmlBuffer;
    private float goodsTotal;//商品总价
    private float freightTotal;//运费总额
    private float grandTotal;//总额
    private int goodsCount;//商品数量
    /**
     * Last preview whose code was 200. It stays null until one arrives, and error-coded responses
     * never replace it.
     */
    private MarginSubmitOrderInfo orderInfo;//获取订单信息的数据对象
    /**
     * Sent with both the preview and the create-order requests. It starts at "1" and is only
     * changed by the warehouse switch click.
     */
    private String deliveryType = "1";//配送方式
    private EditText remarksEdit;//留言


    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives String
        // posts for the whole life of the activity.
        EventBus.getDefault().register(this);

        // getStringExtra returns null if the launcher added no cartId extra. The value is passed
        // to the API as it is.
        cartId = getIntent().getStringExtra("cartId");
        confirmAddress=false;
        readAgreement=false;
        htmlBuffer = new StringBuffer();

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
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

        progressView = (ProgressActivity) findViewById(R.id.progressActivity);
        addressView=(TextView) findViewById(R.id.tv_address);//收货地址
        deliveryTipView=(TextView) findViewById(R.id.tv_tips1);//配送提示
        confirmTipView=(TextView) findViewById(R.id.tv_check1);//确认地址
        switchView=(TextView) findViewById(R.id.tv_switch);//分仓提示按钮
        tipsView=(TextView) findViewById(R.id.tv_tips);//分仓提示
        totalPriceView = (TextView) findViewById(R.id.tv_allPrice);//合计价格
        freightView = (TextView) findViewById(R.id.tv_freight);//运费
        agreementView = (TextView) findViewById(R.id.tv_check3);//服务协议
        submitView = (TextView) findViewById(R.id.tv_submit);//结算
        couponView = (TextView) findViewById(R.id.tv_coupon);//优惠券
        // This screen never shows the coupon row.
        couponView.setVisibility(View.GONE);
        confirmLayout=(RelativeLayout) findViewById(R.id.rl_check1);
        agreementLayout=(RelativeLayout) findViewById(R.id.rl_check3);
        confirmCheckImage=(ImageView) findViewById(R.id.img_check1);
        agreementCheckImage=(ImageView) findViewById(R.id.img_check3);
        orderListView=(RecyclerView) findViewById(R.id.rcv_order_info);
        remarksEdit=(EditText) findViewById(R.id.et_remarks);

        //添加点击事件监听器
        addressView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        confirmCheckImage.setOnClickListener(this);
        agreementCheckImage.setOnClickListener(this);
        submitView.setOnClickListener(this);
        agreementView.setOnClickListener(this);

        // 设置布局管理器
        orderAdapter = new SubmitOrderAdapter(activityContext);
        orderListView.setLayoutManager(new LinearLayoutManager(activityContext));
        orderListView.setAdapter(orderAdapter);

        orderListView.addItemDecoration(new SpaceItemDecoration(0, AutoUtils.getPercentHeightSize(15), 0, 0));
        // When the user starts dragging the list, the adapter's popup window is dismissed if it is
        // showing, so it does not float over rows that have moved.
        orderListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 用户正在滑动
                        if (orderAdapter.popupWindow != null && orderAdapter.popupWindow.isShowing()) {
                            orderAdapter.popupWindow.dismiss();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE: // 停止滑动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
                        break;
                }
            }
        });
        // The loading state covers the screen until the first preview arrives in onResume.
        progressView.isLoading = true;
        progressView.showLoading(null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initViews means that coming back from the address or
        // agreement screens fetches the preview again.
        loadOrderInfo();
    }

    /**
     * 获取订单信息
     */
    private void loadOrderInfo() {
        ApiClient.getInstance().getApiService()
                .getMarginSubmitOrderInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                        cartId,
                        deliveryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<MarginSubmitOrderInfo>() {
                    @Override
                    public void onSuccess(MarginSubmitOrderInfo marginSubmitOrderInfo) {
                        showOrderInfo(marginSubmitOrderInfo);
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure swaps the content for an error state. Its retry button
                        // calls this method again with the same cartId and deliveryType.
                        progressView.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadOrderInfo();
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
                },true));
    }
    /**
     * 将订单信息显示到控件上
     * */
    private void showOrderInfo(MarginSubmitOrderInfo info) {
        // Loading is shown again on every response. Only the 200 branch calls showContent, so
        // every other code leaves the loading view behind its toast or dialog.
        progressView.isLoading = true;
        progressView.showLoading(null, null, null);
        if (info.getCode() == 200) {

            orderInfo = info;
            progressView.showContent();
            //添加订单数据
            orderAdapter.setOrders(info.getData().getWarehouse_order());
            //收货地址
            htmlBuffer.setLength(0);
            // The &#160; entities are non-breaking spaces that pad the shorter label. The address
            // line joins the four region names and the street address with no separators between
            // them.
            htmlBuffer.append("收&#160;&#160;货&#160;&#160;人：")
                    .append(info.getData().getAddress_default().getTrue_name())
                    .append("<br/>")
                    .append("联系电话：")
                    .append(info.getData().getAddress_default().getTel())
                    .append("<br/>")
                    .append("收货地址：")
                    .append(info.getData().getAddress_default().getProvince_name())
                    .append(info.getData().getAddress_default().getCity_name())
                    .append(info.getData().getAddress_default().getCountry_name())
                    .append(info.getData().getAddress_default().getTown_name())
                    .append(info.getData().getAddress_default().getAddress());
            addressView.setText(Html.fromHtml(htmlBuffer.toString()));
            //地址提示信息
            if (info.getData().getAddress_default().getTxt().length() == 0) {
                deliveryTipView.setVisibility(View.GONE);
            } else {
                deliveryTipView.setVisibility(View.VISIBLE);
                deliveryTipView.setText(info.getData().getAddress_default().getTxt());
            }
            //mw判断
            if (info.getData().getWarehouse_order().size()>1 || info.getData().getMw().equals("2")) {
                switchView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                confirmTipView.setText("本人确定本订单在非包邮情况下将形成多次包邮/寄送地址/提取位置正确无误");
                if (info.getData().getMw().equals("1")) {
                    if(!info.getData().getIs_default().equals("1")){
                        confirmTipView.setText("本人确定本订单寄送地址/提取位置正确无误");
                        switchView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.GONE);
                    }
                    switchView.setText("转为主仓发货");
                    tipsView.setText("商品将有广东广州仓进行发货");
                } else if (info.getData().getMw().equals("2")) {
                    switchView.setText("转为分仓发货");
                    tipsView.setText("商品将由系统根据收货地址分配到具体仓库进行发货");
                    confirmTipView.setText("本人确定本订单寄送地址/提取位置正确无误");
                }
            }else if(info.getData().getWarehouse_order().size()<=1){
                confirmTipView.setText("本人确定本订单寄送地址/提取位置正确无误");
                switchView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
            }

        }else if (info.getCode() == 400){
            // Code 400 only shows the server message.
            ToastUtils.showToast(info.getMessage());
        } else if(info.getCode() == 500){
            // One CustomDialog is created lazily and reused by the 500, 407 and 406 branches. Each
            // branch sets its own title, message and both buttons again.
            if (tipDialog == null) {
                tipDialog = new CustomDialog(this);
            }
            tipDialog.setTitle("没有设置收货地址")
                    .setMessage("添加地址")
                    .setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            // Opens AddressActivity with type "Add". Cancel closes the checkout,
                            // since there is no address to ship to.
                            Intent intent = new Intent(activityContext, AddressActivity.class);
                            intent.putExtra("type", "Add");
                            startActivity(intent);
                            tipDialog.dismiss();
                        }
                    })
                    .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            tipDialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }else if(info.getCode() == 407){
            if(tipDialog == null){
                tipDialog = new CustomDialog(this);
            }
            tipDialog.setTitle("提示")
                    .setMessage("该用户已被锁定, 点击确定退出并且重新登录")
                    .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            tipDialog.dismiss();
                            finish();
                        }
                    })
                    .setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            // Opens MainActivity and posts "0" and then "Logout" as EventBus
                            // strings for other subscribers. This screen itself stays open on this
                            // button.
                            Intent intent = new Intent(MarginSubmitOrderActivity.this, MainActivity.class);
                            startActivity(intent);
                            EventBus.getDefault().post("0");
                            EventBus.getDefault().post("Logout");
                        }
                    })
                    .show();
        }else if(info.getCode() == 406){
            if (tipDialog == null) {
                tipDialog = new CustomDialog(this);
            }
            tipDialog.setTitle("提示")
                    .setMessage(info.getMessage())
                    .setLeftButton(null, new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {

                        }
                    })
                    .setRightButton("关闭", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            tipDialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
        else {
            // Any other code only shows the server message.
            ToastUtils.showToast(info.getMessage());
        }

    }


    /**
     * 计算总金额
     */
    public void calculateTotals() {
        //初始化
        goodsTotal=0.00f;
        // All four totals are reset first, so repeated calls start from zero instead of adding to
        // the previous result.
        freightTotal=0.00f;
        goodsCount=0;
        grandTotal=0.00f;
        //计算商品数量，运费总计，金额总计
        for(int i=0;i<orderInfo.getData().getWarehouse_order().size();i++){
            // For each warehouse order, goods_num strings are added to the count, freight comes
            // from the transport option at the index the adapter records for that order, and
            // sumpri adds to the goods total. Example: sumpri "100.00" and "50.50" with chosen
            // tfee "10" and "0" give goodsTotal 150.5 and freightTotal 10. This needs orderInfo
            // set and one selection per order.
            for(int m=0;m<orderInfo.getData().getWarehouse_order().get(i).getGoods_arr().size();m++){
                //商品数量
                goodsCount=goodsCount+Integer.valueOf(orderInfo.getData().getWarehouse_order().get(i).getGoods_arr().get(m).getGoods_num());
            }
            //运费总计
            freightTotal=PreciseMath.add2(freightTotal, Float.parseFloat(orderInfo.getData().getWarehouse_order().get(i).getTransport().get((Integer) orderAdapter.getSelectedLogistics().get(i)).getTfee()));
            //金额总计
            goodsTotal=PreciseMath.add2(goodsTotal, Float.parseFloat(orderInfo.getData().getWarehouse_order().get(i).getSumpri()));
        }

        // Continuing the example, grandTotal is 10 + 150.5 = 160.5. Every sum goes through
        // PreciseMath.add2.
        grandTotal=PreciseMath.add2(freightTotal,goodsTotal);

        htmlBuffer.setLength(0);
        // The float is appended with Java's default float text, so 160.5 shows as ￥160.5 and a
        // freight of 10 shows as ￥10.0, not with two fixed decimals.
        htmlBuffer.append("合&emsp;计:").append("<font color=\"#ff467a\">").append("￥").append(grandTotal).append("</font>");
        totalPriceView.setText(Html.fromHtml(htmlBuffer.toString()));
        htmlBuffer.setLength(0);
        htmlBuffer.append("合&emsp;计:").append("<font color=\"#ff467a\">").append("￥").append(grandTotal).append("</font>");
        totalPriceView.setText(Html.fromHtml(htmlBuffer.toString()));
        htmlBuffer.setLength(0);
        htmlBuffer.append("含运费:").append("<font color=\"#ff467a\">").append("￥").append(freightTotal).append("</font>");
        freightView.setText(Html.fromHtml(htmlBuffer.toString()));
        htmlBuffer.setLength(0);
        // The submit label carries the total item count, e.g. a count of 3 gives a label ending in
        // "(3)".
        htmlBuffer.append("结算(").append(goodsCount).append(")");
        submitView.setText(htmlBuffer);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row layout and the check image toggle the same flag and icon, so either click
            // target works.
            case R.id.img_check1://确认订单信息
            case R.id.rl_check1://确认订单信息
                if (confirmAddress) {
                    confirmCheckImage.setImageResource(R.mipmap.uncheckbox);
                    confirmAddress=false;
                } else {
                    confirmCheckImage.setImageResource(R.mipmap.checkbox);
                    confirmAddress=true;
                }
                break;
            case R.id.img_check3://选择协议
                if (readAgreement) {
                    agreementCheckImage.setImageResource(R.mipmap.uncheckbox);
                    readAgreement=false;
                } else {
                    agreementCheckImage.setImageResource(R.mipmap.checkbox);
                    readAgreement=true;
                }
                break;
            // Opens address management with type "order". Returning triggers onResume, which
            // fetches the preview again.
            case R.id.tv_address:
                Intent addressIntent=new Intent(activityContext, AddressManagement.class);
                addressIntent.putExtra("type","order");
                startActivity(addressIntent);
                break;
            case R.id.tv_check3:
                startActivity(new Intent(activityContext, AgreementActivity.class));//查看协议
                break;
            case R.id.tv_submit:
                // An unconfirmed address shows the confirm prompt itself as the toast. That text
                // was set by showOrderInfo for the current warehouse case.
                if (!confirmAddress) {
                    ToastUtils.showToast(confirmTipView.getText().toString());
                } else if (!readAgreement) {
                    ToastUtils.showToast("请先阅读《示例平台服务协议》");
                } else {
                    //拼接tid
                    htmlBuffer.setLength(0);
                    // One tid per warehouse order, in list order, taken from the transport option
                    // the adapter has selected at that position. Example: tids 5 and 9 build
                    // "5,9," and the last comma is then removed, giving "5,9".
                    int ordersCount=orderInfo.getData().getWarehouse_order().size();
                    for(int i=0;i<ordersCount;i++){
                        htmlBuffer.append(orderInfo.getData().getWarehouse_order().get(i).getTransport().get((Integer) orderAdapter.getSelectedLogistics().get(i)).getTid()).append(",");
                    }
                    htmlBuffer.deleteCharAt(htmlBuffer.length() - 1); // 删除最后一个字符","
                    submitOrder(htmlBuffer.toString());//提交订单
                }
                break;
            case R.id.tv_switch://分仓
                // The button label decides the new mode. The main-warehouse label sets "2" and the
                // split label sets "1"; any other label keeps deliveryType and only fetches the
                // preview again.
                if (switchView.getText().toString().equals("转为主仓发货")) {//表示切换为集中一个仓
                    deliveryType = "2";
                } else if (switchView.getText().toString().equals("转为分仓发货")) {
                    deliveryType = "1";
                }
                loadOrderInfo();
                break;
        }
    }

    /**
     * 提交订单
     * */
    private void submitOrder(String cartId) {
        // The tid list goes into the argument slot that loadOrderInfo fills with the cart id. The
        // remarks text, a fixed "0" and the current deliveryType are sent with it.
        ApiClient.getInstance().getApiService()
                .createMarginOrder(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                        cartId,
                        remarksEdit.getText().toString(),
                        "0",
                        deliveryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<MarginCreateOrder>() {
                    @Override
                    public void onSuccess(MarginCreateOrder marginCreateOrder) {
                        if (marginCreateOrder.getCode() == 200) {
                            // On 200, the payment screen opens with union_num before this screen
                            // finishes, so the user lands on payment rather than the cart.
                            Intent orderPayIntent=new Intent(activityContext, OrderPayActivity.class);
                            orderPayIntent.putExtra("union_num",marginCreateOrder.getData().getUnion_num());
                            activityContext.startActivity(orderPayIntent);
                            EventBus.getDefault().post("getCartData");//通知刷新购物车数据列表
                            finish();
                        }else{
                            // Any other code keeps the user on this screen with the server
                            // message, so the order can be submitted again.
                            ToastUtils.showToast(marginCreateOrder.getMessage());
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
                },true));
    }

    /**
     * Receives every String posted on EventBus, including this class's own "0" and "Logout" posts,
     * but only "getOrderData" fetches the preview again. With no thread mode given, it runs on the
     * thread that posted.
     */
    @Subscribe
    public void onEventMainThread(String message){
        if(message.equals("getOrderData")){
            loadOrderInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so a finished activity no longer receives String
        // events.
        EventBus.getDefault().unregister(this);
    }

}
