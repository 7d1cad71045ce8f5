/*
 * Binds each goods record of a classification list into a card row. A row shows a struck-through
 * original price, the name with an optional bracketed title, a status badge, the sale price and
 * the goods image, plus tags for free shipping, grade and a further flag. The adapter is the click
 * listener for every row's container and tags it with the position, and onClick reads that tag
 * back to open the goods detail screen with the record's id. One textBuffer is shared by every
 * bind and is reset with setLength(0) before each use.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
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
import miriro.cn.miriro.bean.ClassifyGoods2;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 * 分类商品2h
 */

public class ClassifyGoodsAdapter3 extends BaseRecyclerAdapter<ClassifyGoods2.Data.GoodsRes> implements View.OnClickListener{
    /**
     * Reused for every row instead of building a new string each time, so each use must begin by
     * clearing it.
     */
    private StringBuffer textBuffer = new StringBuffer();
    public ClassifyGoodsAdapter3(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_classify_type_goods,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0); //清空
        textBuffer.append("￥").append(data.get(position).getGoods_price());
        holder.setText2(R.id.tv_good_num,textBuffer);
        ((TextView) holder.getView(R.id.tv_good_num)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //中划线
        // getProg_title must not be null. A title "X" with name "Y" gives "【X】Y", and an empty
        // title shows the plain name.
        if (data.get(position).getProg_title().length()>0){
            textBuffer.setLength(0); //清空
            textBuffer.append("【").append(data.get(position).getProg_title()).append("】").
                    append(data.get(position).getGoods_name());
            holder.setText2(R.id.tv_good_name,textBuffer);
        }else {
            holder.setText2(R.id.tv_good_name,data.get(position).getGoods_name());
        }
        // Status "1" hides the badge, while "2" and "0" show it with their own text; any other
        // value leaves the badge's visibility and text as the previous bind of this holder set
        // them.
        if (data.get(position).getStatus().equals("1")){
            holder.setVisibility2(R.id.tv_status,View.GONE);
        }else if (data.get(position).getStatus().equals("2")){
            holder.setVisibility2(R.id.tv_status,View.VISIBLE);
            holder.setText2(R.id.tv_status,"待上架");
        }else if (data.get(position).getStatus().equals("0")){
            holder.setVisibility2(R.id.tv_status,View.VISIBLE);
            holder.setText2(R.id.tv_status,"已下架");
        }
        holder.setText2(R.id.tv_good_price,"￥"+data.get(position).getPrice());
        ImageLoader2.loadImageWithTransform(context,data.get(position).getGoods_image(),(ImageView) holder.getView(R.id.img_good),6);

        // The position stored as tag is what onClick casts back to int to find the record.
        holder.setOnClickListenerWithTag(R.id.cont,this,position);

        //是否包邮 商品标签
        if (data.get(position).getIs_freepost().equals("1")){
            holder.setVisibility2(R.id.tv_label_2,View.VISIBLE);
            holder.setText2(R.id.tv_label_2,"包邮");
        }else {
            holder.setVisibility2(R.id.tv_label_2,View.GONE);
        }

        // Both grade labels start hidden because holders are recycled. Types "A" and "B" each show
        // label_3 with their own text, background and colour, "C" shows label_1 instead, and any
        // other type leaves both hidden.
        holder.setVisibility2(R.id.tv_label_1,View.GONE); //默认隐藏
        holder.setVisibility2(R.id.tv_label_3,View.GONE); //默认隐藏
        if (data.get(position).getC_type().equals("A")){
            holder.setText2(R.id.tv_label_3,"精品");
            holder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_7);
            holder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context,R.color.color_class_label_7));
            holder.setVisibility2(R.id.tv_label_3,View.VISIBLE);
        }else if (data.get(position).getC_type().equals("B")){
            holder.setText2(R.id.tv_label_3,"大众");
            holder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_3);
            holder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context,R.color.color_class_label_3));
            holder.setVisibility2(R.id.tv_label_3,View.VISIBLE);
        }else if (data.get(position).getC_type().equals("C")){
            holder.setVisibility2(R.id.tv_label_1,View.VISIBLE);
            holder.setText2(R.id.tv_label_1,"严选");
            holder.getView(R.id.tv_label_1).setBackgroundResource(R.drawable.bg_fillet_class_label_6);
            holder.setTextColor2(R.id.tv_label_1, ContextCompat.getColor(context,R.color.color_class_label_6));
        }
        // Only visibility is set here; label_4 keeps whatever text the layout gives it.
        if (data.get(position).getIs_away().equals("1")){
            holder.setVisibility2(R.id.tv_label_4,View.VISIBLE);
        }else {
            holder.setVisibility2(R.id.tv_label_4,View.GONE);
        }
        return holder;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position from bind time, and the record's id goes to the detail
        // activity under the key "id".
        Intent intent = new Intent(context,GoodsDetailsActivity.class);
        intent.putExtra("id",data.get((int)view.getTag()).getId());
        context.startActivity(intent);
    }
}
