/*
 * ViewHolder that applies AutoUtils scaling to its item view and caches child views by id in a
 * SparseArray, so each found id is looked up with findViewById only once per holder. Every
 * chainable setter fetches its view through getView and returns this, so calls can be strung
 * together when binding an item.
 */
package miriro.cn.miriro.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import com.zhy.autolayout.utils.AutoUtils;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        this.rootView = itemView;
        AutoUtils.auto(rootView);
        AutoUtils.autoSize(rootView);
    }

    public BaseViewHolder setText2(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        // A null value is shown as empty text instead of being passed to setText.
        view.setText(value == null ? "" : value);
        return this;
    }

    public BaseViewHolder setImageResource2(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setChecked2(int viewId, boolean checked) {
        // Throws ClassCastException if the view does not implement Checkable, for example a plain
        // TextView.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public BaseViewHolder setVisibility2(int viewId, int visible) {
        View view = getView(viewId);
        view.setVisibility(visible);
        return this;
    }

    public BaseViewHolder setTextColor2(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setOnClickListener2(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        view.setOnClickListener(clickListener);
        return this;
    }

    public BaseViewHolder setOnClickListenerWithTag(int viewId, View.OnClickListener clickListener, Object tag) {
        View view = getView(viewId);
        view.setOnClickListener(clickListener);
        // The tag replaces any earlier tag on the view, so a listener shared across items can read
        // from v.getTag() which item was clicked.
        view.setTag(tag);
        return this;
    }


    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, which reads back as null, so the findViewById lookup repeats
        // on each call. The unchecked cast fails at the caller with ClassCastException when the
        // view is not of the expected type.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
