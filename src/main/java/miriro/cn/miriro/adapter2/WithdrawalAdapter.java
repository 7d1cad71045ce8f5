/*
 * Binds withdrawal records to rows of the v99_item_record layout. Each row shows a 1-based row
 * number, the user name, the real name, the formatted post time and the amount marked with a minus
 * sign.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99WithdrawalRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class WithdrawalAdapter extends BaseRecyclerAdapter<V99WithdrawalRecord.Data.Info> {

    private Context context;

    /**
     * One buffer is shared across all rows. It is reset before the amount text is built.
     */
    private StringBuffer buffer;

    public WithdrawalAdapter(Context context) {
        super(context);
        this.context = context;
        buffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_record, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // The row number is the position plus one, so the first record shows 1.
        holder.setText2(R.id.tv_no,String.valueOf(position+1));
        holder.setText2(R.id.tv_name,data.get(position).getUsername());
        holder.setText2(R.id.tv_true_name,data.get(position).getTruename());
        holder.setText2(R.id.tv_time, DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        buffer.setLength(0);
        // The amount is shown as a debit. For example, money 100 is displayed as "-100".
        buffer.append("-").append(data.get(position).getMoney());
        holder.setText2(R.id.tv_price,buffer);
        return holder;
    }
}
