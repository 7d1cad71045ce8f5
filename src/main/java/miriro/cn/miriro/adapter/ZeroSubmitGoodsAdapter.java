/*
 * Binds the goods rows nested inside each group of SubmitOrderAdapter3: name, image, price, spec
 * name followed by a suffix given at construction, and text colors chosen by comparing storage
 * with the limit number. The delete icon is hidden on every bind, yet it still gets a listener
 * that passes the bound position to OnDeleteListener.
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
import miriro.cn.miriro.bean.ZeroSubmitOrder;
import miriro.cn.miriro.utils.ImageLoader2;

public class ZeroSubmitGoodsAdapter extends BaseRecyclerAdapter<ZeroSubmitOrder.Data.Lorder.GoodsArr> {

    public OnDeleteListener listener;
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Appended after the spec name; SubmitOrderAdapter3 passes its order quantity string here.
     */
    private String suffix;

    public ZeroSubmitGoodsAdapter(Context context, String suffix) {
        super(context);
        this.suffix = suffix;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_order_goods, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        ImageLoader2.loadImage(context, data.get(position).getGoods_showimage(), (ImageView) holder.getView(R.id.img_good));
        textBuffer.setLength(0);
        textBuffer.append("").append(data.get(position).getGoods_price());
        holder.setText2(R.id.tv_goods_price, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append(data.get(position).getSpec_name_str()).append("").append(suffix);
        holder.setText2(R.id.tv_specifications, textBuffer);

        // Hidden on every bind; the click listener below is attached anyway.
        holder.setVisibility2(R.id.img_del, View.GONE);
        holder.setOnClickListener2(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when this row was bound.
                    listener.onDelete(position);//接口回调
                }
            }
        });
        // Storage minus limit number, both parsed from strings; e.g. storage "10" with limit "12"
        // gives -2 and the row is grayed. Non-numeric values throw NumberFormatException.
        if ((Integer.valueOf(data.get(position).getStorage())-Integer.valueOf(data.get(position).getLimit_num()))<0) {
            // 库存不足，灰显
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context,R.color.gray));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context,R.color.gray));
            holder.setTextColor2(R.id.tv_specifications, ContextCompat.getColor(context,R.color.gray));
        } else {
            // 正常显示
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context,R.color.blcak383838));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context,R.color.stytecolor));
            holder.setTextColor2(R.id.tv_specifications, ContextCompat.getColor(context,R.color.gray));
        }
        return holder;
    }

    //    添加一个删除的接口
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
