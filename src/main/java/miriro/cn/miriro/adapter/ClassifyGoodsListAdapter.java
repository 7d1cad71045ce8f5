/*
 * Builds the list-style rows of category goods using the same item_goods_list layout, and opens a
 * goods detail page on tap. For each position, the bind step styles the goods name with a
 * free-shipping tag and a promotion title. It then sets the shelf status, image, price, shipping
 * and category labels. All string fields are compared with equals, so a null value from any of
 * these getters throws NullPointerException. The row's position is stored as a view tag and read
 * back in onClick.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ClassifyGoods;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.widget.LargeTagSpan;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 分类商品(列表)
 */
public class ClassifyGoodsListAdapter extends BaseRecyclerAdapter<ClassifyGoods.Data.Goods> implements View.OnClickListener {

    /**
     * Shared by every bind for both the title and the price. Each use clears it first.
     */
    private StringBuffer textBuilder; //文本
    private String currentId;


    public ClassifyGoodsListAdapter(Context context) {
        super(context);
        textBuilder = new StringBuffer();
    }

    public void setCurrentId(String id){currentId = id;}

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; the RecyclerView attaches the row itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Clears text left from the previous row before any title branch appends to the buffer.
        textBuilder.setLength(0);
        // An empty prog_title gives the plain name, with or without the red 包邮 tag. Otherwise the
        // title is put in 【】 in front of the name.
        if(data.get(position).getProg_title().length()<=0) {
            if (data.get(position).getIs_freepost().equals("1")) {
                SpannableString spannableString = new SpannableString("包邮" + data.get(position).getGoods_name());
                // Characters 0..2 of "包邮name" are the tag, so the span covers only those two.
                spannableString.setSpan(new LargeTagSpan(Color.parseColor("#ff0000"), Color.parseColor("#ffffff"), AutoUtils.getPercentWidthSize(25)), 0, 2, Spanned.SPAN_COMPOSING);
                holder.setText2(R.id.tv_goods_name, spannableString);
            } else {
                holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
            }
        }else{
            if(data.get(position).getIs_freepost().equals("1")){
                // The text is "包邮【title】name". The second span's end offset depends on this
                // layout.
                textBuilder.append("包邮").append("【").append(data.get(position).getProg_title()).append("】").append(data.get(position).getGoods_name());
                SpannableString spannableString = new SpannableString(textBuilder);
                spannableString.setSpan(new LargeTagSpan(Color.parseColor("#ff0000"), Color.parseColor("#ffffff"), AutoUtils.getPercentWidthSize(25)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For a title of length L, 【 is at index 2 and 】 at index L+3, so the span range
                // 2..L+4 covers both brackets. For example, L=3 gives 2..7.
                spannableString.setSpan(new LargeTagSpan(Color.parseColor("#00ffffff"), Color.parseColor("#ff1515"), AutoUtils.getPercentWidthSize(30)),2, data.get(position).getProg_title().length()+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText2(R.id.tv_goods_name, spannableString);
            }else{
                textBuilder.setLength(0);
                // Without free shipping, the bracketed title is coloured #ff1515 through an HTML
                // font tag instead of a span.
                textBuilder.append("<font color=\"#ff1515\">").append("【").append(data.get(position).getProg_title()).append("】").append("</font>").append(data.get(position).getGoods_name());
                holder.setText2(R.id.tv_goods_name, Html.fromHtml(textBuilder.toString()));
            }

        }

        // "0" shows 已下架 and "2" shows 未上架. Every other status hides the label, so a recycled row
        // never keeps an old status.
        if(data.get(position).getStatus().equals("0")){
            holder.setVisibility2(R.id.tv_status, View.VISIBLE);
            holder.setText2(R.id.tv_status,"已下架");
        }else if(data.get(position).getStatus().equals("2")){
            holder.setVisibility2(R.id.tv_status, View.VISIBLE);
            holder.setText2(R.id.tv_status,"未上架");
        }else{
            holder.setVisibility2(R.id.tv_status,View.GONE);
        }
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));

        textBuilder.setLength(0);
        // The price is appended after ￥ as the raw string.
        textBuilder.append("￥").append(data.get(position).getPrice());
        holder.setText2(R.id.tv_goods_price, textBuilder);
        holder.setVisibility2(R.id.tv_specifications, View.GONE);
        // Tagging the container with the position lets one listener serve every row.
        holder.setOnClickListenerWithTag(R.id.constraintlayout, this, position);

        //是否包邮
        if(data.get(position).getIs_freepost().equals("1")) {
            holder.setVisibility2(R.id.tv_label_2,View.VISIBLE);
            holder.setText2(R.id.tv_label_2, "包邮");
        } else {
            holder.setVisibility2(R.id.tv_label_2,View.GONE);
        }

        //精品(A),大众(B),严选(C)
        holder.setVisibility2(R.id.tv_label_1, View.GONE);
        holder.setVisibility2(R.id.tv_label_3,View.GONE);
        // Values "A" and "B" restyle label_3 with their own text, background and colour. "C"
        // restyles label_1. Other values show no category label.
        if (data.get(position).getC_type().equals("A")) {
            holder.setText2(R.id.tv_label_3, "精品");
            holder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_7);
            holder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context, R.color.color_class_label_7));
            holder.setVisibility2(R.id.tv_label_3,View.VISIBLE);
        } else if(data.get(position).getC_type().equals("B")){
            holder.setText2(R.id.tv_label_3, "大众");
            holder.setVisibility2(R.id.tv_label_3,View.VISIBLE);
            holder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_3);
            holder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context, R.color.color_class_label_3));
        } else if(data.get(position).getC_type().equals("C")){
            holder.setVisibility2(R.id.tv_label_1, View.VISIBLE);
            holder.setText2(R.id.tv_label_1, "严选");
            holder.getView(R.id.tv_label_1).setBackgroundResource(R.drawable.bg_fillet_class_label_6);
            holder.setTextColor2(R.id.tv_label_1, ContextCompat.getColor(context, R.color.color_class_label_6));
        }

        // label_4 is visible only for is_away "1", with text from the layout.
        if(data.get(position).getIs_away().equals("1")){
            holder.setVisibility2(R.id.tv_label_4,View.VISIBLE);
        }else{
            holder.setVisibility2(R.id.tv_label_4,View.GONE);
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The view tag holds the Integer position given at bind time. That item's id becomes the
        // "id" extra for the detail screen.
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtra("id", data.get((Integer) v.getTag()).getId());
        context.startActivity(intent);
    }
}
