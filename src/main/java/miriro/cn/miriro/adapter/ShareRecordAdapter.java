/*
 * Lists share income and spending records. A row shows a signed, coloured amount, its status, the
 * user name, the order number, a remark and the creation time. A single reused StringBuffer builds
 * each label in turn.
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
import miriro.cn.miriro.bean.ShareRecord;
import miriro.cn.miriro.utils.DateFormatUtils;

public class ShareRecordAdapter extends BaseRecyclerAdapter<ShareRecord.Data.ListD> {
    private StringBuffer buffer;
    
    public ShareRecordAdapter(Context context) {
        super(context);
        buffer = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_record, parent, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        buffer.setLength(0);
        // Status "1" is income and gets a "+"; any other status is spending and gets a "-". Both
        // use the same colour.
        if (data.get(position).getStatus().equals("1")) {
            buffer.append("金额：").append("<font color=\"#ff467a\">").append("+").append(data.get(position).getMoney()).append("</font>");
            holder.setText2(R.id.tv_type, "状态:收入");
        } else {
            holder.setText2(R.id.tv_type, "状态:支出");
            buffer.append("金额：").append("<font color=\"#ff467a\">").append("-").append(data.get(position).getMoney()).append("</font>");
        }
        // Only the amount goes through Html.fromHtml, so its font tag sets the colour; the other
        // fields are plain text.
        holder.setText2(R.id.tv_price, Html.fromHtml(buffer.toString()));
        buffer.setLength(0);
        buffer.append("用户名:").append(data.get(position).getUsername());
        holder.setText2(R.id.tv_name, buffer);
        buffer.setLength(0);
        buffer.append("订单号:").append(data.get(position).getUnion_num());
        holder.setText2(R.id.tv_order_no, buffer);
        buffer.setLength(0);
        buffer.append("备注:").append(data.get(position).getMark());
        holder.setText2(R.id.tv_remarks, buffer);
        buffer.setLength(0);
        // posttime goes through DateFormatUtils.formatTimestamp with that method's default
        // pattern, unlike the date-only pattern in the transfer list.
        buffer.append("创建时间:").append(DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_time, buffer);
        return holder;
    }
}
