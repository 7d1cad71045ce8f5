/*
 * Shows a paged list of WeChat withdrawal records for the user id stored in preferences, in an
 * LRecyclerView with pull-to-refresh and load-more. The page field always holds the next page to
 * fetch. initViews builds the list and fires the first request, refresh resets page to 1, and each
 * successful non-empty response advances it. An empty response lowers maxPage to the current page,
 * which makes load-more stop asking. Responses are handled on the main thread, and every
 * subscription is collected in a CompositeDisposable that onDestroy clears.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.WxRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.WxRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 微信提现记录页
 */
public class WxDifferentialRecordActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private WxRecordAdapter adapter;
    private ProgressActivity progressActivity;
    private LRecyclerViewAdapter lRecyclerAdapter;
    /**
     * Next page to request, counted from 1; it moves forward only after a successful page that had
     * items.
     */
    private int page = 1;// 页码
    /**
     * Limit for load-more. It starts unbounded and is set to page when a page comes back empty.
     * For example, if page 3 is empty, maxPage becomes 3 and the check 3 < 3 fails.
     */
    private int maxPage = Integer.MAX_VALUE;
    /**
     * Collects every request's subscription so onDestroy can cancel them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_differential_record;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen; the right icon opens MainActivity on top of it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent mainIntent = new Intent(activityContext, MainActivity.class);
                        startActivity(mainIntent);
                        break;
                }
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.lrecyclerview);
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WxRecordAdapter(activityContext);
        // Wraps the plain adapter so the LRecyclerView can add its own refresh header and
        // load-more footer around the records.
        lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        //下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for page 1 again. The server echoes page "1" for that response, so the
                // success handler replaces the list instead of appending to it.
                page = 1;
                requestData(false);
            }
        });
        //上拉加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After an empty page, maxPage equals page, so the footer switches to its no-more
                // state instead of sending another request.
                if (page < maxPage) {
                    requestData(false);
                } else
                    recyclerView.setNoMore(true);
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        // The first load of page 1 happens as soon as the views are ready.
        requestData(true);
    }

    /**
     * 获取提现记录
     */
    private void requestData(final boolean action) {
        // Captures the page this request is for. If page changes before the reply arrives, for
        // example when a refresh resets it to 1 while page 3 is loading, onSuccess drops the reply
        // so its items do not land in the wrong place.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService()
                .getWxApplyRecords(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<WxRecord>(new ResultCallback<WxRecord>() {

                    @Override
                    public void onSuccess(WxRecord wxRecord) {
                        if (requestedPage != page) {
                            return;
                        }
                        progressActivity.showContent();
                        // Code 200 is the success case. Any other code carries a message, which is
                        // shown as a full-screen error or as a toast.
                        if (wxRecord.getCode() == 200) {
                            if (wxRecord.getData().getApply_list().size() == 0) {
                                // An empty list marks the end of the records, and from now on
                                // load-more only shows no-more.
                                maxPage = page;
                                // This check uses the page number echoed by the server, not the
                                // local counter, to tell an empty history apart from the end of a
                                // longer list.
                                if (wxRecord.getData().getPage().equals("1")) {//当第一页就没有数据时
                                    progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", "暂无提现记录", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            requestData(true);
                                        }
                                    });
                                } else {
                                    // When a later page is empty, the footer's reload retries the
                                    // same page, because page was not advanced.
                                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                        @Override
                                        public void reload() {
                                            requestData(false);
                                        }
                                    });
                                }
                            } else {
                                // page is advanced only after items arrive, so it still names the
                                // next page to fetch. For example, after page 2 loads it becomes
                                // 3.
                                page++;
                                if (wxRecord.getData().getPage().equals("1")) {//第一页，正常情况
                                    // A fresh first page removes any end-of-list limit left over
                                    // from before a refresh.
                                    maxPage = Integer.MAX_VALUE;
                                    adapter.setData(wxRecord.getData().getApply_list());
                                } else {
                                    adapter.addData(wxRecord.getData().getApply_list());
                                }
                            }
                        } else {
                            // If nothing has loaded yet, a full-screen error with a retry button
                            // replaces the list. Otherwise the loaded records stay visible and the
                            // message is shown as a toast.
                            if (page == 1) {
                                progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", wxRecord.getMessage(), "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestData(true);
                                    }
                                });
                            } else {
                                progressActivity.showContent();
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        requestData(false);
                                    }
                                });
                                ToastUtils.showToast(wxRecord.getMessage());
                            }
                        }
                        // Ends the refresh or load-more indicator on every success path except the
                        // dropped stale reply.
                        recyclerView.refreshComplete(10);// 请求完成
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the indicator is always stopped, even if the request is
                        // stale, because this handler does not check requestedPage.
                        recyclerView.refreshComplete(10);// 请求完成
                        if (page == 1) {
                            progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestData(true);
                                }
                            });
                        } else {
                            progressActivity.showContent();
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    requestData(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Collected so that onDestroy can dispose of requests still in flight.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                    }
                }, action));
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending requests before the activity is torn down, so their callbacks no
        // longer reach the destroyed views.
        disposables.clear();
        super.onDestroy();
    }
}
