/*
 * Paged list of distribution-payment ledger changes, with pull-to-refresh and load-more on an
 * LRecyclerView. A header shows the distribution money taken from the stored login data. pageIndex
 * is the next page to request, and totalPages stays at Integer.MAX_VALUE until an empty page
 * reveals the end. Refresh resets both and loads page 1, while load-more requests the next page
 * only while pageIndex < totalPages. Each request remembers its page number, and a response whose
 * page no longer equals pageIndex is ignored.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import miriro.cn.miriro.adapter.LedgerRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.LedgerRecord;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class LedgerRecordActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private LedgerRecordAdapter ledgerAdapter;
    private TextView distributionView;
    private StringBuffer distributionBuffer;
    /**
     * The next page to request, counting from 1; it only advances after a non-empty page has been
     * received.
     */
    private int pageIndex = 1;
    /**
     * Integer.MAX_VALUE means the last page is not known yet; it is set to the index of the first
     * page that comes back empty.
     */
    private int totalPages = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ledger_record;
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
                        Intent intent1 = new Intent(activityContext, MainActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });
        titleBar.setTilteCenter("分销货款帐变记录");
        distributionView = (TextView) findViewById(R.id.tv_difference_price);

        recyclerView = (LRecyclerView) findViewById(R.id.lrcv_ledger);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        ledgerAdapter = new LedgerRecordAdapter(activityContext);
        wrapperAdapter = new LRecyclerViewAdapter(ledgerAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next successful response replace the adapter
                // contents through setData rather than append to them.
                pageIndex = 1;
                totalPages = Integer.MAX_VALUE;
                loadRecords(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: pages 1 and 2 came back non-empty, so pageIndex is 3. Page 3 comes back
                // empty, so totalPages becomes 3. The next load-more finds 3 < 3 false and marks
                // the list as having no more items.
                if (pageIndex < totalPages) {
                    loadRecords(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 20));

        // The first load passes true for the dialog flag; refresh and load-more pass false.
        loadRecords(true);
        // onResume appends to this buffer, so it must exist by the time onResume runs.
        distributionBuffer = new StringBuffer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        distributionBuffer.setLength(0);
        // The amount comes from the Login.Data saved in preferences under loginKey, not from the
        // ledger response.
        distributionBuffer.append("分销货款：<font color=\"#ff467a\">")
                .append(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getDistribution_money())
                .append("</font>");
        distributionView.setText(Html.fromHtml(distributionBuffer.toString()));
    }

    private void loadRecords(boolean showDialog) {
        // Captures the page this request is for, so onSuccess can compare it with pageIndex once
        // the response arrives.
        final int requestedPage = pageIndex;
        ApiClient.getInstance()
                .getApiService()
                .getLedgerRecords(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<LedgerRecord>(new ResultCallback<LedgerRecord>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }

                    @Override
                    public void onSuccess(LedgerRecord response) {
                        // Example: a load-more for page 3 is in flight when the user refreshes,
                        // which sets pageIndex to 1. When the page-3 response arrives, 3 != 1, so
                        // it is dropped and does not mix into the refreshed list.
                        if (requestedPage != pageIndex) {
                            // Response for a page that is no longer the next one, e.g. after a refresh
                            return;
                        }
                        if (response.getCode() == 200) {
                            // An empty first page clears the list by setting the empty list. An
                            // empty later page leaves the rows already shown untouched.
                            if (response.getData().getList().size() <= 0) {
                                // An empty page marks the end of the records
                                if (pageIndex == 1) {
                                    ledgerAdapter.setData(response.getData().getList());
                                }
                                totalPages = pageIndex;
                            } else {
                                if (pageIndex == 1) {
                                    ledgerAdapter.setData(response.getData().getList());
                                } else {
                                    ledgerAdapter.addData(response.getData().getList());
                                }
                                // Advances only after data arrived, so a non-200 code or a failure
                                // leaves pageIndex alone and the next load-more asks for the same
                                // page again.
                                pageIndex++;
                            }
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                        // Called after every handled response, and also in onFailure, so the
                        // refresh header or load-more footer stops its loading state whatever the
                        // outcome.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the Disposable in the inherited subscription field.
                        subscription = d;
                    }
                }, showDialog));
    }
}
