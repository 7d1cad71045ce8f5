/*
 * Lists an activity's goods in a grid, followed by one rules row at the end. setData stores the
 * list, the activity status and the rules text, then appends a null entry. getItemViewType maps
 * that null to view type 1 (rules) and each real item to type 2 (goods). appendData keeps the null
 * last by removing it, adding the new page and appending it again. Goods rows are styled by
 * status: "start" splits on stock into sold-out and buy-now looks, "begin" and "end" use grey
 * looks, and tapping a row opens GoodsDetailsActivity with the item's idx.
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

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.ActivityMore;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

public class ActivityGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ActivityMore.Data.Progoods> goods;
    private GridLayoutManager layoutManager;
    private Context context;
    /**
     * Compared against "start", "begin" and "end" in onBindViewHolder; it must be set through
     * setData before a goods row binds, since equals on a null status throws.
     */
    private String status;
    private String ruleText;
    /**
     * Reused builder for the name markup, reset before each use.
     */
    private StringBuffer textBuilder;

    public ActivityGoodsAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
        textBuilder = new StringBuffer();
        // Starts empty, so getItemCount is 0 until setData runs.
        goods = new ArrayList<>();
    }

    public void setData(List<ActivityMore.Data.Progoods> data, String status, String ruleText) {
        this.status = status;
        this.ruleText = ruleText;
        // Keeps the caller's list object, so the null added next also appears in the caller's
        // list; that list must accept add.
        goods = data;
        // a trailing null entry is shown as the rules row
        goods.add(null);
        notifyDataSetChanged();
    }

    public void appendData(List<ActivityMore.Data.Progoods> data) {
        // Drops the trailing null rules entry; setData must have run first, because on the initial
        // empty list this index is -1 and remove throws.
        goods.remove(goods.size() - 1);
        goods.addAll(data);
        goods.add(null);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The null entry is the rules row (1); any other entry is a goods row (2).
        // onCreateViewHolder branches on the same numbers.
        return (goods.get(position) == null) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        // Any view type other than 2 inflates the rules layout.
        if (2 == viewType) {
            View view = inflater.inflate(R.layout.item_yuegou_activity, parent,
                    false);
            holder = new GoodsHolder(view);
            AutoUtils.auto(view);
        } else {
            View view = inflater.inflate(R.layout.item_activity_rules, parent,
                    false);
            holder = new RuleHolder(view);
            AutoUtils.auto(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; the two agree because
        // onCreateViewHolder pairs them.
        if (holder instanceof RuleHolder) {
            ((RuleHolder) holder).ruleView.setText(ruleText);
        } else {
            ((GoodsHolder) holder).nameView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
            ((GoodsHolder) holder).nameView.setText(goods.get(position).getGoods_name());

            // An empty pro_title shows the name alone; otherwise the title in 【】 precedes the name
            // and passes through Html.fromHtml, so markup in either is interpreted. getPro_title
            // must not return null.
            if (goods.get(position).getPro_title().length() <= 0) {
                ((GoodsHolder) holder).nameView.setText(goods.get(position).getGoods_name());
            } else {
                textBuilder.setLength(0);
                textBuilder.append("【").append(goods.get(position).getPro_title()).append("】").append(goods.get(position).getGoods_name());
                ((GoodsHolder) holder).nameView.setText(Html.fromHtml(textBuilder.toString()));
            }

            // Recomputed on every bind because holders are recycled. Example: getWidth() = 1080,
            // getSpanCount() = 2, margins 20 each, getPercentWidthSize(10) = 10 gives
            // 540 - 20 - 20 - 15 = 485. 10 * 3 / 2 is integer math (15). The image's params must be
            // RelativeLayout.LayoutParams or the cast throws.
            ViewGroup.LayoutParams params2 = ((GoodsHolder) holder).imageView.getLayoutParams();
            params2.height = layoutManager.getWidth() / layoutManager.getSpanCount() -
                    ((RelativeLayout.LayoutParams) ((GoodsHolder) holder).imageView.getLayoutParams()).leftMargin -
                    ((RelativeLayout.LayoutParams) ((GoodsHolder) holder).imageView.getLayoutParams()).rightMargin -
                    AutoUtils.getPercentWidthSize(10) * 3 / 2;
            ((GoodsHolder) holder).imageView.setLayoutParams(params2);
            // Loaded on every bind; the buy-now branch below loads the same image again.
            ImageLoader2.loadImage(context, goods.get(position).getGoods_image(), ((GoodsHolder) holder).imageView);

            ((GoodsHolder) holder).priceView.setText(goods.get(position).getPrice());
            ((GoodsHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    // Uses the position captured when the row was bound.
                    intent.putExtra("id", goods.get(position).getIdx());
                    context.startActivity(intent);
                }
            });

            ((GoodsHolder) holder).saleoffView.setVisibility(View.GONE);
            // A status other than these three leaves the badge, price colours and sale-off-free
            // look as this holder had them from its last bind.
            if (status.equals("start")) {
                // Stock arrives as a string: zero or less gives the sold-out look with the
                // sale-off image, and a non-numeric value throws NumberFormatException.
                if (Integer.valueOf(goods.get(position).getGoods_storage()) <= 0) {
                    ((GoodsHolder) holder).statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray6));
                    ((GoodsHolder) holder).badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray_while));
                    ((GoodsHolder) holder).statusView.setText("已售罄");
                    ((GoodsHolder) holder).priceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                    ((GoodsHolder) holder).oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                    ((GoodsHolder) holder).saleoffView.setVisibility(View.VISIBLE);
                } else {
                    ((GoodsHolder) holder).statusView.setText("马上抢");
                    ((GoodsHolder) holder).badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_red_while));
                    ((GoodsHolder) holder).statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_red));
                    ((GoodsHolder) holder).priceView.setTextColor(ContextCompat.getColor(context, R.color.red));
                    ((GoodsHolder) holder).oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.red));
                    ((GoodsHolder) holder).nameView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    if (goods.get(position).getPro_title().length() <= 0) {
                        ((GoodsHolder) holder).nameView.setText(goods.get(position).getGoods_name());
                    } else {
                        textBuilder.setLength(0);
                        // The title is wrapped in a font tag so Html.fromHtml shows it red while
                        // the name keeps the view's black.
                        textBuilder.append("<font color=\"#ff1515\">【").append(goods.get(position).getPro_title()).append("】</font>").append(goods.get(position).getGoods_name());
                        ((GoodsHolder) holder).nameView.setText(Html.fromHtml(textBuilder.toString()));
                    }
                    ImageLoader2.loadImage(context, goods.get(position).getGoods_image(), ((GoodsHolder) holder).imageView);
                }
            } else if (status.equals("begin")) {
                ((GoodsHolder) holder).statusView.setText("即将开始");
                ((GoodsHolder) holder).statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray6));
                ((GoodsHolder) holder).badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray_while));
                ((GoodsHolder) holder).priceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                ((GoodsHolder) holder).oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                ((GoodsHolder) holder).nameView.setText(goods.get(position).getGoods_name());
            } else if (status.equals("end")) {
                ((GoodsHolder) holder).statusView.setText("已结束");
                ((GoodsHolder) holder).statusView.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray6));
                ((GoodsHolder) holder).badgeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.semicircle_gray_while));
                ((GoodsHolder) holder).priceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
                ((GoodsHolder) holder).oldPriceView.setTextColor(ContextCompat.getColor(context, R.color.gray666));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Guards the null case, though this field is never null after construction unless setData
        // is given null.
        return (goods != null) ? goods.size() : 0;
    }

    /**
     * Holds the goods-row views; each cast must match the view type in the layout or construction
     * throws ClassCastException.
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

    /**
     * Holds the single text view of the rules row.
     */
    class RuleHolder extends RecyclerView.ViewHolder {
        TextView ruleView;

        public RuleHolder(View itemView) {
            super(itemView);
            ruleView = (TextView) itemView.findViewById(R.id.tv_rule);
        }
    }
}
