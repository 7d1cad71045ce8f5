/*
 * Shows a paged, pull-to-refresh list fetched for the logged-in username, with no other filter.
 * initViews wires the title bar, the list and its refresh and load-more listeners, then loads page
 * 1 with a loading dialog. loadData keeps page and totalPages in step with the replies and drops a
 * reply whose page no longer matches the current page.
 */
package miriro.cn.miriro.v99.ui;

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
import miriro.cn.miriro.adapter2.RecommendListAdapter;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteList;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 直推列表
 */

public class RecommendedListActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private RecommendListAdapter listAdapter;
    private LRecyclerViewAdapter recyclerAdapter;

    /**
     * Next page to request, starting at 1; only a code-200 reply advances it, so failures retry
     * the same page number.
     */
    private int page = 1;
    /**
     * Becomes the current page once an empty page has been received, which ends load-more. For
     * example, page 1 has rows (page 2), page 2 is empty (page 3, totalPages 3), and the next
     * load-more sees 3 < 3 false.
     */
    private int totalPages = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_recommended_list;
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
                        //首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        titleBar.setShow_right_button(false);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        listAdapter = new RecommendListAdapter(activityContext);
        recyclerAdapter = new LRecyclerViewAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both counters makes the next reply a first page, which replaces the
                // rows instead of appending.
                page = 1;
                totalPages = Integer.MAX_VALUE;
                loadData(false);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Below totalPages another page is fetched; otherwise the footer is set to its
                // no-more state.
                if (page < totalPages) {
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });

        //下拉刷新与加载更多样式颜色
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));

        // Only the initial load shows the dialog.
        loadData(true);
    }

    private void loadData(boolean showdialog) {
        // Snapshot of page for this request; a refresh that resets page while an older load-more
        // is in flight makes that older reply mismatch and be ignored.
        final int requestedPage = page;
        // The username is taken from the Login.Data stored under PreferenceUtils.loginKey; the
        // page is sent as a string.
        ApiClient.getInstance().getApiService().getRecommendedList(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99AuthorizedRegisteList>() {
                    @Override
                    public void onSuccess(V99AuthorizedRegisteList data) {
                        if (requestedPage != page) {
                            return;
                        }
                        if (data.getCode() == 200) {
                            // Advanced before the empty check, so an empty page still moves page
                            // forward and totalPages can take the new value.
                            page++;
                            if (data.getData().getList().size() > 0) {
                                // The reply's own page string decides replace or append: "1"
                                // resets totalPages and replaces the rows, anything else appends.
                                if (data.getData().getPage().equals("1")) {
                                    totalPages = Integer.MAX_VALUE;
                                    listAdapter.setData(data.getData().getList());
                                } else {
                                    listAdapter.addData(data.getData().getList());
                                }
                            } else {
                                if (data.getData().getPage().equals("1")) {
                                    // An empty first page still clears the list through setData.
                                    listAdapter.setData(data.getData().getList());
                                }
                                totalPages = page;
                            }
                        } else {
                            // On a non-200 code the message is shown, page is left unchanged, and
                            // past page 1 the list's network-error retry reloads the same page.
                            ToastUtils.showToast(data.getMessage());
                            if (page != 1) recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadData(false);
                                }
                            });
                        }
                        // Ends the active header or footer loading state.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Same handling as a non-200 reply, minus the toast.
                        recyclerView.refreshComplete(10);
                        if (page != 1) recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                loadData(false);
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in the inherited subscription field.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        // Stored in the inherited loadingDialog field.
                        loadingDialog = d;
                    }
                }, showdialog));
    }
}
