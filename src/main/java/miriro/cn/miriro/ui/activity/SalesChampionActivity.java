/*
 * Shows a two-column grid of sales-champion goods with a tip text, and refreshes it on pull-down.
 * initViews sets up the title bar, the refresh layout and the grid, then calls loadChampion(true),
 * while a pull gesture calls loadChampion(false). A response with code 200 replaces the adapter
 * data with getGs_gres() and sets the tip text. Any other code shows the server message. Both the
 * success and failure paths stop the refresh spinner.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.SalesChampionAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.SalesChampion;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;

public class SalesChampionActivity extends BaseActivity {


    private CustomTitleBar titleBar;

    private RecyclerView goodsList;
    private SalesChampionAdapter goodsAdapter;
    private TextView tipText;
    private SwipeRefreshLayout swipeRefresh;


    @Override
    public int getLayoutId() {
        return R.layout.activity_sales_champion;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // The right title-bar button, enabled a few lines below with
                    // setShow_right_button(true), opens MainActivity.
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(true);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner moves from 30 px to 30 dp converted to pixels. For example, at a density of
        // 2.0, applyDimension returns 60 px.
        swipeRefresh.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh passes false as the dialog flag, while the first load passes
                // true.
                loadChampion(false);
            }
        });

        goodsList = (RecyclerView) findViewById(R.id.rcv_saleschampion);
        // The span count of 2 lays the goods out in two columns.
        goodsList.setLayoutManager(new GridLayoutManager(activityContext, 2));
        goodsAdapter = new SalesChampionAdapter(activityContext);

        goodsList.setAdapter(goodsAdapter);
        // Both spacing values are scaled by AutoUtils.getPercentWidthSize, so the gaps follow
        // screen width rather than fixed pixels.
        goodsList.addItemDecoration(new SpaceItemDecoration(AutoUtils.getPercentWidthSize(20), AutoUtils.getPercentWidthSize(30), 0, 0));

        tipText = (TextView) findViewById(R.id.tv_tip);
        loadChampion(true);
    }

    //加载销冠商品
    public void loadChampion(boolean dialog) {
        // The request is sent with an empty string argument, and the dialog flag is passed through
        // to CallbackObserver.
        ApiClient.getInstance().getApiService().getSalesChampion("").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<SalesChampion>() {
                    @Override
                    public void onSuccess(SalesChampion salesChampion) {
                        // The spinner is stopped before the code is checked, so it ends whether
                        // the data is accepted or the message is shown as a toast.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (salesChampion.getCode() == 200) {
                            // setData receives the server list and the tip text is replaced only
                            // on code 200. Other codes keep the previous grid and tip text.
                            goodsAdapter.setData(salesChampion.getData().getGs_gres());
                            tipText.setText(salesChampion.getData().getTxt());
                        } else {

                            ToastUtils.showToast(salesChampion.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed request also stops the spinner, so a pull refresh does not stay
                        // spinning when the call errors.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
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
                }, dialog));
    }

}
