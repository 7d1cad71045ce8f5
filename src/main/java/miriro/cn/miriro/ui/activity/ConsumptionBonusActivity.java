/*
 * Shows the logged-in user's consumption bonus records in a list, with a tip text, both filled
 * from one getConsumptionBonus reply. The username comes from the Login.Data object kept in
 * preferences under loginKey, so a saved login must exist before this screen loads. initViews sets
 * up the title bar, the pull-to-refresh spinner and the list, then starts the first load with
 * true. Pull-to-refresh repeats the load with false.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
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
import miriro.cn.miriro.adapter.ConsumptionBonusAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ConsumptionBonus;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 描述：消费奖金
 */

public class ConsumptionBonusActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private RecyclerView recyclerView;
    private ConsumptionBonusAdapter adapter;
    private TextView tipText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumption_bonus;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // The right-hand action here is tv_right, which this screen turns on below and
                    // which opens MainActivity.
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(true);
        scrollView = findViewById(R.id.nestedScrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The start offset 30 is in raw pixels, while the end is 30 dp converted to pixels, for
        // example 60 px at density 2.0. The two values match only at density 1.0.
        swipeRefreshLayout.setProgressViewOffset(true, 30,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBonus(false);
            }
        });

        recyclerView = findViewById(R.id.rcv_consumption_bonus);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        adapter = new ConsumptionBonusAdapter(activityContext);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));

        tipText = findViewById(R.id.tv_tip);

        loadBonus(true);
    }

    public void loadBonus(final boolean showDialog) {
        // The stored object is cast to Login.Data. Anything else stored under loginKey throws
        // ClassCastException before the request is built.
        ApiClient.getInstance().getApiService().getConsumptionBonus(
                ((Login.Data) PreferenceUtils.getObject(activityContext,
                        PreferenceUtils.loginKey)).getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<ConsumptionBonus>() {

                    @Override
                    public void onSuccess(ConsumptionBonus bonus) {
                        // The spinner stops before the code is checked, so it ends both on success
                        // and on an error code.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (bonus.getCode() == 200) {
                            // A 200 reply replaces the whole list and the tip text together.
                            // Nothing is paged or appended.
                            adapter.setData(bonus.getData().getGs_gres());
                            tipText.setText(bonus.getData().getTxt());
                        } else {
                            // Other codes leave the previous list and tip in place and only show
                            // the server's message.
                            ToastUtils.showToast(bonus.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed request stops the spinner and keeps whatever list and tip were
                        // shown before.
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
