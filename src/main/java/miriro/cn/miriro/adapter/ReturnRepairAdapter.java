/*
 * Binds each after-sales case into a row showing its number, a status text chosen by case type and
 * completion, the goods' image, name, price and spec, and a details link. The details view is
 * registered with the row position as tag. onClick uses that tag to open the details screen with
 * the case's idx as the id extra.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ReturnRepair;
import miriro.cn.miriro.ui.activity.ReturnRepairDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;

public class ReturnRepairAdapter extends BaseRecyclerAdapter<ReturnRepair.Data.Cont> implements View.OnClickListener {
    private StringBuffer textBuffer = new StringBuffer();

    public ReturnRepairAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_repair,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, int position) {
        textBuffer.setLength(0);
        textBuffer.append("售后编号：").append(data.get(position).getBacknum());
        holder.setText2(R.id.tv_order_no,textBuffer);
        // Hidden by default on every bind, so a view recycled from a return case does not keep
        // showing an amount. Only back_type 1 shows it again below.
        holder.setVisibility2(R.id.tv_return_price,View.GONE);
        // Going by the status texts, back_type 1 is a return, 2 an exchange and 3 a repair.
        // is_complete equal to 1 picks the finished wording, and any other value picks the
        // in-progress wording. For example, back_type 2 with is_complete 0 shows 换货中.
        if (data.get(position).getBack_type().equals("1")) {
            if (data.get(position).getIs_complete().equals("1")) {
                holder.setText2(R.id.tv_order_stype, "退货完成");
            } else {
                holder.setText2(R.id.tv_order_stype, "退货中");
            }
            holder.setVisibility2(R.id.tv_return_price,View.VISIBLE);
            textBuffer.setLength(0);
            // The refund amount is wrapped in a font tag and passed through Html.fromHtml so it
            // renders in the given colour.
            textBuffer.append("退货金额：<font color=\"#ff467a\">￥").append(data.get(position).getSum_price()).append("</font>");
            holder.setText2(R.id.tv_return_price, Html.fromHtml(textBuffer.toString()));
        } else if (data.get(position).getBack_type().equals("2")) {
            if (data.get(position).getIs_complete().equals("1")) {
                holder.setText2(R.id.tv_order_stype, "换货完成");
            } else {
                holder.setText2(R.id.tv_order_stype, "换货中");
            }
        } else if (data.get(position).getBack_type().equals("3")) {
            if (data.get(position).getIs_complete().equals("1")) {
                holder.setText2(R.id.tv_order_stype, "返修完成");
            } else {
                holder.setText2(R.id.tv_order_stype, "返修中");
            }
        }

        ImageLoader2.loadImage(context,data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getGoods_price());
        holder.setText2(R.id.tv_specifications, data.get(position).getSpec_info());
        // Attaching the adapter as listener with the position as tag lets onClick find this row's
        // data.
        holder.setOnClickListenerWithTag(R.id.tv_return_detail,this,position);
        return holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ReturnRepairDetailsActivity.class);
        // getTag is cast to int, the position stored at bind time, and used to index the current
        // data list.
        intent.putExtra("id",data.get((int)v.getTag()).getIdx());
        context.startActivity(intent);
    }
}
