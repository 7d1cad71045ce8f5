/*
 * Binds price-difference application records into rows of item_diff_apply_record. Each record's
 * status code becomes a status label, and its card number, post time, amount and bank name are
 * written behind fixed Chinese prefixes. A single StringBuffer owned by the adapter is reused for
 * every prefixed line.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ApplyList;

/**
 * 差价申请记录 适配类
 */

public class ApplyRecordAdapter extends BaseRecyclerAdapter<ApplyList.Data.ApplyListBean> {

    /**
     * Scratch buffer shared by all bindings. Each use starts with setLength(0) so text from the
     * previous field or row does not carry into the next one.
     */
    private StringBuffer textBuffer;

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_diff_apply_record, viewGroup, false));
    }

    public ApplyRecordAdapter(Context context) {
        super(context);
        textBuffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Check_status "0", "1" and "2" map to pending (待发放), rejected (已拒绝) and success (成功). Any
        // other value leaves tv_type without new text from this bind.
        if (data.get(position).getCheck_status().equals("0")) {
            holder.setText2(R.id.tv_type, "待发放");
        } else if (data.get(position).getCheck_status().equals("1")) {
            holder.setText2(R.id.tv_type, "已拒绝");
        } else if (data.get(position).getCheck_status().equals("2")) {
            holder.setText2(R.id.tv_type, "成    功");
        }
        textBuffer.setLength(0);
        textBuffer.append("银行账号：").append(data.get(position).getCard_num());
        holder.setText2(R.id.tv_no, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("时        间：").append(data.get(position).getPosttime());
        holder.setText2(R.id.tv_time, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("差价金额：￥").append(data.get(position).getMoney());
        holder.setText2(R.id.tv_price, textBuffer);
        // Both remark views are hidden and tv_brand is made visible, because tv_brand is reused
        // below to show the bank name.
        holder.setVisibility2(R.id.tv_remarks, View.GONE);
        holder.setVisibility2(R.id.tv_remarks2, View.GONE);
        holder.setVisibility2(R.id.tv_brand, View.VISIBLE);
        textBuffer.setLength(0);
        textBuffer.append("银        行：").append(data.get(position).getBank_name());
        holder.setText2(R.id.tv_brand, textBuffer);
        return holder;
    }
}
