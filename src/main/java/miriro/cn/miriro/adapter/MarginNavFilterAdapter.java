/*
 * Shows margin-goods sub-navigation entries as single-choice chips and prefixes each name
 * according to its parent id. setSons adds one unselected flag per entry and loads the data.
 * Binding colors each chip from its flag. A tap first reports the position to the listener and
 * then calls selectPosition in the adapter itself, which moves the highlight and updates
 * selectedPosition.
 */
package miriro.cn.miriro.adapter;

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
import miriro.cn.miriro.bean.MarginGoods;
import com.zhy.autolayout.utils.AutoUtils;

public class MarginNavFilterAdapter extends BaseRecyclerAdapter<MarginGoods.Data.NavResBean.SonBean> {

    /**
     * Highlighted row index; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Selected flag for each adapter position.
     */
    private Vector<Boolean> checkedStates = new Vector<>();

    /**
     * Appends a false flag for each entry before setData, so binding can index the flags by
     * position.
     */
    public void setSons(List<MarginGoods.Data.NavResBean.SonBean> sons) {
        for (int i = 0; i < sons.size(); i++) {
            checkedStates.add(false);
        }
        setData(sons);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MarginNavFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_data, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        // Color and background are both set in each branch so that a recycled holder's previous
        // state is overwritten.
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
        // Parent ids "2", "3" and "5" each get their own fixed prefix joined to the nav name with
        // a hyphen; any other parent id shows the name alone. getParentid() must be non-null,
        // because equals is called on it. Example: parent id "5" with a given nav name produces
        // the "5" prefix, a hyphen, then that name.
        if (data.get(position).getParentid().equals("2")) {
            holder.setText2(R.id.tv_name, "精品-" + data.get(position).getNav_name());
        } else if (data.get(position).getParentid().equals("3")) {
            holder.setText2(R.id.tv_name, "大众-" + data.get(position).getNav_name());
        } else if (data.get(position).getParentid().equals("5")) {
            holder.setText2(R.id.tv_name, "粤购-" + data.get(position).getNav_name());
        } else {
            holder.setText2(R.id.tv_name, data.get(position).getNav_name());
        }
        holder.setOnClickListener2(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
                // After the listener is notified the adapter moves its own highlight, so callers
                // don't call selectPosition on taps.
                selectPosition(position);
            }
        });
        return holder;
    }

    /**
     * Clears the old flag before flipping the new one, so choosing the current row again leaves it
     * selected. Position -1 clears the highlight when one exists.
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
            // -1 with nothing selected is a no-op.
            if (selectedPosition != -1) {
                checkedStates.setElementAt(false, selectedPosition);
                notifyItemChanged(selectedPosition);
                selectedPosition = -1;
            }
        }
    }

    /**
     * Called with the position of the tapped entry.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
