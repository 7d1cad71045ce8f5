/*
 * Lists shipping options from After.Data.Yxkd items, each row showing its transport name in
 * tv_name. Binding tags the name view with its row position and makes the adapter itself the click
 * handler. onClick reads the tag back and forwards the position to the OnItemClickListener that
 * was set, so callers look the item up in their own copy of the list.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.After;

/**
 * 物流
 */

public class ExpressAdapter extends BaseRecyclerAdapter<After.Data.Yxkd> implements View.OnClickListener {

    private OnItemClickListener listener;

    public ExpressAdapter(Context context) {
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
        viewHolder.setText2(R.id.tv_name,data.get(position).getTransport_name());
        viewHolder.setOnClickListenerWithTag(R.id.tv_name,this,position);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setOnItemClickListener is called are dropped silently instead
        // of throwing.
        if(listener!=null)
            listener.onItemClick((Integer) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
