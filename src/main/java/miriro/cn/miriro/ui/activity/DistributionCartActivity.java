/*
 * Shows the user's distribution cart and keeps the bottom bar (select-all box, total price, settle
 * count, delete count) in step with the adapter's per-row selection states. It also passes the
 * selected cart ids to the order screen or to a delete request. loadCart fetches the list, feeds
 * it to CartAdapter3, then calls initNetErrorView, which recomputes totals from
 * adapter.getSelectionStates(); that list is indexed in parallel with cartItems. String events on
 * EventBus link it to other screens: a "getCartData" event reloads the cart, and loads and deletes
 * post count-update events. getSelectedCartIds must run before a delete so that cartIds holds the
 * ids removeDeletedItems strips out afterwards.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CartAdapter3;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.DistributionCart;
import miriro.cn.miriro.utils.ArithUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class DistributionCartActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    /* 购物车 */
    private RecyclerView recyclerView;
    private CartAdapter3 adapter;
    /**
     * Row data, in the same order and of the same length as the adapter's selection-state list;
     * every index-based loop in this class relies on that pairing.
     */
    private List<DistributionCart.Data.CartInfo> cartItems;
    /**
     * Latest response payload; its agency and distribution money fields decide which unit price
     * initNetErrorView sums.
     */
    private DistributionCart.Data cartData;
    /**
     * Scratch results of initNetErrorView, reset at its start: hasUnselected turns true when any
     * row has state 0, totalNum sums goods_num of selected rows, selectedCount counts state-1
     * rows, and totalPrice sums their line prices.
     */
    boolean hasUnselected;
    int totalNum;
    int selectedCount;
    float totalPrice;
    /* 购物车底部 */
    private CheckBox checkAll;
    private TextView tvAllPrice;   //价格
    private Button btnSettlement;   //结算
    private TextView tvDelBatch;   //删除
    /**
     * Ids gathered by the last getSelectedCartIds call; removeDeletedItems matches rows against
     * them after a successful delete.
     */
    private List<String>cartIds;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One buffer reused for the price HTML, both button labels and the id list; each use first
     * sets its length to 0 so text from the previous use does not leak in.
     */
    private StringBuffer textBuilder = new StringBuffer();
    private CustomDialog confirmDialog;      //删除的提示

    /**
     * Reloads without a loading dialog whenever "getCartData" is posted, including by deleteCart
     * in this same activity.
     */
    @Subscribe
    public void onEventMainThread(String eventData) {
        if (eventData.equals("getCartData")){
            loadCart(false);
        }
    }


    @Override
    public int getLayoutId() {
        showNetError = true;
        return R.layout.activity_distribution_cart;
    }

    @Override
    public void initViews() {
        //注册事件
        EventBus.getDefault().register(this);
        // Lists start empty so the 401 branch and the select-all click can use them before any
        // load has succeeded.
        cartItems=new ArrayList<>();
        cartIds=new ArrayList<>();
        refreshLayout = findViewById(R.id.swiperefreshlayout);      //刷新
        recyclerView = findViewById(R.id.rcv_cart);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        //购物车
        adapter = new CartAdapter3(activityContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        recyclerView.setAdapter(adapter);

        //刷新
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner starts 30 px down and comes to rest at 30dp converted to pixels for this
        // screen's density.
        refreshLayout.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the dialog; the spinner is stopped in both
                // onSuccess and onFailure.
                loadCart(false);
            }
        });

        //底部结算
        checkAll = findViewById(R.id.cb_all);
        tvAllPrice = findViewById(R.id.tv_all_price);
        btnSettlement = findViewById(R.id.btn_settlement);
        tvDelBatch = findViewById(R.id.tv_del_batch);

        //底部监听
        checkAll.setOnClickListener(this);
        btnSettlement.setOnClickListener(this);
        tvDelBatch.setOnClickListener(this);

        // Only this first load shows the loading dialog; later reloads pass false.
        loadCart(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 数据加载
     */
    private void loadCart(final boolean showDialog) {
        /* 获取购物车数据 */
        ApiClient.getInstance().getApiService().getDistributionCart(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<DistributionCart>(new ResultCallback<DistributionCart>() {
            @Override
            public void onSuccess(DistributionCart result) {
                refreshLayout.setRefreshing(false);
                // Codes 200 and 406 are both treated as a usable cart: the list is replaced, the
                // adapter updated, totals recomputed, then "UpdataCartNum" is posted so listeners
                // refresh their counts.
                if (result.getCode() == 200||result.getCode() == 406) {
                    cartData = result.getData();
                    cartItems = result.getData().getCart_info();
                    adapter.setCartItems(cartItems);
                    adapter.setRemark(result.getData().getCorner_img());
                    initNetErrorView();
                    EventBus.getDefault().post("UpdataCartNum");
                } else if (result.getCode() == 401) {
                    // On 401 the list is emptied in place, so the adapter sees an empty cart and
                    // totals drop to zero, and the server message is shown.
                    cartItems.clear();
                    adapter.setCartItems(cartItems);
                    initNetErrorView();
                    EventBus.getDefault().post("UpdataCartNum");
                    ToastUtils.showToast(result.getMessage());
                } else {
                    // Any other code only shows the message and leaves the current list and totals
                    // as they were.
                    ToastUtils.showToast(result.getMessage());

                }
            }

            @Override
            public void onFailure(Throwable e) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The disposable and dialog are kept in the subscription and loadingDialog fields.
                subscription = d;
            }

            @Override
            public void onShowDialog(Dialog dialog) {
                loadingDialog = dialog;
            }
        }, showDialog));
    }

    /**
     * Recomputes the bottom bar from scratch. Rows with state 1 add to the counts and price, state
     * 0 sets hasUnselected, and any other state, such as 2 for non-selectable items, is ignored.
     * It indexes cartItems by the selection-state position, so both lists must be the same length.
     */
    public void initNetErrorView() {
        totalNum = 0;
        selectedCount = 0;
        totalPrice = 0;
        hasUnselected = false;
        textBuilder.setLength(0);

        for (int i = 0; i < adapter.getSelectionStates().size(); i++) {
            if (adapter.getSelectionStates().get(i) == 1) {         //选中
                selectedCount++;
                // goods_num is a numeric string; Integer.valueOf throws on an empty or non-integer
                // value.
                totalNum += Integer.valueOf(cartItems.get(i).getGoods_num());

                // Prices are added only when both money fields are present; otherwise selected
                // rows still count, but the total stays 0.
                if (cartData.getAgency_money() != null && cartData.getDistribution_money() != null) {
                    // A non-empty agency money above zero switches to goods_reg_price: a reg price
                    // of 12.5 and a num of 2 add 25.0. Otherwise price times goods_num is added.
                    if (cartData.getAgency_money().length() > 0 && Float.valueOf(cartData.getAgency_money()) > 0) {
                        //计算金额总数量
                        float price = ArithUtils.mul(Float.parseFloat(cartItems.get(i).getGoods_reg_price()), Float.parseFloat(cartItems.get(i).getGoods_num()));
                        totalPrice = ArithUtils.add(totalPrice, price);
                    } else {
                        float price = ArithUtils.mul(Float.parseFloat(cartItems.get(i).getPrice()), Float.parseFloat(cartItems.get(i).getGoods_num()));
                        totalPrice = ArithUtils.add(totalPrice, price);
                    }
                }
            } else if (adapter.getSelectionStates().get(i) == 0) {    //未选中
                hasUnselected = true;
            }
        }

        //判断全选
        if (hasUnselected || selectedCount == 0) {
            checkAll.setChecked(false);
        } else {
            checkAll.setChecked(true);
        }

        //底部设置
        textBuilder.append("合计：<font color=\"#ff467a\">￥").append(totalPrice).append("</font>");
        tvAllPrice.setText(Html.fromHtml(textBuilder.toString()));

        textBuilder.setLength(0);
        textBuilder.append("结算(").append(totalNum).append(")");
        // The settle label carries the summed quantity, not the row count: two rows with 3 and 2
        // pieces show 结算(5).
        btnSettlement.setText(textBuilder);

        textBuilder.setLength(0);
        textBuilder.append("删除(").append(selectedCount).append(")");
        // The delete label carries the selected row count; onClick compares this text with 删除(0)
        // to decide whether anything is selected.
        tvDelBatch.setText(textBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:    //返回
                finish();
                break;
            case R.id.cb_all:      //全选
                // The CheckBox has already toggled by the time onClick runs, so isChecked is the
                // new state the user asked for.
                if (cartItems.size() > 0) {
                    if (checkAll.isChecked()) {
                        // 全选所有商品
                        for (int i = 0; i < cartItems.size(); i++) {
                            // State-2 rows are never touched, and only rows whose state actually
                            // flips get notifyItemChanged.
                            if (adapter.getSelectionStates().get(i) != 2) {         //跳过不可选的商品
                                if (adapter.getSelectionStates().get(i) == 0) {
                                    adapter.getSelectionStates().set(i, 1);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    } else {        //不全选
                        for (int i = 0; i < cartItems.size(); i++) {
                            if (adapter.getSelectionStates().get(i) != 2) {
                                if (adapter.getSelectionStates().get(i) == 1) {
                                    adapter.getSelectionStates().set(i, 0);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    // Totals are recomputed after flipping states so the bar matches the rows.
                    initNetErrorView();
                } else {
                    // With an empty cart only the price text is reset, to zero.
                    textBuilder.setLength(0);
                    textBuilder.append("合计：<font color=\"#ff467a\">￥ ").append("0").append("</font>");
                    tvAllPrice.setText(Html.fromHtml(textBuilder.toString()));
                }
                break;

            case R.id.btn_settlement:    //结算
                // Returns the comma-separated ids of selected rows; an empty string means no row
                // is in state 1.
                String cartId = getSelectedCartIds();
                if (cartId.length() == 0) {
                    ToastUtils.showToast("请选择要结算的商品");
                } else {
                    Intent intent = new Intent(activityContext, DistributionSubmitOrderActivity.class);
                    // The joined ids go to the order screen under the cartId extra.
                    intent.putExtra("cartId", cartId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_del_batch:     //删除
                // Relies on the label written by initNetErrorView rather than recounting states.
                if (tvDelBatch.getText().equals("删除(0)")) {
                    ToastUtils.showToast("请先勾选要删除的商品");
                } else {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除确认对话框
     */
    private void showDeleteDialog() {
        // Created on the first delete prompt and reused afterwards.
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(activityContext);
        }
        confirmDialog.setTitle("警告").setMessage("确定要删除选中商品?")
                .setPositiveButton("确定", new CustomDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                // Ids are collected only when the user confirms, which also refills cartIds for
                // removeDeletedItems.
                deleteCart(getSelectedCartIds());
            }
        }).setNegativeButton("取消", new CustomDialog.OnCancelListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        }).show();
    }

    /**
     * 拼接选中商品的购物车id，以逗号分隔
     */
    private String getSelectedCartIds() {
        // Joins the cart ids of state-1 rows: ids 5 and 9 give "5,9", and no selection yields an
        // empty string. It shares textBuilder, so any text the buffer held is discarded.
        textBuilder.setLength(0);
        cartIds.clear();
        for (int i = 0; i < adapter.getSelectionStates().size(); i++) {
            if (adapter.getSelectionStates().get(i) == 1) {
                cartIds.add(cartItems.get(i).getCart_id());
                textBuilder.append(cartItems.get(i).getCart_id()).append(",");
            }
        }
        // The guard keeps deleteCharAt from running on an empty buffer, where it would throw.
        if (textBuilder.length() > 0) {
            textBuilder.deleteCharAt(textBuilder.length() - 1);
        }
        return textBuilder.toString();
    }

    /**
     * 删除购物车商品
     */
    private void deleteCart(String cartId) {
        ApiClient.getInstance().getApiService().deleteDistributionCart(cartId, PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity result) {
                // On success "UpdataDistributionCartNum" refreshes count badges, "getCartData"
                // reaches this activity's own subscriber and triggers a full reload, and
                // removeDeletedItems updates the list right away.
                if (result.getCode() == 200) {
                    EventBus.getDefault().post("UpdataDistributionCartNum");
                    EventBus.getDefault().post("getCartData");
                    removeDeletedItems();
                } else {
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
        }, true));
    }

    /**
     * 从列表中移除已删除的商品
     */
    private void removeDeletedItems() {
        // For each deleted id, rows are scanned and a match is removed from cartItems and from the
        // selection-state list at the same index, keeping the two paired.
        for (int i = 0; i < cartIds.size(); i++) {
            for (int j = 0; j < cartItems.size(); j++) {
                if (cartIds.get(i).equals(cartItems.get(j).getCart_id())) {
                    cartItems.remove(j);
                    adapter.getSelectionStates().remove(j);
                    // notifyItemRemoved animates the removal; the rows after it are rebound with
                    // notifyItemRangeChanged so their positions are current, which is skipped when
                    // the last row was removed.
                    adapter.notifyItemRemoved(j);
                    if (j != cartItems.size()) {
                        adapter.notifyItemRangeChanged(j, cartItems.size() - j);
                    }
                }
            }
        }
        // Totals are recomputed for the shortened list.
        initNetErrorView();
    }
}
