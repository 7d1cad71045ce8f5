/*
 * Lists the members recommended by the logged-in user, page by page, with pull-to-refresh and
 * load-more. loadMembers requests the page in pageIndex for the username stored under
 * PreferenceUtils.loginKey. A non-empty page replaces the adapter data (page 1) or adds to it,
 * then advances pageIndex. An empty page fixes totalPages at the current index so load-more stops.
 * Refresh and each retry button reset both counters before loading again, and errors or an empty
 * first page switch ProgressActivity to an empty view with a retry action.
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
import miriro.cn.miriro.adapter.RecommendListAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Recommend;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RecommendedListActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private ProgressActivity progressView;
    private LRecyclerView listView;
    private LRecyclerViewAdapter lrAdapter;
    private RecommendListAdapter memberAdapter;
    /**
     * Next page to request, counted from 1. It advances only after a page with members arrives.
     */
    private int pageIndex = 1;
    /**
     * Unknown until an empty page is seen, so MAX_VALUE keeps load-more running. It is then set to
     * the pageIndex that came back empty.
     */
    private int totalPages = Integer.MAX_VALUE;
    private TextView countText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommended_list;
    }

    @Override
    public void initViews() {
        countText = (TextView) findViewById(R.id.tv_num);

        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View action) {
                switch (action.getId()) {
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

        progressView = (ProgressActivity) findViewById(R.id.progressActivity);
        //init listview
        listView = (LRecyclerView) findViewById(R.id.lrcv_zero_order);
        //这里用线性显示 类似于listview
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getAppContext());
        //设置属性
        listView.setLayoutManager(manager);
        memberAdapter = new RecommendListAdapter(this);

        // The wrapper is what the LRecyclerView displays. Data changes go to memberAdapter.
        lrAdapter = new LRecyclerViewAdapter(memberAdapter);
        listView.setAdapter(lrAdapter);

        //下拉刷新，从第一页重新加载
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting totalPages too lets load-more run again after an earlier end of list.
                pageIndex = 1;
                totalPages = Integer.MAX_VALUE;
                loadMembers(false);
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once totalPages is known, reaching it only shows the no-more footer and sends no
                // request.
                if (pageIndex < totalPages) {
                    loadMembers(false);
                } else {
                    listView.setNoMore(true);
                }
            }
        });
        listView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        listView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        listView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        // The first load passes true. Refresh and load-more pass false.
        loadMembers(true);
    }


    private void loadMembers(final boolean showDialog) {
        // Captured so a late response can be recognized. For example, if page 3 is in flight and a
        // refresh resets pageIndex to 1, the page 3 response sees 3 != 1 and is dropped before it
        // can touch the list.
        final int requestedPage = pageIndex;
        ApiClient.getInstance().getApiService()
                .getRecommendList(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(),
                        String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Recommend>(new ResultCallback<Recommend>() {
                    @Override
                    public void onSuccess(Recommend entity) {
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        progressView.showContent();
                        if (entity.getCode() == 200) {
                            // The count is refreshed from every successful page, including empty
                            // ones.
                            countText.setText("推荐人数：" + entity.getData().getCount());
                            if (entity.getData().getMemberlist().size() > 0) {
                                if (pageIndex == 1) {
                                    memberAdapter.setData(entity.getData().getMemberlist());
                                } else {
                                    memberAdapter.addData(entity.getData().getMemberlist());
                                }
                                pageIndex++;
                            } else {
                                if (pageIndex == 1) {
                                    progressView.showEmpty(getResources().getDrawable(R.mipmap.null_order), "", "没有数据",
                                            "刷新", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    pageIndex = 1;
                                                    totalPages = Integer.MAX_VALUE;
                                                    loadMembers(true);
                                                }
                                            });
                                } else {
                                    listView.setNoMore(true);
                                }
                                // An empty page marks the end. For example, pages 1 and 2 had
                                // members, so pageIndex is 3. Page 3 comes back empty, totalPages
                                // becomes 3, and the next onLoadMore sees 3 < 3 as false and only
                                // calls setNoMore.
                                totalPages = pageIndex;
                            }
                        } else {
                            ToastUtils.showToast(entity.getMessage());
                            // A non-200 answer on a later page only toasts. The loaded rows and
                            // pageIndex stay, so the next load-more asks for the same page again.
                            if (pageIndex == 1) {
                                progressView.showEmpty(getResources().getDrawable(R.mipmap.null_order), "", "没有数据",
                                        "刷新", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                pageIndex = 1;
                                                totalPages = Integer.MAX_VALUE;
                                                loadMembers(true);
                                            }
                                        });
                            }
                        }
                        // Ends the header or footer loading state after the response is handled.
                        listView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {//网络请求失败
                        listView.refreshComplete(10);
                        // A failure replaces the list with the network-error view whichever page
                        // was loading, and its retry starts over at page 1 with the dialog.
                        progressView.showEmpty(getResources().getDrawable(R.mipmap.null_order), "", "网络错误",
                                "刷新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pageIndex = 1;
                                        totalPages = Integer.MAX_VALUE;
                                        loadMembers(true);
                                    }
                                });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription and the loading dialog go into fields inherited from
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
