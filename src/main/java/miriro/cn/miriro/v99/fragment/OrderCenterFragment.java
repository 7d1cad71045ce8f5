/*
 * Shows the orders for a given pid and status as a list fetched page by page from the API service
 * for the logged-in username. The list supports pull-to-refresh and load-more. Both pid and status
 * come from the fragment arguments. loadOrders requests page pageNum, and its callback replaces
 * the list for server page "1", appends later pages, records the last page in maxPage, and chooses
 * between a full-screen error and a footer retry. Refresh, load-more, retry buttons and EventBus
 * string events all route into loadOrders through the shared pageNum and maxPage. Each event
 * reloads only the statuses it names.
 */
package miriro.cn.miriro.v99.fragment;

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
import io.reactivex.disposables.Disposable;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.OrderManagementAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99OrderManagement;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.schedulers.Schedulers;

public class OrderCenterFragment extends BaseFragment {


    private LRecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. Only a 200 response advances it, so failures retry the
     * same page.
     */
    private int pageNum = 1;
    /**
     * Load-more limit. It is Integer.MAX_VALUE until an empty page comes back, then pageNum after
     * that page's increment. Refresh does not reset it, but a non-empty page "1" reply does.
     */
    private int maxPage = Integer.MAX_VALUE;
    private OrderManagementAdapter orderAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;

    private ProgressActivity progressView;
    /**
     * Optional pool the owner can set before the views are built, so lists can share recycled item
     * views. When it is null, the list keeps its own pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Read from the "pid" argument and sent with every order request alongside statu.
     */
    private String pid;
    private boolean isLoadingMore = false;
    private String statu;


    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, giving one registration per view
        // lifetime; EventBus throws on a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();

        pid = bundle.getString("pid");

        statu = bundle.getString("statu");
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.rvc_order);
        progressView = (ProgressActivity) rootView.findViewById(R.id.progressActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        if (recycledViewPool != null)
            recyclerView.setRecycledViewPool(recycledViewPool);
        orderAdapter = new OrderManagementAdapter(getContext());
        lRecyclerAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1. maxPage is not reset here, but a non-empty page "1" reply
                // sets it back to Integer.MAX_VALUE.
                pageNum = 1;
                isLoadingMore = false;
                loadOrders(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: if page 2 came back empty, pageNum and maxPage are both 3. Further
                // load-more calls then only show the no-more footer.
                if (pageNum < maxPage) {
                    isLoadingMore = true;
                    loadOrders(false);
                } else {
                    recyclerView.setNoMore(true);
                }

            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor,
                R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        // The first load asks for the loading dialog. Refresh and load-more pass false because the
        // list shows its own indicator.
        loadOrders(true);
    }

    /**
     * Requests page pageNum for the stored login username, pid and statu on the IO scheduler, and
     * handles the result on the main thread. showDialog goes to CallbackObserver to decide whether
     * a loading dialog is used.
     */
    private void loadOrders(final boolean showDialog) {
        // Captures the page this request is for, so a late reply can be detected.
        final int requestedPage = pageNum;

        ApiClient.getInstance().getApiService().getOrderManagement(((Login.Data) (PreferenceUtils.getObject
                (getContext(), PreferenceUtils.loginKey))).getUsername(), pid, statu, String.valueOf(pageNum))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<V99OrderManagement>() {


                    @Override
                    public void onSuccess(V99OrderManagement data) {
                        // If a pull-to-refresh sets pageNum to 1 while page 2 is loading, the
                        // page-2 reply compares 2 with 1 and returns before touching the list or
                        // the footer.
                        if (requestedPage != pageNum) {
                            return;
                        }
                        progressView.showContent();
                        if (data.getCode() == 200) {
                            // Advanced before the list checks, so the empty-page branch below sees
                            // the next page number.
                            pageNum++;

                            if (data.getData().getList().size() > 0) {
                                // The server's page string, not pageNum, decides whether the list
                                // is replaced or appended to. Page "1" also clears a previous
                                // no-more footer.
                                if (data.getData().getPage().equals("1")) {
                                    maxPage = Integer.MAX_VALUE;
                                    recyclerView.setNoMore(false);
                                    orderAdapter.setData(data.getData().getList());
                                } else {
                                    orderAdapter.addData(data.getData().getList());
                                }
                            } else {//最后一页
                                // Example: an empty page 3 has just moved pageNum to 4, so maxPage
                                // becomes 4 and load-more stops.
                                maxPage = pageNum;
                                if (data.getData().getPage().equals("1")) {                                        //如果是第一页，显示没有数据的layout
                                    progressView.showError(getContext()
                                                    .getResources().getDrawable(R
                                                    .mipmap.network_error),
                                            "", "暂无数据", "重试", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    // This empty page-1 reply already moved pageNum to
                                                    // 2, so the retry must reset it first.
                                                    pageNum = 1;
                                                    loadOrders(true);
                                                }
                                            });

                                }
                            }
                        } else {
                            // For a non-200 code on the first page, the server message replaces
                            // the list with a full-screen error. On later pages only the footer
                            // reload is wired, and the existing items stay visible. pageNum is
                            // unchanged in both cases.
                            if (pageNum == 1) {
                                progressView.showError(getContext()
                                                .getResources().getDrawable(R
                                                .mipmap.network_error),
                                        "", data.getMessage(), "重试", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                loadOrders(true);
                                            }
                                        });

                            } else {
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadOrders(false);
                                    }
                                });
                            }
                        }
                        // Ends the refresh or load-more indicator for every reply that passed the
                        // stale check.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport failures leave pageNum alone, so both retry paths request the
                        // failed page again. The full-screen error only appears while the list is
                        // empty on page 1; otherwise the footer's network-error reload is set.
                        recyclerView.refreshComplete(10);
                        if (pageNum == 1 && orderAdapter.getData().size() <= 0) {
                            progressView.showError(getContext()
                                            .getResources().getDrawable(R
                                            .mipmap.network_error),
                                    "", "网络错误", "重试", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            loadOrders(true);
                                        }
                                    });
                        } else if (pageNum != 1 || orderAdapter.getData().size() > 0) {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadOrders(false);
                                }
                            });


                        }
                    }


                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores this request's disposable in the inherited subscription field,
                        // replacing the earlier one.
                        subscription = d;

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Each request overwrites the inherited loadingDialog field with its own
                        // dialog.
                        loadingDialog = dialog;

                    }


                }, showDialog));

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_center;
    }


    @Override
    protected void initData() {
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // The events reload overlapping sets of statuses: "V99updataOrderCenter0" reloads status
        // "1", "V99updataOrderCenter1" reloads "1" and "2", and "V99updataOrderCenter3" reloads
        // "1" and "4". Status "1" therefore reloads on all three. Each restarts at page 1 without
        // a dialog.
        if (event.equals("V99updataOrderCenter0")) {
            if (statu.equals("1")) {
                pageNum = 1;
                loadOrders(false);
            }
        } else if (event.equals("V99updataOrderCenter1")) {
            if (statu.equals("2") || statu.equals("1")) {
                pageNum = 1;
                loadOrders(false);
            }
        } else if (event.equals("V99updataOrderCenter3")) {
            if (statu.equals("1") || statu.equals("4")) {
                pageNum = 1;
                loadOrders(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);


    }
}
