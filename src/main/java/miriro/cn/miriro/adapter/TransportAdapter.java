/*
 * Lists the transport options of a submitted order, showing each Transport's tname in the same
 * item_logistics row layout that ExpressAdapter uses. Binding tags the name view with its
 * position, and onClick passes that position to the registered OnItemClickListener, so the caller
 * resolves the chosen item from its own list.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SubmitOrder;

/**
 * 物流
 */

public class TransportAdapter extends BaseRecyclerAdapter<SubmitOrder.Data.Lorder.Transport> implements View.OnClickListener {

    private OnItemClickListener listener;

    public TransportAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_logistics,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.setText2(R.id.tv_name,data.get(position).getTname());
        viewHolder.setOnClickListenerWithTag(R.id.tv_name,this,position);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored instead of throwing.
        if(listener!=null)
            listener.onItemClick((Integer) v.getTag());
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
