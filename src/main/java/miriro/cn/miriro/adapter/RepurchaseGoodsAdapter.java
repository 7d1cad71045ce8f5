/*
 * Shows the goods offered for repurchase as a checkable list and limits how many can be ticked at
 * once. checkedFlags holds 0 for unticked or 1 for ticked per row, and setGoods resets it together
 * with the data and the trade info that holds the allowed count. A row tap recounts the ticks,
 * then either toggles the row or shows a toast when the limit is reached. Callers read the
 * selection through getCheckedFlags.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.ToastUtils;

public class RepurchaseGoodsAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Trade_goods.TradeGoodsList> {
    /**
     * Has the same length and order as data. onBindItemViewHolder indexes it by position, so rows
     * must be loaded through setGoods rather than setData alone.
     */
    private List<Integer> checkedFlags = new ArrayList<>();
    private int checkedCount = 0;
    /**
     * Supplies the allowed number of ticks through getTrade_info().getCount(). It is read on every
     * tap that tries to tick a row.
     */
    private SubmitOrder.Data.Trade_goods tradeGoods;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Forwards the framework's recycle callback to onItemRecycled so per-row work can be
        // released there.
        onItemRecycled((BaseViewHolder) holder);//在ViewHolder被回收时被调用
    }

    public RepurchaseGoodsAdapter(Context context) {
        super(context);
    }

    public void setGoods(List<SubmitOrder.Data.Trade_goods.TradeGoodsList> data, SubmitOrder.Data.Trade_goods tradeGoods) {
        // Clearing and refilling with zeros before setData gives every new list one flag per row,
        // all unticked.
        checkedFlags.clear();
        for (int i = 0; i < data.size(); i++) {
            checkedFlags.add(0);
        }
        this.tradeGoods = tradeGoods;
        setData(data);
    }

    public List<Integer> getCheckedFlags() {
        // Returns the live list itself, so later taps are visible to the caller and changes made
        // by the caller affect what rows show on their next bind.
        return checkedFlags;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_repurchase_list, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getPrice());
        holder.setText2(R.id.tv_specifications, data.get(position).getSpec_name());
        // The checkbox image is set from the flag on every bind, so a recycled row shows its own
        // state.
        if (checkedFlags.get(position) == 0) {
            holder.setImageResource2(R.id.img_check, R.mipmap.uncheckbox);
        } else {
            holder.setImageResource2(R.id.img_check, R.mipmap.checkbox);
        }
        holder.setOnClickListener2(R.id.cont_repurchase, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recounts from the flags rather than using the stored checkedCount, so the limit
                // check covers every row.
                checkedCount = countChecked();
                if (checkedFlags.get(position) == 0) {
                    // The count string is parsed with Integer.valueOf, which throws
                    // NumberFormatException if it is not a whole number. With a limit of 2 and two
                    // rows already ticked, a third tick is refused with a toast. Unticking is
                    // always allowed.
                    if (checkedCount < Integer.valueOf(tradeGoods.getTrade_info().getCount())) {
                        holder.setImageResource2(R.id.img_check, R.mipmap.checkbox);
                        checkedFlags.set(position, 1);
                    } else {
                        ToastUtils.showToast("超过换购数");
                    }
                } else {
                    holder.setImageResource2(R.id.img_check, R.mipmap.uncheckbox);
                    checkedFlags.set(position, 0);
                }
            }
        });
        return holder;
    }

    /**
     * Counts flags equal to 1, stores the result in checkedCount and also returns it. An empty
     * list gives 0.
     */
    public int countChecked() {
        checkedCount = 0;
        for (int i = 0; i < checkedFlags.size(); i++) {
            if (checkedFlags.get(i) == 1) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    @Override
    public void onItemRecycled(BaseViewHolder holder) {
        super.onItemRecycled(holder);
        //可以待清除或者停止正在做的事情
    }
}
