/*
 * Shows shipping details for the number passed in the "union_num" extra. The "type" extra chooses
 * the endpoint: "Order" uses getOrderLogistics and any other value uses getLogistics. Both return
 * an Observable<Logistics>, which is subscribed through one shared chain. On code 200 only the
 * first data entry is used: its carrier name and tracking number go into the header text, and its
 * tracking steps go to the list adapter, with fallback text when there is nothing to show. The
 * request is made once, from initViews.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.LogisticsDetailsAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Logistics;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class LogisticsDetailsActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView logisticsView;
    private LogisticsDetailsAdapter logisticsAdapter;
    /**
     * Read from the "union_num" extra and passed unchanged to whichever endpoint is chosen.
     */
    private String unionNum;
    private StringBuffer logisticsBuffer;
    /**
     * Read from the "type" extra; it must be present because initNetErrorView calls equals on it.
     */
    private String queryType;
    /**
     * Holds whichever request was chosen, so the subscribe chain below is written only once.
     */
    Observable<Logistics> logisticsCall;

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_details;
    }

    @Override
    public void initViews() {
        // The buffer is only appended to and never cleared, which fits the single request made per
        // initViews.
        logisticsBuffer = new StringBuffer();
        unionNum = getIntent().getStringExtra("union_num");
        queryType = getIntent().getStringExtra("type");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent1 = new Intent(activityContext, MainActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });

        logisticsView = (TextView) findViewById(R.id.tv_logistics);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_logistics);
        LinearLayoutManager manager = new LinearLayoutManager(activityContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        logisticsAdapter = new LogisticsDetailsAdapter(activityContext);
        recyclerView.setAdapter(logisticsAdapter);

        // Starts the logistics request.
        initNetErrorView();
    }

    private void initNetErrorView() {
        // Order logistics and other logistics come from different endpoints
        if (queryType.equals("Order")) {
            logisticsCall = ApiClient.getInstance()
                    .getApiService()
                    .getOrderLogistics(unionNum);
        } else {
            logisticsCall = ApiClient.getInstance()
                    .getApiService()
                    .getLogistics(unionNum);
        }

        logisticsCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Logistics>(new ResultCallback<Logistics>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }

                    @Override
                    public void onSuccess(Logistics logistics) {
                        if (logistics.getCode() == 200) {
                            // Only the first entry of the data list is used; a null entry shows
                            // "暂无物流信息" alone.
                            if (logistics.getData().get(0) == null) {
                                logisticsBuffer.append("暂无物流信息");
                            } else {
                                // Example: carrier X and number 123 give two lines, 物流名称：X and
                                // 物流单号：123.
                                logisticsBuffer.append("物流名称：")
                                        .append(logistics.getData().get(0).getExport_name())
                                        .append("\n物流单号：")
                                        .append(logistics.getData().get(0).getExport_num());
                                // An empty step list adds a third line of no-information text.
                                // Otherwise the steps go to the adapter and the header keeps just
                                // the name and number lines.
                                if (logistics.getData().get(0).getExport_data().size() <= 0) {
                                    logisticsBuffer.append("\n暂无物流信息");
                                } else {
                                    logisticsAdapter.setData(logistics.getData().get(0).getExport_data());
                                }
                            }
                            // The StringBuffer is passed directly, since it is a CharSequence.
                            logisticsView.setText(logisticsBuffer);
                        } else {
                            // For any code other than 200, the header text is left as it was and
                            // only the server message is shown.
                            ToastUtils.showToast(logistics.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the Disposable in the inherited subscription field.
                        subscription = d;
                    }
                }, true));
    }
}
