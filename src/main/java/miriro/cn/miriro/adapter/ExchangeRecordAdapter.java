/*
 * Lists exchange records, filling each row's number, formatted time, amount and type lines from
 * one record. A single reused StringBuffer builds every label and is cleared before each one.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ExchangeRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

/**
 * 兑换记录adapter
 */

public class ExchangeRecordAdapter extends BaseRecyclerAdapter<ExchangeRecord.Data.Cont> {

    /**
     * Shared by all bindings; each label begins with setLength(0) so no earlier text carries over.
     */
    private StringBuffer builder;

    public ExchangeRecordAdapter(Context context) {
        super(context);
        builder = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_two_record, parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        builder.setLength(0);
        builder.append("编号：").append(data.get(position).getExchangenum());
        holder.setText2(R.id.tv_no, builder);
        builder.setLength(0);
        builder.append("时间：").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, builder);
        builder.setLength(0);
        // The amount is wrapped in a font tag and parsed by Html.fromHtml, so only the currency
        // sign and amount appear in that color after the label.
        builder.append("金额：").append("<font color=\"#ff467a\">").append("￥").append(data.get(position).getMoney()).append("</font>");
        holder.setText2(R.id.tv_price, Html.fromHtml(builder.toString()));
        builder.setLength(0);
        builder.append("类型：").append(data.get(position).getType_name());
        holder.setText2(R.id.tv_type, builder);
        return holder;
    }
}
