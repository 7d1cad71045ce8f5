/*
 * Binds a grid of promotion goods, every row using the same goods layout, with no rules row.
 * setData either replaces the list or, with loadMore, appends to it, and sets the status that
 * decides every row's look. Binding writes the name with an optional bracketed title, sizes the
 * image from the grid column width, loads it, shows the price, and opens GoodsDetailsActivity on
 * tap with the item's idx. Status "start" splits on stock into sold-out and buy-now styling;
 * "begin" and "end" use grey styling.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import miriro.cn.miriro.bean.YuegouActivity;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

public class YuegouGoodsAdapter extends RecyclerView.Adapter<YuegouGoodsAdapter.GoodsHolder> {

    /**
     * Null until the first setData; getItemCount reports 0 while it is null.
     */
    private List<YuegouActivity.Data.Progoods> goods;
    private GridLayoutManager layoutManager;
    private Context context;
    /**
     * One status for all rows, compared in onBindViewHolder; it must be set before any bind, since
     * equals on null throws.
     */
    private String status;
    private StringBuffer textBuilder;

    public YuegouGoodsAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
        textBuilder = new StringBuffer();
    }

    /**
     * With loadMore, the page is added to the current list object, which needs an earlier call
     * without loadMore and a list that accepts add. Otherwise the caller's list object becomes the
     * data. The new status applies to old and new rows alike.
     */
    public void setData(List<YuegouActivity.Data.Progoods> data, String status, boolean loadMore) {
        this.status = status;
        if (loadMore) {
            goods.addAll(data);
        } else {
            goods = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yuegou_activity, parent, false);
        GoodsHolder holder = new GoodsHolder(view);
        AutoUtils.auto(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, final int position) {
        // Grey is the default and only the buy-now branch turns the name black; resetting here
        // keeps a recycled holder from carrying black over.
        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.gray666));

        // An empty pro_title shows the name alone; otherwise 【title】name goes through
        // Html.fromHtml. getPro_title must not return null.
        if (goods.get(position).getPro_title().length() <= 0) {
            holder.nameView.setText(goods.get(position).getGoods_name());
        } else {
            textBuilder.setLength(0);
            textBuilder.append("【").append(goods.get(position).getPro_title()).append("】").append(goods.get(position).getGoods_name());
            holder.nameView.setText(Html.fromHtml(textBuilder.toString()));
        }

        // Recomputed on every bind for recycled holders. Example: getWidth() = 720,
        // getSpanCount() = 2, margins 10 each, getPercentWidthSize(10) = 10 gives
        // 360 - 10 - 10 - 15 = 325. The cast requires RelativeLayout.LayoutParams.
        ViewGroup.LayoutParams params2 = holder.imageView.getLayoutParams();
        params2.height = layoutManager.getWidth() / layoutManager.getSpanCount() -
                ((RelativeLayout.LayoutParams) holder.imageView.getLayoutParams()).leftMargin -
                ((RelativeLayout.LayoutParams) holder.imageView.getLayoutParams()).rightMargin -
                AutoUtils.getPercentWidthSize(10) * 3 / 2;
        holder.imageView.setLayoutParams(params2);
        // Loaded for every row; the buy-now branch loads it a second time.
        ImageLoader2.loadImage(context, goods.get(position).getGoods_image(), holder.imageView);

        holder.priceView.setText(goods.get(position).getPrice());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // position is the final bind-time index captured by the anonymous listener.
                intent.putExtra("id", goods.get(position).getIdx());
                context.startActivity(intent);
            }
        });

        // Hidden by default and shown only for sold-out rows, so recycled holders don't keep it.
        holder.saleoffView.setVisibility(View.GONE);
        // A status other than the three handled leaves the badge and colours from the holder's
        // previous bind.
        if (status.equals("start")) {
            // Stock is a numeric string: 0 or less means sold out, and a non-numeric string throws
            // NumberFormatException.
            if (Integer.valueOf(goods.get(position).getGoods_storage()) <= 0) {
                holder.statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray6));
                holder.badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray_while));
                holder.statusView.setText("已售罄");
                holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                holder.oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                holder.saleoffView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setText("马上抢");
                holder.badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_red_while));
                holder.statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_red));
                holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.black));
                if (goods.get(position).getPro_title().length() <= 0) {
                    holder.nameView.setText(goods.get(position).getGoods_name());
                } else {
                    textBuilder.setLength(0);
                    // The font tag makes Html.fromHtml render the bracketed title red ahead of the
                    // black name.
                    textBuilder.append("<font color=\"#ff1515\">【").append(goods.get(position).getPro_title()).append("】</font>").append(goods.get(position).getGoods_name());
                    holder.nameView.setText(Html.fromHtml(textBuilder.toString()));
                }
                ImageLoader2.loadImage(context, goods.get(position).getGoods_image(), holder.imageView);
            }
        } else if (status.equals("begin")) {
            holder.statusView.setText("即将开始");
            holder.statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray6));
            holder.badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray_while));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
            holder.oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
            // The "begin" look drops the title and shows the plain name; the "end" look keeps the
            // name written above.
            holder.nameView.setText(goods.get(position).getGoods_name());
        } else if (status.equals("end")) {
            holder.statusView.setText("已结束");
            holder.statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray6));
            holder.badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray_while));
            holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
            holder.oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
        }
    }

    @Override
    public int getItemCount() {
        return (goods != null) ? goods.size() : 0;
    }

    /**
     * Holds the goods-row views; each cast must match the view type in item_yuegou_activity or
     * construction throws ClassCastException.
     */
    class GoodsHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView statusView;
        TextView oldPriceView;
        ImageView imageView;
        ImageView saleoffView;
        RelativeLayout itemLayout;
        RelativeLayout badgeLayout;

        public GoodsHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
            statusView = (TextView) itemView.findViewById(R.id.tv_goods_price2);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_price);
            imageView = (ImageView) itemView.findViewById(R.id.img_good);
            saleoffView = (ImageView) itemView.findViewById(R.id.img_saleoff);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.constraintlayout);
            badgeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }
}
