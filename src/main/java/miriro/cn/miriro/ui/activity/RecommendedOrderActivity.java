/*
 * Shows a paged list of recommended orders for the order id passed in the launching Intent's "id"
 * extra, requested on behalf of the logged-in user's username. initViews wires the title bar, the
 * header text and an LRecyclerView, whose pull-to-refresh and load-more listeners reset or advance
 * the paging state before calling loadOrders, and then starts the first load with a dialog.
 * pageNumber, maxPage and loadingMore are shared between those listeners and the response
 * callback. A non-empty page advances pageNumber, while an empty page caps maxPage at the current
 * page so that later load-more calls mark the list as finished. Responses are observed on the main
 * thread, so the paging fields are read and written there.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.RecommendOrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.RecommendOrder;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 推荐订单
 */

public class RecommendedOrderActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private ProgressActivity progressView;
    private LRecyclerView recyclerView;
    /**
     * 头部
     */
    private TextView orderIdText;

    private RecommendOrderAdapter orderAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Replaced in initViews by the "id" extra; if that extra is absent the field becomes null,
     * which the header concatenation prints as "null".
     */
    private String orderId = "";

    /**
     * The 1-based page the next request asks for; it advances only after a non-empty page arrives.
     */
    private int pageNumber = 1;
    /**
     * Starts unbounded and is lowered to the page that came back empty. For example, if page 3 is
     * empty, maxPage becomes 3, and onLoadMore then sees 3 < 3 as false and shows the no-more
     * footer instead of requesting again.
     */
    private int maxPage = Integer.MAX_VALUE;
    /**
     * Set when a load-more starts and cleared only by pull-to-refresh; it is handed to updateItems
     * with every non-empty page.
     */
    private boolean loadingMore = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_recommended_order;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left://返回键
                        finish();
                        break;
                    case R.id.iv_right://主页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        // The same id is sent as the first argument of every getRecommendOrders call.
        orderId = getIntent().getStringExtra("id");
        //头部
        orderIdText = (TextView) findViewById(R.id.tv_id);
        orderIdText.setText("幸运号" + orderId + "的订单");

        progressView = (ProgressActivity) findViewById(R.id.progressActivity);
        //推荐订单
        recyclerView = (LRecyclerView) findViewById(R.id.lrcv_zero_order);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(manager);
        orderAdapter = new RecommendOrderAdapter(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All three paging fields are reset before page 1 is requested, so a list that
                // previously hit its end can be paged again after a refresh.
                pageNumber = 1;
                loadingMore = false;
                maxPage = Integer.MAX_VALUE;
                loadOrders(false);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Gates load-more on the bound learned from an earlier empty page.
                if (pageNumber < maxPage) {
                    loadingMore = true;
                    loadOrders(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        //添加分隔
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));


        // Only the first load passes true, so only it shows the loading dialog; refresh and
        // load-more rely on the list's own indicators.
        loadOrders(true);
    }

    private void loadOrders(boolean showDialog) {
        // The page number is captured so that a reply for a page that is no longer current is
        // dropped. For example, if a refresh resets pageNumber to 1 while page 3 is in flight,
        // page 3's reply sees 3 != 1 and returns early.
        final int requestedPage = pageNumber;
        // Reads the stored Login.Data under loginKey and casts it, so a saved login is required
        // here; the page is sent as a string.
        ApiClient.getInstance().getApiService().getRecommendOrders(orderId, ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), String.valueOf(pageNumber)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver<RecommendOrder>(new ResultCallback<RecommendOrder>() {
                    @Override
                    public void onSuccess(RecommendOrder result) {
                        // Stale replies return before refreshComplete, so they leave the list's
                        // indicator state to the newer request.
                        if (requestedPage != pageNumber) {
                            return;
                        }
                        // Content is shown first so that an earlier error view is replaced; the
                        // branches below may switch back to the error view.
                        progressView.showContent();
                        if (result.getCode() == 200) {
                            // An empty page on page 1 shows the "no data" view with a retry
                            // button, and on later pages marks the list as having no more.
                            if (result.getData().getInfo().size() <= 0) {
                                if (pageNumber == 1) {
                                    progressView.showError(getResources().getDrawable(R.mipmap.null_order), "", "没有数据", "刷新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry resets the paging bounds like a refresh but
                                            // also shows the dialog; loadingMore keeps its current
                                            // value.
                                            pageNumber = 1;
                                            maxPage = Integer.MAX_VALUE;
                                            loadOrders(true);
                                        }
                                    });
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                                // pageNumber is not advanced here, so setting maxPage to it makes
                                // the next onLoadMore check fail and stop paging.
                                maxPage = pageNumber;
                            } else {
                                if (pageNumber == 1) {
                                    // loadingMore tells updateItems whether this page came from a
                                    // load-more request.
                                    orderAdapter.updateItems(result.getData().getInfo(), loadingMore);
                                } else {
                                    orderAdapter.updateItems(result.getData().getInfo(), loadingMore);
                                }
                                // Advanced only after data arrives, so a failed or empty request
                                // retries the same page next time.
                                pageNumber++;
                            }
                        } else {
                            // A non-200 code always toasts the server message, but only page 1
                            // swaps to the error view; later pages keep the rows already shown.
                            ToastUtils.showToast(result.getMessage());
                            if (pageNumber == 1) {
                                progressView.showError(getResources().getDrawable(R.mipmap.null_order), "", "没有数据", "刷新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pageNumber = 1;
                                        maxPage = Integer.MAX_VALUE;
                                        loadOrders(true);
                                    }
                                });
                            }
                        }
                        // Ends the refresh or load-more indicator on every reply that passed the
                        // stale check.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A network failure leaves the paging fields unchanged and only stops the
                        // indicator.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription and the dialog are stored in fields inherited from
                        // BaseActivity.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, showDialog));
    }

}
