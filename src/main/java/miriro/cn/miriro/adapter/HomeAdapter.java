/*
 * Feeds a home section that mixes one banner image cell with product cells, laid out about three
 * per line when the list uses FlexboxLayoutManager. A style string picks which position is the
 * banner: 0 for "popularity" and "public", 2 for "fine" and "yuegou", none otherwise. It also
 * picks the banner's background and where a tap on it leads. setShops supplies the products and
 * refreshes the list. setBanner only stores the image, so a banner set after rows are bound
 * appears when they are bound again.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.ui.activity.ClassifyActivity2;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.WangYiActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.SelectiveCornerTransformation;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per adapter position; the banner cell also uses a position, so the entry at that
     * index is never drawn. Null entries are allowed and leave an invisible gap.
     */
    private List<HomeBean.Shop> shops;
    private Context context;
    private HomeBean.Ban banner;
    private SelectiveCornerTransformation cornerHelper;
    /**
     * Recognised values are "popularity", "public", "fine" and "yuegou"; any other value gives
     * product cells only.
     */
    private String style;
    private String title;

    public HomeAdapter(Context context,String style){
        this.context=context;
        this.style=style;
        cornerHelper = new SelectiveCornerTransformation(context, 4f);
        cornerHelper.setCorners(true, false, true, true);
    }

    public void setShops(List<HomeBean.Shop> list){
        this.shops=list;
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType 1 comes from getItemViewType for the banner position; every other type becomes
        // a product cell.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (1 == viewType) {
            View v = inflater.inflate(R.layout.item_home_img,viewGroup,false);
            holder = new ImageViewHolder(v);
            // AutoUtils.auto rescales the inflated view's sizes to the screen, for both cell
            // kinds.
            AutoUtils.auto(v);
        }else {
            View v = inflater.inflate(R.layout.item_home3, viewGroup, false);
            holder = new GoodsViewHolder(v);
            AutoUtils.auto(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams layoutParams;

        if (viewHolder instanceof ImageViewHolder){
            // The banner image loads only once setBanner has been called; otherwise the image view
            // is left unchanged.
            if (banner != null) ImageLoader2.loadImageWithoutPlaceholder(context,banner.getImage(), ((ImageViewHolder) viewHolder).imageView);

            if(style.equals("popularity")){
                ((ImageViewHolder) viewHolder).layoutView.setBackground(ContextCompat.getDrawable(context,R.drawable.fillet_whilefff8e5));
            } else if(style.equals("fine")){
                ((ImageViewHolder) viewHolder).layoutView.setBackground(ContextCompat.getDrawable(context,R.drawable.fillet_orangee19270));
            }else if (style.equals("public")){
                ((ImageViewHolder) viewHolder).layoutView.setBackground(ContextCompat.getDrawable(context,R.drawable.fillet_green5fc193));
            }
            ((ImageViewHolder) viewHolder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "popularity" banner opens nothing, and "yuegou" matches neither branch, so
                    // its tap also does nothing.
                    if(!style.equals("popularity")) {
                        if(style.equals("fine")) {
                            Intent intent = new Intent(context,ClassifyActivity2.class);
                            context.startActivity(intent);
                        }else if (style.equals("public")){
                            Intent intent = new Intent(context,WangYiActivity.class);
                            context.startActivity(intent);
                        }
                    }

                }
            });

            layoutParams = ((ImageViewHolder) viewHolder).layoutView.getLayoutParams();
            // Applies only under FlexboxLayoutManager; a basis of 0.32 gives each cell 32% of the
            // line width, so three fit per line.
            if( layoutParams instanceof FlexboxLayoutManager.LayoutParams ){
                ((FlexboxLayoutManager.LayoutParams)layoutParams).setFlexBasisPercent( 0.32f);
            }

        }  else {

            layoutParams = ((GoodsViewHolder) viewHolder).container.getLayoutParams();
            if( layoutParams instanceof FlexboxLayoutManager.LayoutParams ){
                ((FlexboxLayoutManager.LayoutParams)layoutParams).setFlexBasisPercent( 0.32f);
            }

            // INVISIBLE rather than GONE keeps the cell's space, so the three-per-line shape holds
            // around a null entry.
            if(shops.get(position)==null) {
                ((GoodsViewHolder) viewHolder).container.setVisibility(View.INVISIBLE);
            }else {
                ImageLoader2.loadImageWithTransform(context, shops.get(position).getGoods_image(),
                        ((GoodsViewHolder) viewHolder).goodsImageView, 6);

                ((GoodsViewHolder) viewHolder).goodsNameView.setText(shops.get(position).getGoods_name());
                ((GoodsViewHolder) viewHolder).goodsPriceView.setText(shops.get(position).getPrice());

                // Status "1" hides the badge, "2" shows 待上架, and any other value, including "0",
                // shows 下架; this differs from GoodsGridAdapter's mapping.
                if (shops.get(position).getStatus().equals("1")) {
                    ((GoodsViewHolder) viewHolder).statusView.setVisibility(View.GONE);
                } else if (shops.get(position).getStatus().equals("2")) {
                    ((GoodsViewHolder) viewHolder).statusView.setVisibility(View.VISIBLE);
                    ((GoodsViewHolder) viewHolder).statusView.setText("待上架");
                } else {
                    ((GoodsViewHolder) viewHolder).statusView.setVisibility(View.VISIBLE);
                    ((GoodsViewHolder) viewHolder).statusView.setText("下架");
                }
                ((GoodsViewHolder) viewHolder).container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound, which is why a new listener
                        // is attached on every bind of a non-null entry.
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("id", (shops.get(position).getId()));
                        context.startActivity(intent);
                    }
                });
            }

        }

    }


    @Override
    public int getItemViewType(int position) {
        if(style.equals("popularity"  ) || style.equals("public")){
            // Example: with style "fine" and five entries, positions 0, 1, 3 and 4 are product
            // cells and position 2 is the banner.
            return position == 0 ? 1 : 2;
        }else if(style.equals("fine")||style.equals("yuegou")){
            return position == 2 ? 1 : 2;
        }else {
            return  2;
        }

    }

    @Override
    public int getItemCount() {
        // Before setShops is called the section is empty rather than failing on a null list.
        return shops != null ? shops.size() : 0;
    }



    public void setBanner(HomeBean.Ban banner ) {
        this.banner = banner;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView goodsImageView;
        TextView goodsNameView;
        TextView goodsPriceView;
        TextView statusView;
        RelativeLayout container;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsNameView = itemView.findViewById(R.id.tv_goods_name);
            goodsPriceView = itemView.findViewById(R.id.tv_goods_price);
            statusView = itemView.findViewById(R.id.tv_status);
            goodsImageView = itemView.findViewById(R.id.img_good);
            container = itemView.findViewById(R.id.constraintlayout);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        LinearLayout layoutView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);

            layoutView = itemView.findViewById(R.id.ll);
        }
    }
}
