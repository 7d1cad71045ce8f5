/*
 * Lists the user's DiffApplyRecord entries for one status, with pull-to-refresh and load-more
 * paging. initData makes the first request, and loadRecords sends currentPage with the stored user
 * id and the status. The end of data arrives as a 200 reply with an empty getChajia_info list,
 * which caps maxPage and, on page 1, shows a placeholder with a retry button. Non-empty replies
 * advance currentPage and replace or append adapter data. An "UpdataDiffApplyRecord" event bus
 * message reloads from page 1, and the requests and the event registration are released in
 * onDestroyView.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.DiffApplyRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.DiffApplyRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiffApplyRecordFragment extends BaseFragment {
    private LRecyclerView recyclerView;
    private DiffApplyRecordAdapter diffApplyAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private ProgressActivity progressView;
    /**
     * Next page to request, advanced only after a non-empty 200 reply.
     */
    private int currentPage = 1;
    /**
     * Load more stops once currentPage reaches this limit. It starts unbounded, is lowered by an
     * empty page, and is lifted again by a fresh first page.
     */
    private int maxPage = Integer.MAX_VALUE;
    private String status;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_center;
    }

    @Override
    protected void initData() {
        loadRecords(true);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The status arrives as an int argument and is turned into the string sent with each
        // request.
        status = String.valueOf(getArguments().getInt("status"));
        // register for event bus messages
        EventBus.getDefault().register(this);
        recyclerView = (LRecyclerView) view.findViewById(R.id.rvc_order);
        progressView = (ProgressActivity) view.findViewById(R.id.progressActivity);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(1);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager2);
        diffApplyAdapter = new DiffApplyRecordAdapter(getContext());
        lRecyclerAdapter = new LRecyclerViewAdapter(diffApplyAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        // 下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; a non-empty first page then lifts maxPage and clears
                // the no-more footer.
                currentPage = 1;
                loadRecords(false);
            }
        });
        // 加载更多监听
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after an empty page 3, currentPage and maxPage are both 3, so the
                // no-more footer is shown instead of a request.
                if (currentPage< maxPage){
                    loadRecords(false);
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0,10));
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // This reload does not clear the no-more footer itself; a page-1 reply with records does
        // that.
        if (msg.equals("UpdataDiffApplyRecord")){
            currentPage=1;
            loadRecords(false);
        }
    }

    public void loadRecords(final boolean isRefresh) {
        // The page is captured at send time so a reply to an older request, sent before a refresh
        // reset currentPage, is ignored and cannot append into the reloaded list.
        final int requestedPage = currentPage;
        ApiClient.getInstance().getApiService().getDiffApplyRecordList(PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey),status,String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<DiffApplyRecord>() {
                    @Override
                    public void onSuccess(DiffApplyRecord data) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        progressView.showContent();
                        if (data.getCode() == 200) {
                            // An empty list inside a 200 reply marks the end. Example: after pages
                            // 1 and 2, currentPage is 3; page 3 comes back empty, maxPage becomes
                            // 3, and load more then shows the no-more footer.
                            if (data.getData().getChajia_info().size() == 0){
                                maxPage = currentPage;
                                // An empty first page means there are no records at all, so the
                                // placeholder replaces the list.
                                if (data.getData().getPage().equals("1")) {
                                    progressView.showError(getContext().getResources().getDrawable(R.mipmap.network_error),"", "没有差价记录", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadRecords(true);
                                        }
                                    });
                                }else{
                                    // Past page 1 the loaded records stay, and the footer reload
                                    // asks for the same page again, since currentPage was not
                                    // advanced.
                                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                        @Override
                                        public void reload() {
                                            loadRecords(false);
                                        }
                                    });
                                }

                            }else{
                                currentPage++;
                                if (data.getData().getPage().equals("1")) {
                                    // A fresh first page lifts the limit and clears the no-more
                                    // footer so paging works again after a refresh or event
                                    // reload.
                                    maxPage=Integer.MAX_VALUE;
                                    recyclerView.setNoMore(false);
                                    diffApplyAdapter.setData(data.getData().getChajia_info());
                                } else {
                                    diffApplyAdapter.addData(data.getData().getChajia_info());
                                }

                            }
                        } else {
                            // Error codes on the first page show the server message full screen.
                            // Later pages keep the list, arm the footer reload for the same page
                            // and toast the message.
                            if (currentPage==1){
                                progressView.showError(getContext().getResources().getDrawable(R.mipmap.network_error),"", data.getMessage(), "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadRecords(true);
                                    }
                                });
                            }else{
                                progressView.showContent();
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadRecords(false);
                                    }
                                });
                                ToastUtils.showToast(data.getMessage());
                            }
                        }
                        // Ends the header or footer loading state for every reply that was not
                        // dropped.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                        // Failures follow the same split: a full-screen retry on the first page, a
                        // footer reload for the same page later.
                        if (currentPage == 1) {
                            progressView.showError(getContext().getResources().getDrawable(R.mipmap.network_error),"", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadRecords(true);
                                }
                            });
                        } else {
                            progressView.showContent();
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadRecords(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping each subscription lets onDestroyView dispose in-flight requests
                        // so their callbacks do not touch released views.
                        disposables.add(d);
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                },isRefresh));
    }

    // unregister from the event bus when the fragment is torn down
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // clear disposes pending requests but keeps the container usable for a recreated view.
        disposables.clear();
    }
}
