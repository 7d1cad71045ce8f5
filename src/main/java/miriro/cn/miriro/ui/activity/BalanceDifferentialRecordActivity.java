/*
 * Shows the current user's balance records page by page in an LRecyclerView, inside a
 * ProgressActivity that switches between the list and a full-screen error with a retry button.
 * initViews sets up the list, refresh and load-more, then loads page 1. loadData notes the page it
 * asked for. Its callback uses the response code, the item count and the page number sent back by
 * the server to choose between replacing rows, appending, capping paging or showing an error. On
 * the first page the error is full-screen; on later pages it goes through the list's network-error
 * hook. Each request's disposable is collected in a CompositeDisposable that onDestroy disposes.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.BalanceRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BalanceDifferentialRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 余额记录界面
 */
public class BalanceDifferentialRecordActivity extends BaseActivity {
    private CustomTitleBar titleBar;// 头部导航栏
    private LRecyclerView recyclerView;// 列表控件
    private LRecyclerViewAdapter lRecyclerViewAdapter;// 适配器
    private BalanceRecordAdapter adapter;// 适配器
    private ProgressActivity progressLayout;// 错误提示布局
    /**
     * Next page to request; unlike the authorization list, it advances only when a page comes back
     * with items.
     */
    private int page = 1;
    /**
     * Set to the page that came back empty; it returns to Integer.MAX_VALUE only when a first page
     * with items arrives.
     */
    private int maxPage = Integer.MAX_VALUE;
    /**
     * Collects the disposable of every loadData request, so overlapping requests are all disposed
     * in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_differential_record;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:                // 返回键
                        finish();
                        break;
                    case R.id.iv_right:               // 首页键
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;

                }
            }

        });
        recyclerView = (LRecyclerView) findViewById(R.id.lrecyclerview);
        progressLayout = (ProgressActivity) findViewById(R.id.progressActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        // Vertical list with smooth scrollbar sizing.
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BalanceRecordAdapter(activityContext);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only page is reset; maxPage is restored in the callback once the server reports
                // page "1" with items.
                page = 1;
                loadData(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 3 comes back empty, so maxPage = 3 and page stays 3; the next
                // load-more sees 3 < 3 false and marks no more.
                if (page < maxPage) {
                    // 加载更多
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor,R.color.stytecolor ,R.color.bggray);
        // Adds spacing between items; it is added after the header and footer colours but applies
        // to every row.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        // The first load passes true, the only call in initViews that asks for the loading dialog.
        loadData(true);
    }

    /**
     * 数据加载
     */
    private void loadData(boolean isShow) {
        // Snapshot compared in onSuccess; a reply for a page other than the current one is
        // ignored. A page-2 reply that arrives after a refresh reset page to 1 is dropped.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService().getBalanceDifferentialRecord(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), String.valueOf(page))
                .
                        subscribeOn(Schedulers.io())
                .
                        observeOn(AndroidSchedulers.mainThread())
                .
                        subscribe(new CallbackObserver<>(new ResultCallback<BalanceDifferentialRecord>() {
                            @Override
                            public void onSuccess(BalanceDifferentialRecord balanceDifferentialRecord) {
                                // A dropped reply returns before refreshComplete and before any
                                // layout change.
                                if (requestedPage != page) {
                                    return;
                                }
                                // Clears any earlier full-screen error first; the branches below
                                // may replace it with a new one.
                                progressLayout.showContent();
                                if (balanceDifferentialRecord.getCode() == 200) {
                                    if (balanceDifferentialRecord.getData().getApply_list().size() == 0) {
                                        maxPage = page;
                                        // Checks the page reported by the server, not the local
                                        // counter. "1" means even the first page is empty, so the
                                        // whole area shows the empty message with a retry that
                                        // reloads with the dialog.
                                        if (balanceDifferentialRecord.getData().getPage().equals("1")) {
                                            progressLayout.showError(activityContext.getResources().getDrawable(R.mipmap.network_error),
                                                    "", "暂无提现记录", "重试",new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            loadData(true);
                                                        }
                                                    } );
                                        } else {
                                            // An empty later page keeps the rows already shown and
                                            // only installs a reload hook on the list.
                                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                                @Override
                                                public void reload() {
                                                    loadData(false);
                                                }
                                            });
                                        }
                                    } else {
                                        // Advances before the adapter is updated, and only for
                                        // pages with items.
                                        page++;
                                        if (balanceDifferentialRecord.getData().getPage().equals("1")) {
                                            // A first page with items lifts any earlier cap and
                                            // replaces the rows; later pages append.
                                            maxPage = Integer.MAX_VALUE;
                                            adapter.setData(balanceDifferentialRecord.getData().getApply_list());
                                        } else {
                                            adapter.addData(balanceDifferentialRecord.getData().getApply_list());
                                        }
                                    }
                                } else {
                                    // 请求失败
                                    if (page == 1) {
                                        // Here the local page is tested. A first-page error covers
                                        // the list with the server message and a retry button.
                                        progressLayout.showError(activityContext.getResources().getDrawable(R.mipmap.network_error),
                                                "", balanceDifferentialRecord.getMessage(), "重试", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        loadData(true);
                                                    }
                                                });

                                    } else {
                                        // A later-page error keeps the list visible, installs a
                                        // reload for the same page, since page did not advance,
                                        // and shows the message as a toast.
                                        progressLayout.showContent();
                                        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                            @Override
                                            public void reload() {
                                                loadData(false);
                                            }
                                        });
                                        ToastUtils.showToast(balanceDifferentialRecord.getMessage());
                                    }
                                }
                                // Ends the header or footer loading state after any non-dropped
                                // reply; 10 is passed as the page size.
                                recyclerView.refreshComplete(10);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // The indicator is stopped before the error handling so the header
                                // or footer does not keep spinning behind the error view.
                                recyclerView.refreshComplete(10);
                                // On page 1 a full-screen "网络错误" error with retry; on later pages
                                // the rows stay and only the reload hook is set.
                                if (page == 1) {
                                    progressLayout.showError(activityContext.getResources().getDrawable(R.mipmap.network_error),
                                            "", "网络错误", "重试", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    loadData(true);
                                                }
                                            });

                                } else {
                                    progressLayout.showContent();
                                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                        @Override
                                        public void reload() {
                                            loadData(false);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Added to the composite rather than the inherited field, so
                                // overlapping refresh and load-more requests are each kept.
                                disposables.add(d);
                            }

                            @Override
                            public void onShowDialog(Dialog dialog) {

                            }
                        }, isShow));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending replies from reaching callbacks that
        // touch this activity's views.
        disposables.dispose();
        super.onDestroy();
    }

}
