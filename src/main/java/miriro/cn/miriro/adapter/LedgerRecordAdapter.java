/*
 * Lists changes to the 小金库 balance, each row showing a signed amount in pink, the balances before
 * and after the change, and the creation time. One StringBuffer is reset before each label is
 * built.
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
import miriro.cn.miriro.bean.LedgerRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

// 小金库记录

public class LedgerRecordAdapter extends BaseRecyclerAdapter<LedgerRecord.Data.ListB> {

    /**
     * Reused for every label of every row; each use must begin with setLength(0), or the text of
     * the previous label would come first.
     */
    private StringBuffer builder = new StringBuffer();

    public LedgerRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ledger_record,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        builder.setLength(0);
        // Type "1" is shown as a credit with "+", and any other type, including unknown ones, is
        // shown with "-". getType() must not be null. Example: type "1" with money 50 gives 金额：+50
        // in pink.
        if(data.get(position).getType().equals("1")){
            builder.append("金额：<font color=\"#ff467a\">+").append(data.get(position).getMoney()).append("</font>");
        }else{
            builder.append("金额：<font color=\"#ff467a\">-").append(data.get(position).getMoney()).append("</font>");
        }
        viewHolder.setText2(R.id.tv_price, Html.fromHtml(builder.toString()));
        builder.setLength(0);
        builder.append("改变前金额:").append(data.get(position).getChange_before());
        viewHolder.setText2(R.id.tv_price_befor,builder);

        builder.setLength(0);
        builder.append("改变后金额:").append(data.get(position).getChange_after());
        viewHolder.setText2(R.id.tv_price_after,builder);


        // getMark() must not be null; an empty mark hides the remarks line instead of showing only
        // the 备注: prefix.
        if(data.get(position).getMark().length()<=0){
            viewHolder.setVisibility2(R.id.tv_remarks,View.GONE);
        }else{
            viewHolder.setVisibility2(R.id.tv_remarks,View.VISIBLE);
            builder.setLength(0);
            builder.append("备注:").append(data.get(position).getMark());
            viewHolder.setText2(R.id.tv_remarks,builder);
        }

        viewHolder.setVisibility2(R.id.tv_remarks,View.GONE);

        builder.setLength(0);
        // The post time goes through DateFormatUtils.formatTimestamp, the same formatter the
        // points record list uses for its pay time.
        builder.append("创建时间:").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        viewHolder.setText2(R.id.tv_time,builder);

        return viewHolder;
    }
}
