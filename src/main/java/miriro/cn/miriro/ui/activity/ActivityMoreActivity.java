/*
 * Builds a promotions screen whose scrolling grid of goods sits under a header holding an image
 * carousel and a horizontal row of date tabs. initViews wires the views and listeners, then calls
 * loadData, which fetches one page of goods for the current date id on an IO thread and applies it
 * on the main thread. The fields currentId, page, maxPage, dateState and activityData are shared
 * between the listeners and the response handler: tab clicks and swipe refresh reset them before
 * reloading. A load while currentId is "0" also fills the carousel and date tabs and selects the
 * running date through refreshItem.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ActivityCountdownAdapter;
import miriro.cn.miriro.adapter.ActivityGoodsAdapter;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ActivityMore;
import miriro.cn.miriro.utils.GlideImageLoader2;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ItemSpaceDecoration;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import miriro.cn.miriro.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the carousel's click listener too, though the click handler does nothing.
 */
public class ActivityMoreActivity extends BaseActivity implements OnBannerListener {
    /**
     * "0" means no date is chosen yet; loadData then takes the server's pid instead and rebuilds
     * the header.
     */
    private String currentId = "0"; //当前日期id
    /**
     * Next page to request; it advances only after a response that held goods.
     */
    private int page = 1;
    /**
     * Set to the current page when a page comes back empty, so load-more stops asking.
     */
    private int maxPage = Integer.MAX_VALUE;
    /**
     * Holds "start", "end" or "begin" and is passed to the goods adapter with each data set.
     */
    private String dateState = "start"; //当前日期状态
    private CustomTitleBar customTitleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity progressActivity;
    private LRecyclerView activityRecyclerView;
    private RecyclerView dateRecyclerView;
    private ActivityGoodsAdapter activityAdapter;
    private ActivityCountdownAdapter dateAdapter;
    private LRecyclerViewAdapter wrapAdapter;
    private Banner banner;
    private ArrayList<String> bannerImages;
    /**
     * Last successful payload; while it is null, errors replace the whole screen with a retry view
     * instead of keeping the old content.
     */
    private ActivityMore.Data activityData;
    /**
     * Reused by getNoticeText, which clears it before each build.
     */
    private StringBuffer noticeBuffer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_activity_more;
    }

    @Override
    public void initViews() {
        // The left icon closes this screen and the right one opens MainActivity.
        customTitleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        customTitleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        // Off at first; the scroll listener turns it on only when the grid is at its very top, so
        // a swipe down mid-list scrolls instead of refreshing.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the id to "0" makes the next response rebuild the carousel and date
                // tabs as on first load.
                currentId = "0";
                page = 1;
                maxPage = Integer.MAX_VALUE;
                activityRecyclerView.setNoMore(false);
                loadData(false);
            }
        });
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);

        activityRecyclerView = (LRecyclerView) findViewById(R.id.rcv_activity);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        activityAdapter = new ActivityGoodsAdapter(activityContext, gridLayoutManager);
        activityRecyclerView.setLayoutManager(gridLayoutManager);
        wrapAdapter = new LRecyclerViewAdapter(activityAdapter);
        // The header carries the carousel and the date row, so both scroll away with the grid.
        View headerView = LayoutInflater.from(activityContext).inflate(R.layout.layout_acitivity_more, null, false);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wrapAdapter.addHeaderView(headerView);

        banner = (Banner) headerView.findViewById(R.id.banner);
        // Keeps a 340:750 aspect ratio against screen width, e.g. 1080 px wide gives 489.6, cast
        // to 489 px high.
        float width = ScreenUtils.getScreenWidth(activityContext) * 340.0F / 750.0F;
        banner.getLayoutParams().height = (int) width;
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader2(activityContext));
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(this);

        dateRecyclerView = (RecyclerView) headerView.findViewById(R.id.rcv_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateAdapter = new ActivityCountdownAdapter(activityContext);
        dateAdapter.setOnItemClickListener(new ActivityCountdownAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ActivityMore.Data.Prolist> dataList, int position) {
                // Jumps back to the top and clears paging so the chosen date starts again at page
                // 1.
                activityRecyclerView.scrollToPosition(0);
                currentId = dataList.get(position).getIdx();
                page = 1;
                maxPage = Integer.MAX_VALUE;
                activityRecyclerView.setNoMore(false);

                // Adapter states map 0 to "end", 1 to "start" and 2 to "begin"; any other state
                // sends no request.
                if (dateAdapter.getStates().get(position) == 0) {
                    dateState = "end";
                    loadData(true);
                } else if (dateAdapter.getStates().get(position) == 1) {
                    dateState = "start";
                    loadData(true);
                } else if (dateAdapter.getStates().get(position) == 2) {
                    dateState = "begin";
                    loadData(true);
                }
            }
        });
        dateRecyclerView.setAdapter(dateAdapter);
        dateRecyclerView.addItemDecoration(new SpaceItemDecoration(10, 0, 0, 0));

        wrapAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The item at the goods adapter's last index fills both columns and all others
                // take one, e.g. with 5 items position 4 spans 2.
                return position == activityAdapter.getItemCount() - 1 ? 2 : 1;
            }
        });
        activityRecyclerView.setAdapter(wrapAdapter);
        //设置下拉刷新监听
        activityRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike swipe refresh this keeps currentId, so only the goods for the same date
                // reload.
                page = 1;
                maxPage = Integer.MAX_VALUE;
                loadData(false);
            }
        });
        //设置加载更多监听
        activityRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With maxPage still at Integer.MAX_VALUE this always loads; after an empty page
                // it shows the no-more footer instead.
                if (page < maxPage) {
                    loadData(false);
                } else {
                    activityRecyclerView.setNoMore(true);
                }
            }
        });
        activityRecyclerView.setPullRefreshEnabled(false);
        activityRecyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        activityRecyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);

        ItemSpaceDecoration decoration = new ItemSpaceDecoration(AutoUtils.getPercentWidthSize(10), 0, AutoUtils.getPercentWidthSize(10), 15);
        activityRecyclerView.addItemDecoration(decoration);
        activityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top of the first visible child; 0 when the list is empty, so refresh can still
                // be enabled.
                int top = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(top >= 0 && recyclerView != null && !recyclerView.canScrollVertically(-1));
            }
        });
        // First load shows the loading dialog.
        loadData(true);
    }

    public void loadData(boolean showDialog) {
        // Snapshot of the page this request is for, e.g. if page 3 is in flight and a tab click
        // resets page to 1, the page-3 reply is dropped.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService().getActivityMore(currentId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ActivityMore>(new ResultCallback<ActivityMore>() {
                    @Override
                    public void onSuccess(ActivityMore activityMore) {
                        if (requestedPage != page) {
                            return;
                        }
                        // Stops the swipe spinner that onRefresh left running.
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        progressActivity.showContent();
                        // Only code 200 is treated as data; anything else goes to the error
                        // branch.
                        if (activityMore.getCode() == 200) {
                            // Stored before the goods checks so refreshItem and later error
                            // handling see this payload.
                            activityData = activityMore.getData();
                            if (activityData.getBanner_list().size() <= 0) {
                                banner.setVisibility(View.GONE);
                            } else {
                                banner.setVisibility(View.VISIBLE);
                            }
                            // An empty later page marks the end; an empty page 1 for a known date
                            // still replaces the list so old goods and notice vanish. In both
                            // cases maxPage pins to this page.
                            if (activityMore.getData().getProgoods().size() <= 0) {
                                if (page != 1)
                                    activityRecyclerView.setNoMore(true);
                                else if (!currentId.equals("0"))
                                    activityAdapter.setData(activityMore.getData().getProgoods(), dateState, getNoticeText(activityMore.getData()));
                                maxPage = page;
                            } else {
                                // Page 1 replaces the list and later pages append; during the
                                // first load (id "0") the goods are set by refreshItem below
                                // instead.
                                if (page == 1) {
                                    if (!currentId.equals("0"))
                                        activityAdapter.setData(activityMore.getData().getProgoods(), dateState, getNoticeText(activityMore.getData()));
                                } else {
                                    activityAdapter.appendData(activityMore.getData().getProgoods());
                                }
                                page++;
                            }
                            //当前日期状态
                            for (int i = 0; i < dateAdapter.getItemCount(); i++) {
                                if (currentId.equals(dateAdapter.getItems().get(i).getId())) {
                                    if (dateAdapter.getStates().get(i) == 0) {
                                        dateState = "end";
                                    } else if (dateAdapter.getStates().get(i) == 1) {
                                        dateState = "start";
                                    } else if (dateAdapter.getStates().get(i) == 2) {
                                        dateState = "begin";
                                    }
                                    break;
                                }
                            }
                            //当初始化banner
                            if (currentId.equals("0")) {
                                // Adopted before the loops below, so later page requests use the
                                // server's current date id.
                                currentId = activityMore.getData().getPid();
                                // The list is reused across refreshes and cleared, so images from
                                // an earlier load never pile up.
                                if (bannerImages == null) {
                                    bannerImages = new ArrayList<>();
                                } else {
                                    bannerImages.clear();
                                }
                                for (int i = 0; i < activityData.getBanner_list().size(); i++) {
                                    String imgUrl = activityData.getBanner_list().get(i).getImage();
                                    bannerImages.add(imgUrl);
                                }
                                banner.setImages(bannerImages);
                                banner.start();
                                dateAdapter.setItems(activityMore.getData().getProlist());
                                //最近的日期状态 开始计算规则
                                for (int i = 0; i < activityData.getProlist().size(); i++) {
                                    if (activityData.getProlist().get(i).getIs_conduct().equals("1")) {//判断是否存在活动中
                                        // Seconds since the epoch, matching the unit the start and
                                        // end dates are compared in; non-numeric dates throw
                                        // NumberFormatException.
                                        Long currentDate = System.currentTimeMillis() / 1000;
                                        if (Long.parseLong(activityData.getProlist().get(i).getStart_date()) <= currentDate
                                                && currentDate < Long.parseLong(activityData.getProlist().get(i).getEnd_date())) {
                                            dateState = "start";
                                            refreshItem(i, "start");
                                        } else if (Long.parseLong(activityData.getProlist().get(i).getStart_date()) > currentDate) {
                                            dateState = "begin";
                                            refreshItem(i, "begin");
                                        } else if (Long.parseLong(activityData.getProlist().get(i).getEnd_date()) < currentDate) {
                                            dateState = "end";
                                            refreshItem(i, "end");
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Keeps existing content on screen if anything loaded before; the
                            // server message is toasted either way.
                            if (activityData == null) {
                                progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.null_order)
                                        , "", "暂无数据", "重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                loadData(true);
                                            }
                                        });
                            }
                            ToastUtils.showToast(activityMore.getMessage());
                        }
                        // Ends the list's loading state whether or not the data was usable, so
                        // load-more can fire again.
                        activityRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        // A network failure after content has loaded leaves that content in place;
                        // retry reloads with the dialog.
                        if (activityData == null) {
                            progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error)
                                    , "", "网络异常", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadData(true);
                                        }
                                    });
                        }
                        activityRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the inherited field so the base class can reach the running
                        // request.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Kept in the inherited field so the base class can reach the dialog shown
                        // for this request.
                        loadingDialog = dialog;
                    }
                }, showDialog));
    }

    //获取通知内容
    public String getNoticeText(ActivityMore.Data data) {
        // Matches on the payload's pid rather than on currentId, and returns "" when no date entry
        // has that idx.
        for (int i = 0; i < data.getProlist().size(); i++) {
            if (data.getPid().equals(data.getProlist().get(i).getIdx())) {
                if (noticeBuffer == null)
                    noticeBuffer = new StringBuffer();
                // Cleared so notices from an earlier call are not carried over.
                noticeBuffer.setLength(0);
                for (int j = 0; j < data.getProlist().get(i).getNotice_arr().size(); j++) {
                    // Joins the notices with newlines and no trailing one, e.g. ["a", "b"] becomes
                    // "a\nb".
                    noticeBuffer.append(data.getProlist().get(i).getNotice_arr().get(j)).append(j == data.getProlist().get(i).getNotice_arr().size() - 1 ? "" : "\n");
                }
                return noticeBuffer.toString();
            }
        }
        return "";
    }

    //刷新活动日期
    public void refreshItem(int index, String state) {
        // Shows the goods already in activityData for the chosen date along with its notice text.
        activityAdapter.setData(activityData.getProgoods(), state, getNoticeText(activityData));
        dateAdapter.selectedPosition = index;
        // Marks this tab selected without clearing other entries, then redraws only that item.
        dateAdapter.selected.set(index, true);
        dateAdapter.notifyItemChanged(index);
        // Brings the selected date tab into view in the horizontal row.
        dateRecyclerView.smoothScrollToPosition(index);
    }

    //banner点击事件
    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the carousel's timed page changes once the screen is gone.
        banner.stopAutoPlay();
    }
}
