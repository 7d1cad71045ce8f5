/*
 * Shows a numbered list of daily amounts: each row gets its 1-based index, the day string and the
 * amount prefixed with the ￥ sign, all read from the base adapter's data list at bind time.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99Journal;

public class JournalAdapter extends BaseRecyclerAdapter<V99Journal.Data.SList> {

    private Context context3;

    public JournalAdapter(Context context) {
        super(context);
        this.context3 = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_journal, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Position 0 displays as 1, so the numbering follows list order rather than any id in the
        // data.
        holder.setText2(R.id.tv_no,String.valueOf(position+1));
        holder.setText2(R.id.tv_time,data.get(position).getDay());
        holder.setText2(R.id.tv_price,"\uffe5"+data.get(position).getMoney());
        return holder;
    }
}
