/*
 * Loads an order preview for the cart in the "cartId" extra, shows the delivery address, the
 * per-warehouse orders and two payment choices, and submits the order. onResume sets the notice
 * text by user level and calls loadOrderInfo, whose response goes to showOrderInfo; that method
 * branches on the result code and, on 200, stores orderInfo and fills the adapter and labels.
 * Clicks on the payment rows or the switch label change mode or distributionType and reload, while
 * submit reads the adapter's per-warehouse transport choice into createOrder. orderInfo must come
 * from a successful load before submit or calculateTotals can run, and the single textBuffer is
 * shared by every text built here. EventBus is registered in initViews and unregistered in
 * onDestroy.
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

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.DistributionOrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.DisCreateOrder;
import miriro.cn.miriro.bean.DistributionOrderInfo;
import miriro.cn.miriro.bean.Login;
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
import com.zhy.autolayout.utils.AutoUtils;

public class DistributionSubmitOrderActivity extends BaseActivity implements View.OnClickListener{
    private CustomTitleBar titleBar;
    private TextView check3Text , check4Text , switchText , tipsText , check6Text , tipsText1;
    private TextView addressText , checkText1;
    private RelativeLayout checkLayout1 , checkLayout3 , checkLayout4;
    private ImageView checkImage1 , checkImage3 , checkImage4 , checkImage6;
    private RecyclerView orderInfoRecycler;
    private DistributionOrderAdapter adapter;
    private EditText remarksEdit;
    private TextView allPriceText , freightText , submitText , tipsTopText;
    //是否选中
    private boolean checked1 , checked3 , checked4 , checked6;
    /**
     * Sent unchanged with every order-info request.
     */
    private String cartId;
    //订单信息
    private DistributionOrderInfo orderInfo;
    private ProgressActivity progressActivity;
    /**
     * One buffer reused for every composed label; each use begins with setLength(0) so earlier
     * text does not leak into the next.
     */
    private StringBuffer textBuffer;
    //订单模式
    private String distributionType = "1" , mode = "2";
    /**
     * Created lazily and shared by the 402, 407 and 406 branches; each use overwrites title,
     * message and both buttons.
     */
    private CustomDialog dialog;
    //商品数量
    private int goodsCount;
    //产品价格 , 运费价格 , 金额合计
    private float goodsPrice , freight , total;

    @Override
    public int getLayoutId() {
        return R.layout.activity_distribution_submit_order;
    }

    @Override
    public void initViews() {
        // Must pair with the unregister in onDestroy; it is what lets onEventMainThread receive
        // posted strings.
        EventBus.getDefault().register(this);
        cartId = getIntent().getStringExtra("cartId");
        // Payment row 3 starts selected to match mode "2", and both confirmation boxes start
        // unticked, so submit is blocked until the user ticks them.
        checked1 = false;
        checked3 = true;
        checked4 = false;
        checked6 = false;
        textBuffer = new StringBuffer();
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left: {
                        finish();
                        break ;
                    }
                    case R.id.iv_right:  {
                        Intent intent = new Intent(activityContext , MainActivity.class);
                        startActivity(intent);
                        break ;
                    }
                    default:
                        break;
                }
            }
        });

        progressActivity = findViewById(R.id.progressActivity);
        addressText = findViewById(R.id.tv_address);
        tipsText1 = findViewById(R.id.tv_tips1);
        checkText1 = findViewById(R.id.tv_check1);
        switchText = findViewById(R.id.tv_switch);
        tipsText = findViewById(R.id.tv_tips);
        allPriceText = findViewById(R.id.tv_allPrice);
        freightText = findViewById(R.id.tv_freight);
        submitText = findViewById(R.id.tv_submit);
        check3Text = findViewById(R.id.tv_chenk3);
        check4Text = findViewById(R.id.tv_chenk4);
        check6Text = findViewById(R.id.tv_check6);
        checkLayout1 = findViewById(R.id.rl_check1);
        checkLayout3 = findViewById(R.id.rl_check3);
        checkLayout4 = findViewById(R.id.rl_check4);
        checkImage1 = findViewById(R.id.img_check1);
        checkImage3 = findViewById(R.id.img_check3);
        checkImage4 = findViewById(R.id.img_check4);
        checkImage6 = findViewById(R.id.img_check6);
        orderInfoRecycler = findViewById(R.id.rcv_order_info);
        remarksEdit = findViewById(R.id.et_remarks);

        // checkImage3 and checkImage4 get no listener here; their rows rl_check3 and rl_check4
        // carry those clicks.
        addressText.setOnClickListener(this);
        switchText.setOnClickListener(this);
        checkLayout1.setOnClickListener(this);
        checkLayout3.setOnClickListener(this);
        checkLayout4.setOnClickListener(this);
        checkImage1.setOnClickListener(this);
        checkImage6.setOnClickListener(this);
        submitText.setOnClickListener(this);
        check6Text.setOnClickListener(this);
        adapter = new DistributionOrderAdapter(activityContext);
        orderInfoRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
        orderInfoRecycler.setAdapter(adapter);
        // Adds spacing of 15 units, scaled by AutoUtils to the screen height, between order rows.
        orderInfoRecycler.addItemDecoration(new SpaceItemDecoration(0, AutoUtils.getPercentHeightSize(15), 0, 0));
        orderInfoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 拖动列表时关闭弹窗
                    case 1: {
                        if(adapter.logisticsPopup != null && adapter.logisticsPopup.isShowing()){
                            adapter.logisticsPopup.dismiss();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // The loading view stays until a response arrives; only the 200, 407 and 406 branches
        // replace it with content.
        progressActivity.isLoading = true;
        progressActivity.showLoading(null , null , null);
        tipsTopText = findViewById(R.id.tv_tipstop);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Expects a stored login object. Levels "1" and "9" hide the agency payment row and get
        // the two-point notice; every other level sees the row and a three-point notice.
        Login.Data mUserInfo = (Login.Data) PreferenceUtils.getObject(activityContext , PreferenceUtils.loginKey);
        if(mUserInfo.getLevel().equals("1") || mUserInfo.getLevel().equals("9")){
            checkLayout4.setVisibility(View.GONE);
            tipsTopText.setText("分销下单温馨提示:\n" +
                    "1.选择分销货款支付的产品不予以退货处理。\n" +
                    "2.选择分销货款支付满500元包邮，500元以下系统自动计算运费。");
        }else{
            checkLayout4.setVisibility(View.VISIBLE);
            tipsTopText.setText("分销下单温馨提示:\n" +
                    "1.选择分销货款支付的产品不予以退货处理;\n" +
                    "2.选择分销货款支付满500元包邮，500元以下系统自动计算运费;\n" +
                    "3.选择代理货款支付的订单一旦发出不予以退货。仓库会根据货物的情况自行选择快递/物流发出;");
        }
        // Runs on every resume, so returning from AddressManagement (opened from the 402 dialog or
        // the address text) fetches the preview again with the current mode and distributionType.
        loadOrderInfo();
    }

    /**
     * 加载订单页面数据
     * */
    private void loadOrderInfo() {
        // Sends the stored user id, mode, cartId and distributionType; the request runs on the IO
        // scheduler and callbacks arrive on the main thread.
        ApiClient.getInstance().getApiService().getDistributionOrderInfo(
                PreferenceUtils.getString2(activityContext , PreferenceUtils.userIdKey) ,
                mode , cartId , distributionType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<DistributionOrderInfo>() {

                    @Override
                    public void onSuccess(DistributionOrderInfo result) {
                        showOrderInfo(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The retry button repeats loadOrderInfo, so it uses whatever mode and
                        // distributionType are current at the time of the tap.
                        progressActivity.showError(getResources().getDrawable(R.mipmap.network_error) ,
                                "" , "网络错误" , "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadOrderInfo();
                                    }
                                });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in the inherited field; each new request overwrites the previous
                        // subscription.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                },true));
    }

    /**
     * Dispatches on the result code: 200 renders the preview, 402 asks for an address, 407 reports
     * a locked user, 406 shows the server message and closes, 403 toasts and finishes, and any
     * other code only toasts, leaving the current view (even the loading view on a first load) in
     * place.
     */
    private void showOrderInfo(DistributionOrderInfo result){
        if(result.getCode() == 200){
            orderInfo = result;
            progressActivity.showContent();
            // The adapter keeps a selected transport index per warehouse order; calculateTotals
            // and submit read it by the same warehouse position.
            adapter.setOrders(result.getData().getWarehouse_order());
            adapter.setOrderId(result.getData().getCorner_img());
            textBuffer.setLength(0);
            // The &#160; entities pad the shorter label to line up with the four-character ones,
            // and Html.fromHtml turns each <br/> into a line break; province, city, county, town
            // and street are joined with no separator.
            textBuffer.append("收&#160;&#160;货&#160;&#160;人：")
                    .append(result.getData().getAddress_default().getTrue_name())
                    .append("<br/>")
                    .append("联系电话：")
                    .append(result.getData().getAddress_default().getTel())
                    .append("<br/>")
                    .append("收货地址：")
                    .append(result.getData().getAddress_default().getProvince_name())
                    .append(result.getData().getAddress_default().getCity_name())
                    .append(result.getData().getAddress_default().getCountry_name())
                    .append(result.getData().getAddress_default().getTown_name())
                    .append(result.getData().getAddress_default().getAddress());
            addressText.setText(Html.fromHtml(textBuffer.toString()));
            // An empty txt hides the extra address tip; any other text is shown as given.
            if(result.getData().getAddress_default().getTxt().length() == 0){
                tipsText1.setVisibility(View.GONE);
            }else{
                tipsText1.setVisibility(View.VISIBLE);
                tipsText1.setText(result.getData().getAddress_default().getTxt());
            }

            // With at most one warehouse order and mw not "2", the single-shipment confirmation is
            // shown and the switch hidden; otherwise the switch and multi-shipment text appear and
            // are then refined by mw.
            if(result.getData().getWarehouse_order().size() <= 1
                    && !result.getData().getMw().equals("2")){
                if (result.getData().getWarehouse_order().size() <= 1) {
                    checkText1.setText("本人确定本订单寄送地址/提取位置正确无误");
                    switchText.setVisibility(View.GONE);
                    tipsText.setVisibility(View.GONE);
                }
            }
            else{
                switchText.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                checkText1.setText("本人确定本订单在非包邮情况下将形成多次包邮/寄送地址/提取位置正确无误");
                // For mw "1" the label still becomes "转为主仓发货" even when is_default is not "1"
                // hides it. These exact label strings are compared in the tv_switch click, so a
                // change here must change them there too.
                if(result.getData().getMw().equals("1")){
                    if(!result.getData().getIs_default().equals("1")){
                        switchText.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                        checkText1.setText("本人确定本订单寄送地址/提取位置正确无误");
                    }
                    switchText.setText("转为主仓发货");
                    tipsText.setText("商品将有广东广州仓进行发货");
                }
                else if (result.getData().getMw().equals("2")) {
                    // For mw "2" the switch stays visible but the confirmation reverts to the
                    // single-shipment wording.
                    switchText.setText("转为分仓发货");
                    tipsText.setText("商品将由系统根据收货地址分配到具体仓库进行发货");
                    checkText1.setText("本人确定本订单寄送地址/提取位置正确无误");
                }
            }
            textBuffer.setLength(0);
            // The amounts are appended exactly as the server returns them; check3Text labels mode
            // "2" and check4Text labels mode "3".
            textBuffer.append("选择分销付款方式")
                    .append("(")
                    .append(result.getData().getDistribution_money())
                    .append(")");
            check3Text.setText(textBuffer);
            textBuffer.setLength(0);
            textBuffer.append("选择代理货款方式")
                    .append("(")
                    .append(result.getData().getAgency_money())
                    .append(")");
            check4Text.setText(textBuffer);
        }
        else if(result.getCode() == 402){
            // The loading view stays behind the dialog; "确定" opens AddressManagement with type
            // "order" and the resume reload picks up the new address, while "取消" leaves the
            // screen.
            progressActivity.isLoading = true;
            progressActivity.showLoading(null , null , null);
            if(dialog == null){
                dialog = new CustomDialog(this);
            }
            dialog.setTitle("没有设置收货地址")
                    .setMessage("添加地址")
                    .setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(activityContext , AddressManagement.class);
                            intent.putExtra("type" , "order");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setLeftButton("取消", new CustomDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
        else if (result.getCode() == 407) {
            // Confirming opens MainActivity and posts "0" then "Logout" to EventBus subscribers;
            // only "取消" dismisses and finishes here.
            progressActivity.showContent();
            if(dialog == null)
                dialog = new CustomDialog(this);
            dialog.setTitle("提示").setMessage("该用户已被锁定, 点击确定退出并且重新登录").setLeftButton("取消", new CustomDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    finish();
                }
            }).setRightButton("确定", new CustomDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(DistributionSubmitOrderActivity.this, MainActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post("0");
                    EventBus.getDefault().post("Logout");
                }
            }).show();
        }
        else if(result.getCode() == 406){
            // Content is shown beneath the dialog; the left button gets null text and an empty
            // handler, so only "关闭" dismisses the dialog and closes the screen.
            progressActivity.isLoading = true;
            progressActivity.showLoading(null , null , null);
            progressActivity.showContent();
            if(dialog == null){
                dialog = new CustomDialog(this);
            }
            dialog.setTitle("提示")
                    .setMessage(result.getMessage())
                    .setLeftButton(null, new CustomDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {

                }
            }).setRightButton("关闭", new CustomDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
        else if(result.getCode() == 403){
            // Shows the server message and leaves without rendering anything.
            ToastUtils.showToast(result.getMessage());
            finish();
        }
        else{
            ToastUtils.showToast(result.getMessage());
        }
    }

    /**
     * Requires orderInfo and an adapter selection list with one entry per warehouse order. Goods
     * counts are parsed as ints and summed; freight takes the tfee of the transport at the
     * selected index, e.g. selections [1, 0] use warehouse 0's second transport and warehouse 1's
     * first; goods price sums each sumpri. With goods_num "2" in one warehouse and "1" and "3" in
     * the other, goodsCount is 6.
     */
    public void calculateTotals(){
        // Reset first so repeated calls do not add onto earlier totals.
        goodsPrice = 0;
        freight = 0;
        goodsCount = 0;
        total = 0;
        for(int j = 0 ; j < orderInfo.getData().getWarehouse_order().size() ; j++){
            for (int i = 0; i < orderInfo.getData().getWarehouse_order().get(j).getGoods_arr().size(); i++) {
                goodsCount += Integer.valueOf(orderInfo.getData().getWarehouse_order().get(j).getGoods_arr().get(i).getGoods_num());
            }
            freight = PreciseMath.add2(freight , Float.parseFloat(orderInfo.getData().getWarehouse_order().get(j)
                    .getTransport().get((Integer) adapter.getSelectedTransports().get(j)).getTfee()));
            goodsPrice = PreciseMath.add2(goodsPrice , Float.parseFloat(orderInfo.getData().getWarehouse_order().get(j).getSumpri()));
        }
        total = PreciseMath.add2(freight,goodsPrice);
        textBuffer.setLength(0);
        // &emsp; is a wide space and the font tag colours the amount; a float appended this way
        // keeps its decimal form, so a total of 160 reads "￥160.0".
        textBuffer.append("合&emsp;计:").append("<font color=\"#ff467a\">").append("￥").append(total).append("</font>");
        allPriceText.setText(Html.fromHtml(textBuffer.toString()));
        textBuffer.setLength(0);
        textBuffer.append("含运费:").append("<font color=\"#ff467a\">").append("￥").append(freight).append("</font>");
        freightText.setText(Html.fromHtml(textBuffer.toString()));
        textBuffer.setLength(0);
        // Plain text, e.g. "结算(6)", not passed through Html.
        textBuffer.append("结算(").append(goodsCount).append(")");
        submitText.setText(textBuffer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The image and its row toggle the same flag; submit is refused while it is false.
            case R.id.img_check1 : case R.id.rl_check1 :{
                if (checked1) {
                    checkImage1.setImageResource(R.mipmap.uncheckbox);
                    checked1 = false;
                }else{
                    checkImage1.setImageResource(R.mipmap.checkbox);
                    checked1 = true;
                }
                break;
            }
            // Tapping the already selected row does nothing; otherwise exactly one of checked3 and
            // checked4 stays true, and the reload is needed because the orders and amounts depend
            // on mode.
            case R.id.img_check3 : case R.id.rl_check3 : {
                if (!checked3) {
                    checked3 = true;
                    checked4 = false;
                    checkImage3.setImageResource(R.mipmap.checkbox);
                    checkImage4.setImageResource(R.mipmap.uncheckbox);
                    mode = "2";
                    loadOrderInfo();
                }
                break;
            }
            case R.id.img_check4 : case R.id.rl_check4 : {
                if(!checked4){
                    checked3 = false;
                    checked4 = true;
                    checkImage3.setImageResource(R.mipmap.uncheckbox);
                    checkImage4.setImageResource(R.mipmap.checkbox);
                    mode = "3";
                    loadOrderInfo();
                }
                break;
            }
            // Only the image toggles the agreement flag; the tv_check6 text opens
            // AgreementActivity instead.
            case R.id.img_check6 : {
                if (checked6) {
                    checkImage6.setImageResource(R.mipmap.uncheckbox);
                    checked6 = false;
                }
                else{
                    checkImage6.setImageResource(R.mipmap.checkbox);
                    checked6 = true;
                }
                break;
            }
            case R.id.tv_address : {
                Intent intent = new Intent(activityContext , AddressManagement.class);
                intent.putExtra("type" , "order");
                startActivity(intent);
                break ;
            }
            case R.id.tv_check6 : {
                startActivity(new Intent(activityContext , AgreementActivity.class));
                break ;
            }
            case R.id.tv_submit: {
                // The toast repeats the current confirmation wording, which showOrderInfo may have
                // switched to the multi-shipment version.
                if (!checked1) {
                    ToastUtils.showToast(checkText1.getText().toString());
                    break;
                }
                if (!checked6) {
                    ToastUtils.showToast("请先阅读《示例平台服务协议》");
                } else {
                    // Builds one transport tid per warehouse order, in warehouse order, joined by
                    // commas; tids 7 and 12 give "7,12". Expects at least one warehouse order,
                    // since deleteCharAt(-1) on an empty buffer throws
                    // StringIndexOutOfBoundsException.
                    textBuffer.setLength(0);
                    int size = orderInfo.getData().getWarehouse_order().size();
                    for (int i = 0; i < size; i++) {
                        textBuffer.append(orderInfo.getData().getWarehouse_order().get(i).getTransport().get((int) adapter.getSelectedTransports().get(i)).getTid()).append(",");
                    }
                    textBuffer.deleteCharAt(textBuffer.length() - 1); // 去掉末尾的逗号
                    createOrder(textBuffer.toString());
                }
                break;
            }
            case R.id.tv_switch : {
                // The new type depends on the label's current text; any other text leaves
                // distributionType unchanged but still reloads.
                if(switchText.getText().toString().equals("转为主仓发货")){
                    distributionType = "2";
                }else if(switchText.getText().toString().equals("转为分仓发货")){
                    distributionType = "1";
                }
                loadOrderInfo();
                break ;
            }
            default:
                break;
        }
    }

    /**
     * 创建订单
     * */
    private void createOrder(String transport_id) {
        // Sends user id, mode, the comma-joined transport ids, the literal "0", the remark text
        // and distributionType.
        ApiClient.getInstance().getApiService().createDistributionOrder(
                PreferenceUtils.getString2(activityContext , PreferenceUtils.userIdKey) ,
                mode , transport_id , "0" , remarksEdit.getText().toString() , distributionType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<DisCreateOrder>() {

                    @Override
                    public void onSuccess(DisCreateOrder result) {
                        // In either mode, code 200 opens OrderPayActivity with union_num, posts
                        // "getCartData" and "UpdataDistributionCartNum" for other subscribers and
                        // finishes this screen; other codes only toast and keep the form for
                        // another try.
                        if(result.getCode() == 200){
                            if (mode.equals("3")) {
                                Intent intent2 = new Intent(activityContext , OrderPayActivity.class);
                                intent2.putExtra("union_num" , result.getData().getUnion_num());
                                activityContext.startActivity(intent2);
                            }else{
                                Intent intent2 = new Intent(activityContext , OrderPayActivity.class);
                                intent2.putExtra("union_num" , result.getData().getUnion_num());
                                activityContext.startActivity(intent2);
                            }
                            EventBus.getDefault().post("getCartData");
                            EventBus.getDefault().post("UpdataDistributionCartNum");
                            finish();
                        }
                        else{
                            ToastUtils.showToast(result.getMessage());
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
     * Without a threadMode EventBus 3 delivers on the posting thread. Only "getOrderData" reloads;
     * every other string, including the ones this class posts itself, is ignored.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if(event.equals("getOrderData")){
            loadOrderInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initViews, so a destroyed activity receives no further events.
        EventBus.getDefault().unregister(this);
    }
}
