/*
 * Lists the goods of one gift group inside a GiftGroupAdapter row: name, gift price,
 * struck-through goods price and count. Goods whose storage_type is not "1" are greyed and show
 * the tv_not label. bind must be called before the items bind, so that every item's click carries
 * the parent row position. Clicks are passed to the OnGiftClickListener, and the parent uses them
 * to select the row.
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
 * 赠品组商品适配器
 */
public class GiftGroupItemAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Gift_group.GiftGinfo> implements View.OnClickListener {

    /**
     * Parent row index, not an item index; the onBindItemViewHolder parameter of the same name
     * shadows it.
     */
    private int position;
    /**
     * Null until bind; while null, item clicks are ignored.
     */
    private OnGiftClickListener listener;

    public GiftGroupItemAdapter(Context context) {
        super(context);
    }

    /**
     * GiftGroupAdapter calls this on every bind of its row, so both values follow the row the
     * adapter is currently shown in.
     */
    public void bind(OnGiftClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order_gift, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getPrice());
        holder.setText2(R.id.tv_goods_price2, "￥" + data.get(position).getGoods_price());
        TextView tv_goods_price2 = (TextView) (holder.getView(R.id.tv_goods_price2));
        // ORs the strike-through flag into the existing paint flags, so other flags are kept; it
        // is set on every bind, so recycled views always have it.
        tv_goods_price2.getPaint().setFlags(tv_goods_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // For "1" the item gets normal colours and the spec name before the count. Any other value
        // greys the texts, shows tv_not and shows only the count. A null storage_type throws.
        if (data.get(position).getStorage_type().equals("1")) {
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.blcak383838));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.stytecolor));
            holder.setTextColor2(R.id.tv_num, ContextCompat.getColor(context, R.color.gray));
            holder.setVisibility2(R.id.tv_not, View.GONE);
            holder.setText2(R.id.tv_num, data.get(position).getGoods_spec_name() + " x" + data.get(position).getGift_count());
        } else {
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_num, ContextCompat.getColor(context, R.color.gray));
            holder.setVisibility2(R.id.tv_not, View.VISIBLE);
            holder.setText2(R.id.tv_num, " x" + data.get(position).getGift_count());
        }
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_gift));
        // Tags with the parent row position rather than the item position. Tapping the third goods
        // item of row 1 passes 1, so the parent selects row 1.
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
     * Implemented by the parent adapter; the view it receives carries the row position as its tag.
     */
    public interface OnGiftClickListener {
        void onClick(View v);
    }
}
