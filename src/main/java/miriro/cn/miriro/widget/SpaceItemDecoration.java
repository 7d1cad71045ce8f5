/*
 * Adds fixed pixel offsets around each RecyclerView item, so neighbours are separated by the sum
 * of their facing sides; for example, bottom 8 plus top 8 gives 16 px between rows.
 */
package miriro.cn.miriro.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same space on each side, in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    protected final int left;
    protected final int top;
    protected final int right;
    protected final int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same offsets apply at every position, including the first and last, so the list
        // edges get them too.
        outRect.set(left, top, right, bottom);
    }
}
