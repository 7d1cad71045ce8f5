/*
 * Shows promoted home-page goods three to a row, sizing every cell to a width computed once from
 * the screen width and a margin. Each bind forces that width on the cell and makes the image
 * square. It then fills the title, current and struck-through prices, sold count and sold-out
 * marker. Each row container is tagged with its position, and onClick uses that tag to open the
 * item's details by idx.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.ScreenUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 首页促销商品(一行三个)
 */
public class HomePromotionGridAdapter extends BaseRecyclerAdapter<HomeBean.Data.NewPromotion.Goods> implements View.OnClickListener {
    private StringBuffer textBuilder; //文本
    private String promotionState; //活动状态（begin:未开始,start:已开始,end:已结束）
    /**
     * Read once in the constructor, so a later change in width does not resize the cells.
     */
    private int screenWidth; //屏幕宽度
    private int itemWidth;//每个item的宽度

    public HomePromotionGridAdapter(Context context,int margin){
        super(context);
        textBuilder = new StringBuffer();
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Three columns share the width left after both margins and three gaps; integer division
        // drops the remainder. For example, with screen 1080, margin 30 and
        // AutoUtils.getPercentWidthSize(10) = 10: (1080 - 60 - 30) / 3 = 330.
        itemWidth = (screenWidth-margin*2-AutoUtils.getPercentWidthSize(10)*3)/3;
    }

    public void updateGoods(List<HomeBean.Data.NewPromotion.Goods> data,String promotionState){
        // The list goes through the base class setData. The state is only stored here.
        setData(data);
        this.promotionState = promotionState;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_activity3, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // New layout params are set on every bind so each recycled cell gets the computed width,
        // with height following its content.
        ConstraintLayout.LayoutParams containerLayoutParams = new ConstraintLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.getView(R.id.constraintlayout).setLayoutParams(containerLayoutParams); //调整item的宽度
        // The image is itemWidth by itemWidth, for example 330x330, which keeps it square whatever
        // the source image size.
        ConstraintLayout.LayoutParams imageViewLayoutParams = new ConstraintLayout.LayoutParams(itemWidth, itemWidth);
        holder.getView(R.id.img_good).setLayoutParams(imageViewLayoutParams); //调整item-image的宽度与高度
        ImageLoader2.loadImageWithTransform(context,data.get(position).getGoods_image(),(ImageView) holder.getView(R.id.img_good),6);
        // An empty pro_title gives the plain name. Otherwise 【title】 is coloured #EC3846 through
        // Html.fromHtml in front of the name.
        if(data.get(position).getPro_title().length() <= 0) {
            holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        } else {
            textBuilder.setLength(0);
            textBuilder.append("<font color=\"#EC3846\">").append("【").append(data.get(position).getPro_title()).append("】").append("</font>").append(data.get(position).getGoods_name());
            holder.setText2(R.id.tv_goods_name, Html.fromHtml(textBuilder.toString()));
        }
        // tv_goods_price2 shows the price string as received. tv_goods_price3 shows the original
        // price after ￥.
        holder.setText2(R.id.tv_goods_price2,data.get(position).getPrice());
        holder.setText2(R.id.tv_goods_price3,"￥"+data.get(position).getGoods_price());
        ((TextView)holder.getView(R.id.tv_goods_price3)).getPaint().setFlags(((TextView)holder.getView(R.id.tv_goods_price3)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The sold count is shown as 已售 followed by sold_num.
        holder.setText2(R.id.tv_sold_num,"已售 "+data.get(position).getSold_num());
        // The marker is hidden first and shown again only when storage parses to zero or less. A
        // non-numeric storage value makes Integer.valueOf throw.
        holder.setVisibility2(R.id.img_saleoff,View.GONE);
        if(Integer.valueOf(data.get(position).getGoods_storage())<=0){
            holder.setVisibility2(R.id.img_saleoff,View.VISIBLE);
        }
        // The position tag lets the single listener below resolve which item was tapped.
        holder.setOnClickListenerWithTag(R.id.constraintlayout,this,position);
        return holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // The tag is cast back to an Integer index into data, and that item's idx is passed as the
        // "id" extra.
        intent.putExtra("id", data.get((Integer) v.getTag()).getIdx());
        context.startActivity(intent);
    }

}
