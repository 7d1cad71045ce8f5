/*
 * Lists ordinary orders, each with a summary line, a status label, a right-hand action button and
 * a horizontal strip of its goods drawn by a per-row OrderGoodsSingleAdapter. setOrders keeps the
 * goodsAdapters list alongside the row data, and onBindItemViewHolder fetches the child adapter by
 * position. onClick reads the position tag and opens a screen or runs an action chosen from the
 * button's visible text, using one shared confirmation dialog. Delete and confirm-receipt run as
 * RxJava calls on the io scheduler and return to the main thread. On success they post an EventBus
 * string, and the request's disposable and loading dialog are stored on the hosting BaseActivity.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.OrderList;
import miriro.cn.miriro.ui.activity.EvaluateActivity;
import miriro.cn.miriro.ui.activity.OrderDetailsActivity;
import miriro.cn.miriro.ui.activity.OrderGoodsListActivity;
import miriro.cn.miriro.ui.activity.OrderPayActivity;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * Row models are OrderList.Data.Cont entries held in the inherited data list.
 */
public class OrderAdapter extends BaseRecyclerAdapter<OrderList.Data.Cont> implements View.OnClickListener {

    private RecyclerView.RecycledViewPool recycledViewPool;
    private StringBuffer builder = new StringBuffer();
    /**
     * Child adapters are indexed like data, so goodsAdapters must have at least as many entries as
     * there are rows or binding throws IndexOutOfBoundsException.
     */
    private List<OrderGoodsSingleAdapter> goodsAdapters = new ArrayList<>();
    private Intent intent;
    /**
     * One dialog is created lazily and shared by the delete and receipt prompts, and each show
     * reconfigures its text and both buttons.
     */
    private CustomDialog confirmDialog;

    /**
     * Holds the row index of the last click, taken from the clicked view's tag.
     */
    int selectedPosition;

    public OrderAdapter(final Context context) {
        super(context);
    }

    /**
     * islogin true appends items and adds one child adapter per new item, so indices stay aligned
     * with the appended rows. false replaces the rows through setData after adjusting
     * goodsAdapters.
     */
    public void setOrders(List<OrderList.Data.Cont> items, boolean islogin) {
        if (islogin) {
            //追加数据
            for (int i = 0; i < items.size(); i++) {
                // For example, appending 10 orders to 20 gives 30 rows and 30 child adapters.
                goodsAdapters.add(new OrderGoodsSingleAdapter(context));
            }
            addData(items);
        } else {
            //刷新数据
            if (goodsAdapters.size() > items.size()) {
                for (int i = items.size(); i < goodsAdapters.size(); i++) {
                    goodsAdapters.remove(i);
                }
            } else {
                // This path adds one new adapter per incoming item on top of those already held.
                for (int i = 0; i < items.size(); i++) {
                    goodsAdapters.add(new OrderGoodsSingleAdapter(context));
                }
            }
            setData(items);
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        // The shared buffer is cleared before each text, and toString passes a snapshot of it to
        // the view.
        builder.setLength(0);
        builder.append("订单编号：")
                .append(data.get(position).getUnion_num());

        holder.setText2(R.id.tv_order_no, builder.toString());
        builder.setLength(0);
        // For example, 3 goods, an amount of 120 and a fee of 10 give "共3件，合计：￥120(含运费￥10)" with
        // the figures coloured.
        builder.append("共<font color=\"#ff467a\">").append(data.get(position).getGoods().size())
                .append("</font>").append("件，合计：<font color=\"#ff467a\">￥")
                .append(data.get(position).getGoods_amount())
                .append("</font>(含运费<font color=\"#ff467a\">￥")
                .append(data.get(position).getTransport_fee()).append("</font>)");
        holder.setText2(R.id.tv_order_info, Html.fromHtml(builder.toString()));
        builder.setLength(0);
        builder.append("共").append(data.get(position).getGoods().size()).append("件");
        holder.setText2(R.id.tv_order_num, builder.toString());

        // Both views are shown again first because the status branches below hide them and the
        // holder may be recycled.
        holder.setVisibility2(R.id.tv_right, View.VISIBLE);
        holder.setVisibility2(R.id.tv_order_detail, View.VISIBLE);

        // The button labels set here are the exact strings onClick compares, so changing one
        // without the other silently stops that action. An is_status not listed keeps the previous
        // label.
        if (data.get(position).getIs_status() == 1) {
            holder.setVisibility2(R.id.tv_order_detail, View.GONE);
            holder.setText2(R.id.tv_order_stype, "已取消");
            holder.setText2(R.id.tv_right, "删除订单");
        } else if (data.get(position).getIs_status() == 2) {
            holder.setText2(R.id.tv_order_stype, "待付款");
            holder.setText2(R.id.tv_right, "立即付款");
        } else if (data.get(position).getIs_status() == 8 || data.get(position).getIs_status() == 5 || data.get(position).getIs_status() == 6) {
            holder.setText2(R.id.tv_order_stype, "待发货");
            holder.setVisibility2(R.id.tv_right, View.GONE);
        } else if (data.get(position).getIs_status() == 3) {
            holder.setText2(R.id.tv_order_stype, "待收货");
            holder.setText2(R.id.tv_right, "确认收货");
        } else if (data.get(position).getIs_status() == 4) {
            holder.setText2(R.id.tv_order_stype, "待评价");
            holder.setText2(R.id.tv_right, "立即评价");
        } else if (data.get(position).getIs_status() == 7) {
            holder.setText2(R.id.tv_order_stype, "交易完成");
            holder.setVisibility2(R.id.tv_right, View.GONE);
        } else if (data.get(position).getIs_status() == 9) {
            holder.setText2(R.id.tv_order_stype, "售后中");
            holder.setVisibility2(R.id.tv_right, View.GONE);
        } else if (data.get(position).getIs_status() == 10) {
            holder.setText2(R.id.tv_order_stype, "售后完成");
            holder.setVisibility2(R.id.tv_right, View.GONE);
        }


        // A new horizontal LinearLayoutManager is set on the inner list at each bind, and the
        // row's child adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        ((RecyclerView) holder.getView(R.id.rcv_order_goods)).setLayoutManager(layoutManager);
        ((RecyclerView) holder.getView(R.id.rcv_order_goods)).setAdapter(goodsAdapters.get(position));
        ((RecyclerView) holder.getView(R.id.rcv_order_goods)).setRecycledViewPool(recycledViewPool);
        // The child adapter is refilled with this row's goods every time the row is bound.
        goodsAdapters.get(position).setData(data.get(position).getGoods());
        // Each clickable view gets the shared listener plus its position as a tag.
        holder.getView(R.id.tv_order_num).setOnClickListener(this);
        holder.getView(R.id.tv_order_num).setTag(position);
        holder.getView(R.id.tv_order_detail).setOnClickListener(this);
        holder.getView(R.id.tv_order_detail).setTag(position);
        holder.getView(R.id.tv_right).setOnClickListener(this);
        holder.getView(R.id.tv_right).setTag(position);
        return holder;
    }

    //删除订单
    private void deleteOrder(String union_num) {
        ApiClient.getInstance().getApiService()
                .requestDeleteOrder(union_num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity res) {
                        if (res.getCode() == 200) {
                            ToastUtils.showToast("删除成功");
                            EventBus.getDefault().post("updataOrderCenter0");
                        } else {
                            ToastUtils.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    // Stores the disposable on the hosting activity, so context must be a
                    // BaseActivity or the cast throws ClassCastException.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ((BaseActivity) context).subscription = disposable;
                    }

                    // Hands the loading dialog to the activity through the same cast.
                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        ((BaseActivity) context).loadingDialog = loadingDialog;
                    }
                }, true));
    }

    //确认收货
    private void confirmReceipt(String union_num) {
        ApiClient.getInstance().getApiService()
                .requestConfirmReceipt(union_num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity res) {
                        if (res.getCode() == 200) {
                            ToastUtils.showToast("收货成功");
                            EventBus.getDefault().post("updataOrderCenter2");
                        } else {
                            ToastUtils.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ((BaseActivity) context).subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        ((BaseActivity) context).loadingDialog = loadingDialog;
                    }
                }, true));
    }

    /**
     * Reuses the shared dialog. The right button dismisses it and then deletes the order it was
     * shown for.
     */
    private void showDeleteDialog(final String union_num) {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(context);
        }
        confirmDialog.setTitle("提示")
                .setMessage("是否删除订单？")
                .setLeftButton("否", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }
                }).setRightButton("是", new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
                deleteOrder(union_num);
            }
        }).show();
    }

    /**
     * Asks whether all goods have arrived, and the right button dismisses the dialog and confirms
     * receipt.
     */
    private void showReceiptDialog(final String union_num) {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(context);
        }
        confirmDialog.setTitle("提示")
                .setMessage("该订单下的商品是否已经全部到货？")
                .setLeftButton("否", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }
                }).setRightButton("是", new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
                confirmReceipt(union_num);
            }
        }).show();
    }

    /**
     * Every view wired in onBindItemViewHolder carries an int tag, which is read before
     * dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        selectedPosition = (int) v.getTag();
        switch (v.getId()) {
            // The goods list is passed as a Serializable extra, so the list type must implement
            // Serializable at runtime.
            case R.id.tv_order_num:
                intent = new Intent(context, OrderGoodsListActivity.class);
                intent.putExtra("goodsList", (Serializable) data.get(selectedPosition).getGoods());
                context.startActivity(intent);
                break;
            case R.id.tv_order_detail:
                intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("union_num", data.get(selectedPosition).getUnion_num());
                context.startActivity(intent);
                break;
            case R.id.tv_right:
                // The action is chosen by matching the button's current text against the labels
                // set during binding.
                if (((TextView) v).getText().toString().equals("删除订单")) {
                    showDeleteDialog(data.get(selectedPosition).getUnion_num());
                } else if (((TextView) v).getText().toString().equals("立即付款")) {
                    intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("union_num", data.get(selectedPosition).getUnion_num());
                    context.startActivity(intent);
                } else if (((TextView) v).getText().toString().equals("确认收货")) {
                    // A cyxgtype of "0" confirms receipt immediately; any other value asks first
                    // through the dialog.
                    if (!data.get(selectedPosition).getCyxgtype().equals("0")) {
                        showReceiptDialog(data.get(selectedPosition).getUnion_num());
                    } else {
                        confirmReceipt(data.get(selectedPosition).getUnion_num());
                    }
                } else if (((TextView) v).getText().toString().equals("立即评价")) {
                    intent = new Intent(context, EvaluateActivity.class);
                    intent.putExtra("union_num", data.get(selectedPosition).getUnion_num());
                    context.startActivity(intent);
                }
                break;
        }
    }
}
