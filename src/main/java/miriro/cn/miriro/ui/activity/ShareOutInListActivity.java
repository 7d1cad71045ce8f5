/*
 * Shows a paged list of share transfers into or out of the current user's account, chosen by the
 * "stype" intent extra, together with the user's authorized share count. Pull-to-refresh and
 * load-more both go through initNetErrorView, which requests the page number held in page. page
 * and totalPages are the shared paging state: refresh resets them, and each 200 response advances
 * them. An empty page marks the end of the list, after which load-more only shows the no-more
 * footer.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.autolayout.utils.AutoUtils;


import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ShareOutInAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ShareOutIn;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 份额转入、转出列表页面
 */
public class ShareOutInListActivity extends BaseActivity implements View.OnClickListener{
    private CustomTitleBar titleBar;
    private TextView agentNumText;
    private LRecyclerView recyclerView;
    private ShareOutInAdapter listAdapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * Next page to request, starting at 1; it is advanced after every 200 response, even an empty
     * one.
     */
    private int page = 1;
    /**
     * Last page to load; it stays at Integer.MAX_VALUE until an empty page sets it to that page's
     * number.
     */
    private int totalPages = Integer.MAX_VALUE;
    private String shareType;
    /**
     * Holds the observable chosen for the current request, either the incoming or the outgoing
     * list.
     */
    Observable<ShareOutIn> request;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_out_in_list;
    }

    @Override
    public void initViews() {
        // The extra must be present because equals is called on it below; any value other than
        // "In" selects the outgoing list.
        shareType = getIntent().getStringExtra("stype");//获取份额转移类型 In为转入，否则为转出
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
                    case R.id.iv_left://返回
                        finish();
                        break;
                    case R.id.iv_right://回到主页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        if(shareType.equals("In")){
            titleBar.setTilteCenter("份额收入表");
        }else{
            titleBar.setTilteCenter("份额转出表");
        }
        agentNumText = (TextView) findViewById(R.id.tv_num);
        Drawable drawable= getResources().getDrawable(R.mipmap.prompt);
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
        // first; AutoUtils scales the 30 units to the screen.
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentHeightSize(30));
        agentNumText.setCompoundDrawables(drawable,null, null,null);
        recyclerView = (LRecyclerView) findViewById(R.id.lrcv_shareList);
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置进度颜色
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置进度颜色
        // The adapter is given the same shareType that selects the request.
        listAdapter = new ShareOutInAdapter(activityContext,shareType);
        wrapperAdapter = new LRecyclerViewAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,0,0,10));
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging from page 1 and clears the end marker so that load-more
                // works again.
                page = 1;
                totalPages = Integer.MAX_VALUE;
                initNetErrorView();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 3 came back empty, so totalPages is 3 and page was advanced to 4;
                // 4 < 3 fails and the footer shows that there is no more data.
                if (page < totalPages) {
                    initNetErrorView();
                }else{//没有更多数据了
                    recyclerView.setNoMore(true);
                }
            }
        });
        initNetErrorView();
    }

    private void initNetErrorView() {//获取份额
        // Captures the page this request asks for. A response that arrives after page has changed,
        // such as after a refresh reset it to 1, is dropped.
        final int requestedPage = page;
        if(shareType.equals("In")){
            request =  ApiClient.getInstance().getApiService()
                    .getShareInList(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),String.valueOf(page));
        }else{
            request =  ApiClient.getInstance().getApiService()
                    .getShareOutList(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),String.valueOf(page));
        }
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ShareOutIn>(new ResultCallback<ShareOutIn>() {
                    @Override
                    public void onSuccess(ShareOutIn shareOut) {
                        if(requestedPage!=page){
                            return;
                        }
                        // Ends the header or footer loading state for this response; a dropped
                        // stale response does not end it.
                        recyclerView.refreshComplete(10);
                        if(shareOut.getCode()==200){
                            // An empty page ends paging. On page 1 it also replaces the old items
                            // with the empty list, so a refresh clears them.
                            if(shareOut.getData().getMove_list().size()<=0){//判断当前页数是否有数据
                                totalPages = page;
                                if(page==1){
                                    listAdapter.setData(shareOut.getData().getMove_list());
                                }
                            }else{
                                if(page==1){
                                    listAdapter.setData(shareOut.getData().getMove_list());
                                }else{
                                    // Pages after the first are appended; page 1 replaces the
                                    // list, which is how a refresh drops old items.
                                    listAdapter.addData(shareOut.getData().getMove_list());
                                }
                            }
                            // This also runs for empty pages, so page ends up one past totalPages.
                            page++;
                            agentNumText.setText("授权份额："+shareOut.getData().getAgent_num());
                        }else{
                            ToastUtils.showToast(shareOut.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On failure page is left unchanged, so the next pull or load-more retries
                        // the same page.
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
                },false));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }



}
