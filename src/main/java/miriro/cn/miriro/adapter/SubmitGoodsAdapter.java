/*
 * Lists the goods of an order group with image, name, current price (now_price), spec and
 * quantity, and greys rows whose stock is below the ordered quantity. Each delete icon is tagged
 * with its row position. onClick passes that position to the OnDeleteListener, which decides what
 * a delete does.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 * @Title: SubmitGoodsAdapter
 * @Description: 订单组商品适配器
 */
public class SubmitGoodsAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.GoodsArr> implements View.OnClickListener {

    /**
     * Shared buffer for price and spec text, emptied before each use.
     */
    private StringBuffer textBuilder = new StringBuffer();
    public OnDeleteListener onDeleteListener;
    private String orderNo;

    public SubmitGoodsAdapter(Context context) {
        super(context);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order_goods, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {

        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        textBuilder.setLength(0);
        // The price comes from now_price, not goods_price.
        textBuilder.append("￥").append(data.get(position).getNow_price());
        holder.setText2(R.id.tv_goods_price, textBuilder);
        textBuilder.setLength(0);
        // Spec "red" with quantity "2" gives "red  X2".
        textBuilder.append(data.get(position).getSpec_info()).append("  X").append(data.get(position).getGoods_num());
        holder.setText2(R.id.tv_specifications, textBuilder);
        // The delete icon's tag is the row position that onClick passes on.
        holder.setOnClickListenerWithTag(R.id.img_del, this, position);

        //剩余库存
        int sy_cont = Integer.valueOf(data.get(position).getStorage()) - Integer.valueOf(data.get(position).getGoods_num());
        // The stock left is storage minus goods_num, both parsed with Integer.valueOf, which
        // throws on null or non-numeric strings. Storage "1" with quantity "2" gives -1, so the
        // row is grey; any value of 0 or more gives normal colours.
        if (sy_cont < 0) {
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_specifications, ContextCompat.getColor(context, R.color.gray));
        } else {
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.blcak383838));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.stytecolor));
            holder.setTextColor2(R.id.tv_specifications, ContextCompat.getColor(context, R.color.gray));
        }
        return holder;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to an int; without a listener the tap does nothing.
        if (onDeleteListener != null)
            onDeleteListener.onDelete((int) v.getTag());
    }

    /**
     * The callback receives the row index of the tapped delete icon.
     */
    public interface OnDeleteListener {

        void onDelete(int position);
    }
}
