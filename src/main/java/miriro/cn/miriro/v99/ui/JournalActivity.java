/*
 * Shows the user's journal entries in a pull-to-refresh, load-more list, fetched page by page from
 * the v99 journal endpoint. Refresh resets the counters, and load more asks for pageIndex while it
 * is below totalPages. Both go through loadData, whose main-thread callback replaces or appends to
 * journalAdapter. An empty page sets totalPages so paging stops. Errors only set the list footer's
 * reload action and never show a full-screen error.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.JournalAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99Journal;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class JournalActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private JournalAdapter journalAdapter;
    //加载页码
    private int pageIndex = 1;
    //总页码
    private int totalPages = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_journal;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){

            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);
        titleBar.setShow_left_button(true);
        journalAdapter = new JournalAdapter(activityContext);
        recyclerView = findViewById(R.id.recyclerView);
        lRecyclerAdapter = new LRecyclerViewAdapter(journalAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setAdapter(lRecyclerAdapter);

        //下拉刷新事件
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both counters makes the next response count as page 1, and a
                // later-page request still running then fails the requestedPage check and is
                // dropped.
                pageIndex = 1;
                totalPages = Integer.MAX_VALUE;
                loadData(false);
            }
        });
        //加载更多事件
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once an empty page has set totalPages equal to pageIndex, this goes to the
                // no-more footer instead of loading.
                if(pageIndex < totalPages) {
                    loadData(false);
                }else{
                    recyclerView.setNoMore(true);
                }
            }
        });
        //设置头部、底部加载颜色
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
			recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor,
				R.color.bggray);
        // A spacing of 15 is passed unscaled as the fourth argument and 0 for the rest.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));

        loadData(true);
    }

    private void loadData(final boolean userCache) {
        Login.Data data = (Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey);
        // Page number at request time; if pageIndex has changed by the time the result arrives,
        // the result is ignored.
        final int requestedPage = pageIndex;
        ApiClient.getInstance().getApiService().getV99Journal(data.getUsername(),
                String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<V99Journal>(new ResultCallback<V99Journal>() {
                    @Override
                    public void onSuccess(V99Journal modelBean) {
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        if(modelBean.getCode() == 200){
                            // pageIndex goes up here before the list is updated, so the checks
                            // below see the next page number rather than the one just loaded.
                            pageIndex ++;
                            if(modelBean.getData().getList().size() > 0) {
                                // Page "1" from the server replaces the list and restores
                                // totalPages; any other page is appended.
                                if (modelBean.getData().getPage().equals("1")) {
                                    totalPages = Integer.MAX_VALUE;
                                    journalAdapter.setData(modelBean.getData().getList());
                                } else {
                                    journalAdapter.addData(modelBean.getData().getList());
                                }
                            }else{
                                // pageIndex == 2 here means page 1 came back empty, so the list is
                                // replaced with the empty result. Example: page 3 empty makes
                                // pageIndex 4 and totalPages 4, and the next load more finds 4 < 4
                                // false and shows no-more.
                                if (pageIndex == 2) {
                                    journalAdapter.setData(modelBean.getData().getList());
                                }
                                totalPages = pageIndex;
                            }
                        }else{
                            // On page 1, a non-200 code changes nothing on screen beyond ending
                            // the loading state; on later pages the footer reload requests the
                            // same page again.
                            if(pageIndex != 1) {
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadData(false);
                                    }
                                });
                            }
                        }
                        // Ends the loading state on every path except the stale-response return.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                        // A failure sets the footer reload only when on page 1 with items already
                        // listed; in every other case only the loading state is ended.
                        if(pageIndex == 1 && journalAdapter.getData().size() > 0) {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadData(false);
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
                }, userCache));

    }
}
