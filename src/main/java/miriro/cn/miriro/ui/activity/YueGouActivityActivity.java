/*
 * Shows a two-column grid of goods for one event, with a horizontal timeline of events above it
 * for switching between them. requestData fetches the goods page by page for the id in pid. When
 * pid is "0", the reply also fills the timeline, replaces pid with the server's id, and selects
 * the first timeline entry whose is_conduct is "1". That entry's start and end timestamps decide
 * whether its state is running, upcoming or ended. Timeline taps, refresh and load-more all go
 * through requestData and share pid, page, maxPage and status. status is passed to the goods
 * adapter with each batch.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ActivityCountdownAdapter;
import miriro.cn.miriro.adapter.YuegouGoodsAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ActivityMore;
import miriro.cn.miriro.bean.YuegouActivity;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.ActivitySpaceDecoration;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 约购活动详情页
 */
public class YueGouActivityActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private RecyclerView timeRecyclerView;
    private LRecyclerView activityRecyclerView;
    private ActivityCountdownAdapter timeAdapter;
    private YuegouGoodsAdapter activityAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private String pid;// 活动id
    /**
     * The payload of the last successful reply. The startup scan reads its event list, and
     * selectItem reads its goods.
     */
    private YuegouActivity.Data data;
    /**
     * Always one of "start", "begin" or "end". It is passed to the goods adapter so items are
     * drawn for the event's state.
     */
    private String status;
    /**
     * Next page to request, counted from 1; it advances only when a page returns goods.
     */
    private int page = 1;// 页码
    /**
     * Set to page when a page comes back empty, so the load-more check page < maxPage fails from
     * then on.
     */
    private int maxPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yuegou_activity;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent mainIntent = new Intent(activityContext, MainActivity.class);
                        startActivity(mainIntent);
                        break;
                }
            }
        });
        // With "0", the first reply chooses the event and builds the timeline; see the success
        // handler.
        pid = getIntent().getStringExtra("pid");

        status = "start";// 设置默认值
        // 活动时间轴
        timeRecyclerView = (RecyclerView) findViewById(R.id.rcv_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeRecyclerView.setLayoutManager(linearLayoutManager);
        timeAdapter = new ActivityCountdownAdapter(activityContext);
        // Switching events restarts paging at page 1 with no end limit and turns the footer back
        // on. Timeline state 0 maps to "end", 1 to "start" and 2 to "begin". Any other state sets
        // the new pid but sends no request.
        timeAdapter.setOnItemClickListener(new ActivityCountdownAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<ActivityMore.Data.Prolist> data, int position) {
                pid = data.get(position).getIdx();
                page = 1;
                maxPage = Integer.MAX_VALUE;
                activityRecyclerView.setNoMore(false);
                if (timeAdapter.getStates().get(position) == 0) {// 已结束状态
                    status = "end";
                    requestData(true);
                } else if (timeAdapter.getStates().get(position) == 1) {// 正在抢购状态
                    status = "start";
                    requestData(true);
                } else if (timeAdapter.getStates().get(position) == 2) {// 距开始状态
                    status = "begin";
                    requestData(true);
                }
            }
        });
        timeRecyclerView.setAdapter(timeAdapter);

        //活动列表
        activityRecyclerView = (LRecyclerView) findViewById(R.id.rcv_activity);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activityContext, 2);
        activityAdapter = new YuegouGoodsAdapter(activityContext, gridLayoutManager);

        lRecyclerAdapter = new LRecyclerViewAdapter(activityAdapter);
        activityRecyclerView.setLayoutManager(gridLayoutManager);
        activityRecyclerView.setAdapter(lRecyclerAdapter);

        //下拉刷新监听
        activityRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Clears the end-of-list limit so load-more works again after a refresh.
                maxPage = Integer.MAX_VALUE;
                requestData(false);
            }
        });
        //上拉加载更多
        activityRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After an empty page, maxPage equals page, so the footer shows no-more instead of
                // sending another request.
                if (page < maxPage) {
                    requestData(false);
                } else
                    activityRecyclerView.setNoMore(true);
            }
        });
        activityRecyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        activityRecyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        activityRecyclerView.addItemDecoration(new ActivitySpaceDecoration(AutoUtils.getPercentWidthSize(10), 0, AutoUtils.getPercentWidthSize(10), 15));

        requestData(true);
    }

    /**
     * 获取活动列表数据
     */
    private void requestData(final boolean action) {
        // Captures the page this request is for, so a reply that arrives after a timeline tap or
        // refresh has changed page is dropped.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService()
                .getYuegouActivity(pid, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<YuegouActivity>(new ResultCallback<YuegouActivity>() {

                    @Override
                    public void onSuccess(YuegouActivity activity) {
                        if (requestedPage != page) {
                            return;
                        }
                        if (activity.getCode() == 200) {
                            // Saved before anything else, because selectItem below reads its goods
                            // on the first load.
                            data = activity.getData();
                            if (activity.getData().getProgoods().size() > 0) {
                                // Works out status from the timeline entry whose id equals pid, so
                                // the goods use the state of the event being shown. If no entry
                                // matches, status keeps its previous value.
                                for (int i = 0; i < timeAdapter.getItemCount(); i++) {
                                    if (pid.equals(timeAdapter.getItems().get(i).getId())) {// 查找到选中activity
                                        if (timeAdapter.getStates().get(i) == 0) {// 当前活动已结束
                                            status = "end";
                                        } else if (timeAdapter.getStates().get(i) == 1) {// 正在抢购状态
                                            status = "start";
                                        } else if (timeAdapter.getStates().get(i) == 2) {// 距开始状态
                                            status = "begin";
                                        }
                                        break;
                                    }
                                }
                                if (page == 1)
                                    activityAdapter.setData(activity.getData().getProgoods(), status, false);
                                else
                                    activityAdapter.setData(activity.getData().getProgoods(), status, true);
                                // Advanced only after goods arrive. For example, after page 1 is
                                // shown, the next load-more asks for page 2.
                                page++;
                            } else {
                                // On a later page, an empty reply shows the no-more footer. On
                                // page 1 it clears the grid by passing null. In both cases maxPage
                                // = page stops further requests.
                                if (page != 1)
                                    activityRecyclerView.setNoMore(true);
                                else
                                    activityAdapter.setData(null, status, false);
                                maxPage = page;
                            }
                            // On this first load, the goods have already been set once above;
                            // selectItem sets them again from data under the state it found.
                            if (pid.equals("0")) {// 数据加载第一页时
                                pid = activity.getData().getPid();
                                timeAdapter.setItems(activity.getData().getProlist());
                                // Timestamps are compared in seconds. With start 1000 and end
                                // 2000, a current time of 1500 gives "start", 900 gives "begin"
                                // and 2500 gives "end".
                                Long current = System.currentTimeMillis() / 1000;// 将ms转化为s，可直接与时间戳比较
                                for (int i = 0; i < data.getProlist().size(); i++) {
                                    // Only the first entry whose is_conduct is "1" is examined;
                                    // the loop always stops at that entry.
                                    if (data.getProlist().get(i).getIs_conduct().equals("1")) {
                                        if ((Long.parseLong(data.getProlist().get(i).getStart_date()) <= current) && (current < Long.parseLong(data.getProlist().get(i).getEnd_date()))) {// 正在抢购
                                            status = "start";
                                            selectItem(i, "start"); // 初始时选中的item
                                            break;
                                        } else if (Long.parseLong(data.getProlist().get(i).getStart_date()) > current) {// 距开始
                                            status = "begin";
                                            selectItem(i, "begin"); // 初始时选中的item
                                            break;
                                        } else if (Long.parseLong(data.getProlist().get(i).getEnd_date()) < current) {// 已结束
                                            status = "end";
                                            selectItem(i, "end"); // 初始时选中的item
                                            break;
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Non-200 replies show the server's message. On page 1 the grid is
                            // emptied so goods from the previous event do not stay on screen.
                            ToastUtils.showToast(activity.getMessage());
                            if (page == 1)// 如果为上拉加载时不做清空处理
                                activityAdapter.setData(null, status, false);
                        }
                        // Ends the refresh or load-more indicator on every path except the dropped
                        // stale reply.
                        activityRecyclerView.refreshComplete(10);// 请求完成
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Always stops the indicator, even if the request is stale, because this
                        // handler does not compare requestedPage.
                        activityRecyclerView.refreshComplete(10);// 请求完成
                        if (page == 1){

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept in the inherited subscription field, which holds only the latest
                        // request.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        // The loading dialog passed back by CallbackObserver is stored in the
                        // inherited loadingDialog field.
                        loadingDialog = d;
                    }
                }, action));
    }

    /**
     * 默认选择时获取活动数据
     */
    public void selectItem(int position, String state) {
        // Redraws the grid from the last reply's goods as page 1 under the given state. It then
        // marks position as selected in the timeline adapter, refreshes that one item and scrolls
        // to it. position must be a valid index into the adapter's selected list, or set throws.
        activityAdapter.setData(data.getProgoods(), state, false);
        timeAdapter.selectedPosition = position;
        timeAdapter.selected.set(position, true);
        timeAdapter.notifyItemChanged(position);
        timeRecyclerView.smoothScrollToPosition(position);// 滚动到选中位置
    }
}
