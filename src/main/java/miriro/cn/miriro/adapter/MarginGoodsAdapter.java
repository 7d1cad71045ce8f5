/*
 * Lists margin goods with their price, image and name. Tapping a row's add-to-cart view passes
 * that row's position to a listener registered through setOnAddClickListener. The listener type is
 * SpecificationAdapter.ClickListener, and every row shares the adapter itself as its click
 * handler.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.MarginGoods;
import miriro.cn.miriro.utils.ImageLoader2;

public class MarginGoodsAdapter extends BaseRecyclerAdapter<MarginGoods.Data.GoodsList> implements View.OnClickListener {
    private StringBuffer buffer = new StringBuffer();
    private String keyword;
    /**
     * Stays null until setOnAddClickListener is called; until then, clicks are ignored.
     */
    private SpecificationAdapter.ClickListener itemClickListener;

    public MarginGoodsAdapter(Context context) {
        super(context);
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_margin_goods, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // buy_price is shown exactly as received, after a yuan sign.
        holder.setText2(R.id.tv_goods_price,"￥"+data.get(position).getBuy_price());
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        // The position is stored as the view tag, so one listener can serve every row.
        holder.setOnClickListenerWithTag(R.id.tv_add_car, this, position);
        return holder;
    }

    public void setOnAddClickListener(SpecificationAdapter.ClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Reads the row position back from the tag and passes it on only when a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick((Integer) v.getTag());
        }
    }
}
