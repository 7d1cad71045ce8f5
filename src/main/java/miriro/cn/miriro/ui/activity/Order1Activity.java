/*
 * Shows three order lists and a tip text, all filled from a single getOrder1 request. initViews
 * wires the title bar, the pull-to-refresh layout and three RecyclerViews, each with its own
 * OrderListAdapter, then calls loadOrders(true). Pull-to-refresh calls loadOrders(false), which
 * skips the loading dialog. The response callback sorts the data into the three adapters and the
 * tip text. It also hands the request's Disposable and dialog to the inherited subscription and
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

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.OrderListAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Order1;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.DashedLineDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Order1Activity extends BaseActivity {

    private CustomTitleBar titleBar;
    private RecyclerView firstRecycler,secondRecycler,thirdRecycler;
    private OrderListAdapter firstAdapter,secondAdapter,thirdAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView tipText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order1;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen; the right text opens MainActivity.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                       Logger.log("ddd");
                      Intent  intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Turns on the right-hand button, whose taps reach the tv_right case above.
        titleBar.setShow_right_button(true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.stytecolor,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's start offset is a raw 30 px, while its end offset is 30 dp converted to
        // pixels; at a density of 2.0 the end becomes 60 px.
        refreshLayout.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull passes false so no loading dialog appears on top of the refresh spinner;
                // the callbacks below stop the spinner.
                loadOrders(false);
            }
        });
        // The three lists are set up the same way but are filled from different parts of the
        // response: res, res1 and res2 in that order.
        firstRecycler = (RecyclerView) findViewById(R.id.recyclerView1);
        firstRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
        firstAdapter = new OrderListAdapter(activityContext);
        firstRecycler.setAdapter(firstAdapter);
        firstRecycler.addItemDecoration(new DashedLineDecoration());

        secondRecycler = (RecyclerView) findViewById(R.id.recyclerView2);
        secondRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
        secondAdapter = new OrderListAdapter(activityContext);
        secondRecycler.setAdapter(secondAdapter);
        secondRecycler.addItemDecoration(new DashedLineDecoration());

        thirdRecycler = (RecyclerView) findViewById(R.id.recyclerView3);
        thirdRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
        thirdAdapter = new OrderListAdapter(activityContext);
        thirdRecycler.setAdapter(thirdAdapter);
        thirdRecycler.addItemDecoration(new DashedLineDecoration());

        tipText = (TextView) findViewById(R.id.tv_tip);


        // The first load shows the loading dialog, since there is no refresh spinner yet.
        loadOrders(true);
    }



    /**
     * The request runs on the io scheduler and its result is delivered on the main thread, so the
     * callbacks below may touch adapters and views directly.
     */
    public void loadOrders(boolean showDialog) {
        ApiClient.getInstance().getApiService().getOrder1("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Order1>() {
                    @Override
                    public void onSuccess(Order1 order1) {
                        // The spinner is stopped only if a pull started it, so the initial
                        // dialog-driven load leaves the layout alone.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Only code 200 replaces the three lists and the tip. Any other code only
                        // shows the server's message and keeps the previous data.
                        if (order1.getCode() == 200) {
                           firstAdapter.setData(order1.getData().getRes());
                            secondAdapter.setData(order1.getData().getRes1());
                            thirdAdapter.setData(order1.getData().getRes2());
                            tipText.setText(order1.getData().getTxt());
                        } else {
                            ToastUtils.showToast(order1.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed request only stops the spinner; the lists keep whatever they
                        // showed before.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Keeps the request's Disposable in the inherited subscription field so it
                        // can be reached after this method returns.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Receives the loading dialog, which is only created when showDialog is
                        // true, and stores it in the inherited loadingDialog field.
                        loadingDialog = dialog;
                    }
                }, showDialog));
    }

}
