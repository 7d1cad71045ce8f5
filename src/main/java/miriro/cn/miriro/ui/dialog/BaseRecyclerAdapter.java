/*
 * Generic RecyclerView adapter that keeps a list of items and leaves the row layout and the
 * binding to subclasses through getLayoutId and bindItem. RecyclerView's create and bind callbacks
 * are forwarded to createItemViewHolder and bindItemViewHolder, which inflate the row into a
 * SkuViewHolder and pass the item at the bound position to bindItem. Click and long-click
 * listeners are attached to a row only when its holder is created.
 */
package miriro.cn.miriro.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SkuViewHolder>
{
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    protected Intent intent = new Intent();
    protected List<T> items;
    protected final Context context;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public BaseRecyclerAdapter(Context cxt, List<T> items)
    {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<T>() : items;
        context = cxt;
        inflater = LayoutInflater.from(cxt);
    }

    public SkuViewHolder createItemViewHolder(final ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the root params of the layout are resolved.
        View view = inflater.inflate(getLayoutId(viewType), viewGroup, false);
        final SkuViewHolder holder = new SkuViewHolder(context, view);
        // The listener fields are read only here, at creation time, so a holder created while a
        // listener was null never gets one.
        if (itemClickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    itemClickListener.onItemClick(holder.itemView, holder.getPosition());
                }
            });
        }
        if (itemLongClickListener != null)
        {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    itemLongClickListener.onItemLongClick(holder.itemView, holder.getPosition());
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire for it.
                    return true;
                }
            });
        }
        AutoUtils.auto(view);  //自适应
        return holder;
    }

    public void bindItemViewHolder(SkuViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 返回ViewHolder的Layout Id
     */
    public abstract int getLayoutId(int viewType);

    /**
     * 给ViewHolder的控件赋值
     */
    public abstract void bindItem(SkuViewHolder holder, int position, T item);


    public interface OnItemLongClickListener
    {
        void onItemLongClick(View itemView, int position);
    }

    public interface OnItemClickListener
    {
        void onItemClick(View itemView, int position);
    }
}
