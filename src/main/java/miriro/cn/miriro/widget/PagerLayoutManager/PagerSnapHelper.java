/*
 * Snaps a RecyclerView to pages by answering the three SnapHelper callbacks with
 * PagerGridLayoutManager's page queries. findSnapView picks an attached child on nearestPage.
 * calculateDistanceToFinalSnap turns that child's page into a scroll along the one axis the
 * manager reports. findTargetSnapPosition moves a fast fling one page on and clamps the result to
 * the existing pages. Any other layout manager gets no snap view, no target position and a zero
 * distance.
 */
package miriro.cn.miriro.widget.PagerLayoutManager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Makes a RecyclerView laid out by PagerGridLayoutManager stop on whole pages: a fling goes to
 * the next or previous page, a slow drag comes back to the nearest one.
 */
public class PagerSnapHelper extends SnapHelper {

    /** Flings slower than this, in pixels per second, stay on the nearest page. */
    private static final int MIN_FLING_VELOCITY = 1000;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] distance = new int[2];
        // For any other layout manager both entries stay 0, so no snap scroll happens.
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager pager = (PagerGridLayoutManager) layoutManager;
            int page = pager.pageOf(layoutManager.getPosition(targetView));
            // Only the axis the manager scrolls on gets a distance; the other entry stays 0.
            if (pager.isHorizontal()) {
                distance[0] = pager.distanceToPage(page);
            } else {
                distance[1] = pager.distanceToPage(page);
            }
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager pager = (PagerGridLayoutManager) layoutManager;
        int page = pager.nearestPage();
        // Returns the first attached child, in child order, whose adapter position falls on
        // nearestPage, or null if none of them does.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null && pager.pageOf(layoutManager.getPosition(child)) == page) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager) || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager pager = (PagerGridLayoutManager) layoutManager;
        int velocity = pager.isHorizontal() ? velocityX : velocityY;
        int page = pager.nearestPage();
        int distance = pager.distanceToPage(page);
        // A fast fling goes one page past nearestPage only when the sign of distanceToPage does
        // not oppose it: positive velocity needs a distance of zero or less, negative velocity
        // zero or more. For example, velocity 1500 with distance -40 targets page + 1, while
        // velocity 500 stays put.
        if (velocity > MIN_FLING_VELOCITY && distance <= 0) {
            page++;
        } else if (velocity < -MIN_FLING_VELOCITY && distance >= 0) {
            page--;
        }
        // Clamps to the range 0 to the page of the last item, so flinging forward on the last page
        // stays there.
        int lastPage = pager.pageOf(layoutManager.getItemCount() - 1);
        page = Math.max(0, Math.min(lastPage, page));
        return pager.firstPositionOf(page);
    }
}
