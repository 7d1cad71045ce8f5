/*
 * Shows a submit-order list with one row per warehouse: name, subtotal, optional tips, freight,
 * the chosen logistics company, and a nested goods list with its own SubmitGoodsAdapter. setOrders
 * keeps goodsAdapters and selectedTransports index-aligned with data, and selectedTransports
 * records the transport index chosen for each warehouse. Clicking the logistics text opens a
 * shared PopupWindow. Picking an entry updates that row's views and the choice list, then has the
 * hosting DistributionSubmitOrderActivity recalculate totals. Deleting one item or a whole
 * warehouse goes through a confirm dialog and a deleteCart request; the context must be that
 * activity, which is also cast to BaseActivity.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.DistributionOrderInfo;
import miriro.cn.miriro.ui.activity.DistributionSubmitOrderActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * 配送下单列表
 */

public class DistributionOrderAdapter extends BaseRecyclerAdapter<DistributionOrderInfo.Data.WarehouseOrder> implements View.OnClickListener {
    /**
     * Scratch buffer reused for every HTML snippet and for the cid list. Each use starts with
     * setLength(0), so its content is valid only until the next use.
     */
    private StringBuffer htmlBuffer = new StringBuffer();
    /**
     * One goods adapter per warehouse position, reused across binds so each nested list keeps the
     * same adapter.
     */
    private List<SubmitGoodsAdapter> goodsAdapters = new ArrayList<>();
    public PopupWindow logisticsPopup;
    //跟随当前选择的物流公司及运费变更的view
    private TextView selectedTransportView, freightView;
    private int selectedOrderPosition;//当前物流公司popue对应的数据在orderList里的position
    /**
     * Created together with logisticsPopup on the first open, and refilled with the tapped
     * warehouse's transports each time the popup is shown.
     */
    private TransportAdapter logisticsAdapter;
    public CustomDialog confirmDialog;
    private String orderId;
    /**
     * 每个仓库下面 选中了哪个物流公司
     */
    private List<Integer> selectedTransports = new ArrayList<>();

    public DistributionOrderAdapter(Context context) {
        super(context);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the live list rather than a copy, so the caller sees every later change to the
     * choices.
     */
    public List<Integer> getSelectedTransports() {
        return selectedTransports;
    }

    /**
     * Grows goodsAdapters and selectedTransports but never shrinks them. Example: with 2 entries
     * and 3 warehouses, one adapter and one choice of 0 are added; with 1 warehouse the extra
     * entries stay. The lists grow before setData so that every position of the new data has an
     * entry.
     */
    public void setOrders(List<DistributionOrderInfo.Data.WarehouseOrder> data) {
        /**
         * 初始化每个仓库下面的商品列表
         */
        for (int i = goodsAdapters.size(); i < data.size(); i++) {
            goodsAdapters.add(new SubmitGoodsAdapter(context));
            selectedTransports.add(0);
        }

        setData(data);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name, data.get(position).getWname());
        htmlBuffer.setLength(0);
        htmlBuffer.append("小计:").append("<font color=\"#ff467a\">￥")
                .append(data.get(position).getSumpri())
                .append("</font>");
        holder.setText2(R.id.tv_all_price, Html.fromHtml(htmlBuffer.toString()));
        // A tips line is hidden when its text is empty; getTxt and getFtxt must not return null,
        // since length() is called on them.
        if (data.get(position).getTxt().length() == 0) {
            holder.setVisibility2(R.id.tv_tips, View.GONE);
        } else {
            holder.setVisibility2(R.id.tv_tips, View.VISIBLE);
            holder.setText2(R.id.tv_tips, data.get(position).getTxt());
        }
        if (data.get(position).getFtxt().length() == 0) {
            holder.setVisibility2(R.id.tv_tips2, View.GONE);
        } else {
            holder.setVisibility2(R.id.tv_tips2, View.VISIBLE);
            htmlBuffer.setLength(0);
            htmlBuffer.append("提示：").append(data.get(position).getFtxt());
            holder.setText2(R.id.tv_tips2, htmlBuffer);
        }
        // Free shipping (flag 1) shows ¥0 and disables the logistics text, so no popup can be
        // opened for that warehouse.
        if (data.get(position).getFree_tfee() == 1) {
            holder.setText2(R.id.tv_logistics, "包邮");
            htmlBuffer.setLength(0);
            htmlBuffer.append("运费:").append("<font color=\"#ff467a\">￥0</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(htmlBuffer.toString()));
            holder.getView(R.id.tv_logistics).setEnabled(false);
        } else {
            holder.getView(R.id.tv_logistics).setEnabled(true);
            /**
             * 运费，选择的物流默认第一条
             */
            if (data.get(position).getTransport().size() <= 0) {
                // With no transport options the freight also shows ¥0, but the logistics text
                // stays enabled.
                holder.setText2(R.id.tv_logistics, "免运费");
                htmlBuffer.setLength(0);
                htmlBuffer.append("运费:").append("<font color=\"#ff467a\">￥0</font>");
                holder.setText2(R.id.tv_freight, Html.fromHtml(htmlBuffer.toString()));
            } else {
                // A full bind resets the choice to the first transport, so selectedTransports
                // matches the name and fee displayed.
                selectedTransports.set(position, 0);
                holder.setText2(R.id.tv_logistics, data.get(position).getTransport().get(0).getTname());
                htmlBuffer.setLength(0);
                htmlBuffer.append("运费:").append("<font color=\"#ff467a\">￥")
                        .append(data.get(position).getTransport().get(0).getTfee())
                        .append("</font>");
                holder.setText2(R.id.tv_freight, Html.fromHtml(htmlBuffer.toString()));
            }
        }
        ((RecyclerView) holder.getView(R.id.rcv_goods)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_goods)).setAdapter(goodsAdapters.get(position));
        // The nested list gets a fresh LinearLayoutManager and this warehouse's adapter, and that
        // adapter then receives the order id and the warehouse's goods.
        goodsAdapters.get(position).setOrderNo(orderId);
        goodsAdapters.get(position).setData(data.get(position).getGoods_arr());
        // The delete listener is attached only once per adapter, so it keeps the position captured
        // at the first bind. It asks for confirmation and then deletes that single item's cid.
        if (goodsAdapters.get(position).onDeleteListener == null) {
            goodsAdapters.get(position).setOnDeleteListener(new SubmitGoodsAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int itemPosition) {
                    showConfirmDialog("确定要删除这个商品吗？",
                            data.get(position).getGoods_arr().get(itemPosition).getCid());
                }
            });
        }

        // Tagged with the position so onClick knows which warehouse's goods to delete.
        holder.setOnClickListenerWithTag(R.id.img_del, this, position);
        /**
         * 显示物流相关信息的popue
         */
        holder.setOnClickListenerWithTag(R.id.tv_logistics, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row's views and position go into fields because the popup and its
                // item listener are shared across all rows.
                selectedTransportView = (TextView) holder.getView(R.id.tv_logistics);
                freightView = (TextView) holder.getView(R.id.tv_freight);
                selectedOrderPosition = position;
                showLogisticsPopup(position, (TextView) holder.getView(R.id.tv_logistics));
            }
        }, position);
        // Totals are recomputed when the last row is bound, after that row's default choice has
        // been written.
        if (position == data.size() - 1) {
            ((DistributionSubmitOrderActivity) context).calculateTotals();
        }
        return holder;
    }

    /**
     * Toggles the popup: a click while it is showing only closes it. Otherwise it loads this
     * warehouse's transports, matches the anchor's width and drops down below the anchor. It is
     * shown non-focusable; a touch on its content makes it focusable again, closes it and consumes
     * the touch.
     */
    private void showLogisticsPopup(int position, TextView anchorView) {
        if (logisticsPopup == null) {
            initLogisticsPopup(anchorView);
        }
        if (logisticsPopup.isShowing()) {
            logisticsPopup.dismiss();
        } else {
            logisticsAdapter.setData(data.get(position).getTransport());
            logisticsPopup.setWidth(anchorView.getWidth());
            logisticsPopup.showAsDropDown(anchorView, 0, 0);
            logisticsPopup.setFocusable(false);
            logisticsPopup.update();
            logisticsPopup.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    logisticsPopup.setFocusable(true);
                    logisticsPopup.dismiss();
                    return true;
                }
            });
        }
    }

    private void initLogisticsPopup(TextView anchorView) {
        View logisticsView = LayoutInflater.from(context).inflate(R.layout.pop_logistics, null);
        // Created focusable, with a transparent background drawable and the anchor's width.
        logisticsPopup = new PopupWindow(logisticsView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        logisticsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rcvLogistics = logisticsView.findViewById(R.id.rcv_logistics);
        rcvLogistics.setLayoutManager(new LinearLayoutManager(context));
        logisticsAdapter = new TransportAdapter(context);
        rcvLogistics.setAdapter(logisticsAdapter);
        // Relies on selectedOrderPosition, selectedTransportView and freightView from the last
        // logistics click, so it updates the row the popup was opened from. Example: picking index
        // 2 shows that transport's name and fee, stores 2 for the warehouse in selectedTransports,
        // then recomputes totals.
        logisticsAdapter.setOnItemClickListener(new TransportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                logisticsPopup.dismiss();
                selectedTransportView.setText(data.get(selectedOrderPosition).getTransport().get(position).getTname());
                selectedTransports.set(selectedOrderPosition, position);
                htmlBuffer.setLength(0);
                htmlBuffer.append("运费:").append("<font color=\"#ff467a\">￥")
                        .append(data.get(selectedOrderPosition).getTransport().get(position).getTfee())
                        .append("</font>");
                freightView.setText(Html.fromHtml(htmlBuffer.toString()));

                ((DistributionSubmitOrderActivity) context).calculateTotals();
            }
        });
    }

    /**
     * cids is a comma-separated list of cart ids. Code 200 posts four EventBus events so other
     * screens reload; any other code shows the server message. The disposable and the loading
     * dialog are handed to the hosting BaseActivity.
     */
    private void deleteOrder(String cids) {
        ApiClient.getInstance().getApiService().deleteCart(cids, PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        if (entity.getCode() == 200) {
                            EventBus.getDefault().post("getOrderData");
                            EventBus.getDefault().post("getCartData");
                            EventBus.getDefault().post("UpdataCartNum");
                            EventBus.getDefault().post("UpdataDistributionCartNum");
                        } else {
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ((BaseActivity) context).subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        ((BaseActivity) context).loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * A single dialog is reused. Its button listeners are replaced on every call, so the confirm
     * button deletes the cids passed in the latest call.
     */
    private void showConfirmDialog(String message, final String cids) {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(context);
        }
        confirmDialog.setTitle("提示").setMessage(message).setLeftButton("取消", new CustomDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }
        }).setRightButton("确定", new CustomDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
                deleteOrder(cids);
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_del:
                htmlBuffer.setLength(0);
                //拼接该仓库下所有商品的cid
                for (int i = 0; i < data.get((int) view.getTag()).getGoods_arr().size(); i++) {
                    htmlBuffer.append(data.get((int) view.getTag()).getGoods_arr().get(i).getCid()).append(",");
                }
                // Removes the trailing comma, so cids 11 and 12 give "11,12". The warehouse must
                // have at least one goods entry, because with an empty buffer deleteCharAt(-1)
                // throws.
                htmlBuffer.deleteCharAt(htmlBuffer.length()-1);
                showConfirmDialog("确定要删除这个仓库下的所有商品吗？", htmlBuffer.toString());
                break;

            default:
                break;
        }
    }
}
