/*
 * Points screen: it shows the user's available points and offers three rows that open the exchange
 * screen and two record lists. The points are fetched from the finance-center endpoint on every
 * onResume. They are written as an HTML snippet into a reused StringBuffer and rendered with
 * Html.fromHtml so the number is drawn in color. The title bar's left action closes the screen and
 * its right action opens MainActivity.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.FinanceCenter;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class IntegralOptionActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView differencePriceView, exchangeOptionView, incomeOptionView, exchangeRecordView;
    /**
     * Reused for the points text; it is cleared with setLength(0) before each build so repeated
     * loads replace the text instead of appending to it.
     */
    private StringBuffer pointsBuffer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_finance_center;
    }

    @Override
    public void initViews() {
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

        pointsBuffer = new StringBuffer();
        titleBar.setTilteCenter("积分");
        differencePriceView = (TextView) findViewById(R.id.tv_difference_price);
        exchangeOptionView = (TextView) findViewById(R.id.tv_option1);
        incomeOptionView = (TextView) findViewById(R.id.tv_option2);
        exchangeRecordView = (TextView) findViewById(R.id.tv_option3);

        differencePriceView.setOnClickListener(this);
        // The three option rows share this activity as their listener; onClick tells them apart by
        // view id.
        exchangeOptionView.setOnClickListener(IntegralOptionActivity.this);
        incomeOptionView.setOnClickListener(IntegralOptionActivity.this);
        exchangeRecordView.setOnClickListener(IntegralOptionActivity.this);

        exchangeOptionView.setText("积分兑换");
        incomeOptionView.setText("积分收入记录");
        exchangeRecordView.setText("积分兑换记录");
        // One Drawable instance is shared by the three rows. Its bounds are set explicitly because
        // setCompoundDrawables draws using the drawable's current bounds and not its intrinsic
        // size.
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentHeightSize(35));

        exchangeOptionView.setCompoundDrawables(null, null, drawable, null);
        incomeOptionView.setCompoundDrawables(null, null, drawable, null);
        exchangeRecordView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the shown points current after returning from the
        // exchange screen or the record screens opened here.
        loadIntegral();
    }

    private void loadIntegral() {
        // The user id comes from preferences under userIdKey. The request runs on the io scheduler
        // and results are observed on the main thread, so the callbacks below can touch views. The
        // trailing true is the same CallbackObserver flag that LedgerRecordActivity passes as
        // showDialog.
        ApiClient.getInstance()
                .getApiService()
                .getFinanceCenter(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<FinanceCenter>(new ResultCallback<FinanceCenter>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Keeps the dialog in the inherited loadingDialog field.
                        loadingDialog = dialog;
                    }

                    @Override
                    public void onSuccess(FinanceCenter data) {
                        // With code 200, a last_points value of 120 produces 可用积分：<font
                        // color="#ff467a">120</font>, which shows 120 in the highlight color.
                        if (data.getCode() == 200) {
                            pointsBuffer.setLength(0);
                            pointsBuffer.append("可用积分：<font color=\"#ff467a\">")
                                    .append(data.getData().getLast_points())
                                    .append("</font>");
                            differencePriceView.setText(Html.fromHtml(pointsBuffer.toString()));
                        } else {
                            // Fall back to the points stored with the login data
                            pointsBuffer.setLength(0);
                            // Any code other than 200 uses the points saved with the login data,
                            // read from preferences under loginKey and cast to Login.Data, and
                            // then shows the server message as a toast.
                            pointsBuffer.append("可用积分：<font color=\"#ff467a\">")
                                    .append(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getLast_points())
                                    .append("</font>");
                            differencePriceView.setText(Html.fromHtml(pointsBuffer.toString()));
                            ToastUtils.showToast(data.getMessage());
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

    @Override
    public void onClick(View v) {
        // Both record rows open FinanceRecordActivity; only the "type" extra differs, with
        // "FinanceIntegralIncome" for income records and "FinanceExchange" for exchange records.
        switch (v.getId()) {
            case R.id.tv_option1:
                startActivity(new Intent(activityContext, ExchangeActivity.class));
                break;
            case R.id.tv_option2:
                Intent intent1 = new Intent(activityContext, FinanceRecordActivity.class);
                intent1.putExtra("type", "FinanceIntegralIncome");
                startActivity(intent1);
                break;
            case R.id.tv_option3:
                Intent intent2 = new Intent(activityContext, FinanceRecordActivity.class);
                intent2.putExtra("type", "FinanceExchange");
                startActivity(intent2);
                break;
        }
    }
}
