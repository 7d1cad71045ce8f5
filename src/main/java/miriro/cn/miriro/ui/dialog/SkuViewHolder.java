/*
 * Row holder that caches child views by id: the first lookup of an id calls findViewById on the
 * row and stores the result in a SparseArray, and later lookups reuse it. A missing id yields null
 * and is searched again on each call. getTextView casts the result and throws ClassCastException
 * when the id does not belong to a TextView.
 */
package miriro.cn.miriro.ui.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class SkuViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private SparseArray<View> viewCache;

    public SkuViewHolder(Context cxt, View itemView) {
        super(itemView);
        context = cxt;
        viewCache = new SparseArray<>();
    }

    private <T extends View> T findCachedView(int id)
    {
        View view = viewCache.get(id);
        if (view == null)
        {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    /**
     * 先从缓存中读取View，没有的话调用itemView.findViewById()获取，同进缓存之
     */
    public View getView(int id) {
        return findCachedView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }
}
