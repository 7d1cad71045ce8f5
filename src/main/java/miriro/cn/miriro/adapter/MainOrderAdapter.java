/*
 * Lists main orders as a single-choice picker. checkedStates holds one flag per row and
 * selectedPosition holds the chosen row, or -1 for none. Tapping a row calls toggleSelection to
 * move the check mark. setOrders must be used rather than setData alone so that a flag exists for
 * every row before binding reads it.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Vector;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ZeroMainOrderInfo;

public class MainOrderAdapter extends BaseRecyclerAdapter<ZeroMainOrderInfo.Data.OrderList> {
    private int selectedPosition = -1;
    /**
     * Indexed in parallel with data; binding calls checkedStates.get(position), which throws if
     * there are fewer flags than rows.
     */
    private Vector<Boolean> checkedStates = new Vector<>();
    private StringBuffer buffer;

    public MainOrderAdapter(Context ctx) {
        super(ctx);
        buffer = new StringBuffer();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Appends one false per order and then sets the data; earlier flags and selectedPosition are
     * not cleared.
     */
    public void setOrders(List<ZeroMainOrderInfo.Data.OrderList> orderLists) {
        for (int i = 0; i < orderLists.size(); i++)
            checkedStates.add(false);

        setData(orderLists);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_order_info, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        buffer.setLength(0);
        buffer.append("主订单编号：")
                .append(data.get(position).getOrder_num())
                .append("\n收  货 地 址：")
                .append(data.get(position).getAddress());
        holder.setText2(R.id.tv_content, buffer);

        if(checkedStates.get(position))
            holder.setImageResource2(R.id.img, R.mipmap.checkbox);
        else
            holder.setImageResource2(R.id.img, R.mipmap.uncheckbox);

        holder.setOnClickListener2(R.id.cont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });

        return holder;
    }

    /**
     * 选中 position 项，并取消上一次选中的项
     * @param position 位置
     */
    public void toggleSelection(int position) {
        if (selectedPosition != position) {
            if (selectedPosition != -1) {
                checkedStates.setElementAt(false, selectedPosition);
                notifyItemChanged(selectedPosition);
                // Only the selected row is ever true, so flipping the newly tapped row sets it to
                // true.
                checkedStates.setElementAt(!checkedStates.elementAt(position), position);
                notifyItemChanged(position);
                selectedPosition = position;
            } else {
                checkedStates.setElementAt(!checkedStates.elementAt(position), position);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        }
    }
}
