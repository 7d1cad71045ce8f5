/*
 * Renders the order-confirmation list, one row per warehouse, each with its own nested goods list,
 * subtotal, freight and shipping choice. setOrders grows goodsAdapters and selectedLogistics in
 * step with the order list, so both are indexed by warehouse position. Choosing a carrier opens a
 * shared popup whose item click writes the chosen index into selectedLogistics, updates the row's
 * text and asks the hosting MarginSubmitOrderActivity to recalculate totals. Deleting goods goes
 * through a shared confirmation dialog, then a cart-deletion request whose success is announced
 * over EventBus so the screen can reload.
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
import miriro.cn.miriro.bean.MarginSubmitOrderInfo;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.ui.activity.MarginSubmitOrderActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;

public class SubmitOrderAdapter extends BaseRecyclerAdapter<MarginSubmitOrderInfo.Data.WarehouseOrder> {

    private StringBuffer textBuffer = new StringBuffer();
    public PopupWindow popupWindow;
    private List<GoodsAdapter2> goodsAdapters = new ArrayList<>();
    /**
     * Index of the chosen transport option per warehouse, 0 meaning the first entry of
     * getTransport(); warehouses with no transport keep 0.
     */
    private List<Integer> selectedLogistics = new ArrayList<>();
    /**
     * Text views of the row whose carrier picker is open, captured on tap so the popup's item
     * click knows which row to update.
     */
    private TextView logisticsView, freightView;
    private int selectedPosition;       //当前选中的item
    private TransportAdapter logisticsAdapter;
    /**
     * Shared by delete confirmations and the pickup tip, so each use resets title, message and
     * buttons before showing.
     */
    public CustomDialog dialog;

    public List<Integer> getSelectedLogistics() {
        return selectedLogistics;
    }

    public SubmitOrderAdapter(Context context) {
        super(context);
    }

    public void setOrders(List<MarginSubmitOrderInfo.Data.WarehouseOrder> orders) {
        // Starts from the current size, so a later call with a longer list only appends; existing
        // adapters and choices are reused for positions already seen.
        for (int i = goodsAdapters.size(); i < orders.size(); i++) {
            goodsAdapters.add(new GoodsAdapter2(context));
            selectedLogistics.add(0);
        }
        setData(orders);


    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_order, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name, data.get(position).getWname());
        textBuffer.setLength(0);
        textBuffer.append("小计:").append("<font color=\"#ff467a\">￥").append(data.get(position).getSumpri())
                .append("</font>");
        holder.setText2(R.id.tv_all_price, Html.fromHtml(textBuffer.toString()));
        // An empty tip text hides the view so the row collapses instead of showing a blank line.
        if (data.get(position).getTxt().length() == 0) {
            holder.setVisibility2(R.id.tv_tips, View.GONE);
        } else {
            holder.setVisibility2(R.id.tv_tips, View.VISIBLE);
            holder.setText2(R.id.tv_tips, data.get(position).getTxt());
        }
        if (data.get(position).getTransport().size() <= 0) {    //0代表免邮,免运费订单的transport字段为空
            holder.setText2(R.id.tv_logistics, "免运费");
            textBuffer.setLength(0);
            textBuffer.append("运费:").append("<font color=\"#ff467a\">￥0</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(textBuffer.toString()));
        } else {
            // Each bind resets the row to its first carrier and shows that carrier's freight, so a
            // choice made in the popup lasts until the row is bound again.
            selectedLogistics.set(position, 0);
            holder.setText2(R.id.tv_logistics, data.get(position).getTransport().get(0).getTname());
            textBuffer.setLength(0);
            textBuffer.append("运费:").append("<font color=\"#ff467a\">￥").append(data.get(position).getTransport().get(0).getTfee()).append("</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(textBuffer.toString()));
            // May pop the pickup tip dialog during binding if the first carrier has genre "2".
            showSpecialLogisticsTip(position, 0);
        }


        ((RecyclerView) holder.getView(R.id.rcv_goods)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_goods)).setAdapter(goodsAdapters.get(position));
        goodsAdapters.get(position).setData(data.get(position).getGoods_arr());

        // The listener is set once per inner adapter and captures this bind's position; since each
        // adapter belongs to one warehouse index, later binds of that index need not replace it.
        if (goodsAdapters.get(position).onDeleteListener == null) {
            goodsAdapters.get(position).setOnDeleteListener(new GoodsAdapter2.OnDeleteListener() {
                @Override
                public void onDelete(int goodsPosition) {
                    confirmDelete("确定要删除这个商品吗？", data.get(position).getGoods_arr().get(goodsPosition).getCart_id());
                }
            });
        }
        //整个仓库下的所有商品删除
        holder.setOnClickListener2(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textBuffer.setLength(0);
                for (int i = 0; i < data.get(position).getGoods_arr().size(); i++) {
                    textBuffer.append(data.get(position).getGoods_arr().get(i).getCart_id()).append(",");
                }
                // Removes the trailing comma, so goods with cart ids 11, 12 and 13 give "11,12,13"
                // for one request.
                textBuffer.deleteCharAt(textBuffer.length() - 1);
                confirmDelete("确定要删除这个仓库下的所有商品吗？", textBuffer.toString());
            }
        });

        //选择物流
        holder.setOnClickListener2(R.id.tv_logistics, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logisticsView = holder.getView(R.id.tv_logistics);
                freightView = holder.getView(R.id.tv_freight);
                // Stored before showing the popup because its item listener reads selectedPosition
                // rather than this row's position.
                selectedPosition = position;
                showLogistics(position, holder.getView(R.id.tv_logistics));
            }
        });

        // Totals are recalculated after the last row binds; context must be a
        // MarginSubmitOrderActivity or the cast fails.
        if (position == data.size() - 1) {
            ((MarginSubmitOrderActivity) context).calculateTotals();
        }
        return holder;
    }

    /**
     * 生成弹窗
     */
    private void createPopup(TextView textView) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_logistics, null);
        // Created once and reused for every row; focusable true lets it take touch and back
        // events, and its width starts at the first anchor's width.
        popupWindow = new PopupWindow(view, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rcv_coupon = (RecyclerView) view.findViewById(R.id.rcv_logistics);
        rcv_coupon.setLayoutManager(new LinearLayoutManager(context));
        logisticsAdapter = new TransportAdapter(context);
        rcv_coupon.setAdapter(logisticsAdapter);
        logisticsAdapter.setOnItemClickListener(new TransportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                popupWindow.dismiss();
                // Uses selectedPosition and the captured text views rather than the row that
                // created the popup, since one popup serves every warehouse.
                logisticsView.setText(data.get(selectedPosition).getTransport().get(position).getTname());
                selectedLogistics.set(selectedPosition, position);

                textBuffer.setLength(0);
                textBuffer.append("运费:").append("<font color=\"#ff467a\">￥").append(data.get(selectedPosition).getTransport().get(position).getTfee()).append("</font>");
                freightView.setText(Html.fromHtml(textBuffer.toString()));

                ((MarginSubmitOrderActivity) context).calculateTotals();
                showSpecialLogisticsTip(selectedPosition, position);
            }
        });

    }


    /**
     * 弹出物流弹窗
     */
    private void showLogistics(int position, TextView textView) {
        if (popupWindow == null) {
            createPopup(textView);
        }

        // Tapping the carrier text while the popup is open only closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Reloads the options for the tapped warehouse and resizes to its anchor, since the
            // popup was sized for whichever view first created it.
            logisticsAdapter.setData(data.get(position).getTransport());
            popupWindow.setWidth(textView.getWidth());
            popupWindow.showAsDropDown(textView, 0, 0);   //控制弹出窗口的显示位置，相对于View
            // Focus is dropped after showing and restored on touch before dismissing; a touch
            // anywhere on the content view closes the popup.
            popupWindow.setFocusable(false);
            popupWindow.update();
            popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.setFocusable(true);
                    popupWindow.dismiss();
                    return true;
                }
            });
        }
    }


    /**
     * 删除购物车购买行
     */
    private void deleteCarts(final String cart_id) {
        ApiClient.getInstance().getApiService().deleteCarts(cart_id, PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                               @Override
                               public void onSuccess(BaseEntity data) {
                                   // Only a 200 code triggers the reload events; any other code
                                   // shows the server's message instead.
                                   if (data.getCode() == 200) {
                                       EventBus.getDefault().post("getOrderData");  //重新获取订单数据
                                       EventBus.getDefault().post("getCartData");   //更新购物车数据
                                       EventBus.getDefault().post("UpdataCartNum");  //更新购物车角标
                                   } else {
                                       ToastUtils.showToast(data.getMessage());
                                   }
                               }

                               @Override
                               public void onFailure(Throwable e) {

                               }

                               // Hands the subscription and loading dialog to the host
                               // BaseActivity, so context must be one.
                               @Override
                               public void onSubscribe(Disposable d) {
                                   ((BaseActivity) context).subscription = d;
                               }

                               @Override
                               public void onShowDialog(Dialog loadingDialog) {
                                   ((BaseActivity) context).loadingDialog = loadingDialog;
                               }
                           }, true)
                );
    }

    /**
     * 确认删除弹窗
     */
    private void confirmDelete(String text, final String cart_id) {
        if (dialog == null)
            dialog = new CustomDialog(context);
        dialog.setTitle("提示")
                .setMessage(text)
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
                        // Dismisses first, then sends the request; cart_id may be one id or a
                        // comma-separated list from the warehouse delete.
                        deleteCarts(cart_id);
                    }
                })
                .show();
    }

    /**
     * 选中genre为2的物流方式时显示站点自取提示弹窗
     */
    private void showSpecialLogisticsTip(int position, int selectLogistics) {

        // selectLogistics indexes this warehouse's transport list, so that list must be non-empty;
        // free-shipping rows skip this call during binding.
        if (data.get(position).getTransport().get(selectLogistics).getGenre().equals("2")) {
            if (dialog == null) {
                dialog = new CustomDialog(context);
            }
            dialog.setTitle("提示")
                    .setMessage("您选择物流配送的方式，货物包裹会配送到您附近的站点，需要您亲自到站点自取并且现场支付物流费用（如包邮产品除外），您确认需要继续选择专线物流的配送方式吗？")
                    .setLeftButton(null, new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {

                        }
                    })
                    .setRightButton("确定", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


}
