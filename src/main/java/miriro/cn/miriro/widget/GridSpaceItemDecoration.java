package miriro.cn.miriro.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around the cells of a grid, in pixels: left, right and bottom for every cell, top only
 * for the cells of the first row.
 */
public class GridSpaceItemDecoration extends SpaceItemDecoration {

    public GridSpaceItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        boolean firstRow = position >= 0 && position < spanCount;
        outRect.set(left, firstRow ? top : 0, right, bottom);
    }
}
