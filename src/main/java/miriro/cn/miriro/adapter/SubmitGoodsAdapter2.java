/*
 * Binds the goods rows of a submitted order: name, image, price, and spec info followed by
 * quantity, with text colors chosen by stock. The adapter is itself the click listener for every
 * row's delete icon. Each icon is tagged with its position, and onClick reads the tag back and
 * passes it to the listener given to setListener. One StringBuffer is reused for every text and
 * cleared with setLength(0) before each is built.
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

public class SubmitGoodsAdapter2 extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Goods_tradearr> implements View.OnClickListener {

    /**
     * Shared by every bind; each text starts with setLength(0) so nothing carries over from the
     * previous field or row.
     */
    private StringBuffer textBuffer = new StringBuffer();
    public OnItemClickListener listener;


    public SubmitGoodsAdapter2(Context context){
        super(context);
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_order_goods,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        ImageLoader2.loadImage(context,data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        textBuffer.setLength(0);
        textBuffer.append("").append(data.get(position).getGoods_price());
        holder.setText2(R.id.tv_goods_price, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append(data.get(position).getSpec_info()).append("").append(data.get(position).getGoods_num());
        holder.setText2(R.id.tv_specifications, textBuffer);

        // Tags the delete icon with its position; onClick below casts this tag back to int, so the
        // icon must be wired only through this call.
        holder.setOnClickListenerWithTag(R.id.img_del, this, position);
        // Storage minus ordered quantity, both parsed from strings; e.g. storage "3" with quantity
        // "5" gives -2 and the row is grayed. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if ((Integer.valueOf(data.get(position).getSpec_goods_storage())-Integer.valueOf(data.get(position).getGoods_num()))<0) {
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

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    //  提供set方法供调用者设置监听
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener!= null) {
            // Reads the position stored by setOnClickListenerWithTag during binding.
            int position = (int) v.getTag();
            listener.onItemClick(position);

        }
    }
}
