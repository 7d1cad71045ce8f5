/*
 * Shows the signed-in user's valid orders as a paged list with pull-to-refresh and load-more, plus
 * a summary line built from two totals in the same response. initViews wires the title bar, the
 * list and its listeners, then makes the first request with the loading flag set, while refresh
 * and load-more call loadOrders without it. currentPage and maxPage are shared by every listener
 * and callback. A non-empty page is rendered and advances currentPage, and an empty page pins
 * maxPage to the current page so later load-more calls end at setNoMore. A response is used only
 * if currentPage still equals the page it asked for.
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

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ValidOrderAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.ValidOrder;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ValidOrderActivity extends BaseActivity{

    private CustomTitleBar titleBar;
    private TextView numText;
    private ProgressActivity progressActivity;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ValidOrderAdapter orderAdapter;
    private int currentPage = 1;//将要加载的页数默认为第一页
    /**
     * Lowered to currentPage when a page comes back empty, compared with currentPage in
     * onLoadMore, and set back to Integer.MAX_VALUE by refresh or by the error-view retry.
     */
    private int maxPage= Integer.MAX_VALUE;//加载的最大页数，默认为无线大

    @Override
    public int getLayoutId() {
        return R.layout.activity_valid_order;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar)findViewById(R.id.customtitlebar);
        titleBar.setTilteCenter("");
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId())
                {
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
        numText = (TextView) findViewById(R.id.tv_num);
        progressActivity = (ProgressActivity)findViewById(R.id.progressActivity);
        recyclerView = (LRecyclerView) findViewById(R.id.lrcv_zero_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        orderAdapter = new ValidOrderAdapter(ValidOrderActivity.this);
        // The order adapter is wrapped so LRecyclerView can place its refresh header and load-more
        // footer around the rows.
        wrapperAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and lifts the page limit, and the page-1 response
                // then replaces the adapter data instead of appending to it.
                currentPage = 1;
                maxPage = Integer.MAX_VALUE;
                loadOrders(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 came back empty, maxPage is 2 and currentPage is still 2,
                // so 2 < 2 fails and only the no-more footer is shown, with no request.
                if (currentPage < maxPage)
                {
                    loadOrders(false);
                } else
                {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        SpaceItemDecoration decoration = new SpaceItemDecoration(0,0,0,10);
        recyclerView.addItemDecoration(decoration);
        loadOrders(true);
    }

    private void loadOrders(boolean isShow){
        // Captures the page this request is for, so the callback can tell whether a refresh reset
        // currentPage while the request was in flight.
        final int requestedPage = currentPage;
        // The user id comes from preferences and the page number is sent as a string; the request
        // runs on the io scheduler and the result arrives on the main thread, where the views are
        // touched.
        ApiClient.getInstance().getApiService().getValidOrders(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ValidOrder>(new ResultCallback<ValidOrder>() {
                    @Override
                    public void onSuccess(ValidOrder validOrder) {
                        // A stale response is dropped before it touches the views or the paging
                        // state, for example page 3 arriving after a refresh set currentPage back
                        // to 1.
                        if (requestedPage != currentPage)
                        {
                            return;
                        }
                        progressActivity.showContent();
                        if (validOrder.getCode() == 200)
                        {
                            // The summary line is rewritten from every successful page, not only
                            // page 1.
                            numText.setText((validOrder.getData().getPopsum() + "      有效人气值：" + validOrder.getData().getEpopsum()));
                            if (validOrder.getData().getValidlist().size() <= 0)
                            {
                                // An empty first page means there are no orders, so the error view
                                // shows a placeholder image and its click restarts from page 1
                                // with the loading flag set. An empty later page only marks the
                                // list as exhausted.
                                if (currentPage == 1)
                                {
                                    progressActivity.showError(getResources().getDrawable(R.mipmap.null_order), "", "",
                                            "", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    currentPage = 1;
                                                    maxPage= Integer.MAX_VALUE;
                                                    loadOrders(true);
                                                }
                                            });
                                }else{
                                    recyclerView.setNoMore(true);
                                }
                                // currentPage is not advanced in this branch, so maxPage equals
                                // currentPage and the load-more guard stops further requests.
                                maxPage = currentPage;
                            }else{
                                // Page 1 replaces the adapter contents so that a refresh does not
                                // duplicate rows, and later pages append.
                                if (currentPage == 1)
                                {
                                    orderAdapter.setData(validOrder.getData().getValidlist());
                                }else{
                                    orderAdapter.addData(validOrder.getData().getValidlist());
                                }
                                // Advanced only after a non-empty page, so it names the next page
                                // to request.
                                currentPage++;
                            }

                        }else{
                            // A non-200 code leaves currentPage unchanged, so the next load-more
                            // asks for the same page again. The error view with retry is shown
                            // only when that page is page 1.
                            ToastUtils.showToast(validOrder.getMessage());
                            if (currentPage == 1)
                            {
                                progressActivity.showError(getResources().getDrawable(R.mipmap.null_order), "", "",
                                        "", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                currentPage = 1;
                                                maxPage= Integer.MAX_VALUE;
                                                loadOrders(true);
                                            }
                                        });
                            }
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failure only stops the spinner and keeps the paging state, so pulling
                        // or scrolling again retries the same page.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each new request overwrites the inherited subscription field with its
                        // disposable.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, isShow));
    }
}
