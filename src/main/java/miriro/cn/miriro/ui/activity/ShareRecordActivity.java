/*
 * Shows the user's share records as a paged list, plus the cumulative money amount returned with
 * each page. loadRecords requests the page held in page for the stored user id. Refresh resets
 * page and totalPages, load-more continues from page, and each 200 response either fills or
 * appends the list or, when the page is empty, fixes totalPages at that page. Only the first load
 * passes true for the showDialog flag; refresh and load-more pass false because they use the
 * list's own progress indicator.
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

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ShareRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ShareRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 份额记录页面
 */
public class ShareRecordActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private TextView priceText;
    private LRecyclerView recyclerView;//份额记录列表
    private LRecyclerViewAdapter wrapperAdapter;
    private ShareRecordAdapter recordAdapter;
    /**
     * Next page to request; unlike the transfer list, it advances only when a page has items.
     */
    private int page = 1;
    /**
     * Upper page limit; Integer.MAX_VALUE means the end is not yet known.
     */
    private int totalPages = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_record;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
                    case R.id.iv_left://返回
                        finish();
                        break;
                    case R.id.iv_right://回到主页
                        Intent intent = new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        priceText = (TextView) findViewById(R.id.tv_price);
        recyclerView = (LRecyclerView) findViewById(R.id.lrcv_share);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recordAdapter = new ShareRecordAdapter(activityContext);
        wrapperAdapter = new LRecyclerViewAdapter(recordAdapter);  //包装一下
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {//设置下拉刷新监听
            @Override
            public void onRefresh() {
                // Resets paging so the next response replaces the list from page 1.
                page = 1;
                totalPages = Integer.MAX_VALUE;
                loadRecords(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {//设置加载更多监听
            @Override
            public void onLoadMore() {
                // Example: page 2 came back empty, so totalPages and page are both 2; 2 < 2 fails
                // and the list shows that there is no more data.
                if (page < totalPages) {
                    loadRecords(false);
                } else {//没有更多数据了
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置进度颜色
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置进度颜色
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,0,0,20));
        loadRecords(true);
    }

    private void loadRecords(boolean showDialog) {//获取份额记录列表
        // Remembers which page this call asked for, so an answer to an older request is ignored,
        // such as page 3 arriving after a refresh set page back to 1.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService()
                .getShareRecord(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ShareRecord>(
                        new ResultCallback<ShareRecord>() {
                            @Override
                            public void onSuccess(ShareRecord shareRecord) {
                                if(requestedPage!=page){
                                    return;
                                }
                                if(shareRecord.getCode()==200){
                                    // The amount is wrapped in a font tag and rendered with
                                    // Html.fromHtml, so only the currency sign and value are
                                    // colored; it is updated from every page.
                                    priceText.setText(Html.fromHtml("金额："+"<font color=\"#ff467a\">￥"+shareRecord.getData().getCumsum_money()+"</font>"));
                                    // An empty page fixes totalPages at the current page without
                                    // advancing it. On page 1 the adapter still gets the empty
                                    // list, so earlier items are cleared.
                                    if(shareRecord.getData().getList().size()<=0){//判断当前页数是否有数据
                                        if(page==1){
                                            recordAdapter.setData(shareRecord.getData().getList());
                                        }
                                        totalPages = page;
                                    }else{
                                        if(page==1){
                                             recordAdapter.setData(shareRecord.getData().getList());
                                        }else {
                                            // Later pages are appended; page 1 replaces the list.
                                            recordAdapter.addData(shareRecord.getData().getList());
                                        }
                                        page++;
                                    }
                                }else{
                                    ToastUtils.showToast(shareRecord.getMessage());
                                }
                                // Ends the loading state after success or a non-200 code, but not
                                // for a dropped stale response.
                                recyclerView.refreshComplete(10);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A failed request leaves page as it was, so the next attempt asks
                                // for the same page.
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
                        },showDialog));
    }

}
