/*
 * Binds a numbered list of strings, with each row numbered from 1 and its background cycling
 * through four drawables.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;

public class UpgradeAdapter extends BaseRecyclerAdapter<String> {

    public UpgradeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Positions 0 to 8 get a leading zero, so position 4 shows "05" and position 9 shows "10".
        if (position < 9) {
            holder.setText2(R.id.tv_no,""+"0" + (position + 1));
        } else {
            holder.setText2(R.id.tv_no,String.valueOf(position + 1));
        }
        holder.setText2(R.id.tv_content,data.get(position));
        // Backgrounds repeat every four rows: remainder 0 uses upgrade2, 1 upgrade1, 2 upgrade3
        // and 3 upgrade4, so position 5 uses upgrade1.
        if (position % 4 == 0) {
            holder.getView(R.id.ll_backg).setBackgroundResource(R.drawable.upgrade2);
        } else if (position % 4 == 1) {
            holder.getView(R.id.ll_backg).setBackgroundResource(R.drawable.upgrade1);
        } else if (position % 4 == 2) {
            holder.getView(R.id.ll_backg).setBackgroundResource(R.drawable.upgrade3);
        } else if (position % 4 == 3) {
            holder.getView(R.id.ll_backg).setBackgroundResource(R.drawable.upgrade4);
        }
        return holder;
    }
}
