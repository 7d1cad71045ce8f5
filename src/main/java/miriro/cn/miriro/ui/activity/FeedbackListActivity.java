/*
 * Loads and shows the feedback list for the user id stored in preferences. The list data goes
 * through an adapter that is wrapped for LRecyclerView. initViews wires the title bar and the
 * list, then loads once, and each pull-down repeats the same request. The response callback keeps
 * its Disposable and dialog in fields inherited from BaseActivity.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.FeedbackAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.FeedBackList;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FeedbackListActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private FeedbackAdapter feedbackAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_list;
    }

    @Override
    public void initViews() {

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the right icon starts MainActivity on top of it;
        // clicks on any other view id do nothing.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {

                switch (view.getId()) {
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

        this.feedbackAdapter = new FeedbackAdapter(activityContext);
        // The list receives the wrapper, but feedbackAdapter is kept in its own field so the
        // callback can hand it new data.
        wrapperAdapter = new LRecyclerViewAdapter(feedbackAdapter);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));
        recyclerView.setAdapter(wrapperAdapter);
        // Pull-to-refresh reruns the whole request and load-more is turned off, so the list is
        // never paged.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeedback();
            }
        });
        recyclerView.setLoadMoreEnabled(false);

        this.loadFeedback();
    }

    private void loadFeedback() {

        // The request is subscribed on the io scheduler and observed on the main thread, because
        // the callback touches the list and shows toasts.
        ApiClient.getInstance().getApiService().getFeedbackList(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<FeedBackList>() {
                    @Override
                    public void onSuccess(FeedBackList info) {
                        // This runs on both success and failure, so the refresh header is ended
                        // whatever the outcome.
                        recyclerView.refreshComplete(10);
                        // Only code 200 replaces the list; any other code leaves the rows already
                        // shown and toasts the server's message.
                        if (info.getCode() == 200) {
                            feedbackAdapter.setData(info.getData().getCont());
                        } else {
                            ToastUtils.showToast(info.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // This is stored in the inherited field, so each refresh overwrites the
                        // handle of the previous request.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
