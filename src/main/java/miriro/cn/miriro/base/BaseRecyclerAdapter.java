/*
 * Generic RecyclerView adapter that holds a list of T and an optional headerView, which is shown
 * as a single placeholder row when the list is empty. Item count and view type are final here.
 * With a header and no data there is one row of type -1, built from headerView and never bound.
 * Otherwise subclasses create and bind holders through onCreateItemViewHolder and
 * onBindItemViewHolder and supply view types through getDataItemViewType. addData and setData
 * change the list and notify the whole list.
 */
package miriro.cn.miriro.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    /**
     * The same view instance backs every -1 holder and is tagged with -1 when that holder is
     * created.
     */
    public View headerView;
    protected List<T> data;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onItemRecycled((BaseViewHolder) holder);
    }

    // 创建viewholder，-1 为无数据时的头部视图类型
    public final BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // A subclass view type of -1 would also take this branch, so -1 is reserved for the
        // header.
        if (-1 == viewType) {
            headerView.setTag(-1);
            holder = new BaseViewHolder(headerView);
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        return holder;
    }

    // 绑定view数据
    public final void bindHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The header row carries no data, so nothing is bound to it.
        if (viewType == -1) {
            return;
        }
        onBindItemViewHolder(holder, position);
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position);

    @Override
    public final int getItemViewType(int position) {
        // Example: with a header and an empty list, getItemCount returns 1 and position 0 has type
        // -1; with 3 items, the count is 3 and the types come from getDataItemViewType.
        if (headerView != null && getDataCount() == 0) {
            return -1;
        } else {
            return getDataItemViewType(position);
        }
    }

    @Override
    public final int getItemCount() {
        int dataCount = getDataCount();
        if (headerView != null && dataCount == 0) {
            dataCount = 1;
        }
        return dataCount;
    }

    public int getDataItemViewType(int position) {
        // By default this defers to RecyclerView.Adapter, which gives 0 for every position.
        return super.getItemViewType(position);
    }

    public int getDataCount() {
        // A null list counts as empty, so setData(null) yields no rows, or just the header row if
        // one is set.
        if (this.data == null || this.data.size() == 0) {
            return 0;
        }
        return this.data.size();
    }


    public List<T> getData() {
        return data;
    }

    /**
     * Subclasses can override this to release per-item resources; the default only forwards to
     * RecyclerView.Adapter.onViewRecycled.
     */
    public void onItemRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void addData(List<T> data) {
        // When the list is null, the caller's list becomes the backing list, so later addData
        // calls append into it. Passing null while a list exists throws NullPointerException from
        // addAll.
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        // The caller's list is stored without copying, so later changes to it show up on the next
        // notify.
        this.data = data;
        notifyDataSetChanged();
    }
}
