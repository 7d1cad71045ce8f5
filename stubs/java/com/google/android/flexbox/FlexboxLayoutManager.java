// Stand-in for Flexbox's (com.google.android.flexbox) FlexboxLayoutManager 1.x: the served 3.x
// is for androidx, this app uses the support RecyclerView. It lays all items out in rows that
// wrap at the right edge, spreads each row's free space by justifyContent (0 start, 1 end,
// 2 centre, 3 space between, 4 space around), places items in the row by alignItems (0 top,
// 1 bottom, 2 centre, 4 stretch; others top), and scrolls vertically. An item whose
// LayoutParams has a flex basis percent gets that share of the width. Row directions only.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int justifyContent;
    private int alignItems;
    private int scrollOffset;
    private int contentHeight;

    /**
     * The flexDirection argument is ignored here, unlike Flexbox, where it sets the main axis and
     * column values stack items vertically.
     */
    public FlexboxLayoutManager(Context context, int flexDirection) {
    }

    /** Every direction is laid out as a row here. */
    public void setFlexDirection(int flexDirection) {
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private int decoratedWidth(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int decoratedHeight(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    private void measure(View child, int available, int exactHeight) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        int widthUsed = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
        int heightUsed = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        int widthSpec = lp.flexBasisPercent > 0
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, (int) (available * lp.flexBasisPercent) - widthUsed), View.MeasureSpec.EXACTLY)
                : getChildMeasureSpec(getWidth(), getWidthMode(), getPaddingLeft() + getPaddingRight() + widthUsed, lp.width, false);
        int heightSpec = exactHeight >= 0
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, exactHeight - heightUsed), View.MeasureSpec.EXACTLY)
                : getChildMeasureSpec(getHeight(), getHeightMode(), getPaddingTop() + getPaddingBottom() + heightUsed, lp.height, true);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        // This stub creates, measures and places every item on each layout pass and never recycles
        // views scrolled out of sight. Flexbox's manager lays out only the items around the
        // visible area.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measure(child, available, -1);
            if (!row.isEmpty() && rowWidth + decoratedWidth(child) > available) {
                top += layoutRow(row, rowWidth, available, top);
                row.clear();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += decoratedWidth(child);
        }
        top += layoutRow(row, rowWidth, available, top);
        contentHeight = top + getPaddingBottom();
        scrollVerticallyBy(0, recycler, state); // keeps the scroll position inside the new content
    }

    /** Places one row at top (before scrolling) and answers its height. */
    private int layoutRow(List<View> row, int rowWidth, int available, int top) {
        int rowHeight = 0;
        for (View child : row) {
            rowHeight = Math.max(rowHeight, decoratedHeight(child));
        }
        int free = Math.max(0, available - rowWidth);
        int n = row.size();
        float left = getPaddingLeft();
        float gap = 0;
        if (justifyContent == 1) {
            left += free;
        } else if (justifyContent == 2) {
            left += free / 2f;
        } else if (justifyContent == 3 && n > 1) {
            gap = free / (float) (n - 1);
        } else if (justifyContent == 4 && n > 0) {
            gap = free / (float) n;
            left += gap / 2;
        }
        for (View child : row) {
            if (alignItems == 4 && decoratedHeight(child) < rowHeight) {
                measure(child, available, rowHeight);
            }
            int offset = alignItems == 1 ? rowHeight - decoratedHeight(child)
                    : alignItems == 2 ? (rowHeight - decoratedHeight(child)) / 2 : 0;
            int x = Math.round(left);
            layoutDecoratedWithMargins(child, x, top + offset - scrollOffset,
                    x + decoratedWidth(child), top + offset - scrollOffset + decoratedHeight(child));
            left += decoratedWidth(child) + gap;
        }
        return rowHeight;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    /**
     * Of Flexbox's item attributes, only flex basis percent is kept. With no flexGrow, flexShrink,
     * alignSelf or order here, a row's free space is never grown into and items that overfill a
     * row are never shrunk.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        private float flexBasisPercent = -1f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFlexBasisPercent(float flexBasisPercent) {
            this.flexBasisPercent = flexBasisPercent;
        }
    }
}
