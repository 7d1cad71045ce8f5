/*
 * Shows one status of the user's coupon list in a pull-to-refresh list with load-more paging, the
 * status coming from the fragment arguments. loadCoupons requests currentPage for the stored user
 * id and that status. A 200 reply advances the page and replaces or appends adapter data, and a
 * 201 reply marks the end. Errors show a retry screen on the first page, or arm the footer's
 * network-error reload on later pages. An "UpdateCoupon" event bus message reloads from page 1 for
 * statuses "0" and "1", and both the requests and the event bus registration are released in
 * onDestroyView.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CouponAdapter2;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Coupon;
import miriro.cn.miriro.utils.PreferenceUtils;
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

public class CouponFragment  extends BaseFragment {
    private LRecyclerView recyclerView;
    private CouponAdapter2 couponAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private ProgressActivity progressView;
    private String status;
    private int currentPage = 1;
    /**
     * Optional view holder pool supplied from outside. It is applied only if set before initViews
     * runs, letting several lists share recycled views.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Page limit: load more stops once currentPage reaches it. It is lowered on a 201 reply and
     * reset when page 1 arrives.
     */
    private int maxPage = Integer.MAX_VALUE;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_center;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // register for event bus messages
        EventBus.getDefault().register(this);
        // The status comes from the "statu" argument; it is sent as-is with each request and
        // checked by the event handler.
        status = getArguments().getString("statu");
        recyclerView = (LRecyclerView) view.findViewById(R.id.rvc_order);
        progressView = (ProgressActivity) view.findViewById(R.id.progressActivity);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        // 1 is the vertical orientation constant.
        linearLayoutManager2.setOrientation(1);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager2);
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        couponAdapter = new CouponAdapter2(getContext());
        lRecyclerAdapter = new LRecyclerViewAdapter(couponAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        // 下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the reply for page 1 resets maxPage.
                currentPage = 1;
                loadCoupons(false);
            }
        });
        // 加载更多监听
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: if page 3 returned 201, currentPage and maxPage are both 3, so the
                // no-more footer is shown instead of a request.
                if (currentPage< maxPage){
                    loadCoupons(false);
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0,20));
        // The first load runs here, after the adapter and listeners are in place, not in initData.
        // It passes true, like the retry buttons, while the list's own refresh and load-more pass
        // false to CallbackObserver.
        loadCoupons(true);
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg.equals("UpdateCoupon")){
            // Only statuses "0" and "1" reload. The no-more footer is cleared first so paging can
            // resume after the reload.
            if (status.equals("0")||status.equals("1")){
                currentPage = 1;
                recyclerView.setNoMore(false);
                loadCoupons(true);
            }
        }
    }

    public void loadCoupons(final  boolean isRefresh) {
        // The page is captured at send time. If a refresh or event resets currentPage before the
        // reply arrives, the old reply is ignored so it cannot append into the new list or advance
        // the counter.
        final int requestedPage = currentPage;
        ApiClient.getInstance().getApiService().getCouponList(PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey),status,String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Coupon>() {
                    @Override
                    public void onSuccess(Coupon data) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        progressView.showContent();
                        if (data.getCode() == 200) {
                            // currentPage now names the next page to fetch. Whether to replace or
                            // append depends on the page the server reports.
                            currentPage++;
                            if (data.getData().getPage().equals("1")) {
                                maxPage=Integer.MAX_VALUE;
                                couponAdapter.setData(data.getData().getTicket());
                            } else {
                                couponAdapter.addData(data.getData().getTicket());
                            }
                        } else if (data.getCode() == 201) {
                            // Code 201 means no data at this page. Example: with pages 1 and 2
                            // loaded, currentPage is 3; page 3 returns 201, maxPage becomes 3, and
                            // the next load more shows the no-more footer.
                            maxPage = currentPage;
                            // On page 1 there is nothing to show, so the empty placeholder appears
                            // with a button that reloads.
                            if (currentPage == 1) {
                                progressView.showError(getContext().getResources().getDrawable(R.mipmap.null_order), "", "暂无数据", "刷新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadCoupons(true);
                                    }
                                });
                            }
                        } else {
                            if (currentPage == 1) {
                                progressView.showError(getContext().getResources().getDrawable(R.mipmap.network_error), "", data.getMessage(), "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadCoupons(true);
                                    }
                                });
                            } else {
                                // Past page 1 the loaded items stay visible, and the footer's
                                // network-error reload retries the same page, since currentPage
                                // was not advanced.
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadCoupons(false);
                                    }
                                });

                            }
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                        // Failures follow the same split as error codes: a full-screen retry on
                        // the first page, a footer reload on later pages.
                        if (currentPage == 1) {
                            progressView.showError(getContext().getResources().getDrawable(R.mipmap.network_error),"", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadCoupons(true);
                                }
                            });
                        } else {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadCoupons(false);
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
        // clear disposes pending requests but leaves the container usable if the view is created
        // again.
        disposables.clear();
        EventBus.getDefault().unregister(this);
    }
}
