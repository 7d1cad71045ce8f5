/*
 * Binds one row per order group on the zero-price submit screen: name, total price, logistics
 * choice, freight and a nested goods list. updateOrders keeps two per-position lists in step with
 * the data: one ZeroSubmitGoodsAdapter per group and the chosen transport index, which defaults to
 * 0. Tapping the logistics text opens a shared dropdown PopupWindow, built on first use, listing
 * that group's transport options. Picking an option updates that row's views, records the choice,
 * calls the activity's initNetErrorView and may show the self-pickup dialog. The context is cast
 * to ZeroSubmitOrderActivity during binding and selection, so it must be one.
 */
package miriro.cn.miriro.adapter;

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

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ZeroSubmitOrder;
import miriro.cn.miriro.ui.activity.ZeroSubmitOrderActivity;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.widget.CustomDialog;

public class SubmitOrderAdapter3 extends BaseRecyclerAdapter<ZeroSubmitOrder.Data.Lorder> {

    /**
     * Scratch total, reset to 0 and recomputed on each bind.
     */
    private float totalPrice;
    private StringBuffer textBuffer;
    private List<ZeroSubmitGoodsAdapter> goodsAdapters;
    /**
     * Index of the chosen transport option for each group, parallel to data; the activity reads it
     * through getSelectedTransports.
     */
    private List<Integer> selectedTransports;
    private String quantity;

    /**
     * Set on every logistics tap, so the shared popup's item listener knows which row's views and
     * which group to update.
     */
    private TextView logisticsView;
    private TextView freightView;
    private int selectedIndex;
    public PopupWindow popupWindow;
    private TransportAdapter logisticsAdapter;

    private String blankText;
    private String blankText2;

    public CustomDialog dialog;


    public SubmitOrderAdapter3(Context context,String quantity) {
        super(context);
        this.quantity = quantity;
        textBuffer = new StringBuffer();
        goodsAdapters = new ArrayList<>();
        selectedTransports = new ArrayList<>();
        blankText = "";
        blankText2 = "";
    }
    public List<Integer> getSelectedTransports() {
        return selectedTransports;
    }

    public void updateOrders(List<ZeroSubmitOrder.Data.Lorder> list) {
        // The lists only grow: starting at their current size keeps existing goods adapters and
        // choices; e.g. going from 2 groups to 5 adds 3 adapters and three 0 choices.
        for (int i = goodsAdapters.size(); i < list.size(); i++) {
            goodsAdapters.add(new ZeroSubmitGoodsAdapter(context,quantity));
            selectedTransports.add(0);
        }
        setData(list);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_order,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name, data.get(position).getWname());

        textBuffer.setLength(0);

        totalPrice = 0;
        for (int i = 0; i < data.get(position).getGoods_arr().size(); i++) {
            // Each item's price times the order quantity, both parsed from strings, summed with
            // PreciseMath.add2; e.g. prices "1.5" and "2" with quantity "3" give 4.5 + 6 = 10.5.
            totalPrice = PreciseMath.add2(totalPrice , Float.valueOf(data.get(position).getGoods_arr().get(i).getGoods_price())*Integer.valueOf(quantity));
        }

        textBuffer.append("").append("<font color=\"#ff467a\">￥").append(totalPrice).append("</font>");
        holder.setText2(R.id.tv_all_price, Html.fromHtml(textBuffer.toString()));

        holder.setVisibility2(R.id.tv_tips, View.GONE);
        holder.setVisibility2(R.id.img_del, View.GONE);
        // A group without transport options shows no logistics name and a freight of ¥0.
        if (data.get(position).getTransport().size() <= 0) {
            holder.setText2(R.id.tv_logistics, "");
            textBuffer.setLength(0);
            textBuffer.append("").append("<font color=\"#ff467a\">￥0</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(textBuffer.toString()));
        } else {
            // Each bind resets this group's choice to the first option, replacing an earlier pick,
            // and shows the self-pickup dialog again if that first option needs it.
            selectedTransports.set(position, 0);
            holder.setText2(R.id.tv_logistics, data.get(position).getTransport().get(0).getTname());
            textBuffer.setLength(0);
            textBuffer.append("运费:").append("<font color=\"#ff467a\">￥").append(data.get(position).getTransport().get(0).getTfee()).append("</font>");
            holder.setText2(R.id.tv_freight, Html.fromHtml(textBuffer.toString()));
            showSelfPickupDialog(position,0);
        }
        ((RecyclerView) holder.getView(R.id.rcv_goods)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_goods)).setAdapter(goodsAdapters.get(position));
        // Each group uses its own goods adapter from goodsAdapters, so updateOrders must have
        // sized that list before this position is bound.
        goodsAdapters.get(position).setData(data.get(position).getGoods_arr());

        // 物流
        holder.setOnClickListener2(R.id.tv_logistics, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logisticsView = (TextView) holder.getView(R.id.tv_logistics);
                freightView = (TextView) holder.getView(R.id.tv_freight);
                selectedIndex = position;
                showLogisticsPopup(position, (TextView) holder.getView(R.id.tv_logistics));
            }
        });
        // Binding the last row calls initNetErrorView on the activity.
        if (position==data.size()-1){
            ((ZeroSubmitOrderActivity)context).initNetErrorView();
        }
        return holder;
    }

    // 物流
    private void showLogisticsPopup(int position, TextView textView) {
        // Built once, from the first tapped view; its contents and width are refreshed on every
        // show.
        if (popupWindow == null) {
            createPopup(textView);
        }
        // A tap while the popup is open only closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            logisticsAdapter.setData(data.get(position).getTransport());
            popupWindow.setWidth(textView.getWidth());
            popupWindow.showAsDropDown(textView,0,0);
            // Turned off after showing; a touch that reaches the content view turns focus back on
            // and dismisses the popup.
            popupWindow.setFocusable(false);
            popupWindow.update();
            //自定义需要处理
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
    private void createPopup(TextView textView) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_logistics, null);
        popupWindow = new PopupWindow(contentView, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        RecyclerView rcvLogistics = (RecyclerView) contentView.findViewById(R.id.rcv_logistics);
        rcvLogistics.setLayoutManager(new LinearLayoutManager(context));
        logisticsAdapter = new TransportAdapter(context);
        rcvLogistics.setAdapter(logisticsAdapter);

        logisticsAdapter.setOnItemClickListener(new TransportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                popupWindow.dismiss();
                // Uses selectedIndex and the views stored at tap time, so the choice applies to
                // the row tapped most recently.
                logisticsView.setText(data.get(selectedIndex).getTransport().get(position).getTname());
                selectedTransports.set(selectedIndex, position);
                textBuffer.setLength(0);
                textBuffer.append("").append("<font color=\"#ff467a\">￥").append(data.get(selectedIndex).getTransport().get(position).getTfee()).append("</font>");
                freightView.setText(Html.fromHtml(textBuffer.toString()));
                ((ZeroSubmitOrderActivity)context).initNetErrorView();
                showSelfPickupDialog(selectedIndex,position);
            }
        });
    }

    private void showSelfPickupDialog(final int selectedItemPosition, int position){
        // Only a transport whose genre is "2" brings up the dialog; it is created once and reused
        // on later calls.
        if (data.get(selectedItemPosition).getTransport().get(position).getGenre().equals("2")){
            if (dialog == null) {
                dialog = new CustomDialog(context);
            }
            // The right button closes the dialog; the left button's listener takes no action of
            // its own.
            dialog.setTitle("").setMessage("您选择物流配送的方式，货物包裹会配送到您附近的站点，需要您亲自到站点自取并且现场支付物流费用（如包邮产品除外），您确认需要继续选择专线物流的配送方式吗？").setLeftButton(null, new CustomDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {

                }
            }).setRightButton("", new CustomDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            })
                    .show();
        }
    }
}
