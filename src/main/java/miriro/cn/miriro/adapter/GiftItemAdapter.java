/*
 * Lists the goods of one Gift11 group inside a GiftGroupSectionAdapter row: name, goods price,
 * spec and number. The text colours depend on the selected flag the parent passes to bind. bind
 * must come before the items bind; it sets the listener, the parent row position used as every
 * item's click tag, and the colour mode. Item clicks go to the OnGiftClickListener, so tapping a
 * goods item acts like tapping its parent row.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 * 赠品商品适配器
 */
public class GiftItemAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Gift11.GiftGinfo> implements View.OnClickListener {

    private OnGiftClickListener listener;
    /**
     * Parent row index; the onBindItemViewHolder parameter of the same name shadows it.
     */
    private int position;

    /**
     * The parent passes false only for groups in state -1 and true otherwise.
     */
    private boolean selected;

    public GiftItemAdapter(Context context) {
        super(context);
    }

    public void bind(OnGiftClickListener listener, int position, boolean selected) {
        this.listener = listener;
        this.position = position;
        this.selected = selected;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order_gift, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getGoods_price());
        TextView tv_goods_price2 = (TextView) (holder.getView(R.id.tv_goods_price2));
        // ORs the strike-through flag into the existing paint flags on every bind, so recycled
        // views keep it.
        tv_goods_price2.getPaint().setFlags(tv_goods_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Both branches hide tv_not and show spec and number; only the name and price colours
        // differ.
        if (selected) {
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.blcak383838));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.stytecolor));
            holder.setTextColor2(R.id.tv_num, ContextCompat.getColor(context, R.color.gray));
            holder.setVisibility2(R.id.tv_not, View.GONE);
            holder.setText2(R.id.tv_num, data.get(position).getGoods_spec_name() + " x" + data.get(position).getNumber());
        } else {
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_num, ContextCompat.getColor(context, R.color.gray));
            holder.setVisibility2(R.id.tv_not, View.GONE);
            holder.setText2(R.id.tv_num, data.get(position).getGoods_spec_name() + " x" + data.get(position).getNumber());
        }
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_gift));
        // Every item is tagged with the parent row position, so the parent's onClick treats it as
        // a tap on that row.
        holder.setOnClickListenerWithTag(R.id.cont_gift_goods, this, this.position);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Implemented by GiftGroupSectionAdapter; the view passed in carries the row position as its
     * tag.
     */
    public interface OnGiftClickListener {
        void onClick(View v);
    }

}
