/*
 * Shows the user's cash coupon total and a paged list of coupons. initViews wraps
 * CashCouponAdapter in an LRecyclerViewAdapter, wires pull-to-refresh and load-more to
 * loadCoupons, and requests the first page. pageNum holds the next page to ask for and maxPage the
 * page at which paging stops; refresh resets both to their starting values. Each successful
 * response advances pageNum, replaces the list for page "1" and appends for later pages.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.CashCouponAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99CashCoupon;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class V99CashCouponActivity extends BaseActivity {

    private LRecyclerView listView;
    private CustomTitleBar titleBar;
    private TextView couponTotalView;
    private CashCouponAdapter couponAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    /**
     * pageNum is the next page to request, not the last one shown. maxPage stays at
     * Integer.MAX_VALUE, meaning "end unknown", until an empty page sets it.
     */
    private int pageNum = 1;
    private int maxPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_cash_coupon;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish(); // 返回上一个页面
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);

        couponTotalView = (TextView) findViewById(R.id.tv_cash_coupon);
        listView = (LRecyclerView) findViewById(R.id.rcv_cash_coupon);
        couponAdapter = new CashCouponAdapter(activityContext);
        wrapperAdapter = new LRecyclerViewAdapter(couponAdapter);

        listView.setLayoutManager(new LinearLayoutManager(activityContext));
        listView.setAdapter(wrapperAdapter);
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both counters before loading makes the next response count as page 1,
                // which replaces the list instead of appending.
                pageNum = 1;
                maxPage = Integer.MAX_VALUE;
                loadCoupons(false);
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: pages 1 and 2 have items and page 3 is empty. After page 3's reply
                // pageNum is 4 and maxPage is 4, so the next load-more marks the list as finished
                // without a request.
                if (pageNum < maxPage) {
                    loadCoupons(false);
                } else {
                    listView.setNoMore(true);
                }
            }
        });

        listView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        listView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        listView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));

        // The first load passes true to CallbackObserver; refresh and load-more pass false.
        loadCoupons(true);
    }


    private void loadCoupons(boolean flag) {
        // The page being requested is captured so that a reply is dropped if pageNum changed
        // meanwhile, for example when a refresh reset it to 1 while page 3 was still loading.
        final int requestedPage = pageNum;
        ApiClient.getInstance().getApiService()
                .getCashCoupons(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(),
                        String.valueOf(pageNum))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<V99CashCoupon>(new ResultCallback<V99CashCoupon>() {
                    @Override
                    public void onSuccess(V99CashCoupon o) {
                        if (requestedPage != pageNum) {
                            return;
                        }
                        if (o.getCode() == 200) {
                            // pageNum advances only on code 200, so a failed page is requested
                            // again by the same number on reload.
                            pageNum++;

                            couponTotalView.setText("代金券：￥" + o.getData().getCoupon());
                            if (o.getData().getInfo().size() > 0) {
                                // The page number echoed by the server, not pageNum, decides
                                // between replacing the list and appending to it.
                                if (o.getData().getPage().equals("1")) {
                                    maxPage = Integer.MAX_VALUE;
                                    couponAdapter.setData(o.getData().getInfo());
                                } else {
                                    couponAdapter.addData(o.getData().getInfo());
                                }
                            } else {
                                // An empty page ends paging. pageNum == 2 here means page 1 itself
                                // was empty, so the adapter is given the empty list to clear any
                                // old rows.
                                maxPage = pageNum;
                                if (pageNum == 2) {
                                    couponAdapter.setData(o.getData().getInfo());
                                }
                            }
                        } else {
                            ToastUtils.showToast(o.getMessage());
                            // After a failure on a later page, the network-error retry requests
                            // the same pageNum again.
                            if (pageNum != 1) {
                                listView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadCoupons(false);
                                    }
                                });
                            }
                        }
                        listView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        listView.refreshComplete(10);
                        if (pageNum != 1) {
                            listView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadCoupons(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, flag));
    }

}
