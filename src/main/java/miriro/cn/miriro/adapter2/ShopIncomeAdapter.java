/*
 * Binds shop income records to rows of the v99_item_record layout. Each row shows the buyer's user
 * name, the buyer's real name, the formatted post time and the rebate, each with a fixed Chinese
 * label or a plus sign. The base adapter supplies the data list and calls onCreateItemViewHolder,
 * then onBindItemViewHolder, for each row.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99ShopIncomeRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class ShopIncomeAdapter extends BaseRecyclerAdapter<V99ShopIncomeRecord.Data.Info> {


    private Context context;
    /**
     * One buffer is reused for every field of every row. It is cleared with setLength(0) before
     * each text is built, so no text carries over from an earlier field.
     */
    private StringBuffer buffer;

    public ShopIncomeAdapter(Context context) {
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
        buffer.setLength(0);
        buffer.append("用户名:").append(data.get(position).getBuyer());
        holder.setText2(R.id.tv_name,buffer);
        buffer.setLength(0);
        buffer.append("姓名:").append(data.get(position).getBuyer_truename());
        holder.setText2(R.id.tv_true_name,buffer);
        buffer.setLength(0);
        buffer.append("时间:").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time,buffer);
        buffer.setLength(0);
        // The rebate is shown as a gain. For example, a rebate of 5.00 is displayed as "+5.00".
        buffer.append("+").append(data.get(position).getRebate());
        holder.setText2(R.id.tv_price,buffer);



        return holder;
    }
}
