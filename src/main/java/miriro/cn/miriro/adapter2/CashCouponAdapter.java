/*
 * Binds cash-coupon records into a RecyclerView. The base adapter supplies the data list and calls
 * onCreateItemViewHolder and then onBindItemViewHolder for each row, which fills in the row's
 * number, order number, formatted time and deducted amount.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99CashCoupon;
import miriro.cn.miriro.utils.DateFormatUtils;

public class CashCouponAdapter extends BaseRecyclerAdapter<V99CashCoupon.Data.InfoBean> {

    public CashCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_cash_coupon, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Rows are numbered from 1, so position 0 shows "1".
        holder.setText2(R.id.tv_no, String.valueOf(position+1));
        holder.setText2(R.id.tv_name,data.get(position).getOrder_num());
        holder.setText2(R.id.tv_time, DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        // The leading minus and the fullwidth yuan sign (U+FFE5) mark the coupon value as a
        // deduction, so a value of 5 shows as "-￥5".
        holder.setText2(R.id.tv_price,"-\uffe5"+data.get(position).getV99_coupon());
        return holder;
    }
}
