// Stand-in for LRecyclerView (com.github.jdsjlzx), which no registry serves: a RecyclerView whose
// LRecyclerViewAdapter gets a pull-to-refresh row on top and a load-more footer below. Pulling
// down at the top and letting go past a threshold calls OnRefreshListener; coming to rest with the
// footer in view calls OnLoadMoreListener; a network-error footer calls OnNetWorkErrorListener
// when tapped. refreshComplete ends either load.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;

    private final LinearLayout refreshHeader;
    private final ProgressBar refreshProgress;
    private final TextView refreshHint;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerHint;
    private final int refreshThreshold;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private LScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private int footerState = FOOTER_HIDDEN;
    private float lastY = -1;
    private int distanceX;
    private int distanceY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = row(context);
        refreshProgress = (ProgressBar) refreshHeader.getChildAt(0);
        refreshHint = (TextView) refreshHeader.getChildAt(1);
        refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = row(context);
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = (ProgressBar) footer.getChildAt(0);
        footerHint = (TextView) footer.getChildAt(1);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == FOOTER_ERROR && netWorkErrorListener != null) {
                    loading = true;
                    setFooterState(FOOTER_LOADING);
                    netWorkErrorListener.reload();
                }
            }
        });
        setFooterState(FOOTER_HIDDEN);
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        ProgressBar progress = new ProgressBar(context);
        progress.setLayoutParams(new LinearLayout.LayoutParams(padding * 2, padding * 2));
        progress.setVisibility(GONE);
        row.addView(progress);
        TextView hint = new TextView(context);
        hint.setPadding(padding, padding, padding, padding);
        row.addView(hint);
        return row;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeaderAndFooter(refreshHeader, footer);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Shows the network-error footer; tapping it calls listener.reload(). */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
        loading = false;
        setFooterState(FOOTER_ERROR);
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            setFooterState(FOOTER_HIDDEN);
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_HIDDEN);
    }

    /** Ends a refresh or a load-more; pageSize is the page length the caller asked for. */
    public void refreshComplete(int pageSize) {
        // This stub never reads pageSize, while LRecyclerView reads it when a load completes.
        if (refreshing) {
            refreshing = false;
            refreshProgress.setVisibility(GONE);
            setHeaderHeight(0);
        }
        if (loading) {
            loading = false;
            setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_HIDDEN);
        }
    }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        paint(refreshHeader, refreshProgress, refreshHint, indicatorColor, hintColor, backgroundColor);
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        paint(footer, footerProgress, footerHint, indicatorColor, hintColor, backgroundColor);
    }

    private void paint(View row, ProgressBar progress, TextView hint, int indicatorColor, int hintColor, int backgroundColor) {
        Context context = getContext();
        progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, indicatorColor), PorterDuff.Mode.SRC_IN);
        hint.setTextColor(ContextCompat.getColor(context, hintColor));
        row.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
    }

    private void setFooterState(int state) {
        footerState = state;
        footerProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        footerHint.setVisibility(state == FOOTER_HIDDEN ? GONE : VISIBLE);
        footerHint.setText(state == FOOTER_LOADING ? "正在加载..." : state == FOOTER_NO_MORE ? "没有更多了" : "网络不给力，点击重试");
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = Math.max(0, height);
        refreshHeader.setLayoutParams(params);
        if (!refreshing) {
            refreshHint.setText(params.height >= refreshThreshold ? "释放立即刷新" : "下拉刷新");
        }
    }

    /** The refresh row is in view at its place on top (it has no height while hidden). */
    private boolean isOnTop() {
        View first = getChildAt(0);
        return first != null && getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pullRefreshEnabled || refreshListener == null || refreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = (e.getRawY() - lastY) / 2;
                lastY = e.getRawY();
                int height = refreshHeader.getLayoutParams().height;
                if (isOnTop() && (dy > 0 || height > 0)) {
                    setHeaderHeight(height + (int) dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshHeader.getLayoutParams().height >= refreshThreshold) {
                    refreshing = true;
                    noMore = false;
                    loading = false;
                    setFooterState(FOOTER_HIDDEN);
                    setHeaderHeight(refreshThreshold);
                    refreshHint.setText("正在刷新...");
                    refreshProgress.setVisibility(VISIBLE);
                    refreshListener.onRefresh();
                    return true;
                }
                setHeaderHeight(0);
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            distanceX += dx;
            distanceY += dy;
            if (dy > 0) {
                scrollListener.onScrollDown();
            } else if (dy < 0) {
                scrollListener.onScrollUp();
            }
            scrollListener.onScrolled(distanceX, distanceY);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
        // Load-more only runs here under a LinearLayoutManager or its subclass GridLayoutManager.
        // LRecyclerView also finds the last visible item of a StaggeredGridLayoutManager, and this
        // stub never loads more under one.
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled
                || refreshing || loading || noMore || footerState == FOOTER_ERROR
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        // The hidden footer has no height, so the last item in view is the one before it.
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= getAdapter().getItemCount() - 2 && getAdapter().getItemCount() > 2) {
            loading = true;
            setFooterState(FOOTER_LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}
