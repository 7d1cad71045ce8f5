/*
 * Shows sub-category names as single-choice filter chips whose highlight comes from the per-row
 * flags in checkedStates. setCateSons fills those flags and loads the data, and
 * onBindItemViewHolder draws each row from its flag. Unlike an adapter that only reports taps,
 * each tap here first notifies the listener and then calls selectPosition itself. selectPosition
 * moves the single highlight and records it in selectedPosition.
 */
package miriro.cn.miriro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Vector;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ClassifyGoods;
import com.zhy.autolayout.utils.AutoUtils;

public class CateSonFilterAdapter extends BaseRecyclerAdapter<ClassifyGoods.Data.CateSon> {

    /**
     * Position of the highlighted row, or -1 when none is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * Selection flag per adapter position, read during binding.
     */
    private Vector<Boolean> checkedStates = new Vector<>();

    /**
     * Adds one false flag per item before setData, so elementAt(position) has an entry for each
     * bound row.
     */
    public void setCateSons(List<ClassifyGoods.Data.CateSon> accounts) {
        for (int i = 0; i < accounts.size(); i++) {
            checkedStates.add(false);
        }
        setData(accounts);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CateSonFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_data, parent, false));
    }

    /**
     * Suppresses the restricted-API lint warning raised by the AppCompatTextView auto-size call
     * below.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        // Each branch sets both color and background so that recycled views don't keep the
        // previous row's look.
        if (checkedStates.elementAt(position)) {
            holder.getView(R.id.tv_name).setBackgroundResource(R.drawable.bg_fillet_red_bggray);
            holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.stytecolor));
        } else {
            holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context, R.color.black));
            holder.getView(R.id.tv_name).setBackgroundResource(R.drawable.bg_fillet_bggray);
        }
        ((AppCompatTextView) holder.getView(R.id.tv_name))
                .setAutoSizeTextTypeUniformWithConfiguration(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(30),
                        AutoUtils.getPercentHeightSize(2), TypedValue.COMPLEX_UNIT_PX);
        holder.setText2(R.id.tv_name, data.get(position).getNav_name());
        holder.setOnClickListener2(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
                // The adapter updates its own highlight after telling the listener, so callers
                // don't need to call selectPosition on taps.
                selectPosition(position);
            }
        });
        return holder;
    }

    /**
     * With an existing selection, the old flag is cleared before the new one is flipped.
     * Re-tapping the selected row therefore goes false then true and stays selected. Passing -1
     * clears the current highlight.
     */
    public void selectPosition(int position) {
        if (position != -1) {
            if (selectedPosition != -1) {
                // 当前有选中项，则取消掉上个选中项的状态
                checkedStates.setElementAt(false, selectedPosition);
                notifyItemChanged(selectedPosition);

                // 设置新选中项的状态
                checkedStates.setElementAt(!checkedStates.elementAt(position), position);
                selectedPosition = position;
            } else {
                // 当前没有选中项，设置新选中项的状态
                checkedStates.setElementAt(!checkedStates.elementAt(position), position);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        } else {
            // Nothing happens when -1 is passed and no row is selected.
            if (selectedPosition != -1) {
                checkedStates.setElementAt(false, selectedPosition);
                notifyItemChanged(selectedPosition);
                selectedPosition = -1;
            }
        }
    }

    /**
     * Receives the tapped row's adapter position.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
