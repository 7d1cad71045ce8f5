/*
 * Shows a paged, pull-to-refresh list of apply records, fetched from the API service for the user
 * id stored in preferences. initViews wires up the title bar, list, adapters and listeners, then
 * makes the first loadData call with a loading dialog, and the refresh and load-more callbacks
 * call loadData again. pageIndex and maxPage are shared between those listeners and the response
 * callbacks, which run on the main thread. A non-empty reply advances pageIndex and an empty one
 * caps maxPage. Errors on the first page fill the progress view's error state with a retry button,
 * while errors on later pages keep the rows and set a footer reload listener.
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ApplyRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ApplyList;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 现作差价提现记录
 */

public class CashDifferentialRecordActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private ProgressActivity progressActivity;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ApplyRecordAdapter adapter;
    /**
     * Next page number to request, starting at 1; it only advances after a successful non-empty
     * page, so a failed or empty page is requested again on reload.
     */
    private int pageIndex = 1;
    /**
     * Stays unbounded until an empty page comes back, then holds that page number so load-more
     * stops asking.
     */
    private int maxPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_differential_record;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the right icon opens MainActivity.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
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
                }
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.lrecyclerview);
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ApplyRecordAdapter(activityContext);
        // The ApplyRecordAdapter is wrapped so the LRecyclerView can supply its refresh header and
        // load-more footer around the rows.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply carry page "1", so the adapter's rows are
                // replaced instead of appended and maxPage is reset.
                pageIndex = 1;
                loadData(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after pages 1 and 2 return rows, pageIndex is 3; if page 3 comes back
                // empty, maxPage becomes 3, so the next load-more finds 3 < 3 false and shows the
                // no-more footer.
                if (pageIndex < maxPage) {
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        //设置间距
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, 10);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // Only this first load passes true to show the loading dialog; the refresh and load-more
        // calls pass false.
        loadData(true);
    }

    private void loadData(boolean isShowLoadingDialog) {
        // Captured so the reply can be matched against the page number that was current when the
        // request was made.
        final int requestedPage = pageIndex;
        ApiClient.getInstance().getApiService().getApplyList(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ApplyList>(new ResultCallback<ApplyList>() {
                    @Override
                    public void onSuccess(ApplyList applyList) {
                        // Drops a reply overtaken by a later change to pageIndex, so old rows are
                        // not added to the fresh list. For example, a load-more for page 3
                        // answered after a refresh has reset pageIndex to 1.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        progressActivity.showContent();
                        if (applyList.getCode() == 200) {
                            // An empty list marks the end of the data, so maxPage is pinned to the
                            // page just asked for.
                            if (applyList.getData().getApply_list().size() == 0) {
                                maxPage = pageIndex;
                                // On an empty first page the error state doubles as the empty-list
                                // screen, and its retry reloads with the dialog.
                                if (applyList.getData().getPage().equals("1")) {
                                    progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", "暂无提现记录", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadData(true);
                                        }
                                    });
                                } else {
                                    // On an empty later page only a footer reload listener is set,
                                    // and the rows already shown stay.
                                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                        @Override
                                        public void reload() {
                                            loadData(false);
                                        }
                                    });
                                }
                            } else {
                                // Advanced before the adapter update so the next load-more asks
                                // for the following page.
                                pageIndex++;
                                if (applyList.getData().getPage().equals("1")) {//刷新
                                    maxPage = Integer.MAX_VALUE;
                                    adapter.setData(applyList.getData().getApply_list());
                                } else {
                                    adapter.addData(applyList.getData().getApply_list());
                                }
                            }
                        } else {
                            // For a non-200 code, page 1 shows the server message in the full
                            // error view; later pages keep the list and show the message as a
                            // toast.
                            if (pageIndex == 1) {
                                progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", applyList.getMessage(), "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData(true);
                                    }
                                });
                            } else {
                                progressActivity.showContent();
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadData(false);
                                    }
                                });
                                ToastUtils.showToast(applyList.getMessage());
                            }
                        }
                        // Ends the header or footer loading state once a reply that passed the
                        // page check has been handled.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // This failure path has no requestedPage check, so it branches on whatever
                        // pageIndex is current when the error arrives.
                        recyclerView.refreshComplete(10);
                        // Page 1 failing leaves nothing to show, so the full error view with a
                        // dialog-showing retry takes over; later pages keep their rows.
                        if (pageIndex == 1) {
                            progressActivity.showError(activityContext.getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(true);
                                }
                            });
                        } else {
                            progressActivity.showContent();
                            // The reload listener retries the same pageIndex, since a failure
                            // never advances it.
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadData(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, isShowLoadingDialog));
    }
}
