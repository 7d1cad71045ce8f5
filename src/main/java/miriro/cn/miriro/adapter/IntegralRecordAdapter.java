/*
 * Shows points-income records, one row per item, with the order number, the formatted pay time,
 * the points in pink and a fixed "交易完成" type label. One StringBuffer field is cleared with
 * setLength(0) before each label is built, so every label starts empty.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.IntegralIncomeRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class IntegralRecordAdapter extends BaseRecyclerAdapter<IntegralIncomeRecord.Data.Cont> {

    private StringBuffer builder = new StringBuffer();

    public IntegralRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        builder.setLength(0);
        builder.append("编号：").append(data.get(position).getOrder_num());
        viewHolder.setText2(R.id.tv_no,builder);

        builder.setLength(0);
        builder.append("时间：").append(DateFormatUtils.formatTimestamp(data.get(position).getPay_time()));
        viewHolder.setText2(R.id.tv_time,builder);

        builder.setLength(0);
        // Html.fromHtml turns the font tag into a colored span around the points value.
        builder.append("积分：<font color=\"#ff467a\">").append(data.get(position).getPoints()).append("</font>");
        viewHolder.setText2(R.id.tv_price, Html.fromHtml(builder.toString()));

        viewHolder.setText2(R.id.tv_type,"类型：交易完成");
        return viewHolder;
    }
}
