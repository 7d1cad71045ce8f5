/*
 * Withdraws part of the user's price-difference amount to the mall balance. initViews reads the
 * "code" extra, shows the logged-in username, limits the amount field to two decimals, and shows
 * an available amount of zero until loadDifference stores the fetched value in
 * availableDifference. onClick checks the typed amount against availableDifference before calling
 * withdraw. withdraw sends the user id, amount and code through withdrawRequest, and on success
 * closes this screen and the PhoneCodeActivity tracked by AppManager.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.ChaJiaBean;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 功能：提现差价商城余额
 */

public class DifferenceToBalance extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView tvPrice;
    private TextView tvName;
    private TextView tvPutForward;
    private EditText etPrice;
    private Context context;
    /**
     * Read from the launching intent's "code" extra and passed unchanged with the withdrawal. It
     * is null if the extra is absent.
     */
    private String code;
    /**
     * Stays 0 until loadDifference succeeds, so until then any positive amount fails the check in
     * onClick.
     */
    private float availableDifference = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_difference_to_balance;
    }

    @Override
    public void initViews() {
        // Kept for the preference reads in the request methods.
        context = this;
        code = getIntent().getStringExtra("code");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(DifferenceToBalance.this, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvName = (TextView) findViewById(R.id.tv_name);
        // The stored login object is cast to Login.Data, and its username is wrapped in a red font
        // tag for Html.fromHtml.
        tvName.setText(Html.fromHtml("提现至账户:<font color=\"#ff1515\">" + ((Login.Data) PreferenceUtils.getObject(context, PreferenceUtils.loginKey)).getUsername() + "</font>"));
        tvPutForward = (TextView) findViewById(R.id.tv_put_forward);
        etPrice = (EditText) findViewById(R.id.et_get_price);
        tvPutForward.setOnClickListener(this);
        // Requests a numeric keyboard that also accepts a decimal point.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Restricts the amount to a valid number with at most two decimals
        InputFilter accountInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead, so the text never starts
                // with a bare point.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                } else if (!source.equals(".") && dest.toString().equals("0")) {
                    return "";
                } else if (source.equals("0") && dest.toString().equals("0.0")) {
                    return "";
                }
                if (dest.toString().contains(".")) {
                    // The text as it would be after this input may keep at most two decimals.
                    String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                    int index = result.indexOf(".");
                    // Example: with "12.3" in the field, typing "4" gives "12.34", whose tail
                    // ".34" has length 3 and is kept. A further digit gives ".345", length 4, and
                    // is dropped.
                    if (index >= 0 && result.substring(index).length() > 3) {
                        return "";
                    }
                }

                // Returning null accepts the input unchanged.
                return null;
            }
        };
        // setFilters replaces any filters the view already had, including ones from the layout.
        etPrice.setFilters(new InputFilter[]{accountInputFilter});
        // The float is concatenated as-is, so before loading this reads "￥0.0".
        tvPrice.setText(Html.fromHtml("(可提现差价金额:<font color=\"#ff1515\">￥" + availableDifference + "</font>)"));
        loadDifference();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_put_forward:
                // The empty check comes first, so Float.valueOf never sees an empty string.
                if (etPrice.getText().toString().length() == 0) {
                    ToastUtils.showToast("请输入提现金额");
                } else if (PreciseMath.subtract2(Float.valueOf(etPrice.getText().toString()), availableDifference) > 0) {
                    ToastUtils.showToast("可提现金额不足");
                } else {
                    withdraw();
                }
                break;
        }
    }

    private void withdraw() {
        withdrawRequest(PreferenceUtils.getString2(context, PreferenceUtils.userIdKey),
                etPrice.getText().toString(), code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity o) {
                        // After a successful withdrawal both this screen and PhoneCodeActivity are
                        // finished, so the user returns past the verification step.
                        if (o.getCode() == 200) {
                            ToastUtils.showToast("提现成功");
                            finish();
                            AppManager.getInstance().finishActivity(PhoneCodeActivity.class);
                        } else {
                            ToastUtils.showToast(o.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Both requests write to the same inherited field, and the later one
                        // replaces the earlier disposable.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    // DifferenceToWx sends the same withdrawal to WeChat.
    protected Observable<BaseEntity> withdrawRequest(String memberId, String price, String code) {
        return ApiClient.getInstance().getApiService().withdrawDifferenceToBalance(memberId, price, code);
    }

    private void loadDifference() {
        ApiClient.getInstance().getApiService().getChaJia(PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ChaJiaBean>() {
                    @Override
                    public void onSuccess(ChaJiaBean o) {
                        if (o.getCode() == 200) {
                            // The server's chajia string is parsed as a float. For example, "12.5"
                            // is shown as "￥12.5". On a non-200 code the previous value and label
                            // stay.
                            availableDifference = Float.valueOf(o.getData().getChajia());
                            tvPrice.setText(Html.fromHtml("(可提现差价金额:<font color=\"#ff1515\">￥" + availableDifference + "</font>)"));
                        } else {
                            ToastUtils.showToast(o.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
