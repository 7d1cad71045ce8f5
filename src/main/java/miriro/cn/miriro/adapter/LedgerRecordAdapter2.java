/*
 * Lists ledger entries, each with an income or outgo label, a signed amount in colour, a remark
 * and a formatted creation time. The amount is built as an HTML snippet in a shared buffer and
 * shown through Html.fromHtml. The buffer is emptied before each of the three texts built in it.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.AgentLedgerRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

/**
 * 分账流水
 */
public class LedgerRecordAdapter2 extends BaseRecyclerAdapter<AgentLedgerRecord.Data.ListB> {

    private StringBuffer textBuilder = new StringBuffer();

    public LedgerRecordAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agent_ledger_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuilder.setLength(0);
        // Type "1" counts as income and gets "+"; any other value is outgo with "-". Type "2" with
        // money "12.50" shows "-12.50" in the same colour. A null type throws.
        if (data.get(position).getType().equals("1")) {
            holder.setText2(R.id.tv_type, "状态:收入");
            textBuilder.append("金额：<font color=\"#ff467a\">")
                    .append("+").append(data.get(position).getMoney())
                    .append("</font>");
        } else {
            holder.setText2(R.id.tv_type, "状态:支出");
            textBuilder.append("金额：<font color=\"#ff467a\">")
                    .append("-").append(data.get(position).getMoney())
                    .append("</font>");
        }

        holder.setText2(R.id.tv_price, Html.fromHtml(textBuilder.toString()));
        textBuilder.setLength(0);
        // The remark text is set, and the next line hides the view, so it is not shown.
        textBuilder.append("备注:").append(data.get(position).getMark());
        holder.setText2(R.id.tv_remarks, textBuilder);
        holder.setVisibility2(R.id.tv_remarks, View.GONE);
        textBuilder.setLength(0);
        // posttime goes to DateFormatUtils.formatTimestamp, which decides the format.
        textBuilder.append("创建时间:").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, textBuilder);
        return holder;
    }


}
