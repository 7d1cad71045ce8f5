/*
 * Shows hot goods in three columns whose width is computed once from the screen, binding an image,
 * name, price and a status label for each item. setGoods replaces the list and redraws. Null
 * entries are drawn as blank cells that cannot be clicked, so they keep their slot in the grid.
 * Tapping a real item opens GoodsDetailsActivity with the item's id as the "id" extra.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.utils.SelectiveCornerTransformation;
import com.zhy.autolayout.utils.AutoUtils;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private int spacing;
    private int screenWidth;
    private int itemWidth;
    /**
     * Null until setGoods is called; getItemCount reports zero in that case, so no bind runs.
     */
    private List<HomeBean.Data.GoodHot> goods;
    private SelectiveCornerTransformation roundTransform;

    public GoodsAdapter(Context context, int spacing) {
        this.context = context;
        roundTransform = new SelectiveCornerTransformation(context, 15.0F);
        roundTransform.setCorners(true, false, true, true);
        this.spacing = spacing;
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // The three columns share the width left after four spacings. With a 1080 screen and
        // spacing 15: (1080 - 60) / 3 = 340, and integer division drops any remainder.
        itemWidth = (screenWidth - spacing * 4) / 3;
    }

    public void setGoods(List<HomeBean.Data.GoodHot> goods) {
        this.goods = goods;
        // Only the reference is stored, so later changes the caller makes to the list are read on
        // the next bind.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home3,parent,false);
        GoodsViewHolder goodsViewHolder = new GoodsViewHolder(itemView);
        AutoUtils.auto(itemView);
        return goodsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Width is set again on every bind because a recycled view may come from any position;
        // height follows the content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((GoodsViewHolder) holder).container.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = ((GoodsViewHolder) holder).container.getLayoutParams();
        if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexBasisPercent(0.32f);
        }

        // A null entry hides the image, name and price with INVISIBLE so the cell keeps its size.
        // It removes the status label entirely and clears any click listener left from a recycled
        // view.
        if(goods.get(position)==null){
            ((GoodsViewHolder) holder).imageView.setVisibility(View.INVISIBLE);
            ((GoodsViewHolder) holder).nameText.setVisibility(View.INVISIBLE);
            ((GoodsViewHolder) holder).priceText.setVisibility(View.INVISIBLE);
            ((GoodsViewHolder) holder).statusText.setVisibility(View.GONE);
            ((GoodsViewHolder) holder).container.setOnClickListener(null);
        }else{
            ((GoodsViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            ((GoodsViewHolder) holder).nameText.setVisibility(View.VISIBLE);
            ((GoodsViewHolder) holder).priceText.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageWithTransform(context,goods.get(position).getGoods_image(),((GoodsViewHolder) holder).imageView,6);

            ((GoodsViewHolder) holder).nameText.setText(goods.get(position).getGoods_name());
            ((GoodsViewHolder) holder).priceText.setText(goods.get(position).getPrice());

            // getStatus() must not be null. "1" hides the label, "2" shows 待上架, and every other
            // value, including unknown ones, shows 下架.
            if(goods.get(position).getStatus().equals("1")){
                ((GoodsViewHolder) holder).statusText.setVisibility(View.GONE);
            }else if(goods.get(position).getStatus().equals("2")){
                ((GoodsViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                ((GoodsViewHolder) holder).statusText.setText("待上架");
            }else{
                ((GoodsViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                ((GoodsViewHolder) holder).statusText.setText("下架");
            }
            ((GoodsViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    // Uses the position captured at bind time; the listener is replaced on every
                    // rebind, so it stays matched to what the cell shows.
                    intent.putExtra("id",goods.get(position)
                            .getId());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return goods!=null?goods.size():0;
    }


    class GoodsViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        TextView priceText;
        TextView statusText;
        ImageView imageView;
        RelativeLayout container;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_goods_name);
            priceText = itemView.findViewById(R.id.tv_goods_price);
            statusText = itemView.findViewById(R.id.tv_status);
            imageView = itemView.findViewById(R.id.img_good);
            // The view with id constraintlayout in item_home3 must be a RelativeLayout, or this
            // assignment fails at runtime with a cast error.
            container = itemView.findViewById(R.id.constraintlayout);
        }
    }
}
