/*
 * Keeps one scroll state, offset, and rebuilds the visible children from it. onLayoutChildren and
 * scrollBy clamp offset into 0..maxOffset() and call fill, which places each item from its page,
 * row and column and attaches only the items overlapping a one-page window starting at offset.
 * Page numbers reach the PageListener through notifyPageSize and notifyPage. notifyPageSize has to
 * run first, because notifyPage ignores pages not below pageCount. computeScrollVectorForPosition
 * gives smooth scrollers the direction toward a target's page.
 */
package miriro.cn.miriro.widget.PagerLayoutManager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out in pages of rows x columns, page after page along the orientation, each page
 * as large as the RecyclerView. With a height that is not fixed, a horizontal grid takes the
 * height of rows items. Paired with PagerSnapHelper it scrolls one page at a time. The
 * PageListener hears the number of pages and the page shown.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * Both must be at least 1, because pageSize(), itemWidth() and itemHeight() divide by them.
     */
    private final int rows;
    private final int columns;
    private final int orientation;
    private final Rect decorInsets = new Rect();
    /** Scroll position in pixels along the orientation, 0 at the start of the first page. */
    private int offset;
    /** Item height found by onMeasure for a height that is not fixed, else 0. */
    private int measuredItemHeight;
    /**
     * Starts at -1 so the first notifyPageSize always reports, even 0 pages.
     */
    private int pageCount = -1;
    private int currentPage = -1;
    private boolean changeSelectInScrolling = true;
    private PageListener pageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * true: onPageSelect is called as soon as a scroll crosses into another page; false: only
     * when the scroll has come to rest.
     */
    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        this.changeSelectInScrolling = changeSelectInScrolling;
    }

    /** Goes back to the first page at once. */
    public void scrollToFirstPage() {
        offset = 0;
        requestLayout();
    }

    private int pageSize() {
        return rows * columns;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageLength() {
        return orientation == HORIZONTAL ? pageWidth() : pageHeight();
    }

    private int itemWidth() {
        // Integer division: 1000 px over 3 columns gives 333 px cells and leaves 1 px unused at
        // the right.
        return pageWidth() / columns;
    }

    private int itemHeight() {
        return measuredItemHeight > 0 ? measuredItemHeight : pageHeight() / rows;
    }

    private int maxOffset() {
        // Ceiling of items over page size. For example, 17 items at 8 per page make 3 pages, so
        // offset can reach 2 page lengths; with no items it is 0.
        int pages = (getItemCount() + pageSize() - 1) / pageSize();
        return Math.max(0, pages - 1) * pageLength();
    }

    /** Page of the adapter position. */
    int pageOf(int position) {
        return position / pageSize();
    }

    /** Adapter position of the first item on the page. */
    int firstPositionOf(int page) {
        return page * pageSize();
    }

    /** Distance from the current scroll position to the start of the page. */
    int distanceToPage(int page) {
        return page * pageLength() - offset;
    }

    /** The page whose start is nearest to the current scroll position. */
    int nearestPage() {
        int length = pageLength();
        // Math.round rounds halves up, so an offset exactly halfway counts as the later page.
        // Before the first layout the length is 0, and page 0 is returned.
        return length > 0 ? Math.round((float) offset / length) : 0;
    }

    boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Reset on every pass, so a later exact height falls back to pageHeight() / rows.
        measuredItemHeight = 0;
        // Only a horizontal grid whose height is not EXACTLY measures a sample item, and every
        // item is then taken to be as tall as position 0.
        if (orientation == HORIZONTAL && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY
                && state.getItemCount() > 0) {
            int width = View.MeasureSpec.getSize(widthSpec);
            // The sample is attached only to be measured at one cell's width, minus its decoration
            // insets, with unlimited height, and is then recycled.
            View first = recycler.getViewForPosition(0);
            addView(first);
            calculateItemDecorationsForChild(first, decorInsets);
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
            first.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - decorInsets.left - decorInsets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredItemHeight = first.getMeasuredHeight() + decorInsets.top + decorInsets.bottom;
            removeAndRecycleView(first, recycler);
            // A 120 px item, 2 rows and 10 px padding above and below give 260 px; resolveSize
            // keeps the result within an AT_MOST limit.
            int height = measuredItemHeight * rows + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, View.resolveSize(height, heightSpec));
            return;
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is removed, the scroll resets and 0 pages are reported.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            notifyPageSize(0);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // The item count may have shrunk since offset was set, for example from 3 pages to 2, so
        // offset is clamped before filling.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler);
        // The page count goes first: a change resets currentPage, so the following notifyPage
        // reports the shown page again.
        notifyPageSize((getItemCount() + pageSize() - 1) / pageSize());
        notifyPage(nearestPage());
    }

    /** Lays out the items that the current scroll position shows and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler) {
        // Detaching everything first lets getViewForPosition hand back the same views for
        // positions that are still visible.
        detachAndScrapAttachedViews(recycler);
        int itemWidth = itemWidth();
        int itemHeight = itemHeight();
        int visibleStart = offset;
        int visibleEnd = offset + pageLength();
        // Every position is checked on each fill, so each layout and each scroll step take time
        // linear in the item count.
        for (int position = 0; position < getItemCount(); position++) {
            int page = pageOf(position);
            int index = position % pageSize();
            int row = index / columns;
            int column = index % columns;
            int left = getPaddingLeft() + column * itemWidth;
            int top = getPaddingTop() + row * itemHeight;
            int start;
            int end;
            if (orientation == HORIZONTAL) {
                // Example: page width 1000 with 4 columns and offset 1200. Position 9 at 8 per
                // page is on page 1, column 1, so left = padding + 250 + 1000 - 1200 = padding +
                // 50. Its start is 1250 and end 1500, inside the visible 1200..2200.
                left += page * pageWidth() - offset;
                start = left - getPaddingLeft() + offset;
                end = start + itemWidth;
            } else {
                top += page * pageHeight() - offset;
                start = top - getPaddingTop() + offset;
                end = start + itemHeight;
            }
            // Items only partly in view are laid out too; an item ending exactly at visibleStart
            // is skipped.
            if (end <= visibleStart || start >= visibleEnd) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            calculateItemDecorationsForChild(child, decorInsets);
            // Measured to the cell less its decoration insets; layoutDecorated then fills the
            // whole cell with the item plus its insets.
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth - decorInsets.left - decorInsets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight - decorInsets.top - decorInsets.bottom), View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
        // Copied because removeAndRecycleView changes the scrap list while it is being walked. The
        // views left there are no longer visible.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // Example: offset 1900, maxOffset 2000 and delta 300 move offset to 2000 and return 100.
        // RecyclerView treats the shortfall as reaching the edge.
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        if (consumed == 0) {
            return 0;
        }
        offset = target;
        fill(recycler);
        if (changeSelectInScrolling) {
            notifyPage(nearestPage());
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Reports the page at rest whatever setChangeSelectInScrolling says; with false, this is
        // the only place where scrolling selects a page.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPage(nearestPage());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the item's page, not to the item itself; the clamp in
        // onLayoutChildren handles positions past the last page.
        offset = pageOf(position) * pageLength();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = distanceToPage(pageOf(targetPosition));
        // Only the sign matters: a unit vector toward the page, or zero when already at its start.
        int direction = distance == 0 ? 0 : (distance > 0 ? 1 : -1);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return orientation == HORIZONTAL ? offset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return orientation == HORIZONTAL ? pageWidth() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The range is the length of all pages together and the extent is one page, so a scroll
        // bar shows one page's share.
        return orientation == HORIZONTAL ? maxOffset() + pageWidth() : 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return orientation == VERTICAL ? offset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return orientation == VERTICAL ? pageHeight() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return orientation == VERTICAL ? maxOffset() + pageHeight() : 0;
    }

    private void notifyPageSize(int pages) {
        if (pages != pageCount) {
            pageCount = pages;
            // Cleared on every change, so the next notifyPage reports even if the page index is
            // unchanged.
            currentPage = -1;
            if (pageListener != null) {
                pageListener.onPageSizeChanged(pages);
            }
        }
    }

    private void notifyPage(int page) {
        // Pages at or beyond pageCount are never reported, so with 0 pages nothing is selected.
        if (page != currentPage && page < pageCount) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageSelect(page);
            }
        }
    }

    public interface PageListener {
        /** The number of pages changed, for example after the adapter got new items. */
        void onPageSizeChanged(int pageSize);

        /** The page at pageIndex is now the one shown. */
        void onPageSelect(int pageIndex);
    }
}
