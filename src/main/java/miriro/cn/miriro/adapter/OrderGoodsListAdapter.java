/*
 * Binds order goods rows with name, image, price and spec/quantity, and opens the goods detail
 * screen for a tapped row. One adapter-wide click handler serves every row. Each row's container
 * carries its position as a tag, which onClick reads back to find the goods id.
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

public class OrderGoodsListAdapter extends BaseRecyclerAdapter<OrderList.Data.Cont.Goods> implements View.OnClickListener {

    /**
     * Shared scratch buffer for the price and spec strings, cleared with setLength(0) before each
     * string is built.
     */
    private StringBuffer textBuffer = new StringBuffer();

    public OrderGoodsListAdapter(Context context) {
        super(context);


    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_goods_list, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));

        textBuffer.setLength(0);
        // Example: price "8" gives ￥8, and spec "L" with goods_num 3 then gives "L X3".
        textBuffer.append("￥").append(data.get(position).getGoods_price());
        holder.setText2(R.id.tv_goods_price, textBuffer);

        textBuffer.setLength(0);
        textBuffer.append(data.get(position).getSpec_info()).append(" X").append(data.get(position).getGoods_num());
        holder.setText2(R.id.tv_specifications, textBuffer);

        // Tags the container with its position so that the shared onClick can map the clicked view
        // back to its item.
        holder.setOnClickListenerWithTag(R.id.constraintlayout, this, position);
        return holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // The tag must be the Integer position set during binding; it selects which goods_id goes
        // into the "id" extra.
        intent.putExtra("id", data.get((Integer) view.getTag()).getGoods_id());
        context.startActivity(intent);
    }
}
