/*
 * Shows the user's points balance and lets them exchange points once the balance reaches 100.
 * loadIntegral fetches the balance for the stored user id, keeps it in integral and calls
 * updateIntegralView. That method writes an HTML-coloured tip and enables or disables submit.
 * Pressing submit checks the same 100 threshold and calls exchangeIntegral, and a successful
 * exchange reloads the balance so the view shows the new total.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Integral;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView integralText;
    private TextView submitButton;

    /**
     * Last loaded balance. It stays 0 until the first load and is set to 0 when a load fails,
     * which keeps exchange disabled.
     */
    private double integral;
    /**
     * Reused for each redraw; updateIntegralView empties it first.
     */
    private StringBuffer tipBuilder;
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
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
        integralText = findViewById(R.id.tv_num);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        tipBuilder = new StringBuffer();
        loadIntegral();
    }

    private void updateIntegralView() {
        // Resetting the length keeps earlier text from piling up when the balance is reloaded
        // after an exchange.
        tipBuilder.setLength(0);
        // Below 100 the tip shows the shortfall message in the highlight colour and submit is
        // disabled; 99.5, for example, takes this branch.
        if (integral < 100) {
            tipBuilder.append("兑换积分：100").append("<font color=\"#ff467a\"> (积分不足100，无法兑换积分)</font>");
            integralText.setText(Html.fromHtml(tipBuilder.toString()));

            submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
            submitButton.setEnabled(false);
        } else {
            // The balance is appended as a double, so 250 shows as 250.0 inside the coloured font
            // tag.
            tipBuilder.append("兑换积分：100").append(" (可兑换积分：<font color=\"#ff467a\">")
                    .append(integral).append("</font>)");
            integralText.setText(Html.fromHtml(tipBuilder.toString()));

            submitButton.setBackgroundResource(R.drawable.theme_btn_press);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Repeats the threshold check at click time, using the last loaded balance.
                if (integral < 100) {
                    ToastUtils.showToast("积分不足100，无法兑换");
                    return;
                }
                exchangeIntegral();

                break;
        }
    }

    private void exchangeIntegral() {
        // The user id comes from the preference store, and the exchange request sends only that
        // id.
        ApiClient.getInstance().getApiService().exchangeIntegral(PreferenceUtils.getString(activityContext,PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Integral>(new ResultCallback<Integral>() {
                    @Override
                    public void onSuccess(Integral response) {
                        if (response.getCode() == 200) {
                            ToastUtils.showToast("兑换成功");
                            // Reloading fetches the new balance and redraws, which checks the 100
                            // threshold again.
                            loadIntegral();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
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

    private void loadIntegral() {
        ApiClient.getInstance().getApiService().getIntegral(PreferenceUtils.getString(activityContext,PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Integral>(new ResultCallback<Integral>() {
                    @Override
                    public void onSuccess(Integral response) {
                        if (response.getCode() == 200) {
                            // getLast_points is converted with Double.valueOf before the threshold
                            // checks use it.
                            integral = Double.valueOf(response.getData().getLast_points());
                            updateIntegralView();
                        } else {
                            // A non-200 reply leaves integral and the view as they were.
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed load treats the balance as zero, which disables submit.
                        integral = 0;
                        updateIntegralView();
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
