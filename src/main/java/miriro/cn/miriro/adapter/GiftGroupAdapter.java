/*
 * Shows gift groups as checkable rows, each with a nested list of that group's goods driven by its
 * own GiftGroupItemAdapter. setGroups must run before any binding: it rebuilds the per-row checked
 * flags and one child adapter per group, so index i means the same group in data, checkedStates
 * and goodsAdapters. At most one row is checked at a time, tracked by selectedPosition. Taps on a
 * row or on any of its goods reach onClick with the row position as the view tag, which toggles
 * the selection and redraws the rows involved.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;

/**
 * 赠品信息总适配器
 */
public class GiftGroupAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Gift_group> implements View.OnClickListener, GiftGroupItemAdapter.OnGiftClickListener {

    /**
     * Shared buffer for the row heading, emptied at the start of each bind.
     */
    private StringBuffer textBuilder = new StringBuffer();
    /**
     * Index of the checked row, or -1 when no row is checked.
     */
    private int selectedPosition = -1;

    /**
     * One flag per group at the same index as data; callers read the current choice through
     * getCheckedStates.
     */
    private Vector<Boolean> checkedStates = new Vector<>();
    /**
     * Counts how many defaults have been taken, so only the first group marked "1" starts checked;
     * for is_default "1","0","1" the flags become true,false,false and selectedPosition is 0.
     */
    private int defaultCount;
    private int clickedPosition;
    /**
     * Kept across binds so a recycled holder at a given position always gets that group's adapter.
     */
    private List<GiftGroupItemAdapter> goodsAdapters = new ArrayList<>();

    public GiftGroupAdapter(Context context) {
        super(context);
    }

    public void setGroups(List<SubmitOrder.Data.Lorder.Gift_group> data) {
        checkedStates.clear();
        goodsAdapters.clear();
        defaultCount = 0;
        selectedPosition = -1;
        for (int i = 0; i < data.size(); i++) {
            // equals is called on is_default itself, so a null value throws here.
            if (data.get(i).getIs_default().equals("1") && defaultCount < 1) { //默认选中
                checkedStates.add(true);
                selectedPosition = i;
                defaultCount++;
            } else {
                checkedStates.add(false);
            }
            goodsAdapters.add(new GiftGroupItemAdapter(context));
        }
        setData(data);
    }

    public Vector<Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_submit_order_gift1, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuilder.setLength(0);
        textBuilder.append("赠品：").append(data.get(position).getGoods_name()).append("\n").append(data.get(position).getGroup_title());
        holder.setText2(R.id.tv_gift, textBuilder);
        ((RecyclerView) holder.getView(R.id.rcv_gif_goods)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) holder.getView(R.id.rcv_gif_goods)).setAdapter(goodsAdapters.get(position));
        // The child gets this group's goods and the row position, so a tap on any goods item
        // selects this row.
        goodsAdapters.get(position).setData(data.get(position).getGift_ginfo());
        goodsAdapters.get(position).bind(this, position);
        // Both branches set image and background, because a recycled holder would otherwise keep
        // the previous row's checked look.
        if (checkedStates.elementAt(position)) {
            ((ImageView) (holder.getView(R.id.img_check))).setImageResource(R.drawable.checkbox);
            holder.getView(R.id.rcv_gif_goods).setBackgroundResource(R.drawable.bg_fillet_pinkfff2f8);
        } else {
            ((ImageView) (holder.getView(R.id.img_check))).setImageResource(R.mipmap.uncheckbox);
            holder.getView(R.id.rcv_gif_goods).setBackground(null);
        }
        // The tag is the position that onClick reads back.
        holder.setOnClickListenerWithTag(R.id.constraintlayout, this, position);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Tapping the checked row unchecks it. Tapping another row unchecks the old one and checks
        // the new one. Example: row 2 checked, tap row 0 gives flag 2 false, flag 0 true,
        // selectedPosition 0, and rows 2 and 0 are redrawn.
        clickedPosition = (int) v.getTag();
        if (selectedPosition == clickedPosition) {
            notifyItemChanged(clickedPosition);
            checkedStates.setElementAt(false, selectedPosition);
            selectedPosition = -1;
        } else {
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
                checkedStates.setElementAt(false, selectedPosition);
            }
            // Only the selected row is ever true, so this flip turns the clicked row on.
            checkedStates.setElementAt(!checkedStates.elementAt(clickedPosition), clickedPosition);
            selectedPosition = clickedPosition;
            notifyItemChanged(selectedPosition);
        }
    }
}
