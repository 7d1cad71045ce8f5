/*
 * Lists the current user's margin-goods cart, fetched from the server with the saved user id, and
 * lets the user tick rows, tick or clear all, delete the ticked rows or pass them to
 * MarginSubmitOrderActivity. Tick states live in the adapter as a list aligned by index with
 * cartList, where 1 is ticked, 0 is unticked and 2 is a row that select-all and clear-all leave
 * alone. After any load, bulk tick or removal, updateSummary recomputes the counts, the total
 * price and the select-all box from those states. A successful delete posts "getCartData", which
 * this activity also receives, so the list is reloaded from the server as well as trimmed locally.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CartAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.MarginCart;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 分销商品子项购物车
 */

public class MarginCartActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CartAdapter cartAdapter;
    /**
     * Replaced by the list from each successful load and handed to the adapter. Its positions must
     * match the adapter's tick-state list, since every loop here indexes the two in parallel.
     */
    private List<MarginCart.Data.CartInfo> cartList;

    private CheckBox    selectAllBox;               //全选
    private Button      settlementButton;           //结算按钮
    private TextView    deleteBatchText,             //批量删除
                        totalPriceText;              //总价
    private ImageView   backButton;                  //返回

    /**
     * selectedCount, totalPrice, hasUnchecked and totalCount are working values that each
     * updateSummary call rewrites from scratch.
     */
    int selectedCount;
    private CustomDialog confirmDialog;             //确认删除对话框
    /**
     * Shared scratch buffer: updateSummary, collectSelectedIds and the empty select-all branch
     * each clear it before use, so none of them may rely on what it held before.
     */
    private StringBuffer    summaryBuffer=new StringBuffer();      //字符串(汇总字符串)
    /**
     * Filled by collectSelectedIds and read by removeDeletedItems after a delete succeeds, to find
     * the rows to drop.
     */
    private List<String>    selectedIds;            //已勾选id
    float totalPrice;
    boolean hasUnchecked;
    int totalCount;


    @Subscribe
    public void onEventMainThread(String msg){
        // Reloads without the loading dialog; deleteCartItems posts this string after a successful
        // delete.
        if (msg.equals("getCartData")){//更新购物车数据//刷新列表
            loadCartData(false);
        }
    }

    @Override
    public int getLayoutId() {
        showNetError=true;
        return R.layout.activity_distribution_cart;
    }

    @Override
    public void initViews() {
        // Registered in initViews and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        cartList=new ArrayList<>();
        selectedIds=new ArrayList<>();
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        recyclerView = findViewById(R.id.rcv_cart);
        backButton=findViewById(R.id.img_back);

        backButton.setOnClickListener(this);

        //初始化列表
        cartAdapter = new CartAdapter(activityContext);
        LinearLayoutManager manager=new LinearLayoutManager(activityContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,10,0,0));
        recyclerView.setAdapter(cartAdapter);

        // 设置下拉进度的背景颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        refreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Both offsets are 30: the start as raw pixels, and the end converted from 30 dp to pixels
        // for the screen density.
        refreshLayout.setProgressViewOffset(true,30,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCartData(false);
            }
        });

        selectAllBox=findViewById(R.id.cb_all);
        totalPriceText=findViewById(R.id.tv_all_price);
        settlementButton=findViewById(R.id.btn_settlement);
        deleteBatchText=findViewById(R.id.tv_del_batch);

        selectAllBox.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
        deleteBatchText.setOnClickListener(this);

        // The first load shows the loading dialog, while pull-to-refresh and event reloads pass
        // false.
        loadCartData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadCartData(boolean isShowDialog){
        ApiClient.getInstance().getApiService().getMarginCart(
                PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey))   //获取分销商品购物车数据
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<MarginCart>() {
                    @Override
                    public void onSuccess(MarginCart resultBean) {
                        refreshLayout.setRefreshing(false);
                        // Codes 200 and 406 both take the returned list. 401 empties the list
                        // locally and shows the message, and any other code only shows the message
                        // and keeps the current rows. The refresh spinner stops whatever the
                        // outcome, including a network failure.
                        if (resultBean.getCode()==200||resultBean.getCode()==406){
                            cartList = resultBean.getData().getCart_info();
                            // updateSummary runs after the adapter gets the new list, so its tick
                            // states and cartList refer to the same rows.
                            cartAdapter.setCartList(cartList);
                            cartAdapter.setSourceId(resultBean.getData().getCorner_img());
                            updateSummary();
                            // Picked up by MainActivity, which redraws its cart badge from the
                            // saved login data.
                            EventBus.getDefault().post("UpdataCartNum");                //更新购物车数量
                        } else if (resultBean.getCode()==401){//登录失效
                            cartList.clear();
                            cartAdapter.setCartList(cartList);
                            updateSummary();
                            EventBus.getDefault().post("UpdataCartNum");                //更新购物车数量
                            ToastUtils.showToast(resultBean.getMessage());
                        }else{
                            ToastUtils.showToast(resultBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }
                },isShowDialog));
    }

    //更新汇总
    public void updateSummary(){
        // Sums only ticked rows: the count adds goods_num, and the price adds price times
        // goods_num through PreciseMath. For example, ticked rows at 12.5 × 2 and 3 × 1 give
        // selectedCount 2, totalCount 3 and a total of 25 plus 3, which is 28.
        totalCount=0;       //初始化总数量
        selectedCount=0;    //初始化已选数量
        totalPrice=0;       //初始化总价格
        hasUnchecked=false; //是否有未选中的item

        summaryBuffer.setLength(0);
        for (int i=0;i<cartAdapter.getCheckedStates().size();i++){      //汇总总价格和总数量
            if (cartAdapter.getCheckedStates().get(i)==1){              //已选中
                ++selectedCount;
                totalCount=totalCount+Integer.valueOf(cartList.get(i).getGoods_num());     //总数量汇总
                float result=PreciseMath.multiply2(Float.parseFloat(cartList.get(i).getPrice())             //单品总价
                        ,Float.parseFloat(cartList.get(i).getGoods_num()));
                totalPrice=PreciseMath.add2(totalPrice,result);         //累计总价
            } else if(cartAdapter.getCheckedStates().get(i)==0){        //未选中的手动切换全选状态
                hasUnchecked=true;
            }
        }

        // Select-all is cleared only if some row is in state 0. Rows in state 2 do not count, so
        // an empty list, or one with no state-0 row, leaves the box ticked.
        if (hasUnchecked){//个别选项已改变//取消全选
            selectAllBox.setChecked(false);
        } else{//全选状态位
            selectAllBox.setChecked(true);
        }
        //更新总价
        summaryBuffer.append("合计：<font color=\"#ff467a\">￥").append(totalPrice).append("</font>");
        totalPriceText.setText(Html.fromHtml(summaryBuffer.toString()));
        //更新结算按钮 数量
        summaryBuffer.setLength(0);
        summaryBuffer.append("结算(").append(totalCount).append(")");
        // The settlement label shows the summed goods quantity, while the delete label below shows
        // the number of ticked rows.
        settlementButton.setText(summaryBuffer);
        //更新删除按钮 数量
        summaryBuffer.setLength(0);
        summaryBuffer.append("删除(").append(selectedCount).append(")");
        deleteBatchText.setText(summaryBuffer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_settlement:                       //结算
                // collectSelectedIds returns an empty string when nothing is ticked, which blocks
                // settlement. Otherwise the comma list goes to the order screen as cartId.
                String tempStr=collectSelectedIds();
                if (tempStr.length()==0){
                    ToastUtils.showToast("请选择要结算的商品");
                }else{
                    Intent  intent=new Intent(activityContext,MarginSubmitOrderActivity.class);
                    intent.putExtra("cartId",tempStr);
                    startActivity(intent);
                }
                break;
            case R.id.cb_all:                               //全选

                // The box's new checked state decides the direction. Select-all moves only 0 to 1
                // and clear-all only 1 to 0, leaving state 2 untouched and redrawing just the rows
                // that changed. updateSummary may then reset the box, for example back to ticked
                // after a clear when no row is in state 0.
                if (cartList.size()>0){//有数据时才执行
                    if (selectAllBox.isChecked()){          //全选
                        for (int i=0;i<cartList.size();i++){
                            if (cartAdapter.getCheckedStates().get(i)!=2){ //非无效状态
                                if (cartAdapter.getCheckedStates().get(i)==0){
                                    cartAdapter.getCheckedStates().set(i,1);
                                    cartAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    } else{//全不选
                        for (int i=0;i<cartList.size();i++){
                            if (cartAdapter.getCheckedStates().get(i)!=2){ //非无效状态
                                if (cartAdapter.getCheckedStates().get(i)==1){
                                    cartAdapter.getCheckedStates().set(i,0);
                                    cartAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    updateSummary();
                }else{
                    //重置价格文本(数量为0时的状态)
                    summaryBuffer.setLength(0);
                    // With no rows, only the price label is reset; the counts and the box are left
                    // as they were.
                    summaryBuffer.append("合计：<font color=\"#ff467a\">￥ 0</font>");
                    totalPriceText.setText(Html.fromHtml(summaryBuffer.toString()));
                }

                break;
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tv_del_batch:                         //批量删除

                // Relies on the delete label written by updateSummary to tell whether anything is
                // ticked.
                if (deleteBatchText.getText().equals("删除(0)")){
                    ToastUtils.showToast("请先勾选要删除的商品");
                } else{
                    showDeleteConfirm();
                }
                break;
        }
    }

    //删除弹窗
    private void showDeleteConfirm(){
        if (confirmDialog==null){
            confirmDialog=new CustomDialog(activityContext);
        }
        confirmDialog.setTitle("警告").setMessage("确定要删除选中商品?")
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The ids are collected again at confirm time, so the ticks as they stand
                        // when confirmed are the ones deleted.
                        confirmDialog.dismiss();
                        deleteCartItems(collectSelectedIds());  //删除购物车商品
                    }
                })
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }
                })
                .show();
    }

    //收集已选中的id
    private String collectSelectedIds(){

        // Appends each ticked cart id with a comma, then drops the last comma, so ids 7 and 9 give
        // "7,9". It also refills selectedIds, which removeDeletedItems later uses.
        summaryBuffer.setLength(0);
        selectedIds.clear();
        for (int i=0;i<cartAdapter.getCheckedStates().size();i++){
            if (cartAdapter.getCheckedStates().get(i)==1){              //已选中
                selectedIds.add(cartList.get(i).getCart_id());
                summaryBuffer.append(cartList.get(i).getCart_id()).append(",");
            }
        }

        // With nothing selected, this returns an empty string.
        if (summaryBuffer.length() <= 0) {
            return summaryBuffer.toString();
        }
        summaryBuffer.deleteCharAt(summaryBuffer.length() - 1);//移除末尾,
        return summaryBuffer.toString();
    }

    //删除购物车商品项
    private void deleteCartItems(String cartID){
        // The id list is sent with the saved user id. Only code 200 counts as success, other codes
        // show the message, and network failures are silent.
        ApiClient.getInstance().getApiService().deleteMarginCart(cartID,     //删除购物车商品
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity resultBean) {
                        if (resultBean.getCode()==200){

                            // Besides removing rows locally, this posts two events: getCartData
                            // also triggers a server reload in this activity, and
                            // UpdataDistributionCartNum goes to any subscriber of that string.
                            EventBus.getDefault().post("UpdataDistributionCartNum");
                            EventBus.getDefault().post("getCartData");
                            removeDeletedItems();
                        } else{
                            ToastUtils.showToast(resultBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }
                },true));
    }

    //删除列表项
    private void removeDeletedItems(){      //移除已被删除项
        // For each deleted id, scans the list and removes the matching row together with the tick
        // state at the same index, keeping the two lists aligned.
        for (int i=0;i<selectedIds.size();i++){//先遍历删除id
            for (int j=0;j<cartList.size();j++){
                if (selectedIds.get(i).equals(cartList.get(j).getCart_id())){//找到要删除的id
                    cartList.remove(j);//删除项数据清除
                    cartAdapter.getCheckedStates().remove(j);//对应勾选项列表清除
                    cartAdapter.notifyItemRemoved(j);
                    //此处只要刷新当前项后续所有,前面的不用改动
                    if (j!=cartList.size()){
                        cartAdapter.notifyItemRangeChanged(j,cartList.size()-j);
                    }
                }
            }
        }
        // Recomputes the totals and the select-all box from the trimmed lists.
        updateSummary();                    //更新价格和 数量
    }
}
