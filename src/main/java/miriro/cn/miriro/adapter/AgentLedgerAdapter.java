/*
 * Renders each margin-money ledger record as a row showing its direction, a signed amount, a
 * remark and a formatted creation time. One shared StringBuffer builds each label in turn and is
 * emptied before every label, because the same buffer serves all four pieces of text in every row.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.MarginMoneyRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class AgentLedgerAdapter extends BaseRecyclerAdapter<MarginMoneyRecord.Data.Listbean> {
    /**
     * Scratch buffer reused by every bind; its contents matter only until the next setLength(0),
     * so it must be cleared before each new label.
     */
    private StringBuffer messageBuilder=new StringBuffer();
    public AgentLedgerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent_ledger_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        messageBuilder.setLength(0);
        // Type "1" counts as income with a "+" sign; any other type value is shown as an expense
        // with a "-" sign.
        if (data.get(position).getType().equals("1")) {
            holder.setText2(R.id.tv_type,"状态:收入");
            // For money "50" this builds the amount label with "+50" inside a font tag; both
            // branches use the same color and differ only in the sign.
            messageBuilder.append("金额：<font color=\"#ff467a\">+").append(data.get(position).getMoney()).append("</font>");
        } else {
            holder.setText2(R.id.tv_type,"状态:支出");
            messageBuilder.append("金额：<font color=\"#ff467a\">-").append(data.get(position).getMoney()).append("</font>");
        }
        // Html.fromHtml turns the font tag into a styled span, so only the amount is colored and
        // the label text keeps its normal style.
        holder.setText2(R.id.tv_price,Html.fromHtml(messageBuilder.toString()));
        // Clearing here is required; otherwise the remark would be appended after the amount
        // markup.
        messageBuilder.setLength(0);
        messageBuilder.append("备注：").append(data.get(position).getDesc());
        holder.setText2(R.id.tv_remarks,messageBuilder);
        messageBuilder.setLength(0);
        // The raw posttime value is converted by DateFormatUtils.formatTimestamp before it is
        // shown.
        messageBuilder.append("创建时间:").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));

        holder.setText2(R.id.tv_time,messageBuilder);
        return holder;
    }
}
