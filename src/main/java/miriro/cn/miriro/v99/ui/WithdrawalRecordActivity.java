/*
 * Shows a paged, pull-to-refresh list of past withdrawals for the balance type given by the "type"
 * intent extra. pageIndex is the next page to request and lastPage the bound that stops load-more.
 * The first load shows a loading dialog; refresh resets both counters and reloads page 1, and
 * load-more requests pageIndex while it is below lastPage. Each response is checked against the
 * page it asked for, so a result that comes back after a refresh has reset pageIndex is ignored.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;


import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.WithdrawalAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99WithdrawalRecord;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 提取现金记录
 */
public class WithdrawalRecordActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private LRecyclerView recordList;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private WithdrawalAdapter recordAdapter;
    private String withdrawType;
    /**
     * pageIndex starts at 1 and is increased after every code 200 page; lastPage stays
     * Integer.MAX_VALUE until a page comes back empty, then takes the already increased pageIndex.
     */
    private int pageIndex = 1, lastPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_discount_record;
    }

    @Override
    public void initViews() {
        withdrawType = getIntent().getStringExtra("type");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setTilteCenter("提现记录");
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);

        // WithdrawalAdapter holds the rows; LRecyclerViewAdapter wraps it for the list's header
        // and footer views.
        recordAdapter = new WithdrawalAdapter(MyApplication.getAppContext());
        recordList = (LRecyclerView) findViewById(R.id.recyclerView);
        lRecyclerAdapter = new LRecyclerViewAdapter(recordAdapter);

        recordList.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        recordList.setAdapter(lRecyclerAdapter);
        recordList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears both counters, so loading starts again from page 1 with no end
                // known.
                pageIndex = 1;
                lastPage = Integer.MAX_VALUE;
                loadRecords(false);
            }
        });
        recordList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 3 comes back empty, pageIndex becomes 4 and lastPage becomes 4;
                // the next load-more finds 4 < 4 false and shows the no-more footer.
                if (pageIndex < lastPage)
                    loadRecords(false);
                else
                    recordList.setNoMore(true);
            }
        });
        recordList.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recordList.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recordList.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));

        // Only this first load passes true to CallbackObserver; refresh and load-more pass false.
        loadRecords(true);
    }

    /**
     * 加载提现记录
     */
    private void loadRecords(boolean show_loading_dialog) {
        Observable<V99WithdrawalRecord> call = null;
        // Captures the page this request asks for, for the check made when the response arrives.
        final int requestedPage = pageIndex;
        if (withdrawType.equals("SmallChange"))
            call = ApiClient.getInstance().getApiService().getDealRemoneyRecord(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), String.valueOf(pageIndex));
        else if (withdrawType.equals("ShopFinance"))
            call = ApiClient.getInstance().getApiService().getStoreRemoneyRecord(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), String.valueOf(pageIndex));

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99WithdrawalRecord>() {
                    @Override
                    public void onSuccess(V99WithdrawalRecord bean) {
                        // Example: page 3 is in flight and a refresh resets pageIndex to 1, so the
                        // page 3 result is dropped since 3 != 1. This early return also skips
                        // refreshComplete.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        if (bean.getCode() == 200) {
                            pageIndex++;
                            if (bean.getData().getInfo().size() > 0) {
                                // The server's page field is compared as the string "1": the first
                                // page replaces the list, later pages are appended.
                                if (bean.getData().getPage().equals("1")) {
                                    // A non-empty first page clears any end found earlier.
                                    lastPage = Integer.MAX_VALUE;
                                    recordAdapter.setData(bean.getData().getInfo());
                                } else
                                    recordAdapter.addData(bean.getData().getInfo());
                            } else {
                                if (bean.getData().getPage().equals("1")) {
                                    // An empty first page still calls setData, which replaces the
                                    // shown rows with the empty list.
                                    recordAdapter.setData(bean.getData().getInfo());
                                }
                                lastPage = pageIndex;
                            }
                        } else {
                            ToastUtils.showToast(bean.getMessage());
                            // On a non-200 result past page 1, pageIndex was not increased, so the
                            // reload listener retries the same page.
                            if (pageIndex != 1) {
                                recordList.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadRecords(false);
                                    }
                                });
                            }
                        }
                        // Ends the refresh or load-more indicator after either outcome of a 200 or
                        // non-200 response.
                        recordList.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recordList.refreshComplete(10);
                        // A failed request past page 1 gets the same retry-the-same-page listener
                        // as a non-200 result.
                        if (pageIndex != 1) {
                            recordList.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadRecords(false);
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
                }, show_loading_dialog));
    }

}
