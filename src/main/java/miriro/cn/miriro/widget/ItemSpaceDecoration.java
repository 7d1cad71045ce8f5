package miriro.cn.miriro.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around the items of a vertical list, in pixels: left, right and bottom for every item,
 * top only above the first one, so neighbours are apart by the bottom space alone.
 */
public class ItemSpaceDecoration extends SpaceItemDecoration {

    public ItemSpaceDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(left, position == 0 ? top : 0, right, bottom);
    }
}
