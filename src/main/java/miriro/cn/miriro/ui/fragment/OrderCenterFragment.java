/*
 * Shows one status tab of the user's order list, loaded page by page from the API service with
 * pull-to-refresh, load-more and full-screen empty or error states in a ProgressActivity layout.
 * initViews reads the "statu" and "check_distribution" arguments, registers with EventBus and
 * wires the list callbacks; initData, refresh, load-more, the retry buttons and EventBus flags all
 * end in loadOrders. Its callbacks update page, maxPage and the list, ignore replies for a page
 * that is no longer current, and keep each subscription in a CompositeDisposable. onDestroyView
 * disposes those subscriptions and unregisters from EventBus, pairing with the registration in
 * initViews.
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
import miriro.cn.miriro.adapter.OrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.OrderList;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

@SuppressWarnings("ALL")
public class OrderCenterFragment extends BaseFragment {

    private LRecyclerView recyclerView;
    private ProgressActivity progressLayout;
    private OrderAdapter orderAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    /**
     * Next page to request; raised only after a reply with code 200.
     */
    private int page = 1;
    /**
     * Load-more stops once page is not below this; a 201 reply sets it from the page field of the
     * response.
     */
    private int maxPage = Integer.MAX_VALUE;
    private String status;
    /**
     * Passed to OrderAdapter.setOrders with every successful page; set true only by load-more and
     * back to false by refresh and the reload events, while the retry buttons leave it as it is.
     */
    private boolean loadingMore = false;
    /**
     * Read only in initViews: if another component assigns a pool here first, this list shares
     * recycled item views with every other list using that pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    private String checkDistribution;
    /**
     * Holds every request subscription so onDestroyView can dispose them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        status = getArguments().getString("statu");
        checkDistribution = getArguments().getString("check_distribution");
        // Unregistered in onDestroyView; the two must stay paired, because EventBus refuses to
        // register the same subscriber twice.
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
        orderAdapter = new OrderAdapter(getContext());
        wrapperAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Refresh resets to page 1 in replace mode and sends the request without the loading flag.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadingMore = false;
                loadOrders(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more switches the adapter call into loadingMore mode and requests the
                // current page, or marks the footer as no-more once the cap is reached.
                if (page < maxPage) {
                    loadingMore = true;
                    loadOrders(false);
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
        return R.layout.fragment_order_center;
    }

    @Override
    protected void initData() {
        loadOrders(true);
    }

    /**
     * No thread mode is given, so EventBus runs this on whichever thread posts the string; each
     * matching flag reloads page 1 of this tab without the loading flag.
     */
    @Subscribe
    public void onEventMainThread(String flag) {
        Logger.log("flag = " + flag + " statu ==" + status);
        // Flag 0 reloads only tab "0"; flag 1 reloads "1" and "0"; flag 2 reloads "2", "0" and
        // "3"; flag 3 reloads "3" and "0". Any other string is ignored.
        if (flag.equals("updataOrderCenter0")) {
            if (status.equals("0")) {
                page = 1;
                loadingMore = false;
                loadOrders(false);
            }
        } else if (flag.equals("updataOrderCenter1")) {
            if (status.equals("1") || status.equals("0")) {
                page = 1;
                loadingMore = false;
                loadOrders(false);
            }
        } else if (flag.equals("updataOrderCenter2")) {
            if (status.equals("2") || status.equals("0") || status.equals("3")) {
                page = 1;
                loadingMore = false;
                loadOrders(false);
            }
        } else if (flag.equals("updataOrderCenter3")) {
            if (status.equals("3") || status.equals("0")) {
                page = 1;
                loadingMore = false;
                loadOrders(false);
            }
        }
    }

    /**
     * 加载订单列表
     */
    public void loadOrders(boolean loading) {
        // Captured so onSuccess can drop a reply whose page is no longer current, for example
        // after a refresh reset page to 1 mid-request.
        final int requestedPage = page;

        // The user id comes from preferences, and status, the distribution argument and the page
        // number as a string select the slice. The loading flag goes to CallbackObserver: initData
        // and the retry buttons pass true, while refresh, load-more, events and footer reloads
        // pass false.
        ApiClient.getInstance().getApiService().getOrderList(PreferenceUtils.getString2(getContext(),
                PreferenceUtils.userIdKey), status, checkDistribution, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<OrderList>(new ResultCallback<OrderList>() {

                    @Override
                    public void onSuccess(OrderList orderList) {
                        // Stale reply: returns before showContent and refreshComplete, leaving the
                        // list unchanged.
                        if (requestedPage != page) {
                            return;
                        }
                        progressLayout.showContent();
                        if (orderList.getCode() == 200) {
                            // Page advances before the adapter is updated, so a load-more fired
                            // afterwards asks for the following page.
                            page++;
                            // Page "1" also lifts the cap and clears the no-more footer; both
                            // branches hand the rows to the adapter along with loadingMore.
                            if (orderList.getData().getPage().equals("1")) {
                                maxPage = Integer.MAX_VALUE;
                                recyclerView.setNoMore(false);
                                orderAdapter.setOrders(orderList.getData().getCont(),
                                        loadingMore);
                            } else {
                                orderAdapter.setOrders(orderList.getData().getCont(),
                                        loadingMore);
                            }
                        } else if (orderList.getCode() == 201) {
                            // Example: a 201 reply with page "3" while page is 3 sets maxPage to
                            // 3; page was not advanced, so the next load-more sees 3 < 3 fail and
                            // shows no-more.
                            maxPage = Integer.valueOf(orderList.getData().getPage());
                            if (orderList.getData().getPage().equals("1")) {
                                // Only a 201 on the first page replaces the list with the
                                // null_order screen, whose button reloads with the loading flag.
                                progressLayout.showError(getContext().getResources().getDrawable(R.mipmap.null_order)
                                        , "", "暂无数据", "刷新", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadOrders(true);
                                            }
                                        });
                            }
                        } else {
                            // Any other code shows a full-screen error with the server message on
                            // page 1; on later pages it sets a footer reload listener that asks
                            // for the same page again, since page was not advanced.
                            if (page == 1) {
                                progressLayout.showError(getContext().getResources().getDrawable(R.mipmap.network_error)
                                        , "", orderList.getMessage(), "重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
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
                        // Reached for every code once the stale check has passed.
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

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can dispose it; onShowDialog ignores the dialog,
                        // so nothing else holds it.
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
        // Clearing disposes the pending requests, so their callbacks no longer reach views that
        // are gone, and the container stays usable for the next view.
        disposables.clear();
        EventBus.getDefault().unregister(this);
    }
}
