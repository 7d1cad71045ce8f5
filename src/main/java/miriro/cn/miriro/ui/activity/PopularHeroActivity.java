/*
 * Fetches a list for the logged-in user's username and shows it in a pull-to-refresh RecyclerView.
 * initViews wires the title bar, the refresh spinner and the list, then calls loadData(true). A
 * swipe calls loadData(false) instead, so the two loads differ only in the flag handed to
 * CallbackObserver. The request runs on the IO scheduler and its callback runs on the main thread.
 * A code of 200 replaces the adapter data and the tip text. Both success and failure stop the
 * refresh spinner. The disposable and dialog are written into the inherited subscription and
 * loadingDialog fields.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.PopularHeroAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.PopularHero;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

public class PopularHeroActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PopularHeroAdapter adapter;
    private TextView tipText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_popular_hero;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the tv_right view opens MainActivity; other ids
        // fall through the switch and do nothing.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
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
                }
            }
        });
        titleBar.setShow_right_button(true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        tipText = (TextView) findViewById(R.id.tv_tip);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color
                .holo_orange_light, android.R.color.holo_green_light);
        // The start offset is a raw 30 pixels, while the end offset is 30dp converted through the
        // display metrics; on a density of 3.0 the end becomes 90 pixels.
        refreshLayout.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                .getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is already showing during a swipe, so the flag is false here, unlike
                // the true passed on the first load.
                loadData(false);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv_popular_hero);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        adapter = new PopularHeroAdapter(activityContext);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(AutoUtils.getPercentWidthSize(20), 0, AutoUtils
                .getPercentWidthSize(20), 0));
        loadData(true);
    }

    public void loadData(boolean loadDialog) {
        // The username comes from the login object stored under loginKey and is cast to
        // Login.Data, so a saved login must exist before this screen opens.
        ApiClient.getInstance().getApiService().getPopularHero(((Login.Data)PreferenceUtils
                .getObject(activityContext, PreferenceUtils
                        .loginKey)).getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<PopularHero>() {
                    @Override
                    public void onSuccess(PopularHero model) {
                        // The spinner is stopped before the result code is checked, so it also
                        // stops when the server reports an error.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Only code 200 touches the list and the tip; any other code shows the
                        // server message and leaves the previous rows in place.
                        if (model.getCode() == 200) {
                            adapter.setData(model.getData().getInfo());
                            tipText.setText(model.getData().getTxt());
                        } else {
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed request only stops the spinner, so the list keeps whatever it
                        // showed before.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is stored in the inherited field rather than kept
                        // locally, so each new load overwrites the previous one.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, loadDialog));
    }
}
