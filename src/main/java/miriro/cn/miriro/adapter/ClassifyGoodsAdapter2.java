/*
 * Binds goods under a classification into item_classify_goods rows. Each row shows a sales count,
 * the name with an optional promotion title, sale status, price, an image loaded with a transform,
 * and labels chosen from the is_freepost, c_type and is_away fields. A tap on a row opens
 * GoodsDetailsActivity for that goods' id. One StringBuffer is reused for the composed texts.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ClassifyGoods2;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;

// 分类下商品列表 适配类
public class ClassifyGoodsAdapter2 extends BaseRecyclerAdapter<ClassifyGoods2.Data.GoodsRes> implements View.OnClickListener {
    /**
     * Shared scratch buffer, cleared before each composed text.
     */
    private StringBuffer textBuffer;
    private String keyword;

    public ClassifyGoodsAdapter2(Context context) {
        super(context);
        textBuffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_classify_goods, viewGroup, false));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0);
        // Salenum is parsed as an integer and capped in the label: 1500 shows 已售出999+ and 42 shows
        // 已售出42.
        if (Integer.valueOf(data.get(position).getSalenum())>999) {
            holder.setText2(R.id.tv_good_num, "已售出999+");
        }else {
            textBuffer.append("已售出").append(this.data.get(position).getSalenum());
            holder.setText2(R.id.tv_good_num, textBuffer);
        }

        // A non-empty prog_title is wrapped in 【】 before the goods name, so title X and name Y
        // give 【X】Y. An empty title shows the name alone.
        if(data.get(position).getProg_title().length()>0){
            textBuffer.setLength(0);
            textBuffer.append("【").append(data.get(position).getProg_title()).append("】")
                    .append(data.get(position).getGoods_name());

            holder.setText2(R.id.tv_good_name, textBuffer);
        }else{
            holder.setText2(R.id.tv_good_name, data.get(position).getGoods_name());
        }

        // Status "1" hides the badge, "2" shows 待上架 (awaiting listing) and "0" shows 已下架
        // (delisted). Other values leave the badge as the recycled view had it.
        if (data.get(position).getStatus().equals("1")) {
            holder.setVisibility2(R.id.tv_status, View.GONE);
        } else if (data.get(position).getStatus().equals("2")) {
            holder.setVisibility2(R.id.tv_status, View.VISIBLE);
            holder.setText2(R.id.tv_status, "待上架");
        } else if (data.get(position).getStatus().equals("0")) {
            holder.setVisibility2(R.id.tv_status, View.VISIBLE);
            holder.setText2(R.id.tv_status, "已下架");
        }
        holder.setText2(R.id.tv_good_price, "￥" + data.get(position).getGoods_price());
        holder.setText2(R.id.tv_good_price, "￥" + data.get(position).getGoods_price());
        ImageLoader2.loadImageWithTransform(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good), 6);
        holder.setOnClickListenerWithTag(R.id.cont, this, position);
        // Is_freepost "1" shows the free-shipping label 包邮; otherwise the label is hidden.
        if (data.get(position).getIs_freepost().equals("1")) {
            holder.setVisibility2(R.id.tv_label_2, View.VISIBLE);
            holder.setText2(R.id.tv_label_2, "包邮");
        } else {
            holder.setVisibility2(R.id.tv_label_2, View.GONE);
        }
        // Labels 1 and 3 are hidden first, so only the branch for this c_type can show one again.
        // "A" styles label 3 as 精品, "B" styles label 3 as 大众, "C" styles label 1 as 严选, and any
        // other value shows neither.
        holder.setVisibility2(R.id.tv_label_1, View.GONE);
        holder.setVisibility2(R.id.tv_label_3, View.GONE);
        if (data.get(position).getC_type().equals("A")) {
            holder.setText2(R.id.tv_label_3, "精品");
            holder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_7);
            holder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context, R.color.color_class_label_7));
            holder.setVisibility2(R.id.tv_label_3, View.VISIBLE);
        } else if (data.get(position).getC_type().equals("B")) {
            holder.setText2(R.id.tv_label_3, "大众");
            holder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_3);
            holder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context, R.color.color_class_label_3));
            holder.setVisibility2(R.id.tv_label_3, View.VISIBLE);
        } else if (data.get(position).getC_type().equals("C")) {
            holder.setVisibility2(R.id.tv_label_1, View.VISIBLE);
            holder.setText2(R.id.tv_label_1, "严选");
            holder.getView(R.id.tv_label_1).setBackgroundResource(R.drawable.bg_fillet_class_label_6);
            holder.setTextColor2(R.id.tv_label_1, ContextCompat.getColor(context, R.color.color_class_label_6));
        }
        // Is_away "1" shows label 4 without setting its text here; any other value hides it.
        if (data.get(position).getIs_away().equals("1")) {
            holder.setVisibility2(R.id.tv_label_4, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.tv_label_4, View.GONE);
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // The tag set at bind time is the row position; that row's id is sent under "id".
        intent.putExtra("id", data.get((int) v.getTag()).getId());
        context.startActivity(intent);
    }
}
