/*
 * Shows the logged-in user's shopping cart. It fetches the cart list, hands it to CartAdapter2,
 * and keeps the select-all box, total price, settlement count and delete count in step with the
 * adapter's per-row checked states. registerNetworkReceiver() is the shared recompute step: it
 * runs after every load, select-all tap, local deletion and "clearCartData" event, and it is
 * public while the adapter is built with this fragment. goodsList and
 * cartAdapter.getCheckedStates() are read by the same index, so they must keep the same length and
 * order. Settlement and batch delete both start from getSelectedCartIds(), which also records the
 * ids that are removed locally after a successful delete.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CartAdapter2;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.CartBean;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.ui.activity.LoginActivity;
import miriro.cn.miriro.ui.activity.SubmitOrderActivity;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城购物车页面
 */

public class CartFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CartAdapter2 cartAdapter;
    private CheckBox checkAll;
    private TextView tvTotalPrice; //总计
    private Button btnSettlement;  //结算
    /**
     * Replaced by the server's list on each successful load; prices and quantities are read from
     * it at the same index used in the adapter's checked-state list.
     */
    private List<CartBean.Data.Goods> goodsList; //购物车列表数据
    private TextView tvDelBatch; //批量删除
    private CustomDialog deleteDialog;
    /**
     * Filled as a side effect of getSelectedCartIds(); removeDeletedItems() reads it to know which
     * rows the server just deleted, so a call in between (such as a settlement tap) replaces the
     * set that gets removed locally.
     */
    private List<String> cartIds;
    private ProgressActivity progressView;
    /**
     * Shared scratch buffer for the price, settlement and delete labels and for the joined id
     * string; each writer clears it with setLength(0) first, so its contents hold only until the
     * next writer runs.
     */
    private StringBuffer selectionBuilder = new StringBuffer(); //拼接显示文本
    /**
     * Cleared by the "NoNetwork" flag and set again when a cart request finishes. While false, onResume()
     * skips the reload.
     */
    private boolean needReload = true;
    /**
     * These four hold the last registerNetworkReceiver() pass; each pass zeroes them first, so
     * they reflect only the checked states at that moment.
     */
    int totalNum; //商品总数量
    int selectedCount; //选中商品数量 (根据选中状态筛选）
    float totalPrice; //商品的价格之和
    boolean hasUnchecked; //是否有未选中的商品

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView(), so flags reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        goodsList = new ArrayList<>();
        cartIds = new ArrayList<>();
        progressView = view.findViewById(R.id.progressActivity);
        refreshLayout = view.findViewById(R.id.swiperefreshlayout);
        recyclerView = view.findViewById(R.id.rcv_cart);
        cartAdapter = new CartAdapter2(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        recyclerView.setAdapter(cartAdapter);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.stytecolor,
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The progress circle starts at 30 px and ends at 30 dp converted to pixels for the
        // screen's density.
        refreshLayout.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.log("onRefresh");
                // A pull-to-refresh goes through initData(), so a logged-out user gets a toast and
                // a stopped spinner instead of a request.
                initData(); //下拉刷新
            }
        });
        checkAll = view.findViewById(R.id.cb_all);
        tvTotalPrice = view.findViewById(R.id.tv_all_price);
        btnSettlement = view.findViewById(R.id.btn_settlement);
        tvDelBatch = view.findViewById(R.id.tv_del_batch);
        checkAll.setOnClickListener(this);
        btnSettlement.setOnClickListener(this);
        tvDelBatch.setOnClickListener(this);
    }

    /**
     * Receives plain String flags; with no thread mode given, EventBus calls this on the thread
     * that posted the flag.
     */
    @Subscribe
    public void onEventMainThread(String flag) {
        //清空购物车数据
        if (flag.equals("clearCartData")) {
            // Clearing the list locally and recomputing lets the labels and the stored cart count
            // (which becomes 0) follow the emptied cart without a request.
            goodsList.clear();
            cartAdapter.setGoods(goodsList);
            //更新合计价格
            registerNetworkReceiver();
        }
        if (flag.equals("NoNetwork")) {
            needReload = false;  //有网络时再刷新
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        // Sets the inherited showNetError flag as a side effect before the layout id is returned.
        showNetError = true;
        return R.layout.fragment_cart;
    }

    @Override
    protected void initData() {
        // Explicit first load or pull: passes true to the request, unlike the silent reloads from
        // onResume() and onHiddenChanged(boolean), which pass false.
        if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
            loadCart(true);
        } else {
            ToastUtils.showToast("请先登录...");
            // Without this the swipe spinner would keep turning, since no request callback will
            // run to stop it.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 请求购物车数据
     */
    private void loadCart(boolean isShowDialog) {
        // The login check is repeated here because onResume() and onHiddenChanged(boolean) call this method directly.
        if (!PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
            progressView.showState(getContext().getResources().getDrawable(R.mipmap.null_cart), "", "请先登录", "首页逛逛",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到首页
                            EventBus.getDefault().post("0");
                        }
                    });
        } else {
            // The user id comes from preferences; the request runs on the io scheduler and its
            // callbacks come back on the main thread, where the views are touched.
            ApiClient.getInstance().getApiService().getCartList(PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver(new ResultCallback<CartBean>() {
                        @Override
                        public void onSuccess(CartBean result) {
                            // Set back to true here so the next onResume() reloads again after a
                            // "NoNetwork" pause.
                            needReload = true;
                            refreshLayout.setRefreshing(false);
                            progressView.showContent();
                            // Code 406 is handled exactly like 200: the returned list is installed
                            // and the totals are recomputed.
                            if (result.getCode() == 200 || result.getCode() == 406) {
                                // An empty list switches to the empty-cart state, but the code
                                // still falls through to install the empty list and recompute, so
                                // the stored cart count drops to 0.
                                if (result.getData().getGoods().size() <= 0) {
                                    progressView.showState(getContext().getResources().getDrawable(R.mipmap.null_cart), "", "你的购物车是空的", "首页逛逛", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //跳转到首页
                                            EventBus.getDefault().post("0");
                                        }
                                    });
                                }
                                goodsList = result.getData().getGoods();
                                cartAdapter.setGoods(goodsList);
                                //更新合计价格
                                registerNetworkReceiver();
                            } else {
                                // The error state replaces the page only when nothing is listed;
                                // rows from an earlier load stay visible and just the toast
                                // reports the message.
                                if (cartAdapter.getItemCount() <= 0) {
                                    progressView.showState(getContext().getResources().getDrawable(R.mipmap.null_cart), "", "服务器返回数据错误", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadCart(true);
                                        }
                                    });
                                }
                                ToastUtils.showToast(result.getMessage());  //显示服务器返回的信息
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            needReload = true;
                            // Same rule on failure: a failed reload over existing rows keeps them
                            // on screen.
                            if (cartAdapter.getItemCount() <= 0) {
                                progressView.showState(getContext().getResources().getDrawable(R.mipmap.network_error), "", "网络异常", "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadCart(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The disposable and the dialog are kept in fields inherited from
                            // BaseFragment.
                            subscription = disposable;
                        }

                        @Override
                        public void onShowDialog(Dialog dialog) {
                            loadingDialog = dialog;
                        }
                    }, isShowDialog));
        }
    }

    /**
     * 更新合计价格、结算数量和删除数量
     */
    public void registerNetworkReceiver() {
        // Walks the adapter's checked states: 1 counts as selected, 0 as unselected, and any other
        // value (such as 2) is neither counted nor stops select-all from being ticked.
        totalNum = 0;
        selectedCount = 0;
        totalPrice = 0f;
        hasUnchecked = false;
        selectionBuilder.setLength(0);
        for (int i = 0; i < cartAdapter.getCheckedStates().size(); i++) {
            if (cartAdapter.getCheckedStates().get(i) == 1) { //选中
                selectedCount++;
                // Example: states [1, 0, 1] with goods_num "2", "5", "1" give selectedCount 2 and
                // totalNum 3; hasUnchecked becomes true, so select-all is cleared and the labels
                // read 结算(3) and 删除(2). A price or goods_num that is not a number makes
                // Integer.valueOf or Float.parseFloat throw here.
                totalNum += Integer.valueOf(goodsList.get(i).getGoods_num());
                // The line total is price times quantity through PreciseMath, added to the running
                // sum; price "12.5" with goods_num "2" contributes 25.0.
                float currentItemPrice = PreciseMath.multiply2(Float.parseFloat(goodsList.get(i).getPrice()), Float.parseFloat(goodsList.get(i).getGoods_num()));
                totalPrice = PreciseMath.add2(totalPrice, currentItemPrice);
            } else if (cartAdapter.getCheckedStates().get(i) == 0) { //未选中
                hasUnchecked = true;
            }
        }
        // With no row in state 0, which includes an empty list, the box ends up ticked.
        if (hasUnchecked) {
            checkAll.setChecked(false);
        } else {
            checkAll.setChecked(true);
        }
        // The float is appended as Java prints it, so 25.0 shows as ￥25.0; Html.fromHtml turns the
        // font tag into the coloured price span.
        selectionBuilder.append("合计：<font color=\"#ff467a\">￥").append(totalPrice).append("</font>");
        tvTotalPrice.setText(Html.fromHtml(selectionBuilder.toString()));
        selectionBuilder.setLength(0);
        selectionBuilder.append("结算(").append(totalNum).append(")");
        btnSettlement.setText(selectionBuilder);

        selectionBuilder.setLength(0);
        selectionBuilder.append("删除(").append(selectedCount).append(")");
        tvDelBatch.setText(selectionBuilder);

        //更新购物车商品数量
        Login.Data data = (Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey);
        // The saved count is the number of rows, not the selected quantity; it is written back to
        // preferences before the "UpdataCartNum" flag is posted.
        data.setCart_num(goodsList.size() + "");
        PreferenceUtils.putObject(getContext(), PreferenceUtils.loginKey, data);
        EventBus.getDefault().post("UpdataCartNum");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_settlement: //结算
                if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
                    // An empty string means nothing has state 1.
                    String cartId = getSelectedCartIds();
                    if (cartId.length() == 0) {
                        ToastUtils.showToast("请选中要结算的商品");
                    } else {
                        intent = new Intent(getContext(), SubmitOrderActivity.class);
                        // The comma-joined ids go to SubmitOrderActivity under the "cartId" extra.
                        intent.putExtra("cartId", cartId);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.cb_all: //全选
                if (goodsList.size() > 0) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked() is
                    // already the state after the tap: ticked selects every row in state 0,
                    // unticked clears every row in state 1.
                    if (checkAll.isChecked()) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            // Rows in state 2 are skipped in both directions, and only rows whose
                            // state actually changes are rebound.
                            if (cartAdapter.getCheckedStates().get(i) != 2) {
                                if (cartAdapter.getCheckedStates().get(i) == 0) { //未选中要选中
                                    cartAdapter.getCheckedStates().set(i, 1);
                                    cartAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (cartAdapter.getCheckedStates().get(i) != 2) {
                                if (cartAdapter.getCheckedStates().get(i) == 1) { //选中要取消
                                    cartAdapter.getCheckedStates().set(i, 0);
                                    cartAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    //刷新界面
                    registerNetworkReceiver();
                } else { //说明购物车列表里面没有数据
                    // With no rows there is nothing to recompute, so only the price label is reset
                    // to zero; the box keeps whatever state the tap left.
                    selectionBuilder.setLength(0);
                    selectionBuilder.append("合计：<font color=\"#ff467a\">￥ 0</font>");
                    tvTotalPrice.setText(Html.fromHtml(selectionBuilder.toString()));
                }
                break;
            case R.id.tv_del_batch: //删除
                if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
                    // The delete label written by registerNetworkReceiver() stands in for the
                    // selection count, so it must be refreshed after every selection change for
                    // this check to hold.
                    if (tvDelBatch.getText().equals("删除(0)")) {
                        ToastUtils.showToast("请先勾选要删除的商品");
                    } else {
                        showDeleteDialog();
                    }
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 显示删除购物车商品的对话框
     */
    private void showDeleteDialog() {
        // Created once and reused; both button listeners are set again on every show.
        if (deleteDialog == null)
            deleteDialog = new CustomDialog(getContext());
        deleteDialog
                .setTitle("警告")
                .setMessage("确定要删除选中商品?")
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteDialog.dismiss();
                        // The ids are collected at confirm time, which also refills cartIds for
                        // removeDeletedItems().
                        deleteCart(getSelectedCartIds());
                    }
                })
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        deleteDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible the cart is reloaded with false passed for the
        // dialog flag, whether or not needReload is set.
        if (!hidden) { //显示
            Logger.log("hidden = " + hidden);
            loadCart(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When needReload is false (after "NoNetwork"), this reload is skipped until a cart
        // request finishes.
        if (needReload)
            loadCart(false);
    }

    /**
     * 获取选中的商品ID
     *
     * @return 用逗号分隔的购物车ID
     */
    private String getSelectedCartIds() {
        // Example: states [1, 0, 1] with cart ids "7", "8", "9" give cartIds [7, 9] and the string
        // "7,9"; with nothing in state 1 both come back empty.
        selectionBuilder.setLength(0);
        cartIds.clear();
        for (int i = 0; i < cartAdapter.getCheckedStates().size(); i++) {
            if (cartAdapter.getCheckedStates().get(i) == 1) {
                cartIds.add(goodsList.get(i).getCart_id());
                selectionBuilder.append(goodsList.get(i).getCart_id()).append(",");
            }
        }
        if (selectionBuilder.length() > 0) {
            selectionBuilder.deleteCharAt(selectionBuilder.length() - 1); //移除最后一个逗号
        }
        return selectionBuilder.toString();
    }

    /**
     * 删除购物车中选中的商品
     *
     * @param cart_id 用逗号分隔的购物车ID
     */
    private void deleteCart(String cart_id) {
        ApiClient.getInstance().getApiService().deleteCartGoods(cart_id, PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        // Only code 200 removes rows locally; any other code leaves the list and
                        // the selection as they were and shows the server message.
                        if (result.getCode() == 200) { //删除成功
                            //从集合中移除选中的商品
                            removeDeletedItems();
                        } else {
                            ToastUtils.showToast(result.getMessage());  //显示服务器返回的信息
                        }
                    }

                    // A failed delete changes nothing on screen.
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
     * For each id sent in the delete, removes the matching row from goodsList and the state at the
     * same index, so both lists stay aligned for registerNetworkReceiver(). Example: rows with ids
     * [7, 8, 9] and cartIds [7, 9] leave [8].
     */
    private void removeDeletedItems() {
        for (int i = 0; i < cartIds.size(); i++) {
            for (int j = 0; j < goodsList.size(); j++) {
                if (cartIds.get(i).equals(goodsList.get(j).getCart_id())) {
                    goodsList.remove(j);
                    cartAdapter.getCheckedStates().remove(j);
                    //更新adapter
                    cartAdapter.notifyItemRemoved(j);
                    // After position j is removed the rows below shift up by one;
                    // notifyItemRangeChanged rebinds them so their bound positions match, and is
                    // not needed when j was the last row.
                    if (j != goodsList.size()) {
                        cartAdapter.notifyItemRangeChanged(j, goodsList.size() - j);
                    }
                }
            }
        }
        //更新合计价格
        registerNetworkReceiver();
    }
}
