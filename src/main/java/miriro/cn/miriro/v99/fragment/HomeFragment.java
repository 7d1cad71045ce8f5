/*
 * Shows the home project list as a pull-to-refresh, load-more list, fetched one page at a time
 * from the v99 home endpoint for the logged-in user. initViews wires the list and its listeners
 * and starts the first load, and both refresh and load more go through loadData. On the main
 * thread, the success callback fills or extends homeAdapter, advances pageIndex, and lowers
 * totalPages once an empty page arrives, which is what stops paging. Errors show a full-screen
 * retry on the first page and a footer reload otherwise.
 */
package miriro.cn.miriro.v99.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.HomeProjectAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.v99Home;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    private CustomTitleBar titleBar;
    private ProgressActivity progressLayout;
    private LRecyclerView recyclerView;
    private HomeProjectAdapter homeAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;

    //加载页码
    private int pageIndex = 1;
    //总页码
    private int totalPages = Integer.MAX_VALUE;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        titleBar = view.findViewById(R.id.customtitlebar);
        titleBar.setShow_right_button(false);
        titleBar.setShow_left_button(false);
        progressLayout = view.findViewById(R.id.progressActivity);
        homeAdapter = new HomeProjectAdapter(getContext(), getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        lRecyclerAdapter = new LRecyclerViewAdapter(homeAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(lRecyclerAdapter);

        //下拉刷新事件
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both counters makes the next response count as page 1 again, and makes
                // any later-page request still running fail the requestedPage check and be
                // dropped.
                pageIndex = 1;
                totalPages = Integer.MAX_VALUE;
                loadData(false);
            }
        });
        //加载更多事件
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is the next page to ask for; totalPages stays at Integer.MAX_VALUE
                // until an empty page sets it, and then this branch switches the footer to
                // no-more.
                if(pageIndex < totalPages) {
                    loadData(false);
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });
        //设置头部、底部加载颜色
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(AutoUtils.getPercentWidthSize(15), 0, AutoUtils.getPercentWidthSize(15), 0));

        // The first load passes true as the cache flag, while refresh and load more pass false;
        // the flag is only handed on to CallbackObserver.
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v99_fragment_home;
    }

    @Override
    protected void initData() {

    }

    private void loadData(final boolean userCache) {
        Login.Data data = (Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey);
        // Page number at request time, kept so the callback can tell whether pageIndex has moved
        // on since.
        final int requestedPage = pageIndex;
        ApiClient.getInstance().getApiService().getV99Home(data.getUsername(),
                String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<v99Home>(new ResultCallback<v99Home>() {
                    @Override
                    public void onSuccess(v99Home modelBean) {
                        // Drops stale responses: if a refresh reset pageIndex to 1 while page 3
                        // was loading, requestedPage is 3 and pageIndex is 1, so the page-3 result
                        // touches neither the list nor the counters.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        progressLayout.showContent();
                        if(modelBean.getCode() == 200){
                            if(modelBean.getData().getProject_res().size() > 0) {
                                // The server's page field decides between replacing and appending:
                                // page "1" rebuilds the list and restores totalPages, and later
                                // pages are appended.
                                if (modelBean.getData().getPage().equals("1")) {
                                    totalPages = Integer.MAX_VALUE;
                                    List<v99Home.Data.ProjectRes> list = new ArrayList<>();
                                    list.addAll(modelBean.getData().getProject_res());
                                    // The getAdvertise_res items are added only here, after the
                                    // first page's projects and before any appended page.
                                    list.addAll(modelBean.getData().getAdvertise_res());
                                    homeAdapter.updateData(list, false);
                                } else {
                                    homeAdapter.updateData(modelBean.getData().getProject_res(), true);
                                }
                            }else{
                                // An empty page ends paging, and on page 1 it also empties the
                                // list. Example: page 3 comes back empty, so totalPages becomes 3
                                // and pageIndex then becomes 4; the next load more finds 4 < 3
                                // false and shows no-more.
                                if (pageIndex == 1) {
                                    homeAdapter.updateData(modelBean.getData().getProject_res(), false);
                                }
                                totalPages = pageIndex;
                            }
                            // Advances only on code 200, so after any other code or a failure the
                            // same page is requested again.
                            pageIndex++;
                        }else{
                            //pageIndex是1表示第一次加载
                            if(pageIndex == 1) {
                                // A first-page error replaces the content with a full-screen error
                                // showing the server message; its retry reloads with the cache
                                // flag set.
                                progressLayout.showError(getContext().getResources().getDrawable(R.mipmap.network_error), "", modelBean.getMessage(), "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData(true);
                                    }
                                });
                            }else {
                                // On later pages the items stay, and the footer's reload asks for
                                // the same page again.
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadData(false);
                                    }
                                });
                            }
                        }
                        // Ends the header or footer loading state on every path except the
                        // stale-response return.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                        // A failure shows the full-screen error only on page 1 with nothing
                        // listed; otherwise the items stay and the footer reload retries.
                        if(pageIndex == 1 && homeAdapter.getData().size() <= 0) {
                            progressLayout.showError(getContext().getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(true);
                                }
                            });
                        }else{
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
                        // Keeps the disposable in the subscription field from BaseFragment; the
                        // dialog below goes to loadingDialog the same way.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, userCache));

    }
}
