/*
 * Shows gifts outside any selectable group. Each row shows the gift name and fills a LinearLayout
 * with one goods view per entry in the gift's gift_ginfo list. Rows are display-only, with no
 * selection or click handling. The goods views are rebuilt on every bind instead of using a nested
 * RecyclerView.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 * 没有赠品组赠品信息总适配器
 */
public class GiftNoGroupAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Gift> {

    public GiftNoGroupAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order_gift1_no_group, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // The heading has only the gift name, with no group title.
        holder.setText2(R.id.tv_gift, "赠品：" + data.get(position).getGoods_name());

        ((LinearLayout) holder.getView(R.id.ll_gifs)).removeAllViews();
        // removeAllViews just above clears goods views left from an earlier bind of this recycled
        // holder, so they don't pile up; an empty gift_ginfo list leaves the container empty.
        for (int i1 = 0; i1 < data.get(position).getGift_ginfo().size(); i1++) {
            // With a null parent the root's XML layout attributes are not applied, and the addView
            // call below gives the view the container's default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_submit_order_gift, null, false);
            TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView tv_goods_price2 = (TextView) view.findViewById(R.id.tv_goods_price2);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            TextView tv_not = (TextView) view.findViewById(R.id.tv_not);
            ImageView img_gift = (ImageView) view.findViewById(R.id.img_gift);


            tv_goods_name.setText(data.get(position).getGift_ginfo().get(i1).getGoods_name());
            tv_goods_price.setText("￥" + data.get(position).getGift_ginfo().get(i1).getPrice());
            tv_goods_price2.setText("￥" + data.get(position).getGift_ginfo().get(i1).getGoods_price());
            // ORs in the strike-through flag and keeps the other paint flags.
            tv_goods_price2.getPaint().setFlags(tv_goods_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // Spec and count are shown whatever the storage_type, unlike GiftGroupItemAdapter,
            // which drops the spec for out-of-stock goods.
            tv_num.setText(data.get(position).getGift_ginfo().get(i1).getGoods_spec_name() + " x" + data.get(position).getGift_ginfo().get(i1).getGift_count());
            // "1" gives normal colours. Any other value greys the texts and shows tv_not. A null
            // storage_type throws.
            if (data.get(position).getGift_ginfo().get(i1).getStorage_type().equals("1")) {
                tv_goods_name.setTextColor(ContextCompat.getColor(context, R.color.blcak383838));
                tv_goods_price.setTextColor(ContextCompat.getColor(context, R.color.stytecolor));
                tv_num.setTextColor(ContextCompat.getColor(context, R.color.gray));
                tv_not.setVisibility(View.GONE);
            } else {
                tv_goods_name.setTextColor(ContextCompat.getColor(context, R.color.gray));
                tv_goods_price.setTextColor(ContextCompat.getColor(context, R.color.gray));
                tv_num.setTextColor(ContextCompat.getColor(context, R.color.gray));
                tv_not.setVisibility(View.VISIBLE);
            }
            ImageLoader2.loadImage(context, data.get(position).getGift_ginfo().get(i1).getGoods_image(), img_gift);

            ((LinearLayout) holder.getView(R.id.ll_gifs)).addView(view);
        }

        return holder;
    }


}
