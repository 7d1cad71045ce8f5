/*
 * Shows the current user's advance orders in a paged LRecyclerView with pull-to-refresh and
 * load-more. pageNo is the next page to request and advances only when a non-empty page arrives;
 * lastPage becomes the page that came back empty, after which load-more stops. loadOrders replaces
 * the adapter data for page "1" and appends later pages. ProgressActivity shows either the list or
 * a full-screen error with a retry button. The activity is registered on the default EventBus from
 * initViews to onDestroy and restarts from page 1 when "updataAdvanceOrderList" is posted.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.AdvanceOrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.AdvanceOrderList;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class AdvanceOrderActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private ProgressActivity progressView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private AdvanceOrderAdapter orderAdapter;
    /**
     * lastPage at Integer.MAX_VALUE means the end of the list is not known yet.
     */
    private int pageNo = 1, lastPage = Integer.MAX_VALUE;//下页页码

    @Override
    public int getLayoutId() {
        return R.layout.activity_advance_order;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.rcv_advance_order);
        progressView = (ProgressActivity) findViewById(R.id.progressActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        orderAdapter = new AdvanceOrderAdapter(activityContext);
        lRecyclerAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets only pageNo. lastPage is cleared only when page "1" returns
                // items.
                pageNo = 1;
                loadOrders(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: pages 1 and 2 had items, so pageNo is 3; page 3 came back empty, so
                // lastPage is 3. The next load-more sees 3 < 3 as false and marks the list as
                // having no more.
                if (pageNo < lastPage) {
                    loadOrders(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));

        // Only this first load and the full-screen retry buttons pass true. Refresh, load-more and
        // list reloads pass false.
        loadOrders(true);
    }

    @Subscribe
    public void onEventMainThread(String str) {
        if (str.equals("updataAdvanceOrderList")) {
            pageNo = 1;
            lastPage = Integer.MAX_VALUE;
            // Clearing the no-more state lets load-more fetch again once page 1 has reloaded.
            recyclerView.setNoMore(false);
            loadOrders(false);
        }
    }

    /**
     * 加载订单列表
     */
    private void loadOrders(boolean isShowPro) {
        // Captures the page this request asked for. If pageNo changed before the reply arrives,
        // for example a refresh reset it to 1 while page 3 was in flight, the success reply is
        // dropped.
        final int requestedPage = pageNo;
        ApiClient.getInstance().getApiService().getAdvanceOrderList(PreferenceUtils.getString2(MyApplication.getAppContext(), PreferenceUtils.userIdKey), String.valueOf(pageNo))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AdvanceOrderList>() {
                    @Override
                    public void onSuccess(AdvanceOrderList result) {
                        if (requestedPage != pageNo) {
                            return;
                        }
                        progressView.showContent();
                        if (result.getCode() == 200) {
                            if (result.getData().getList().size() == 0) {
                                lastPage = pageNo;
                                // An empty page "1" means there are no orders at all, so the
                                // full-screen empty state with a retry button is shown.
                                if (result.getData().getPage().equals("1")) {
                                    progressView.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", "暂无记录", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadOrders(true);
                                        }
                                    });
                                } else {
                                    // An empty later page only arms the list's reload handler.
                                    // pageNo is not advanced, so a reload asks for the same page
                                    // again.
                                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                        @Override
                                        public void reload() {
                                            loadOrders(false);
                                        }
                                    });
                                }
                            } else {
                                // pageNo advances only past a page that returned items.
                                ++pageNo;
                                // Page "1" replaces the adapter contents and clears lastPage, so a
                                // refresh after the end was reached can page again. Later pages
                                // are appended.
                                if (result.getData().getPage().equals("1")) {
                                    lastPage = Integer.MAX_VALUE;
                                    orderAdapter.setData(result.getData().getList());
                                } else {
                                    orderAdapter.addData(result.getData().getList());
                                }
                            }
                        } else {
                            // On a server error for the first page, the full-screen error replaces
                            // the list. On later pages, the loaded items stay visible, the reload
                            // handler is armed and the message is toasted.
                            if (pageNo == 1) {
                                progressView.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", result.getMessage(), "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadOrders(true);
                                    }
                                });
                            } else {
                                progressView.showContent();
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadOrders(false);
                                    }
                                });
                                ToastUtils.showToast(result.getMessage());
                            }
                        }
                        // Ends the list's refresh or load-more state on every success path,
                        // including the dropped-free branches above.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (pageNo == 1) {
                            // On a network failure for page 1, the error screen appears only if
                            // the adapter shows nothing yet, so an already loaded list stays
                            // visible after a failed refresh.
                            if (orderAdapter.getItemCount() <= 0) {
                                progressView.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadOrders(true);
                                    }
                                });
                            }
                        } else {
                            // For later pages, only the list's reload handler is armed. pageNo is
                            // unchanged, so the reload retries the same page.
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadOrders(false);
                                }
                            });
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, isShowPro));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
