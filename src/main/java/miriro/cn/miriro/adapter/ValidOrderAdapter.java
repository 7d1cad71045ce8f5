/*
 * Binds the valid order records: buyer account after a label, buyer name, post time formatted by
 * DateFormatUtils, order number, and the accumulated valid count after a label. One StringBuffer
 * builds every text and is cleared with setLength(0) before each field, so no text carries over
 * from the previous field or row.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ValidOrder;
import miriro.cn.miriro.utils.DateFormatUtils;

public class ValidOrderAdapter extends BaseRecyclerAdapter<ValidOrder.Data.Validlist> {
    private StringBuffer textBuffer = new StringBuffer();

    public ValidOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_valid_order,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0);
        // The account and the valid count get literal label prefixes; the other fields are
        // appended to an empty string.
        textBuffer.append("用户名/幸运号：").append(data.get(position).getBuyer());
        holder.setText2(R.id.tv_account, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("").append(data.get(position).getBuyername());
        holder.setText2(R.id.tv_nicheng, textBuffer);
        textBuffer.setLength(0);
        // The post time goes through DateFormatUtils.formatTimestamp rather than being shown as
        // stored.
        textBuffer.append("").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("").append(data.get(position).getOrder_num());
        holder.setText2(R.id.tv_order_no,textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("人气王累计：").append(data.get(position).getValid());
        holder.setText2(R.id.tv_type, textBuffer);
        return holder;
    }
}
