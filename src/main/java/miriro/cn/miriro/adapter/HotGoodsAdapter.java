/*
 * Binds the home page's hot goods from the inherited data list into fixed-width cells with a
 * square picture, a ￥-prefixed price, a name and an optional status label. The adapter is its own
 * click handler. Each cell's container is tagged with its position, and onClick uses that tag to
 * open GoodsDetailsActivity with the item's id.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ScreenUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 热门商品adapter
 */
public class HotGoodsAdapter extends BaseRecyclerAdapter<HomeBean.Data.GoodHot> implements View.OnClickListener {

    private int screenWidth;
    private int itemWidth;

    /**
     * Item width divides the screen into three columns after removing the outer margin on both
     * sides and three gaps from AutoUtils.getPercentWidthSize(10). With a 1080 screen, margin 30 and a
     * gap of 15: (1080 - 60 - 45) / 3 = 325, truncated by integer division.
     */
    public HotGoodsAdapter(Context context,int margin) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        itemWidth = (screenWidth-margin*2-AutoUtils.getPercentWidthSize(10)*3)/3;
        Logger.log("width == " + itemWidth);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, final int position) {
        // Sizes are applied again on every bind because a recycled view may carry other layout
        // params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.getView(R.id.constraintlayout).setLayoutParams(params);

        // The image is made square, itemWidth on each side, so every picture takes the same space
        // whatever its source size.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        viewHolder.getView(R.id.img_good).setLayoutParams(params1);

        ImageLoader2.loadImageWithTransform(context, data.get(position).getGoods_image(), (ImageView) viewHolder.getView(R.id.img_good), 6);
        viewHolder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getPrice());
        viewHolder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        // The label is hidden first so a recycled row that showed a status does not keep it. Then
        // "2" shows 待上架 and "3" shows 下架, while "1" and any other value leave it hidden.
        // getStatus() must not be null.
        viewHolder.setVisibility2(R.id.tv_status, View.GONE);
        if (data.get(position).getStatus().equals("2")) {
            viewHolder.setText2(R.id.tv_status,"待上架");
            viewHolder.setVisibility2(R.id.tv_status,View.VISIBLE);
        }else if(data.get(position).getStatus().equals("3")){
            viewHolder.setVisibility2(R.id.tv_status,View.VISIBLE);
            viewHolder.setText2(R.id.tv_status,"下架");
        }
        viewHolder.setOnClickListenerWithTag(R.id.constraintlayout,this,position);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        // The tag set in onBindItemViewHolder is read back as the index into data, so that index
        // must still be valid in the list when the tap arrives.
        intent.putExtra("id",data.get((Integer) v.getTag())
                .getId());
        context.startActivity(intent);
    }
}
