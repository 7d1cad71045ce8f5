/*
 * Shows balance-difference records in the item_wx_record row layout. It hides that layout's type
 * and number fields and fills only the time, formatted from posttime, and the amount prefixed with
 * the yuan sign.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BalanceDifferentialRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class BalanceRecordAdapter extends BaseRecyclerAdapter<BalanceDifferentialRecord.DataBean.ApplyListBean> {
    private StringBuffer buffer;

    public BalanceRecordAdapter(Context ctx) {
        super(ctx);
        buffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wx_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        // The two unused fields are hidden on every bind, since this adapter never fills them.
        holder.setVisibility2(R.id.tv_type, View.GONE);
        holder.setVisibility2(R.id.tv_no, View.GONE);
        buffer.setLength(0);
        buffer.append("时        间：").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, buffer);
        // Clear the shared buffer so the amount text does not carry the time prefix.
        buffer.setLength(0);
        buffer.append("差价金额：￥").append(data.get(position).getMoney());
        holder.setText2(R.id.tv_price, buffer);

        return holder;
    }
}
