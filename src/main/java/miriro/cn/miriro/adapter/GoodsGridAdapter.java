/*
 * Binds home-screen product entries into a two-column grid of square image cards, each showing a
 * name, price, status badge and up to four labels taken from the entry's fields. The constructor
 * fixes the card size once from the screen width, and every bind applies that size again. Every
 * bind also resets each conditional view, because rows are recycled. One click listener, the
 * adapter itself, serves all cards and reads a card's tag back as a position to open the details
 * screen for that entry's id.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhy.autolayout.utils.AutoUtils;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.ScreenUtils;

public class GoodsGridAdapter extends BaseRecyclerAdapter<HomeBean.Shop> implements View.OnClickListener {

    /**
     * Screen width in pixels, read only in the constructor; itemSize is not recomputed afterwards.
     */
    private int screenWidth;
    /**
     * Side length of every square product image.
     */
    private int itemSize;


    public GoodsGridAdapter(Context context, int padding) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Half the width left after padding on both sides, minus AutoUtils.getPercentWidthSize(5).
        // Example: screen 1080 and padding 30 give (1080 - 60) / 2 = 510 before that subtraction.
        itemSize = (screenWidth - padding * 2) / 2 - AutoUtils.getPercentWidthSize(5);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home4, viewGroup, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        // New square params on each bind give a recycled row itemSize by itemSize whatever it held
        // before.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemSize,itemSize);
        viewHolder.getView(R.id.img_good).setLayoutParams(layoutParams);
        viewHolder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());

        // Status "0" and "2" show the badge with different text, and any other value hides it.
        // getStatus() must not be null, or equals throws.
        if (data.get(position).getStatus().equals("0")) {//下架
            viewHolder.setVisibility2(R.id.tv_status, View.VISIBLE);
            viewHolder.setText2(R.id.tv_status, "下架");
        } else if (data.get(position).getStatus().equals("2")) {//待上架
            viewHolder.setVisibility2(R.id.tv_status, View.VISIBLE);
            viewHolder.setText2(R.id.tv_status, "未上架");
        } else {
            viewHolder.setVisibility2(R.id.tv_status, View.GONE);
        }

        ImageLoader2.loadImageWithTransform(context, data.get(position).getGoods_image(),
                (ImageView) viewHolder.getView(R.id.img_good), 6);


        viewHolder.setText2(R.id.tv_goods_price, "￥"+data.get(position).getPrice());

        // The tag set next carries the position onClick needs, and it is rewritten on each bind so
        // a recycled card points at its current row.
        viewHolder.getView(R.id.constraintlayout).setOnClickListener(this);
        viewHolder.getView(R.id.constraintlayout).setTag(position);

        if(data.get(position).getIs_freepost().equals("1")) {
            viewHolder.setVisibility2(R.id.tv_label_2, View.VISIBLE);
            viewHolder.setText2(R.id.tv_label_2,"包邮");
        }else {
            viewHolder.setVisibility2(R.id.tv_label_2, View.GONE);
        }
        // Labels 1 and 3 are hidden first, so a c_type other than C, B or A shows neither, even on
        // a recycled view.
        viewHolder.setVisibility2(R.id.tv_label_1, View.GONE);
        viewHolder.setVisibility2(R.id.tv_label_3, View.GONE);

        // C uses label 1, while B and A share label 3 with their own text, background and colour.
        if(data.get(position).getC_type().equals("C")){//严选
            viewHolder.setVisibility2(R.id.tv_label_1, View.VISIBLE);
            viewHolder.setText2(R.id.tv_label_1, "严选");
            viewHolder.getView(R.id.tv_label_1).setBackgroundResource(R.drawable.bg_fillet_class_label_6);
            viewHolder.setTextColor2(R.id.tv_label_1, ContextCompat.getColor(context, R.color.color_class_label_6));
        }else if (data.get(position).getC_type().equals("B")){//大众
            viewHolder.setText2(R.id.tv_label_3,"大众");
            viewHolder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_3);
            viewHolder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context, R.color.color_class_label_3));
            viewHolder.setVisibility2(R.id.tv_label_3, View.VISIBLE);
        }else if (data.get(position).getC_type().equals("A")){//精品
            viewHolder.setText2(R.id.tv_label_3,"精品");
            viewHolder.getView(R.id.tv_label_3).setBackgroundResource(R.drawable.bg_fillet_class_label_7);
            viewHolder.setTextColor2(R.id.tv_label_3, ContextCompat.getColor(context, R.color.color_class_label_7));
            viewHolder.setVisibility2(R.id.tv_label_3, View.VISIBLE);
        }

        // is_away "1" shows label 4; its text comes from the layout, since none is set here.
        if(data.get(position).getIs_away().equals("1")){
            viewHolder.setVisibility2(R.id.tv_label_4,View.VISIBLE);
        } else {
            viewHolder.setVisibility2(R.id.tv_label_4,View.GONE);
        }
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // The tag is the Integer written at bind time, and the entry's id reaches
        // GoodsDetailsActivity under the key "id".
        intent.putExtra("id",(data.get((Integer) v.getTag()).getId()));
        context.startActivity(intent);
    }

}
