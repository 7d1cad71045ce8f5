/*
 * Lists a product's gift groups, each row holding a nested RecyclerView of gift items. setGifts
 * creates one GoodsGiftAdapter per group, index-aligned with the data, and passes in goodsId. That
 * means setGoodsId must come before setGifts for the inner adapters to get the id. Binding picks
 * the header text and background from gift_type, then attaches the matching inner adapter and
 * gives it the group's items.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.GoodsDetails;

/**
 * 赠品适配器
 */

public class GiftBagAdapter extends BaseRecyclerAdapter<GoodsDetails.Data.Gift> {
    /**
     * Index i belongs to gift group i; the list is rebuilt on each setGifts call.
     */
    private List<GoodsGiftAdapter> giftAdapters = new ArrayList<>();
    private String goodsId;

    public GiftBagAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_details_giftbag, parent, false));
    }

    public void setGifts(List<GoodsDetails.Data.Gift> gifts) {
        giftAdapters.clear();
        for (int i = 0; i < gifts.size(); i++) {
            giftAdapters.add(new GoodsGiftAdapter(context, goodsId));
        }
        setData(gifts);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // gift_type "0" shows the notice with a gift prefix and no background; any other type
        // shows the group title on a pink rounded background.
        if (data.get(position).getGift_type().equals("0")) {
            holder.setText2(R.id.tv_gift, "赠品："+data.get(position).getNotice());
            holder.getView(R.id.rcv_gitfs).setBackground(null);
        } else {
            holder.setText2(R.id.tv_gift, data.get(position).getGroup_title());
            holder.getView(R.id.rcv_gitfs).setBackground(ContextCompat.getDrawable(context, R.drawable.bg_fillet_pinkfff2f8));
        }
        ((RecyclerView) holder.getView(R.id.rcv_gitfs)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_gitfs)).setAdapter(giftAdapters.get(position));
        // A new LinearLayoutManager is set on each bind, and the group's items are pushed into its
        // own adapter every time the row is bound.
        giftAdapters.get(position).setData(data.get(position).getGift_ginfo());
        return holder;
    }

}
