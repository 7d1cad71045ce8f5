/*
 * Binds each top-up record into a row with four labelled lines: the record number, the formatted
 * timestamp, the amount and the top-up type. The one shared buffer is cleared before each line is
 * built. The amount line is passed through Html.fromHtml so the currency sign and value render in
 * the font colour given in the markup.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.RechargeRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class RechargeRecordAdapter extends BaseRecyclerAdapter<RechargeRecord.Data.Cont> {
    private StringBuffer textBuffer = new StringBuffer();

    public RechargeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_record,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0);
        textBuffer.append("充值编号：").append(data.get(position).getCharge_num());
        holder.setText2(R.id.tv_no, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("时        间：").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, textBuffer);
        textBuffer.setLength(0);
        // The amount is wrapped in a font tag. For example, a money value of 50 gives 充值金额：￥50
        // with ￥50 shown in the markup colour.
        textBuffer.append("充值金额：<font color=\"#ff467a\">￥").append(data.get(position).getMoney()).append("</font>");
        holder.setText2(R.id.tv_price, Html.fromHtml(textBuffer.toString()));
        textBuffer.setLength(0);
        textBuffer.append("类        型：").append(data.get(position).getCharge_type());
        holder.setText2(R.id.tv_type, textBuffer);

        return holder;
    }
}
