/*
 * Shows a confirmation screen for ordering one goods item in a given quantity. It loads the order
 * lines and delivery address from the server, then submits the order and hands the new order
 * number to the payment screen. The goods id and quantity come from intent extras, and both the
 * load request and the submit request reuse them. Every onResume and every "getOrderData" EventBus
 * message reloads the data, and handleOrderResult acts on the response code. Only a 200 response
 * sets orderData, which initNetErrorView and submitOrder both read. Submission also waits until
 * the user has ticked two checkbox flags.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import miriro.cn.miriro.adapter.SubmitOrderAdapter3;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ZeroOrderNo;
import miriro.cn.miriro.bean.ZeroSubmitOrder;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Serves as the click listener for the address line, the two check rows and the submit button. It
 * also subscribes itself to EventBus for the lifetime of the activity.
 */
public class ZeroSubmitOrderActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private ProgressActivity progressActivity;
    private RecyclerView rcvOrderInfo;
    private SubmitOrderAdapter3 adapter;
    /**
     * Scratch buffer shared by the address and price renderers. Each user clears it with
     * setLength(0) before appending, so one text never leaks into the next.
     */
    private StringBuffer htmlBuilder;
    private TextView tvAddress, tvTips1, tvCheck1, tvTips, tvAllPrice, tvFreight, tvCheck3, tvSubmit,tvRepurchaseInfo;
    private RelativeLayout rlCheck1, rlCheck3;
    private ImageView imgCheck1, imgCheck3;
    private EditText etRemarks;
    /**
     * Both flags start false in initViews and change only in onClick. Submitting needs both to be
     * true.
     */
    private boolean check1Checked, check3Checked;
    private CustomDialog tipDialog;
    /**
     * Recomputed from zero on every initNetErrorView call, so repeated calls do not accumulate.
     */
    private float goodsTotal;
    private float freightFee;
    private int buyCount;
    private float totalPrice;
    /**
     * Set only by a 200 response in handleOrderResult. It stays null until then, and any code that
     * reads it first throws a NullPointerException.
     */
    private ZeroSubmitOrder orderData;
    private String payFlag = "0";
    /**
     * Taken from the "fgoods_id" and "buynum" extras as strings and sent unchanged to both server
     * calls.
     */
    private String goodsId;
    private String buyNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zero_submit_order;
    }

    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy. Without that call, EventBus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        goodsId = getIntent().getStringExtra("fgoods_id");
        buyNum = getIntent().getStringExtra("buynum");
        check1Checked = false;
        check3Checked = false;
        htmlBuilder = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The right icon opens MainActivity on top without finishing this screen. The left icon
        // only finishes it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTips1 = (TextView) findViewById(R.id.tv_tips1);
        tvCheck1 = (TextView) findViewById(R.id.tv_check1);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvAllPrice = (TextView) findViewById(R.id.tv_allPrice);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvCheck3 = (TextView) findViewById(R.id.tv_check3);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        rlCheck1 = (RelativeLayout) findViewById(R.id.rl_check1);
        rlCheck3 = (RelativeLayout) findViewById(R.id.rl_check3);
        imgCheck1 = (ImageView) findViewById(R.id.img_check1);
        imgCheck3 = (ImageView) findViewById(R.id.img_check3);
        rcvOrderInfo = (RecyclerView) findViewById(R.id.rcv_order_info);
        etRemarks = (EditText) findViewById(R.id.et_remarks);

        tvAddress.setOnClickListener(this);
        rlCheck1.setOnClickListener(this);
        imgCheck1.setOnClickListener(this);
        imgCheck3.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCheck3.setOnClickListener(this);
        // The adapter receives the requested quantity. It also owns the per-group transport
        // selection that initNetErrorView uses to price freight.
        adapter = new SubmitOrderAdapter3(activityContext,buyNum);
        rcvOrderInfo.setLayoutManager(new LinearLayoutManager(activityContext));
        rcvOrderInfo.setAdapter(adapter);
        rcvOrderInfo.addItemDecoration(new SpaceItemDecoration(0, AutoUtils.getPercentHeightSize(15), 0, 0));
        rcvOrderInfo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only a drag start closes the popup. Flinging and settling fall through to
                    // default and leave it open.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖动列表时如果选择框还显示着，取消它
                        if (adapter.popupWindow != null && adapter.popupWindow.isShowing()) {
                            adapter.popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The loading view stays up until a response reaches handleOrderResult, which swaps in the
        // content or an error view.
        progressActivity.isLoading = true;
        progressActivity.showLoading(null, null, null);
        tvRepurchaseInfo= (TextView) findViewById(R.id.tv_repurchase_info);

        Drawable drawable= getResources().getDrawable(R.mipmap.exbuy);
        drawable.setBounds(0,0,AutoUtils.getPercentWidthSize(30),AutoUtils.getPercentWidthSize(35));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from the address screens reloads the order
        // with the address the user just picked or added.
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // Sends the stored user id, goods id and quantity. A transport failure shows an error view
        // whose retry button calls this same method again.
        ApiClient.getInstance().getApiService().getZeroSubmitOrder(
                PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
                goodsId,
                buyNum
        ).subscribeOn(Schedulers.io()) // 被观察者在子线程里进行耗时操作
                .observeOn(AndroidSchedulers.mainThread()) // 观察者在主线程中处理结果
                .subscribe(new CallbackObserver(new ResultCallback<ZeroSubmitOrder>() {
                    @Override
                    public void onSuccess(ZeroSubmitOrder model) {
                        handleOrderResult(model);
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        progressActivity.showError(ZeroSubmitOrderActivity.this.getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                registerNetworkReceiver();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the subscription field so it can be disposed
                        // outside this callback.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));

    }

    /**
     * Puts the progress view back into loading first. Only the 200 branch calls showContent, so
     * for any other code the loading view stays while a toast or dialog explains why.
     */
    private void handleOrderResult(ZeroSubmitOrder model) {
        progressActivity.isLoading = true;
        progressActivity.showLoading(null, null, null);
        // 200 loads the screen, 401 shows the message and closes, and 500 means no delivery
        // address is set. 406 shows a message that can only be closed, and any other code only
        // shows a toast.
        if (model.getCode() == 200) {
            orderData = model;
            progressActivity.showContent();
            adapter.updateOrders(model.getData().getLorder());
            // The address fields are appended with no separator between them. For example,
            // province, city, district and street parts run together as one line after the label.
            htmlBuilder.setLength(0);
            // The &#160; entities are non-breaking spaces that Html.fromHtml keeps, so the
            // three-character label is padded to line up with the four-character labels below it.
            // Plain spaces would be collapsed.
            htmlBuilder.append("收&#160;&#160;货&#160;&#160;人：").
                    append(model.getData().getOtherinfo().getMember_address().getTrue_name()).
                    append("<br/>联系电话：").
                    append(model.getData().getOtherinfo().getMember_address().getTel()).
                    append("<br/>收货地址：").
                    append(model.getData().getOtherinfo().getMember_address().getProvince_name()).
                    append(model.getData().getOtherinfo().getMember_address().getCity_name()).
                    append(model.getData().getOtherinfo().getMember_address().getCountry_name()).
                    append(model.getData().getOtherinfo().getMember_address().getTown_name()).
                    append(model.getData().getOtherinfo().getMember_address().getAddress());
            // Html.fromHtml turns the <br/> tags into line breaks, giving three lines: recipient,
            // phone and address.
            tvAddress.setText(Html.fromHtml(htmlBuilder.toString()));
        } else if (model.getCode() == 401) {
            ToastUtils.showToast(model.getMessage());
            finish();
        } else if (model.getCode() == 500) {
            // One dialog instance is created lazily and reused. Each branch sets its title,
            // message and both buttons again, so the new settings replace the old ones.
            if (tipDialog == null) {
                tipDialog = new CustomDialog(this);
            }
            tipDialog.setTitle("没有设置收货地址")
                    .setMessage("添加地址")
                    .setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            // Opens the address editor in "Add" mode without finishing this
                            // screen. On return, onResume fetches the order again with the new
                            // address.
                            Intent intent = new Intent(activityContext, AddressActivity.class);
                            intent.putExtra("type", "Add");
                            startActivity(intent);
                            tipDialog.dismiss();
                        }
                    }).setLeftButton("取消", new CustomDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    // Cancelling closes the screen, because the order cannot go ahead without an
                    // address.
                    tipDialog.dismiss();
                    finish();
                }
            }).show();
        }else if(model.getCode()==406){
                // Passes null as the left button text with an empty listener. Closing through the
                // right button also finishes the activity.
                if (tipDialog == null) {
                    tipDialog = new CustomDialog(this);
                }
                tipDialog.setTitle("提示")
                        .setMessage(model.getMessage()).setLeftButton(null, new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }).setRightButton("关闭", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        tipDialog.dismiss();
                        finish();
                    }
                }).show();
        } else {
            // Unknown codes only show the message and leave the screen as it is.
            ToastUtils.showToast(model.getMessage());
        }
    }

    /**
     * Needs orderData from a successful load. Integer.valueOf and Float.valueOf throw
     * NumberFormatException if the server's buynum, price or fee strings are not numeric.
     */
    public void initNetErrorView() {
        goodsTotal = 0;
        freightFee = 0;
        buyCount = 0;
        totalPrice = 0;
        // For each order group i, the freight added is the tfee of the transport option whose
        // index the adapter stores at position i of getSelectedTransports. Example: groups with
        // goods priced "10.5" and "4", and "20", with buynum "3" and selected fees "6" and "0".
        // That gives buyCount 9, goodsTotal 31.5 + 12 + 60 = 103.5, freightFee 6 and totalPrice
        // 109.5.
        for (int i = 0; i < orderData.getData().getLorder().size(); i++) {
            for (int j = 0; j < orderData.getData().getLorder().get(i).getGoods_arr().size(); j++) {
                // buyCount grows by the server's buynum once for every goods entry across all
                // order groups. The price on the next line is multiplied by the server's buynum.
                buyCount+=Integer.valueOf(orderData.getData().getOtherinfo().getBuynum());
                goodsTotal = PreciseMath.add2(
                        goodsTotal,
                        Float.valueOf(orderData.getData().getLorder().get(i).getGoods_arr().get(j).getGoods_price()) * Integer.valueOf(orderData.getData().getOtherinfo().getBuynum()));//计算商品总价
            }
            //计算运费
            freightFee = PreciseMath.add2(
                    freightFee,
                    Float.parseFloat(orderData.getData().getLorder()
                            .get(i).getTransport().get(adapter.getSelectedTransports().get(i)).getTfee()));
        }
        // Both sums are kept as floats and added through PreciseMath.add2, not with plain float
        // addition.
        totalPrice = PreciseMath.add2(freightFee, goodsTotal);//计算总价
        //显示总价格
        htmlBuilder.setLength(0);
        // &emsp; is an em space that Html.fromHtml keeps between the label characters.
        htmlBuilder.append("合&emsp;计:").
                append("<font color=\"#ff467a\">￥").
                append(totalPrice).
                append("</font>");
        // The float is appended with Java's default float text, so 109.5 shows as "￥109.5" and a
        // whole amount such as 10 shows as "￥10.0".
        tvAllPrice.setText(Html.fromHtml(htmlBuilder.toString()));
        //显示运费
        htmlBuilder.setLength(0);
        htmlBuilder.append("含运费:").
                append("<font color=\"#ff467a\">￥").
                append(freightFee).
                append("</font>");
        tvFreight.setText(Html.fromHtml(htmlBuilder.toString()));
        //显示购买总数
        htmlBuilder.setLength(0);
        htmlBuilder.append("结算(").append(buyCount).append(")");
        // The StringBuffer is passed straight in as a CharSequence. It is shown as plain text, not
        // parsed as HTML.
        tvSubmit.setText(htmlBuilder);
    }

    @Override
    public void onClick(View v) {
        // tv_check3 only opens the agreement screen. The tick for that agreement is toggled
        // through img_check3.
        switch (v.getId()) {
            case R.id.tv_check3:
                startActivity(new Intent(activityContext,AgreementActivity.class));
                break;
            case R.id.img_check1:
            case R.id.rl_check1:
                // Toggles the flag and swaps the checkbox image, so the picture and the flag
                // always match.
                if (check1Checked) {
                    imgCheck1.setImageResource(R.mipmap.uncheckbox);
                    check1Checked = false;
                } else {
                    imgCheck1.setImageResource(R.mipmap.checkbox);
                    check1Checked = true;
                }
                break;
            case R.id.img_check3:
                if (check3Checked) {
                    imgCheck3.setImageResource(R.mipmap.uncheckbox);
                    check3Checked = false;
                } else {
                    imgCheck3.setImageResource(R.mipmap.checkbox);
                    check3Checked = true;
                }
                break;
            case R.id.tv_address:
                Intent intentAddress = new Intent(activityContext, AddressManagement.class);
                intentAddress.putExtra("type", "order");
                startActivity(intentAddress);
                break;
            case R.id.tv_submit:
                // Checks in order. If the first box is unticked, its own label text is shown as
                // the toast. Only after that is the agreement box checked.
                if (!check1Checked) {
                    ToastUtils.showToast(tvCheck1.getText().toString());
                } else {
                    if (!check3Checked) {
                        ToastUtils.showToast("请先阅读《示例商店服务协议》");
                    } else {
                        //提交订单
                        submitOrder();
                    }
                }
                break;
        }
    }

    private void submitOrder() {
        // Sends a fixed "0", the remark text and the pay flag from orderData. This needs a prior
        // successful load, or getData throws a NullPointerException.
        ApiClient.getInstance().getApiService().submitZeroOrder(
                PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
                goodsId,
                buyNum,
                "0",
                etRemarks.getText().toString(),
                orderData.getData().getPay_flag()
        ).subscribeOn(Schedulers.io()) // 被观察者在子线程里进行耗时操作
                .observeOn(AndroidSchedulers.mainThread()) // 观察者在主线程中处理结果
                .subscribe(new CallbackObserver(new ResultCallback<ZeroOrderNo>() {
                    @Override
                    public void onSuccess(ZeroOrderNo model) {
                        // On success, opens payment with the returned order number and then
                        // finishes, so going back does not return to this confirmation screen.
                        if (model.getCode() == 200) {
                            Intent intent = new Intent(activityContext, OrderPayActivity.class);
                            intent.putExtra("union_num", model.getData().getOrder_num());
                            activityContext.startActivity(intent);
                            // Broadcasts "getCartData" so that any subscriber holding cart data
                            // can reload it after the order is placed.
                            EventBus.getDefault().post("getCartData");
                            finish();
                        } else {
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause) {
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

    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg.equals("getOrderData")) {
            registerNetworkReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls unregister here to balance the register in initViews.
        EventBus.getDefault().unregister(this);
    }
}
