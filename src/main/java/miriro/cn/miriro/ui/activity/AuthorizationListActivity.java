/*
 * Shows the current user's authorization records in an LRecyclerView, one page at a time.
 * initViews wires the title bar, the adapter, pull-to-refresh and load-more, then loads the first
 * page with the loading dialog flag on. loadData notes which page it asked for, runs the request
 * on an IO thread and handles the result on the main thread, where it replaces or appends rows and
 * moves page forward. page and maxPage are shared by the two listeners and the callback: refresh
 * resets both, and an empty page caps maxPage so load-more stops asking.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.AuthorizationAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.AuthorizationList;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 授权列表界面
 */

public class AuthorizationListActivity extends BaseActivity {
    private CustomTitleBar titleBar;// 头部导航栏
    private LRecyclerView recyclerView;// 列表控件
    private LRecyclerViewAdapter lRecyclerViewAdapter;// 列表包装适配器
    private AuthorizationAdapter adapter;// 适配器
    /**
     * Next page to request, starting at 1; it advances only after a code-200 response, so it names
     * the page not yet loaded.
     */
    private int page = 1;// 页数
    /**
     * Load-more limit; it stays at Integer.MAX_VALUE until a page comes back empty, then takes
     * that page number so page < maxPage turns false.
     */
    private int maxPage = Integer.MAX_VALUE;// 最大页数

    @Override
    public int getLayoutId() {
        return R.layout.activity_authorization_list;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customTitleBar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:                // 返回键
                        // Back closes this screen; the home key below starts MainActivity without
                        // finishing, so this screen stays under it.
                        finish();
                        break;
                    case R.id.iv_right:               // 首页键
                        Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        });
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new AuthorizationAdapter(activityContext);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both counters are reset so a list that was capped can paginate again; false
                // means no loading dialog, since the pull header is already visible.
                page = 1;
                maxPage = Integer.MAX_VALUE;
                loadData(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 3 comes back empty, so maxPage = 3 and page becomes 4; the next
                // load-more sees 4 < 3 false and marks the list as having no more items.
                if (page < maxPage) {
                    // 加载更多
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // Colours for the refresh header and load-more footer: indicator, hint text and
        // background.
        recyclerView.setHeaderViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor,R.color.stytecolor ,R.color.bggray);
        loadData(true);
    }

    /**
     * 数据加载
     * @param isShow  加载动画是否显示
     */
    private void loadData(boolean isShow) {
        // Snapshot of the page this request is for, compared in onSuccess. If a refresh resets
        // page to 1 while a page-3 request is in flight, the late page-3 reply is dropped and does
        // not append to the new list.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService().getAuthorizationList(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),String.valueOf(page)).subscribeOn(Schedulers.io())
                .
                        observeOn(AndroidSchedulers.mainThread())
                .
                        subscribe(new CallbackObserver<>(new ResultCallback<AuthorizationList>() {
                            @Override
                            public void onSuccess(AuthorizationList authorizationList) {
                                // A stale reply returns before refreshComplete and leaves paging
                                // state untouched.
                                if (requestedPage != page) {
                                    return;
                                }
                                if (authorizationList.getCode() == 200) {
                                    // On an empty page-1 reply the adapter is still given the
                                    // empty list, so rows from before a refresh are cleared; on
                                    // any empty page the cap is set.
                                    if (authorizationList.getData().getImpower_info().size() <= 0) {
                                        if (page == 1) {
                                            adapter.setData(authorizationList.getData().getImpower_info());
                                        }
                                        maxPage = page;
                                    } else if (page == 1) {
                                        adapter.setData(authorizationList.getData().getImpower_info());
                                    } else {
                                        adapter.addData(authorizationList.getData().getImpower_info());
                                    }
                                    // Runs for empty pages too, which is what pushes page past
                                    // maxPage in the load-more check.
                                    page++;
                                } else {
                                    // A non-200 reply only shows the server message; page is
                                    // unchanged, so the next load-more asks for the same page
                                    // again.
                                    ToastUtils.showToast(authorizationList.getMessage());
                                }
                                // Ends the header or footer loading state after a non-stale reply;
                                // 10 is passed as the page size.
                                recyclerView.refreshComplete(10);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // On a network failure only the indicator stops; page is
                                // unchanged, so a later pull or load-more retries the same page.
                                recyclerView.refreshComplete(10);

                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The disposable goes into the inherited subscription field; each
                                // new request overwrites the one stored before it.
                                subscription = d;
                            }

                            @Override
                            public void onShowDialog(Dialog dialog) {
                                // The dialog created by CallbackObserver is stored in the
                                // inherited loadingDialog field.
                                loadingDialog = dialog;
                            }
                        }, isShow));
    }
}
