/*
 * Shows the goods of one order as images. Name, price and spec/quantity text are added only when
 * the order holds exactly one item, so with several items each row shows just its image. A tap on
 * any row opens the goods detail screen for that item, found through the position stored as the
 * container's tag.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.OrderList;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;

public class OrderGoodsSingleAdapter extends BaseRecyclerAdapter<OrderList.Data.Cont.Goods> implements View.OnClickListener {

    /**
     * Reused buffer for building the price and spec strings; reset before each string.
     */
    private StringBuffer textBuffer = new StringBuffer();

    public OrderGoodsSingleAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0);
        // Single-item orders show the three text views; with two or more items they are hidden.
        // Both branches set visibility explicitly, because recycled holders keep whatever the last
        // bind set.
        if (data.size()==1){
            holder.setVisibility2(R.id.tv_goods_name, View.VISIBLE);
            holder.setVisibility2(R.id.tv_goods_price, View.VISIBLE);
            holder.setVisibility2(R.id.tv_specifications, View.VISIBLE);
            holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
            textBuffer.append("￥").append(data.get(position).getGoods_price());
            holder.setText2(R.id.tv_goods_price, textBuffer);

            textBuffer.setLength(0);
            // A null spec becomes an empty string, so spec null with goods_num 3 shows " X3"
            // rather than "null X3".
            textBuffer.append(data.get(position).getSpec_info() != null ? data.get(position).getSpec_info() : "")
                    .append(" X").append(data.get(position).getGoods_num());
            holder.setText2(R.id.tv_specifications, textBuffer);
        }else {
            holder.setVisibility2(R.id.tv_goods_name, View.GONE);
            holder.setVisibility2(R.id.tv_goods_price, View.GONE);
            holder.setVisibility2(R.id.tv_specifications, View.GONE);
        }
        // The tag carries the position for the shared onClick below.
        holder.setOnClickListenerWithTag(R.id.constraintlayout, this, position);
        // The image loads in both branches, so every row shows its picture.
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        return holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // Reads the Integer position tag to choose whose goods_id is passed as "id".
        intent.putExtra("id", data.get((Integer) view.getTag()).getGoods_id());
        context.startActivity(intent);
    }

}
