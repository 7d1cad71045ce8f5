/*
 * Renders the user's coupons with a spending threshold and a face value formatted by ticket type.
 * A reused buffer builds an HTML block of validity dates, a status line and usage text, which
 * Html.fromHtml turns into styled text. For active coupons the remaining days are counted from
 * currentSeconds, which is taken once when the adapter is created, not on each bind.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Coupon;
import miriro.cn.miriro.utils.DateFormatUtils;

/**
 * 优惠券适配器
 */

public class CouponAdapter2 extends BaseRecyclerAdapter<Coupon.Data.Ticket> {
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Unix seconds at construction; every remaining-day count is measured from this moment.
     */
    private long currentSeconds = System.currentTimeMillis()/1000;

    public CouponAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_coupon,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        textBuffer.setLength(0); //清空
        textBuffer.append("满").append(data.get(position).getLimit_money()).append("使用");
        holder.setText2(R.id.tv_to_price,textBuffer);
        // Type "2" is a discount shown as the money value followed by "折". Type "1" and any other
        // value show a cash voucher with a "￥" prefix.
        if (data.get(position).getTicket_type().equals("1")){
            holder.setText2(R.id.tv_price,"￥"+data.get(position).getMoney());
            holder.setText2(R.id.tv,"代金券\n系统赠送");
        }else if (data.get(position).getTicket_type().equals("2")){
            holder.setText2(R.id.tv_price,data.get(position).getMoney()+"折");
            holder.setText2(R.id.tv,"折扣券\n系统赠送");
        }else{
            holder.setText2(R.id.tv_price,"￥"+data.get(position).getMoney());
            holder.setText2(R.id.tv,"代金券\n系统赠送");
        }
        textBuffer.setLength(0); //清空
        // From here the buffer holds HTML, so each <br/> becomes a line break after fromHtml.
        // Start and end times are Unix-second strings formatted as yyyy.MM.dd.
        textBuffer.append("使用时间：<br/>").
                append(DateFormatUtils.formatTimestampWithPattern("yyyy.MM.dd",data.get(position).getLimit_start_time()))
                .append("-").append(DateFormatUtils.formatTimestampWithPattern("yyyy.MM.dd",data.get(position)
                        .getLimit_end_time()));
        // Status "1" is active, and "2" and "3" use the grey background with a used or expired
        // note. Any other status adds no status line and leaves view2's background as an earlier
        // bind set it.
        if (data.get(position).getTicket_status().equals("1")){
            holder.getView(R.id.view2).setBackground(ContextCompat.getDrawable(context,R.mipmap.couponright));
            // Remaining whole days are (end − now) / 86400, truncated. An end 200000 s after now
            // gives 2 days, while anything under 86400 s or already past falls to the else branch
            // and prints 0 days.
            if ((Long.parseLong(data.get(position).getLimit_end_time())-currentSeconds)/86400>0){
                textBuffer.append("<br/><font color=\"#ff467a\">(仅剩")
                        .append((Long.parseLong(data.get(position).getLimit_end_time())-currentSeconds)/86400).append("天)")
                        .append("</font><br/>");
            }else {
                textBuffer.append("<br/><font color=\"#ff467a\">(仅剩0天)")
                        .append("</font><br/>");
            }
        }else if (data.get(position).getTicket_status().equals("2")){
            //已使用
            textBuffer.append("<br/>(已使用)<br/>");
            holder.getView(R.id.view2).setBackground(ContextCompat.getDrawable(context,R.mipmap.couponright3));
        }else if (data.get(position).getTicket_status().equals("3")){
            textBuffer.append("<br/>(已过期)<br/>");
            holder.getView(R.id.view2).setBackground(ContextCompat.getDrawable(context,R.mipmap.couponright3));
        }

        // use_txt and desc are added to the HTML unchanged, so any markup inside them is
        // interpreted by fromHtml.
        textBuffer.append(data.get(position).getUse_txt()).append("<br/>使用说明：").append(data.get(position).getDesc());

        holder.setText2(R.id.tv_info, Html.fromHtml(textBuffer.toString()));
        return holder;
    }
}
