/*
 * Shows one status tab of the user's return and repair requests, paged from the API service with
 * pull-to-refresh, load-more, and empty or network-error screens in a ProgressActivity layout.
 * initViews reads the "status" argument, registers with EventBus and wires the list callbacks;
 * initData, refresh, load-more, the retry buttons and EventBus flags all call loadRepairs. Its
 * callbacks advance page on a 200 reply, cap maxPage on a 201 reply and drop replies for a page
 * that is no longer current. onDestroyView unregisters from EventBus and disposes the
 * subscriptions held in the CompositeDisposable.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ReturnRepairAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.ReturnRepair;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

@SuppressWarnings("ALL")
public class ReturnRepairFragment extends BaseFragment {

    private LRecyclerView recyclerView;
    private ProgressActivity progressLayout;
    private ReturnRepairAdapter repairAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    /**
     * Next page to request; raised only by a reply with code 200.
     */
    private int page = 1;
    /**
     * Set to the current page when the server answers 201; load-more stops once page is not below
     * it.
     */
    private int maxPage = Integer.MAX_VALUE;
    private String status;
    private boolean firstLoad = true;
    /**
     * Read only in initViews: a pool assigned here beforehand lets this list share recycled item
     * views with other lists using the same pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        status = getArguments().getString("status");
        // Unregistered in onDestroyView; keep the two paired, because EventBus refuses to register
        // the same subscriber twice.
        EventBus.getDefault().register(this);
        recyclerView = v.findViewById(R.id.rvc_order);
        progressLayout = v.findViewById(R.id.progressActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        repairAdapter = new ReturnRepairAdapter(getContext());
        wrapperAdapter = new LRecyclerViewAdapter(repairAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only resets page; the cap is lifted later, when the page 1 reply arrives
                // with code 200.
                page = 1;
                loadRepairs(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the current page while it is below the cap, otherwise marks the footer
                // as no-more.
                if (page < maxPage) {
                    loadRepairs(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
    }

    @Override
    protected int getLayoutId() {
        // Reuses the order list layout, so that layout must keep the rvc_order and
        // progressActivity views looked up in initViews.
        return R.layout.fragment_order_center;
    }

    @Override
    protected void initData() {
        loadRepairs(true);
    }

    @Subscribe
    public void onEventMainThread(String flag) {
        // Flag 0 reloads only tab "0"; flags 1, 2 and 3 reload their own tab and tab "0". Any
        // other string is ignored, and no reload uses the loading flag.
        if (flag.equals("updataReturnRepair0")) {
            if (status.equals("0")) {
                page = 1;
                loadRepairs(false);
            }
        } else if (flag.equals("updataReturnRepair1")) {
            if (status.equals("1") || status.equals("0")) {
                page = 1;
                loadRepairs(false);
            }
        } else if (flag.equals("updataReturnRepair2")) {
            if (status.equals("2") || status.equals("0")) {
                page = 1;
                loadRepairs(false);
            }
        } else if (flag.equals("updataReturnRepair3")) {
            if (status.equals("3") || status.equals("0")) {
                page = 1;
                loadRepairs(false);
            }
        }
    }

    /**
     * 加载退换/维修列表
     */
    public void loadRepairs(boolean loading) {
        // Captured so onSuccess can drop a reply whose page is no longer current, for example
        // after a refresh reset page to 1 mid-request.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService().getReturnRepairList(PreferenceUtils.getString2(getContext(),
                PreferenceUtils.userIdKey), status, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ReturnRepair>(new ResultCallback<ReturnRepair>() {

                    @Override
                    public void onSuccess(ReturnRepair orderList) {
                        // Stale reply: returns before refreshComplete, leaving the list and
                        // indicator untouched.
                        if (requestedPage != page) {
                            return;
                        }
                        // Code 200 advances page, shows the content and either replaces the list,
                        // for server page "1" (which also lifts the cap and the no-more footer),
                        // or appends to it.
                        if (orderList.getCode() == 200) {
                            page++;
                            progressLayout.showContent();
                            if (orderList.getData().getPage().equals("1")) {
                                maxPage = Integer.MAX_VALUE;
                                recyclerView.setNoMore(false);
                                repairAdapter.setData(orderList.getData().getCont());
                            } else {
                                repairAdapter.addData(orderList.getData().getCont());
                            }
                            firstLoad = false;
                        } else if (orderList.getCode() == 201) {
                            // Example: page 4 answers 201, so maxPage becomes 4 while page stays
                            // 4, and the next load-more sees 4 < 4 fail and shows no-more. On page
                            // 1 the null_order screen appears instead of the list.
                            maxPage = page;
                            if (page == 1) {
                                progressLayout.showError(getContext().getResources().getDrawable(R.mipmap.null_order)
                                        , "", "暂无数据", "刷新", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadRepairs(true);
                                            }
                                        });
                            }
                        }
                        // Codes other than 200 and 201 change nothing except stopping the
                        // indicator here.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable function) {
                        // Failure never advances page: page 1 gets the full-screen network error
                        // with a retry button, later pages get a footer reload for the same page.
                        recyclerView.refreshComplete(10);
                        if (page == 1) {
                            progressLayout.showError(getContext().getResources().getDrawable(R.mipmap.network_error),
                                    "", "网络错误", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadRepairs(true);
                                        }
                                    });
                        } else {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadRepairs(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can dispose it; the dialog passed to onShowDialog
                        // is not kept.
                        disposables.add(d);
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, loading));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Disposes every pending request, so no callback reaches the destroyed views.
        disposables.clear();
    }
}
