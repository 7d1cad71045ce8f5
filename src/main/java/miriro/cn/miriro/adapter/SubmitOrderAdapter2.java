/*
 * Builds the order submit page with one card per warehouse order. Each card holds nested lists of
 * bought goods, repurchase goods and three kinds of gifts, plus a logistics picker and delete
 * actions. The child adapters and each order's chosen logistics index are kept in parallel lists,
 * indexed by order position and grown in setOrders. A single shared popup serves every card: a
 * logistics tap records the row, and the popup's item handler writes the choice back to that row.
 * Deletes go through a confirm dialog to network calls, which post EventBus strings so the page
 * refreshes. Totals are recalculated by the host SubmitOrderActivity after the last card binds and
 * after each logistics change.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.ui.activity.SubmitOrderActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;

public class SubmitOrderAdapter2 extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder> {
    private StringBuffer buffer;
    /**
     * This list and the four below hold one child adapter per order position. The adapters are
     * created in setOrders and reused on every bind, so they keep their listeners.
     */
    private List<GoodsAdapter2> goodsAdapters;
    private List<SubmitGoodsAdapter2> repurchaseAdapters;// 重购商品
    public List<GiftGroupAdapter> giftGroupAdapters;// 赠品组
    public List<GiftNoGroupAdapter> giftAdapters;// 非分组赠品
    public List<GiftGroupSectionAdapter> gift11Adapters;

    public PopupWindow logisticsPopup;
    private TransportAdapter logisticsAdapter;
    private TextView logisticsView;// 物流控件
    private TextView freightView;// 运费显示控件

    /**
     * Holds one index into each order's transport list; the host activity reads it through
     * getSelectedTransports to price the order.
     */
    private List<Integer> selectedTransports;// 各仓库当前选中的物流
    /**
     * The order row whose logistics was last tapped; the popup's item handler uses it to find the
     * transports and the row to update.
     */
    private int selectedIndex;
    /**
     * Comma-joined ids built when a whole warehouse is deleted.
     */
    private String cartIds, repurchaseIds;
    public CustomDialog dialog;

    public List<Integer> getSelectedTransports() {
        return selectedTransports;
    }

    public SubmitOrderAdapter2(Context context) {
        super(context);
        buffer = new StringBuffer();
        goodsAdapters = new ArrayList<>();
        repurchaseAdapters = new ArrayList<>();
        giftGroupAdapters = new ArrayList<>();
        giftAdapters = new ArrayList<>();
        gift11Adapters = new ArrayList<>();
        selectedTransports = new ArrayList<>();
        cartIds = "";
        repurchaseIds = "";
    }

    /**
     * Only adds what is missing and never removes; for example, with 2 existing sets and 3 orders,
     * it adds one set at index 2 and starts its selection at 0. If the list shrinks, the extra
     * sets stay but are no longer bound.
     */
    public void setOrders(List<SubmitOrder.Data.Lorder> orders) {
        for (int i = goodsAdapters.size(); i < orders.size(); i++) {
            goodsAdapters.add(new GoodsAdapter2(context));
            repurchaseAdapters.add(new SubmitGoodsAdapter2(context));
            giftGroupAdapters.add(new GiftGroupAdapter(context));
            giftAdapters.add(new GiftNoGroupAdapter(context));
            gift11Adapters.add(new GiftGroupSectionAdapter(context));
            selectedTransports.add(0);
        }
        setData(orders);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_order, parent, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name, data.get(position).getWname());// 仓库名称
        buffer.setLength(0);
        //小计
        buffer.append("小计:").append("<font color=\"#ff467a\">￥").append(data.get(position).getSumpri()).append("</font>");
        holder.setText2(R.id.tv_all_price, Html.fromHtml(buffer.toString()));
        // An empty txt hides the tips view; otherwise the text is shown.
        if (data.get(position).getTxt().length() == 0) {
            holder.setVisibility2(R.id.tv_tips, View.GONE);
        } else {
            holder.setVisibility2(R.id.tv_tips, View.VISIBLE);
            holder.setText2(R.id.tv_tips, data.get(position).getTxt());
        }

        // With no transports, the card shows free shipping and ￥0 freight. selectedTransports
        // keeps its 0 but points at no entry.
        if (data.get(position).getTransport().size() <= 0) {
            holder.setText2(R.id.tv_logistics, "免运费");// 没有物流数据
            buffer.setLength(0);
            buffer.append("运费:").append("<font color=\"#ff467a\">￥0</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(buffer.toString()));
        } else {
            // Each bind resets this order to its first transport and shows that transport's name
            // and fee. A choice made in the popup is replaced with index 0 whenever this row is
            // bound again.
            selectedTransports.set(position, 0);// 默认选中第一个
            holder.setText2(R.id.tv_logistics, data.get(position).getTransport().get(0).getTname());// 显示第一个物流
            buffer.setLength(0);
            buffer.append("运费:<font color=\"#ff467a\">￥").append(data.get(position).getTransport().get(0).getTfee()).append("</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(buffer.toString()));// 显示第一个物流的运费
        }

        ((RecyclerView) holder.getView(R.id.rcv_goods)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_goods)).setAdapter(goodsAdapters.get(position));

        ((RecyclerView) holder.getView(R.id.rcv_repurchase)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_repurchase)).setAdapter(repurchaseAdapters.get(position));

        ((RecyclerView) holder.getView(R.id.rcv_gitfs)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_gitfs)).setAdapter(giftGroupAdapters.get(position));

        ((RecyclerView) holder.getView(R.id.rcv_gitfs_no_group)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_gitfs_no_group)).setAdapter(giftAdapters.get(position));

        ((RecyclerView) holder.getView(R.id.rcv_gitfs_11)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_gitfs_11)).setAdapter(gift11Adapters.get(position));

        // 设置数据
        // 购买商品
        goodsAdapters.get(position).setData(data.get(position).getGoods_arr());

        // 重购商品
        repurchaseAdapters.get(position).setData(data.get(position).getGoods_tradearr());

        // 赠品组
        // An empty gift group list is also passed on, so the adapter never keeps old groups.
        giftGroupAdapters.get(position).setGroups(data.get(position).getGift_group());

        // 非分组赠品
        // As above, an empty gift list is also passed on.
        giftAdapters.get(position).setData(data.get(position).getGift());

        gift11Adapters.get(position).setGifts(data.get(position).getGift11());

        // The delete listener is attached only once per child adapter. It reads data.get(position)
        // at click time, so it resolves ids against the current data.
        if (goodsAdapters.get(position).onDeleteListener == null) {
            goodsAdapters.get(position).setOnDeleteListener(new GoodsAdapter2.OnDeleteListener() {

                @Override
                public void onDelete(int goodsPosition) {
                    // 这是删除购买的商品的接口
                    confirmDelete("确定要删除这个商品吗？", data.get(position).getGoods_arr().get(goodsPosition).getCart_id(), null, "Goods");
                }
            });
        }

        // Same once-only rule for the repurchase list; here the tapped item's mtg_id is what gets
        // deleted.
        if (repurchaseAdapters.get(position).listener == null) {
            repurchaseAdapters.get(position).setListener(new SubmitGoodsAdapter2.OnItemClickListener() {

                @Override
                public void onItemClick(int goodsPosition) {
                    // 这是删除要重购的商品的接口
                    confirmDelete("确定要删除这个商品吗？", null, data.get(position).getGoods_tradearr().get(goodsPosition).getMtg_id(), "Repurchase");
                }
            });
        }

        // Deletes the whole warehouse by collecting every cart id and every repurchase id of this
        // order.
        holder.setOnClickListener2(R.id.img_del, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除整个仓库
                buffer.setLength(0);
                // Joins the ids with commas and removes the trailing comma; for example, cart ids
                // 5 and 7 give "5,7".
                for (int i = 0; i < data.get(position).getGoods_arr().size(); i++) {
                    buffer.append(data.get(position).getGoods_arr().get(i).getCart_id()).append(",");
                }
                if (buffer.length() > 0) {
                    cartIds = buffer.deleteCharAt(buffer.length() - 1).toString();
                } else {
                    cartIds = "";
                }
                // 这是要重购的商品
                buffer.setLength(0);
                for (int i = 0; i < data.get(position).getGoods_tradearr().size(); i++) {
                    buffer.append(data.get(position).getGoods_tradearr().get(i).getMtg_id()).append(",");
                }
                if (buffer.length() > 0) {
                    repurchaseIds = buffer.deleteCharAt(buffer.length() - 1).toString();
                } else {
                    repurchaseIds = "";
                }
                // 删除仓库的所有的商品的接口
                if (cartIds.length() > 0 && repurchaseIds.length() <= 0) {
                    confirmDelete("确定要删除这个仓库下的所有商品吗？", cartIds, null, "Goods");
                } else if (cartIds.length() <= 0 && repurchaseIds.length() > 0) {
                    confirmDelete("确定要删除这个仓库下的所有商品吗？", null, repurchaseIds, "Repurchase");
                } else if (cartIds.length() > 0 && repurchaseIds.length() > 0) {
                    confirmDelete("确定要删除这个仓库下的所有商品吗？", cartIds, repurchaseIds, "All");
                }
            }
        });

        // 点击了物流
        holder.setOnClickListener2(R.id.tv_logistics, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores this row's views and position in fields, so the shared popup's handler
                // updates the right card.
                logisticsView = (TextView) holder.getView(R.id.tv_logistics);// 绑定物流控件
                freightView = (TextView) holder.getView(R.id.tv_freight);// 绑定运费显示控件
                selectedIndex = position;// 保存点击的物流是第几项
                showLogisticsPopup(position, (TextView) holder.getView(R.id.tv_logistics));
            }
        });

        // Totals are computed once the last card is bound; context must be a SubmitOrderActivity
        // or the cast fails.
        if (position == data.size() - 1) {// 所有的item已经加载完毕
            ((SubmitOrderActivity) context).calculateTotals();
        }

        return holder;
    }

    // 显示物流选择框
    private void showLogisticsPopup(int position, TextView logistics) {
        // The popup is created on first use, with its first width taken from the tapped view.
        if (logisticsPopup == null) {
            createLogisticsPopup(logistics);
        }
        // A tap while the popup is open only closes it.
        if (logisticsPopup.isShowing()) {
            logisticsPopup.dismiss();
        } else {
            // Each time the popup opens, it is refilled with this order's transports and sized to
            // the tapped view.
            logisticsAdapter.setData(data.get(position).getTransport());
            logisticsPopup.setWidth(logistics.getWidth());
            logisticsPopup.showAsDropDown(logistics, 0, 0);

            // The popup is made non-focusable after it appears. A touch that reaches its content
            // view makes it focusable again and closes it.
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

    // 创建物流选择框
    private void createLogisticsPopup(TextView logistics) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_logistics, null);
        // Created focusable; the transparent background drawable is set right after.
        logisticsPopup = new PopupWindow(contentView, logistics.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        logisticsPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        RecyclerView product_config = (RecyclerView) contentView.findViewById(R.id.rcv_logistics);
        product_config.setLayoutManager(new LinearLayoutManager(context));
        logisticsAdapter = new TransportAdapter(context);
        product_config.setAdapter(logisticsAdapter);
        logisticsAdapter.setOnItemClickListener(new TransportAdapter.OnItemClickListener() {

            // Closes the popup, then writes the chosen name and fee into the stored row views and
            // records the index for selectedIndex before recalculating totals.
            @Override
            public void onItemClick(int transportPosition) {
                logisticsPopup.dismiss();
                logisticsView.setText(data.get(selectedIndex).getTransport().get(transportPosition).getTname());
                selectedTransports.set(selectedIndex, transportPosition);
                buffer.setLength(0);
                buffer.append("运费:").append("<font color=\"#ff467a\">￥")
                        .append(data.get(selectedIndex).getTransport().get(transportPosition).getTfee()).append("</font>");
                freightView.setText(Html.fromHtml(buffer.toString()));

                ((SubmitOrderActivity) context).calculateTotals();
            }
        });
    }

    // 删除购物车的商品，delRepurchase为true时随后删除重购的商品
    // cartId是删除购物车的商品的id，repurchaseId是删除重购的商品的id
    private void deleteCartItems(String cartId, final boolean delRepurchase, final String repurchaseId) {
        // The user id comes from preferences and is sent with the request.
        final String user_id = PreferenceUtils.getString2(context, PreferenceUtils.userIdKey);
        ApiClient.getInstance()
                .getApiService().deleteCart(cartId, user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {

                    // The subscription and the loading dialog are handed to the host, so context
                    // must be a BaseActivity.
                    @Override
                    public void onSubscribe(Disposable d) {
                        ((BaseActivity) context).subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loading) {
                        ((BaseActivity) context).loadingDialog = loading;
                    }

                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // Only code 200 counts as success; any other code shows the server's
                        // message as a toast.
                        if (entity.getCode() == 200) {
                            // 删除成功了
                            EventBus.getDefault().post("getCartData");// 更新购物车数据
                            EventBus.getDefault().post("UpdataCartNum");// 刷新购物车的数量

                            // In the "All" case, the repurchase items are deleted only after the
                            // cart delete succeeds, and deleteOrder then posts the order refresh.
                            // If the cart delete fails, the repurchase items are kept.
                            if (delRepurchase) {// 重购数据未处理完

                                // 删除要重购的商品
                                deleteOrder(repurchaseId);
                            } else {
                                EventBus.getDefault().post("getOrderData");// 更新订单数据
                            }
                        } else {
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    // This callback does nothing on failure, so nothing is refreshed or shown.
                    @Override
                    public void onFailure(Throwable e) {
                    }

                }, true));
    }

    // 显示删除确认框
    // cartIds是要删除的购物车的商品的id，repurchaseIds是要删除的重购的商品的id
    private void confirmDelete(String message, final String cartIds, final String repurchaseIds, final String where) {
        // One dialog is reused; both buttons are set again on each call, so a confirm uses the
        // latest ids and mode.
        if (dialog == null) {
            dialog = new CustomDialog(context);
        }
        dialog.setTitle("提示")
                .setMessage(message)
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {

                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }
                })
                .setRightButton("确定", new CustomDialog.RightClickListener() {

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        // "Goods" deletes only cart items, "Repurchase" deletes only repurchase
                        // items, and "All" deletes cart items first and then chains the repurchase
                        // delete.
                        if (where.equals("Goods")) {
                            // 删除购买的商品的接口
                            deleteCartItems(cartIds, false, null);
                        } else if (where.equals("Repurchase")) {
                            // 删除要重购的商品
                            deleteOrder(repurchaseIds);
                        } else if (where.equals("All")) {
                            // 删除仓库的所有商品
                            deleteCartItems(cartIds, true, repurchaseIds);
                        }
                    }
                })
                .show();
    }

    // 删除重购的商品
    private void deleteOrder(String id) {
        // Same flow as the cart delete, but sent to the repurchase delete endpoint with the
        // comma-joined mtg ids.
        final String user_id = PreferenceUtils.getString2(context, PreferenceUtils.userIdKey);
        ApiClient.getInstance()
                .getApiService().deleteRepurchase(id, user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        ((BaseActivity) context).subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loading) {
                        ((BaseActivity) context).loadingDialog = loading;
                    }

                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // On code 200, "getOrderData" is posted so the order data is loaded again.
                        if (entity.getCode() == 200) {
                            EventBus.getDefault().post("getOrderData");
                        } else {
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                }, true));
    }
}
