/*
 * Shows promoted goods on the home page in item_home_activity2 rows built by PromotionViewHolder.
 * updateGoods replaces the list and the promotion state together and refreshes the whole list.
 * Binding first sets a grey title and hides the sold-out image. It then restyles the state badge,
 * price colours and sometimes the title according to that state and, while the promotion is
 * running, the stock count. A tap on a row opens GoodsDetailsActivity with the item's idx.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 首页促销商品
 */
public class HomePromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomeBean.Data.NewPromotion.Goods> goodsList;
    /**
     * Reused buffer for title markup, cleared before each title is built.
     */
    private StringBuffer textBuilder;  //文本
    /**
     * Read on every bind. It must be non-null whenever the list is non-empty, because equals is
     * called on it directly.
     */
    private String promotionState; //活动状态（begin:未开始,start:已开始,end:已结束）

    public HomePromotionAdapter(Context context){
        this.context = context;
        textBuilder = new StringBuffer();
    }

    /**
     * Sets both fields before notifyDataSetChanged, so the rebind sees the new list and state
     * together.
     */
    public void updateGoods(List<HomeBean.Data.NewPromotion.Goods> data,String promotionState){
        this.goodsList = data;
        this.promotionState = promotionState;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_activity2,parent,false);
        PromotionViewHolder viewHolder = new PromotionViewHolder(view);
        // AutoUtils.auto(view) is applied once per created row, so recycled rows are not scaled
        // again.
        AutoUtils.auto(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((PromotionViewHolder)holder).titleView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
        // An empty pro_title gives the plain name. Otherwise the name is prefixed with 【title】 and
        // parsed as HTML, with no colour added at this point.
        if(goodsList.get(position).getPro_title().length()<=0){
            ((PromotionViewHolder)holder).titleView.setText(goodsList.get(position).getGoods_name());
        }else{
            textBuilder.setLength(0);
            textBuilder.append("【").append(goodsList.get(position).getPro_title()).append("】").append(goodsList.get(position).getGoods_name());
            ((PromotionViewHolder)holder).titleView.setText(Html.fromHtml(textBuilder.toString()));
        }
        // The image is loaded here for every state. The in-stock "start" branch loads it a second
        // time.
        ImageLoader2.loadImage(context,goodsList.get(position).getGoods_image(),((PromotionViewHolder)holder).imageView);
        ((PromotionViewHolder)holder).priceView.setText(goodsList.get(position).getPrice());
        ((PromotionViewHolder)holder).containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // The click opens details by idx, read from the position captured when the
                // listener was set.
                intent.putExtra("id",goodsList.get(position).getIdx());
                context.startActivity(intent);
            }
        });
        ((PromotionViewHolder)holder).saleoffView.setVisibility(View.GONE);
        // "start" checks stock, "begin" shows 即将开始 and "end" shows 已结束. Any other state runs no
        // branch, so only the settings above apply.
        if(promotionState.equals("start")){
            // goods_storage is parsed as an integer; a non-numeric value makes Integer.valueOf
            // throw NumberFormatException. Zero or less counts as sold out: the badge shows 已售罄 in
            // grey and the sold-out image appears.
            if(Integer.valueOf(goodsList.get(position).getGoods_storage())<=0){
                ((PromotionViewHolder)holder).oldPriceView.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_gray6));
                ((PromotionViewHolder)holder).frameLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_gray_while));
                ((PromotionViewHolder)holder).oldPriceView.setText("已售罄");
                ((PromotionViewHolder)holder).priceView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
                ((PromotionViewHolder)holder).priceLabelView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
                ((PromotionViewHolder)holder).saleoffView.setVisibility(View.VISIBLE);
            }else{
                ((PromotionViewHolder)holder).oldPriceView.setText("马上抢");
                ((PromotionViewHolder)holder).frameLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_red_while));
                ((PromotionViewHolder)holder).oldPriceView.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_red));
                ((PromotionViewHolder)holder).priceView.setTextColor(ContextCompat.getColor(context,R.color.red));
                ((PromotionViewHolder)holder).priceLabelView.setTextColor(ContextCompat.getColor(context,R.color.red));
                ((PromotionViewHolder)holder).titleView.setTextColor(ContextCompat.getColor(context,R.color.black));
                // In stock, the title is rebuilt so that a bracketed promotion title is coloured
                // #ff1515, and the badge reads 马上抢 in red.
                if(goodsList.get(position).getPro_title().length()<=0){
                    ((PromotionViewHolder)holder).titleView.setText(goodsList.get(position).getGoods_name());
                }else{
                    textBuilder.setLength(0);
                    textBuilder.append("<font color=\"#ff1515\">").append("【").append(goodsList.get(position).getPro_title()).append("】").append("</font>").append(goodsList.get(position).getGoods_name());
                    ((PromotionViewHolder)holder).titleView.setText(Html.fromHtml(textBuilder.toString()));
                }
                ImageLoader2.loadImage(context,goodsList.get(position).getGoods_image(),((PromotionViewHolder)holder).imageView);
            }
        }else if(promotionState.equals("begin")){
            ((PromotionViewHolder)holder).oldPriceView.setText("即将开始");
            ((PromotionViewHolder)holder).oldPriceView.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_gray6));
            ((PromotionViewHolder)holder).frameLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_gray_while));
            ((PromotionViewHolder)holder).priceView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
            ((PromotionViewHolder)holder).priceLabelView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
            ((PromotionViewHolder)holder).titleView.setText(goodsList.get(position).getGoods_name());
        }else if(promotionState.equals("end")){
            ((PromotionViewHolder)holder).oldPriceView.setText("已结束");
            ((PromotionViewHolder)holder).oldPriceView.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_gray6));
            ((PromotionViewHolder)holder).frameLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.semicircle_gray_while));
            ((PromotionViewHolder)holder).priceView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
            ((PromotionViewHolder)holder).priceLabelView.setTextColor(ContextCompat.getColor(context,R.color.gray666));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before the first updateGoods.
        return goodsList != null ? goodsList.size() : 0;
    }

    /**
     * Holds the row's views, looked up once by id. The field names do not all match their use:
     * oldPriceView shows the state badge and priceLabelView the currency mark.
     */
    class PromotionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;//标题
        TextView priceLabelView;//价格标志
        TextView priceView;//现价
        TextView oldPriceView;//活动状态文字
        ImageView imageView;//图片
        ImageView saleoffView;//售空图片
        RelativeLayout containerLayout;//容器
        /**
         * Background behind the badge, switched between red and grey with the state.
         */
        RelativeLayout frameLayout;

        public PromotionViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_goods_name);
            priceView = (TextView) view.findViewById(R.id.tv_goods_price);
            oldPriceView = (TextView) view.findViewById(R.id.tv_goods_price2);
            priceLabelView = (TextView) view.findViewById(R.id.tv_price);
            imageView = (ImageView) view.findViewById(R.id.img_good);
            saleoffView = (ImageView) view.findViewById(R.id.img_saleoff);
            containerLayout = (RelativeLayout) view.findViewById(R.id.constraintlayout);
            frameLayout = (RelativeLayout)view.findViewById(R.id.rl);
        }

    }

}
