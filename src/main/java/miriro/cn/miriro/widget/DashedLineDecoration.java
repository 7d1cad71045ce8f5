/*
 * getItemOffsets reserves a gap below every item except the last, and onDraw draws a dashed line
 * through the middle of each gap, reusing one Paint and one Path for all items.
 */
package miriro.cn.miriro.widget;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A grey dashed line between the items of a vertical list (none after the last item).
 */
public class DashedLineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap height in raw pixels, not scaled by density.
     */
    private static final int LINE_SPACE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLineDecoration() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFBEBEBE);
        paint.setStrokeWidth(1);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 4}, 0));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter, no item counts as last, so every item gets the gap.
        boolean last = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : LINE_SPACE);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == itemCount - 1) {
                continue;
            }
            // Middle of the 2 px gap: a child whose bottom is at y = 300 gets its line at 301.
            float y = child.getBottom() + LINE_SPACE / 2f;
            // The single Path is reset and reused for each child instead of being allocated inside
            // onDraw.
            path.reset();
            path.moveTo(left, y);
            path.lineTo(right, y);
            canvas.drawPath(path, paint);
        }
    }
}
