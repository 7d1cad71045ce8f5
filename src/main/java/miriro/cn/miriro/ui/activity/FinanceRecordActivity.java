/*
 * Shows one of four money or points histories for the user id stored in preferences, chosen by the
 * "type" string extra of the starting intent. initViews reads that extra, sets the title and
 * builds the matching adapter, configures the list, and then starts the one request whose callback
 * fills that same adapter. The four load methods differ only in endpoint, response bean and
 * adapter. Each stores its Disposable and dialog in fields inherited from BaseActivity. Only the
 * adapter for the chosen type is created, so a load method may run only after the branch that
 * created its adapter.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ExchangeRecordAdapter;
import miriro.cn.miriro.adapter.ExpenditureRecordAdapter;
import miriro.cn.miriro.adapter.IntegralRecordAdapter;
import miriro.cn.miriro.adapter.RechargeRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ExchangeRecord;
import miriro.cn.miriro.bean.ExpenditureRecord;
import miriro.cn.miriro.bean.IntegralIncomeRecord;
import miriro.cn.miriro.bean.RechargeRecord;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FinanceRecordActivity extends BaseActivity {

    /**
     * Expected to be FinanceRecharge, FinanceExpenditure, FinanceIntegralIncome or
     * FinanceExchange; any other value matches none of the branches below.
     */
    private String recordType;
    private CustomTitleBar titleBar;
    /**
     * At most one of these four adapters is created per instance, by the branch that matches
     * recordType; the others stay null.
     */
    private RechargeRecordAdapter rechargeAdapter;
    private ExpenditureRecordAdapter expenditureAdapter;
    private IntegralRecordAdapter integralIncomeAdapter;
    private ExchangeRecordAdapter exchangeAdapter;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_finance_record;
    }

    @Override
    public void initViews() {

        // getStringExtra returns null when the extra is missing, and the equals calls below would
        // then throw a NullPointerException, so every caller must pass "type".
        this.recordType = getIntent().getStringExtra("type");

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the right icon opens MainActivity; other view ids
        // are ignored.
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

        recyclerView = (LRecyclerView) findViewById(R.id.rcv_data);

        // Each branch sets the title text, creates its record adapter and builds the wrapper the
        // list displays. With an unknown type no adapter is made and wrapperAdapter stays null.
        if (this.recordType.equals("FinanceRecharge")) {

            titleBar.setTilteCenter("充值记录");
            this.rechargeAdapter = new RechargeRecordAdapter(activityContext);
            wrapperAdapter = new LRecyclerViewAdapter(rechargeAdapter);

        } else if (this.recordType.equals("FinanceExpenditure")) {

            titleBar.setTilteCenter("支出记录");
            this.expenditureAdapter = new ExpenditureRecordAdapter(activityContext);
            wrapperAdapter = new LRecyclerViewAdapter(expenditureAdapter);

        } else if (this.recordType.equals("FinanceIntegralIncome")) {

            titleBar.setTilteCenter("积分收入记录");
            this.integralIncomeAdapter = new IntegralRecordAdapter(activityContext);
            wrapperAdapter = new LRecyclerViewAdapter(integralIncomeAdapter);

        } else if (this.recordType.equals("FinanceExchange")) {

            titleBar.setTilteCenter("积分兑换记录");
            this.exchangeAdapter = new ExchangeRecordAdapter(activityContext);
            wrapperAdapter = new LRecyclerViewAdapter(exchangeAdapter);
        }

        // Orientation 1 is LinearLayoutManager.VERTICAL, which is already the default for this
        // constructor.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off and nothing else calls the loaders again, so each history is
        // fetched once when the screen opens.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));
        recyclerView.setAdapter(wrapperAdapter);

        // A second dispatch on the same type values, placed after the adapters are built, so each
        // load method finds the adapter that its branch created.
        if (this.recordType.equals("FinanceRecharge")) {

            this.loadRecharge();

        } else if (this.recordType.equals("FinanceExpenditure")) {

            this.loadExpenditure();

        } else if (this.recordType.equals("FinanceIntegralIncome")) {

            this.loadIntegralIncome();

        } else if (this.recordType.equals("FinanceExchange")) {

            this.loadExchange();
        }
    }

    /**
     * Requests the points income history. On code 200 the content list is passed to addData, and
     * since this runs only once, that one append is the whole list.
     */
    private void loadIntegralIncome() {

        // The request is subscribed on the io scheduler and its results are observed on the main
        // thread, because the callback changes views.
        ApiClient.getInstance().getApiService().getIntegralIncomeRecord(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<IntegralIncomeRecord>() {
                    @Override
                    public void onSuccess(IntegralIncomeRecord info) {
                        // This is called on both success and failure, the same as in the other
                        // three loaders, so the list's refresh state is always closed.
                        recyclerView.refreshComplete(10);
                        // Any code other than 200 leaves the list empty, because this is the first
                        // and only load, and toasts the server's message.
                        if (info.getCode() == 200) {
                            integralIncomeAdapter.addData(info.getData().getCont());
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
                        // This is kept in the inherited field that BaseActivity declares, and it
                        // is the only request this screen starts.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Same flow as loadIntegralIncome, but for the recharge endpoint; it fills rechargeAdapter,
     * which exists only when recordType is FinanceRecharge.
     */
    private void loadRecharge() {

        ApiClient.getInstance().getApiService().getRechargeRecord(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<RechargeRecord>() {
                    @Override
                    public void onSuccess(RechargeRecord info) {
                        recyclerView.refreshComplete(10);
                        if (info.getCode() == 200) {
                            rechargeAdapter.addData(info.getData().getCont());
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
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Same flow for expenditure records; it relies on expenditureAdapter, which is non-null only
     * when recordType is FinanceExpenditure.
     */
    private void loadExpenditure() {

        ApiClient.getInstance().getApiService().getExpenditureRecord(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ExpenditureRecord>() {
                    @Override
                    public void onSuccess(ExpenditureRecord info) {
                        recyclerView.refreshComplete(10);
                        if (info.getCode() == 200) {
                            expenditureAdapter.addData(info.getData().getCont());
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
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Same flow for points exchange records, appended into exchangeAdapter, which is created only
     * for the FinanceExchange type.
     */
    private void loadExchange() {

        ApiClient.getInstance().getApiService().getExchangeRecord(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ExchangeRecord>() {
                    @Override
                    public void onSuccess(ExchangeRecord info) {
                        recyclerView.refreshComplete(10);
                        if (info.getCode() == 200) {
                            exchangeAdapter.addData(info.getData().getCont());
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
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
