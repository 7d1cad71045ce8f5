/*
 * Shows the signed-in user's collected items in a list fetched whole, with no paging, from
 * getCollectionCenter using the user id stored in preferences. The first load runs from initViews
 * with true passed to the observer, and pull-to-refresh repeats the same request with false. A 200
 * reply replaces the adapter's data set with the returned items, and a 300 reply replaces it with
 * an empty list. The empty-view label is hidden before every request and shown again only for the
 * 300 reply.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CollectionAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.CollectionCenter;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 描述：我的收藏
 */

public class CollectionCenterActivity extends BaseActivity {
    private CustomTitleBar titleBar;

    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_center;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        CollectionCenterActivity.this.finish();
                        break;
                    // The right icon starts MainActivity instead of closing this screen.
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        recyclerView = findViewById(R.id.rcv_collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        adapter = new CollectionAdapter(activityContext);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // While refreshing, the spinner rests 24 dp below the top. applyDimension converts that to
        // pixels, for example 24 dp at density 3.0 is 72 px.
        swipeRefreshLayout.setProgressViewOffset(true, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh re-runs the full load. The observer flag is false here, while the
                // first load passes true.
                loadCollections(false);
            }
        });

        emptyView = findViewById(R.id.tv_null_content);

        loadCollections(true);
    }

    private void loadCollections(final boolean showDialog) {
        // Hidden first so an empty label left by an earlier 300 reply does not stay over a list
        // that has since filled.
        emptyView.setVisibility(View.GONE);
        // The user id is read from preferences on every call, so a refresh uses the value stored
        // at that moment.
        ApiClient.getInstance().getApiService().getCollectionCenter(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<CollectionCenter>() {

                    @Override
                    public void onSuccess(CollectionCenter center) {
                        // The spinner is stopped before the code check, so it ends for 200, 300
                        // and every other code alike.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // 200 replaces the whole list. 300 clears the adapter's current items and
                        // shows the empty view. Any other code shows the server message.
                        if (center.getCode() == 200) {
                            adapter.setData(center.getData().getCont());
                        } else if (center.getCode() == 300) {
                            adapter.setData(new ArrayList<>());
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showToast(center.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure only the spinner stops. The list keeps whatever it showed,
                        // and the empty label stays hidden.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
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
                }, showDialog));
    }
}
