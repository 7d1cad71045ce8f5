/*
 * Shows one row per pre-sale order, each with an order number, the product image, name, price and
 * spec, a status label, an amount line and an optional right-hand action button.
 * onBindItemViewHolder picks the status label, the HTML amount text and the button from the row's
 * status_type and a few flags. Clickable views carry their row position as a tag, and the shared
 * onClick reads it back to open the goods page, the order details or the payment screen with the
 * order's poid.
 */
package miriro.cn.miriro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.AdvanceOrderList;
import miriro.cn.miriro.ui.activity.AdvanceOrderDetailsActivity;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.OrderPayAdvanceActivity;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 * Rows come from the inherited data list, and each holder is rebuilt from scratch on every bind.
 */
public class AdvanceOrderAdapter extends BaseRecyclerAdapter<AdvanceOrderList.Data.Lists> implements View.OnClickListener {


    /**
     * One StringBuffer is reused for every text built during a bind, so each new text first clears
     * it with setLength(0).
     */
    private StringBuffer builder = new StringBuffer();


    public AdvanceOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advance_order, parent, false));
    }

    /**
     * Each step sets every view it touches, or resets it to a default, because a recycled holder
     * still shows the previous row's values.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // For example, order number 1001 gives the label "订单编号：1001".
        builder.setLength(0);
        builder.append("订单编号：")
                .append(data.get(position).getPresell_order_num());
        holder.setText2(R.id.tv_order_no, builder);
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        // The price is reset to the plain price here because the status_type "2" branch below
        // replaces it with a price-plus-deposit text.
        holder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getGoods_price());
        builder.setLength(0);
        builder.append(data.get(position).getSpec_info()).append(" x").append(data.get(position).getGoods_num());
        holder.setText2(R.id.tv_specifications, builder);
        // The button starts hidden, and only the status_type "1" and "2" branches make it visible
        // again.
        holder.setVisibility2(R.id.tv_right, View.GONE);
        builder.setLength(0);
        // The item count is fixed at 1 for pre-sale orders, and each branch appends its own amount
        // before the text goes through Html.fromHtml.
        builder.append("共<font color=\"#ff2f6c\">1</font>件商品，");
        // status_type "1" shows the deposit still owed and a pay-deposit button, which onClick
        // routes to OrderPayAdvanceActivity.
        if (data.get(position).getStatus_type().equals("1")) {
            holder.setText2(R.id.tv_order_stype, "未付定金");
            builder.append("待付定金：<font color=\"#C91523\">￥")
                    .append(data.get(position).getDeposit()).append("</font>");
            holder.setText2(R.id.tv_order_info, Html.fromHtml(builder.toString()));
            holder.setVisibility2(R.id.tv_right, View.VISIBLE);
            holder.setText2(R.id.tv_right, "支付定金");
            // A cancelled order keeps the deposit text but swaps the label and hides the pay
            // button again.
            if (data.get(position).getIs_cancel().equals("1")) {
                holder.setVisibility2(R.id.tv_right, View.GONE);
                holder.setText2(R.id.tv_order_stype, "已取消");
            }
        } else if (data.get(position).getStatus_type().equals("2")) {
            // status_type "2" shows goods_amount as the balance due, and the button becomes a
            // small date text instead of an action label.
            holder.setText2(R.id.tv_order_stype, "未付尾款");
            builder.append("待付尾款：<font color=\"#C91523\">￥")
                    .append(data.get(position).getGoods_amount()).append("</font>");
            holder.setText2(R.id.tv_order_info, Html.fromHtml(builder.toString()));
            holder.setVisibility2(R.id.tv_right, View.VISIBLE);
            // Long.valueOf throws NumberFormatException on a non-numeric pay_start_date, and the
            // server value is compared in seconds. If the start is 3600 seconds ahead, the
            // difference is positive and the start time is shown; once it reaches zero or below,
            // the end time is shown.
            long startTime = Long.valueOf(data.get(position).getPay_start_date());
            long currentTime = System.currentTimeMillis() / 1000;
            if (startTime - currentTime > 0) {
                builder.setLength(0);
                builder.append("支付尾款开始时间\n")
                        .append(DateFormatUtils.formatTimestamp(data.get(position).getPay_start_date()));
            } else {
                builder.setLength(0);
                builder.append("支付尾款结束时间\n")
                        .append(DateFormatUtils.formatTimestamp(data.get(position).getPay_end_date()));
            }
            // The date text is shrunk to 70% of its normal size across its full length so the two
            // lines fit the button.
            SpannableString stylesSpanText = new SpannableString(builder);
            stylesSpanText.setSpan(new RelativeSizeSpan(0.7f), 0, builder.length(), 256);
            holder.setText2(R.id.tv_right, stylesSpanText);
            // For example, price 299 and deposit 50 give "￥299 定金:￥50".
            builder.setLength(0);
            builder.append("￥").append(data.get(position).getGoods_price()).append(" 定金:￥")
                    .append(data.get(position).getDeposit());
            holder.setText2(R.id.tv_goods_price, builder);
            // pgtype "2" overrides the label and hides the button, but the balance text built
            // above stays.
            if (data.get(position).getPgtype().equals("2")) {
                holder.setText2(R.id.tv_order_stype, "已付定金");
                holder.setVisibility2(R.id.tv_right, View.GONE);
            }
        } else if (data.get(position).getStatus_type().equals("3")) {
            // status_type "3", "4" and "5" build the same balance line and differ only in their
            // status label. Any other value leaves the label unset and the amount line without an
            // amount.
            holder.setText2(R.id.tv_order_stype, "待发货");
            builder.append("尾款：<font color=\"#C91523\">￥")
                    .append(data.get(position).getGoods_amount()).append("</font>");
            holder.setText2(R.id.tv_order_info, Html.fromHtml(builder.toString()));
            holder.setVisibility2(R.id.tv_right, View.GONE);

        } else if (data.get(position).getStatus_type().equals("4")) {
            holder.setText2(R.id.tv_order_stype, "待收货");
            builder.append("尾款：<font color=\"#C91523\">￥")
                    .append(data.get(position).getGoods_amount()).append("</font>");
            holder.setText2(R.id.tv_order_info, Html.fromHtml(builder.toString()));
            holder.setVisibility2(R.id.tv_right, View.GONE);

        } else if (data.get(position).getStatus_type().equals("5")) {
            holder.setText2(R.id.tv_order_stype, "已收货");
            builder.append("尾款：<font color=\"#C91523\">￥")
                    .append(data.get(position).getGoods_amount()).append("</font>");
            holder.setText2(R.id.tv_order_info, Html.fromHtml(builder.toString()));
            holder.setVisibility2(R.id.tv_right, View.GONE);
        }
        // Rebinding with the current position on every bind keeps the tags correct after holders
        // are recycled.
        holder.setOnClickListenerWithTag(R.id.tv_order_detail, this, position);
        holder.setOnClickListenerWithTag(R.id.tv_right, this, position);
        // This listener captures position directly rather than reading a tag, so it also opens the
        // goods page.
        holder.setOnClickListener2(R.id.img_good, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("id", data.get(position).getGoods_id());
                context.startActivity(intent);
            }
        });
        holder.setOnClickListenerWithTag(R.id.tv_goods_price, this, position);
        holder.setOnClickListenerWithTag(R.id.tv_goods_name, this, position);
        holder.setOnClickListenerWithTag(R.id.tv_specifications, this, position);
        return holder;
    }

    /**
     * Reads the row index from the tag set in onBindItemViewHolder. A view with no Integer tag
     * would make the cast fail.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_goods_name:
            case R.id.tv_goods_price:
            case R.id.tv_specifications:
                intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("id", data.get((Integer) v.getTag()).getGoods_id());
                context.startActivity(intent);
                break;
            case R.id.tv_order_detail:
                intent = new Intent(context, AdvanceOrderDetailsActivity.class);
                intent.putExtra("poid", data.get((Integer) v.getTag()).getPoid());
                context.startActivity(intent);
                break;
            // The right button reaches here whatever it shows, but it is visible only in the
            // pay-deposit states.
            case R.id.tv_right:
                intent = new Intent(context, OrderPayAdvanceActivity.class);
                intent.putExtra("poid", data.get((Integer) v.getTag()).getPoid());
                context.startActivity(intent);
                break;
        }
    }
}
