/*
 * Lists the product specification names as tappable rows. Each tap passes the row position to a
 * ClickListener set by the caller.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.MarginGoods;

public class SpecificationAdapter extends BaseRecyclerAdapter<MarginGoods.Data.GoodsList.SpecInfo> implements View.OnClickListener {
    public interface ClickListener {
        void onItemClick(int position);
    }

    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public SpecificationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specifications, parent, false);
        return new BaseViewHolder(inflate);
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv_name, data.get(position).getSpec_namestr());
        // The click is set on the name text only, and the position is kept as its tag.
        holder.setOnClickListenerWithTag(R.id.tv_name, this, position);
        return holder;
    }

    /**
     * Reads the tag back as an Integer; when no listener is set, the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick((Integer) view.getTag());
        }
    }
}
