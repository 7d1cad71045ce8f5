/*
 * Shows Gift11 gift groups as single-select rows, each with a nested GiftItemAdapter goods list.
 * Each row has an integer state: -1 for a group with no gifts left, 0 for available but not
 * chosen, 1 for chosen. setGifts must run before binding: it builds one child adapter per group
 * and sets each group's first state from goods_group_number. Binding turns the state into title
 * text, colour, checkbox image and background, and tells the child whether to use selected
 * colours. Taps on a row or its goods reach onClick with the row position as tag; rows in state -1
 * ignore them.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;

/**
 * 赠品信息总适配器
 */
public class GiftGroupSectionAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Gift11> implements View.OnClickListener, GiftItemAdapter.OnGiftClickListener {

    /**
     * Shared buffer for the title text, emptied before each use.
     */
    private StringBuffer textBuilder = new StringBuffer();
    /**
     * The row in state 1, or -1 when none is chosen.
     */
    private int selectedPosition = -1;
    private int clickedPosition;
    private List<GiftItemAdapter> goodsAdapters = new ArrayList<>();

    /**
     * Same index as data; getStates lets callers find the chosen group (state 1).
     */
    private List<Integer> states = new ArrayList<>();

    public GiftGroupSectionAdapter(Context context) {
        super(context);
    }

    public List<Integer> getStates() {
        return states;
    }

    public void setGifts(List<SubmitOrder.Data.Lorder.Gift11> data) {
        goodsAdapters.clear();
        states.clear();
        selectedPosition = -1;
        for (int i = 0; i < data.size(); i++) {
            goodsAdapters.add(new GiftItemAdapter(context));
            // Integer.valueOf throws NumberFormatException on a null or non-numeric string. "0" or
            // "-2" gives state -1 and "3" gives 0.
            if (Integer.valueOf(data.get(i).getGoods_group_number()) <= 0) {
                states.add(-1);
            } else {
                states.add(0);
            }
        }
        setData(data);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order_gift1, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        ((RecyclerView) holder.getView(R.id.rcv_gif_goods)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_gif_goods)).setAdapter(goodsAdapters.get(position));
        goodsAdapters.get(position).setData(data.get(position).getGift_ginfo());
        // No gifts left: the child draws its goods in grey, and the title has a red note added as
        // HTML, which Html.fromHtml turns into styled text.
        if (states.get(position) == -1) {
            goodsAdapters.get(position).bind(this, position, false);
            textBuilder.setLength(0);
            textBuilder.append(data.get(position).getGroup_title()).append("<font color=\"#C91523\">(赠品已送完)</font>");
            holder.setTextColor2(R.id.tv_gift, ContextCompat.getColor(context, R.color.gray666));
            holder.setText2(R.id.tv_gift, Html.fromHtml(textBuilder.toString()));
            ((ImageView) (holder.getView(R.id.img_check))).setImageResource(R.mipmap.uncheckbox);
            holder.getView(R.id.rcv_gif_goods).setBackgroundResource(R.drawable.bg_fillet_grayf6f6f6);
        } else if (states.get(position) == 1) {
            goodsAdapters.get(position).bind(this, position, true);
            holder.setTextColor2(R.id.tv_gift, ContextCompat.getColor(context, R.color.redC91523));
            textBuilder.setLength(0);
            textBuilder.append(data.get(position).getGroup_title()).append("(已选)");
            holder.setText2(R.id.tv_gift, textBuilder);
            ((ImageView) (holder.getView(R.id.img_check))).setImageResource(R.drawable.checkbox);
            holder.getView(R.id.rcv_gif_goods).setBackgroundResource(R.drawable.bg_fillet_pinkfff2f8);
        } else {
            goodsAdapters.get(position).bind(this, position, true);
            holder.setText2(R.id.tv_gift, data.get(position).getGroup_title());
            holder.setTextColor2(R.id.tv_gift, ContextCompat.getColor(context, R.color.black333333));
            ((ImageView) (holder.getView(R.id.img_check))).setImageResource(R.mipmap.uncheckbox);
            holder.getView(R.id.rcv_gif_goods).setBackgroundResource(R.drawable.bg_fillet_grayf6f6f6);
        }
        // The tag is the row position that onClick reads back.
        holder.setOnClickListenerWithTag(R.id.constraintlayout, this, position);
        return holder;
    }

    @Override
    public void onClick(View v) {
        clickedPosition = (int) v.getTag();
        // Rows in state -1 never change, so they can't be chosen. Example: states [0,1,-1] with
        // row 1 chosen; tap row 0 gives [1,0,-1] with selectedPosition 0, and a tap on row 2 then
        // does nothing.
        if (states.get(clickedPosition) != -1) {
            // Tapping the chosen row again sets it back to 0 and leaves no choice.
            if (selectedPosition == clickedPosition) {
                notifyItemChanged(clickedPosition);
                states.set(selectedPosition, 0);
                selectedPosition = -1;
            } else {
                // Before the new row is set to 1, the previous choice is reset to 0, so at most
                // one row holds state 1.
                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition);
                    states.set(selectedPosition, 0);
                }
                states.set(clickedPosition, 1);
                selectedPosition = clickedPosition;
                notifyItemChanged(selectedPosition);
            }
        }
    }
}
