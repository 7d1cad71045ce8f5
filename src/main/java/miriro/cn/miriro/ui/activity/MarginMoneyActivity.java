/*
 * Shows a paged list of margin money records for the stored user id, with an amount line above it.
 * initViews wires the LRecyclerView and registers pull-to-refresh and load-more listeners that
 * both call loadRecords, then runs the first load. Paging state is kept in pageIndex and maxPage.
 * A non-empty page moves pageIndex forward, while an empty page fixes maxPage and marks the list
 * as finished. onResume fetches the amount again each time the screen comes to the front.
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
import miriro.cn.miriro.adapter.AgentLedgerAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.FinanceCenter;
import miriro.cn.miriro.bean.MarginMoneyRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 保证金记录
 * */
public class MarginMoneyActivity extends BaseActivity{

    /**
     * Next page to request, starting at 1. It only moves forward after a non-empty page is
     * applied, so an error response leads to the same page number being requested again.
     */
    private int pageIndex = 1;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Upper page bound. It stays at Integer.MAX_VALUE until an empty page arrives; after that,
     * load-more stops sending requests.
     */
    private int maxPage=Integer.MAX_VALUE;
    private AgentLedgerAdapter recordAdapter;

    private CustomTitleBar titleBar;
    private TextView priceDifferenceText;//差价
    /**
     * Builder reused for the HTML amount string. It is cleared with setLength(0) before each
     * rebuild.
     */
    private StringBuffer htmlBuffer;


    @Override
    public int getLayoutId() {
        return R.layout.activity_margin_money;
    }

    @Override
    public void initViews() {

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen. The right icon opens MainActivity on top of it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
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

        priceDifferenceText = (TextView) findViewById(R.id.tv_difference_price);
        htmlBuffer=new StringBuffer();

        recyclerView = (LRecyclerView) findViewById(R.id.lrcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recordAdapter = new AgentLedgerAdapter(activityContext);
        // AgentLedgerAdapter holds the rows. LRecyclerViewAdapter wraps it so the LRecyclerView
        // can add its refresh header and load-more footer.
        recyclerViewAdapter = new LRecyclerViewAdapter(recordAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;//需要刷新数据时，将pageIndex置回1
                // The bound is reset too; otherwise a list that ran out earlier would keep
                // reporting no more data after a refresh.
                maxPage = Integer.MAX_VALUE;
                // Refresh and load-more pass false as isShowDialog. The list's own header and
                // footer show their progress instead.
                loadRecords(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: pages 1 and 2 load, then page 3 comes back empty. maxPage becomes 3 and
                // pageIndex stays 3, so later load-more events only call setNoMore.
                if (pageIndex < maxPage) {
                    loadRecords(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);

        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 20));
        // Only this first load passes true as isShowDialog.
        loadRecords(true);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume rather than initViews, so the figure is fetched again whenever the
        // user returns to this screen.
        loadFinanceCenter();
    }

    /*
    * 差价
    * */
    private void loadFinanceCenter() {
        ApiClient.getInstance().getApiService()
                .getFinanceCenter(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<FinanceCenter>() {
                    @Override
                    public void onSuccess(FinanceCenter financeCenter) {
                        // Any code other than 200 shows 0.00 and toasts the server message, rather
                        // than leaving the previous figure in place.
                        if (financeCenter.getCode() == 200) {
                            htmlBuffer.setLength(0);
                            htmlBuffer.append("订货款：").append("<font color=\"#ff467a\">").append(financeCenter.getData().getMargin_money()).append("</font>");
                            priceDifferenceText.setText(Html.fromHtml(htmlBuffer.toString()));
                        }else{
                            htmlBuffer.setLength(0);
                            htmlBuffer.append("订货款：").append("<font color=\"#ff467a\">0.00</font>");
                            priceDifferenceText.setText(Html.fromHtml(htmlBuffer.toString()));
                            ToastUtils.showToast(financeCenter.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable e) {
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the disposable in the inherited subscription field. Both requests
                        // in this class write to the same field, so it holds whichever request
                        // subscribed last.
                        subscription = d;
                    }
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /*
    * 保证金
    * */
    private void loadRecords(final boolean isShowDialog) {
        // Captures the page this request is for. A response is ignored if pageIndex has changed
        // since, e.g. a refresh resets it to 1 while page 4 is in flight, so the page 4 result is
        // dropped.
        final int requestedPage = pageIndex;
        ApiClient.getInstance().getApiService()
                .getMarginMoneyRecord(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                        String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<MarginMoneyRecord>() {
                    @Override
                    public void onSuccess(MarginMoneyRecord marginMoneyRecord) {
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        if (marginMoneyRecord.getCode() == 200) {
                            // An empty first page still goes through setData, so a refresh clears
                            // the old rows. On later pages the rows already shown are kept.
                            if (marginMoneyRecord.getData().getList().size() <= 0) {
                                if (pageIndex == 1) {
                                    recordAdapter.setData(marginMoneyRecord.getData().getList());
                                }
                                // Setting maxPage to the empty page's number makes onLoadMore stop
                                // at its pageIndex < maxPage check.
                                maxPage = pageIndex;
                                recyclerView.setNoMore(true);
                            } else {
                                if(pageIndex == 1){
                                    recordAdapter.setData(marginMoneyRecord.getData().getList());
                                }else{
                                    recordAdapter.addData(marginMoneyRecord.getData().getList());
                                }

                                // pageIndex only advances after a page is applied. An error-coded
                                // response leaves it unchanged, so the next load-more asks for the
                                // same page.
                                pageIndex++;
                            }
                        } else {
                            ToastUtils.showToast(marginMoneyRecord.getMessage());
                        }
                        recyclerView.refreshComplete(10);
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        // A network error also ends the header or footer loading state. pageIndex
                        // is left as it was.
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
