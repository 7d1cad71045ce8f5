/*
 * Lists share transfers between users. A row shows the other party, the amount, whether the
 * customer or the back end made the transfer, the date and a remark. The direction given to the
 * constructor decides whether a row names the sender or the receiver.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ShareOutIn;
import miriro.cn.miriro.utils.DateFormatUtils;

public class ShareOutInAdapter extends BaseRecyclerAdapter<ShareOutIn.Data.MoveList> {
    private StringBuffer buffer;
    /**
     * Compared exactly with "In"; any other value, including a different letter case, shows the
     * receiver.
     */
    private String direction;// 列表类型，In：转入列表，其余显示转入者
    
    public ShareOutInAdapter(Context context, String direction) {
        super(context);
        buffer = new StringBuffer();
        this.direction = direction;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_out_in_list, parent, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // The one buffer is reused for every text field, so it is cleared before each field is
        // built.
        buffer.setLength(0);
        if (direction.equals("In")) {
            buffer.append("转出者：").append(data.get(position).getOut_username());
        } else {
            buffer.append("转入者：").append(data.get(position).getInto_username());
        }
        holder.setText2(R.id.tv_name, buffer);
        buffer.setLength(0);
        buffer.append("份额：").append(data.get(position).getAgent_num());
        holder.setText2(R.id.tv_num, buffer);
        buffer.setLength(0);
        // Only type "1" counts as a customer's own transfer; any other value is shown as a
        // back-end transfer.
        if (data.get(position).getType().equals("1")) {
            buffer.append("转入类型:客户自主转移");
        } else {
            buffer.append("转入类型:后台转移");
        }
        holder.setText2(R.id.tv_type, buffer);
        buffer.setLength(0);
        // posttime is formatted with the "yyyy-MM-dd" pattern, so only the date is shown.
        buffer.append("时间：").append(DateFormatUtils.formatTimestampWithPattern("yyyy-MM-dd", data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, buffer);
        buffer.setLength(0);
        buffer.append("备注：").append(data.get(position).getMark());
        holder.setText2(R.id.tv_remarks, buffer);
        return holder;
    }
}
