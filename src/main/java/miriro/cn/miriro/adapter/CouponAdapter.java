/*
 * Shows the coupons offered on the order submit page and keeps one checked flag per coupon in
 * checkStates, in the same order as the coupon list. setData2 loads the list and checks the first
 * coupon. Each row shows either a fixed amount off or a discount. Tapping a row runs the selection
 * rules in onClick, redraws every row and then tells the SelectionListener. The caller reads the
 * result back through getCheckStates.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Vector;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;

// 提交订单页的优惠券选择列表
public class CouponAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.TickeNew> implements View.OnClickListener {
    /**
     * One flag per coupon, matched to data by index; the bind step reads it with elementAt, so it
     * must be at least as long as data.
     */
    private Vector<Boolean> checkStates;
    private SelectionListener listener;
    /**
     * Shared scratch buffer, cleared at the start of each bind.
     */
    private StringBuffer buffer = new StringBuffer();

    public CouponAdapter(Context context) {
        super(context);
        checkStates = new Vector<Boolean>();
    }

    /**
     * Use this instead of setData so the flags are rebuilt to the new size; for example, three
     * coupons give [true, false, false], and an empty list gives no flags.
     */
    public void setData2(List<SubmitOrder.Data.TickeNew> ticket) {
        checkStates.clear();
        for (int i = 0; i < ticket.size(); i++) {
            if (i == 0) {
                checkStates.add(true);
            } else {
                checkStates.add(false);
            }
        }
        setData(ticket);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_order_coupon, parent, false);
        return new BaseViewHolder(inflate);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public Vector<Boolean> getCheckStates() {
        return checkStates;
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        buffer.setLength(0);
        // Type "1" shows the name plus "(￥money)" and type "2" shows "(money折)"; any other type
        // leaves the buffer empty, so the name text is blank.
        if (data.get(position).getTicket_type().equals("1")) {//减免金额
            buffer.append(data.get(position).getTicket_name()).append("(￥")
                    .append(data.get(position).getMoney()).append(")");
        } else if (data.get(position).getTicket_type().equals("2")) {//折扣
            buffer.append(data.get(position).getTicket_name()).append("(")
                    .append(data.get(position).getMoney()).append("折)");
        }
        holder.setText2(R.id.tv_name, buffer);
        if (checkStates.elementAt(position)) {
            ((ImageView)holder.getView(R.id.img_check)).setImageResource(R.drawable.checkbox);
        } else {
            ((ImageView)holder.getView(R.id.img_check)).setImageResource(R.mipmap.uncheckbox);
        }
        // The row position is stored as the view tag, and onClick reads it back to find the
        // coupon.
        holder.setOnClickListenerWithTag(R.id.cont, this, position);
        return holder;
    }

    /**
     * Example: A is checked and stackable, B is stackable and C is not. Tapping B keeps A and
     * checks B. Tapping C clears A and B and checks C. Tapping a checked coupon unchecks it, which
     * can leave nothing selected.
     */
    @Override
    public void onClick(View v) {
        //优惠券如果为叠加的话可以选多个
        for (int i = 0; i < checkStates.size(); i++) {
            if (i != (int) v.getTag()){
                if (checkStates.get(i) && data.get(i).getIs_superposition().equals("1") && data.get((int) v.getTag()).getIs_superposition().equals("1")) {
                    checkStates.setElementAt(true, i);
                }else {
                    checkStates.setElementAt(false, i);
                }
            }
        }
        if (checkStates.get((int) v.getTag())) {
            checkStates.setElementAt(false, (int) v.getTag());
        } else {
            checkStates.setElementAt(true, (int) v.getTag());
        }
        notifyDataSetChanged();

        // Called after the flags are final, so the listener can read getCheckStates.
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public interface SelectionListener{
        void onSelectionChanged();
    }
}
