/*
 * Shows the user's zero-price orders in a paged list with pull-to-refresh and load-more. page
 * holds the next page to request, and totalPages is an upper bound that starts at
 * Integer.MAX_VALUE. loadOrders requests page for the stored user id, replaces the adapter data on
 * page 1 or appends on later pages, and increments page after a non-empty result. An empty page
 * caps totalPages at the current page so load-more stops. An empty or non-200 first page shows the
 * error view with a retry that resets both counters.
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
import miriro.cn.miriro.adapter.ZeroOrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.ZeroOrder;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/*
* 0元订单
* */
public class ZeroOrderActivity extends BaseActivity {

    private CustomTitleBar titleBar;  // 标题栏
    private ProgressActivity progressActivity; // 页面加载状态视图
    private LRecyclerView recyclerView; // 显示订单列表
    private LRecyclerViewAdapter wrapperAdapter; // 代理adapter
    private ZeroOrderAdapter orderAdapter; // adapter

    /**
     * The next page to fetch; it advances only after a non-empty successful response.
     */
    private int page = 1; // 页码
    /**
     * Unbounded until an empty page is returned, at which point it is set to that page number.
     */
    private int totalPages = Integer.MAX_VALUE; // 总页码

    @Override
    public int getLayoutId() {
        return R.layout.activity_zero_order;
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
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // 页面加载状态视图
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);
        // 显示列表
        recyclerView = (LRecyclerView) findViewById(R.id.lrcv_zero_order);

        // Lays the orders out as a vertical list.
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(manager);
        // adapter设置 兼容加载更多和刷新
        orderAdapter = new ZeroOrderAdapter(this);
        // The wrapper is what LRecyclerView uses for its refresh header and load-more footer,
        // while orderAdapter holds the order rows.
        wrapperAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // 刷新监听器
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both counters must be reset together, or a list that already hit its end would
                // stay capped after a refresh.
                page = 1;
                totalPages = Integer.MAX_VALUE;
                loadOrders(false);
            }
        });
        // 滚动加载更多监听器
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With totalPages 3 and page 3, no request is made and the footer shows no more
                // data.
                if (page < totalPages) {
                    loadOrders(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // 刷新和加载更多视图的颜色
        recyclerView.setHeaderViewColor(R.color.stytecolor,
                R.color.stytecolor,
                R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor,
                R.color.stytecolor,
                R.color.bggray);
        // 设置列表间的间隔
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));

        // The first load passes true to CallbackObserver; refresh and load-more pass false.
        loadOrders(true);
    }




    /*
    * 加载订单
    * */
    private void loadOrders(boolean isShowDialog) {
        // Captures the page this request is for, so later changes to page can be detected.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService().getZeroOrders(
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                String.valueOf(page)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ZeroOrder>() {
                    @Override
                    public void onSuccess(ZeroOrder bean) {
                        // Drops stale responses. For example, if a refresh resets page to 1 while
                        // a page-3 request is in flight, the page-3 result is ignored.
                        if (requestedPage != page) {
                            return;
                        }
                        // Switches from the loading or error view back to the list before the
                        // response is handled.
                        progressActivity.showContent();
                        if (bean.getCode() == 200) {
                            // An empty first page shows the error view; an empty later page only
                            // marks the footer as having no more data.
                            if (bean.getData().getFree_list().size() <= 0) {
                                if (page == 1) {
                                    progressActivity.showError(getResources().getDrawable(R.mipmap.null_order),
                                            "",
                                            "没有数据",
                                            "刷新",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 加载首页
                                                    page = 1;
                                                    totalPages = Integer.MAX_VALUE;
                                                    loadOrders(true);
                                                }
                                            });
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                                // Example: an empty page 3 sets totalPages to 3, so the next
                                // onLoadMore sees 3 < 3 as false and stops.
                                totalPages = page;
                            } else {
                                if (page == 1) {
                                    // 加载首页 设置adapter
                                    orderAdapter.setData(bean.getData().getFree_list());
                                } else {
                                    // 加载更多 更新adapter
                                    orderAdapter.addData(bean.getData().getFree_list());
                                }
                                // Advances only when rows were received, so the next load-more
                                // requests the following page.
                                page++;
                            }

                        } else {
                            ToastUtils.showToast(bean.getMessage());
                            // On later pages, the items already loaded stay visible and only the
                            // toast is shown.
                            if (page == 1) {
                                progressActivity.showError(getResources().getDrawable(R.mipmap.null_order),
                                        "",
                                        "没有数据",
                                        "刷新",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 加载首页
                                                page = 1;
                                                totalPages = Integer.MAX_VALUE;
                                                loadOrders(true);
                                            }
                                        });
                            }
                        }
                        // Ends the header or footer loading state for every response that was not
                        // dropped as stale.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Failures only end the loading state; page and the list are left
                        // unchanged, so a later load-more retries the same page.
                        recyclerView.refreshComplete(10);

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }

                }, isShowDialog));
    }


}
