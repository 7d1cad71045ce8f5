/*
 * Withdraws part of the user's price-difference amount to a bank card. initViews reads the "code"
 * extra, attaches one AmountWatcher to the amount, card name, card number and name fields, and
 * starts the submit button disabled. It then limits the amount to two decimals and loads the
 * available amount into availableDifference. The watcher enables the button only while every field
 * is filled and the amount is positive. onClick checks the amount against availableDifference, and
 * withdraw posts all fields with the code, closing this screen and PhoneCodeActivity on success.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class DifferenceToCard extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView tvPrice, tvPutForward;
    private EditText etPrice, etCardName, etCardNo, etName;
    /**
     * One instance serves all four fields. Each callback re-checks every field, so it does not
     * matter which field changed.
     */
    private AmountWatcher watcher;
    private String code;
    private Context context;

    /**
     * Stays 0 until loadDifference succeeds, and tvPrice is not written before then.
     */
    private float availableDifference = 0.0f;

    @Override
    public int getLayoutId() {
        return R.layout.activity_difference_to_card;
    }

    @Override
    public void initViews() {
        code = getIntent().getStringExtra("code");
        context = this;
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(DifferenceToCard.this, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        watcher = new AmountWatcher();
        tvPrice = (TextView) findViewById(R.id.tv_price2);
        tvPutForward = (TextView) findViewById(R.id.tv_put_forward);
        etPrice = (EditText) findViewById(R.id.et_get_price);
        etCardName = (EditText) findViewById(R.id.et_card_name);
        etCardNo = (EditText) findViewById(R.id.et_card_no);
        etName = (EditText) findViewById(R.id.et_name);
        etPrice.addTextChangedListener(watcher);
        etCardName.addTextChangedListener(watcher);
        etCardNo.addTextChangedListener(watcher);
        etName.addTextChangedListener(watcher);
        tvPutForward.setOnClickListener(this);
        // Set here because the watcher only runs after a text change. Without this the button
        // would start enabled.
        tvPutForward.setBackgroundResource(R.drawable.bg_fillet_gray12);
        tvPutForward.setEnabled(false);
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Restricts the amount to a valid number with at most two decimals
        InputFilter accountInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                } else if (!source.equals(".") && dest.toString().equals("0")) {
                    return "";
                } else if (source.equals("0") && dest.toString().equals("0.0")) {
                    return "";
                }
                // Example: with "3.1" in the field, typing "2" at the end gives "3.12" and is
                // kept. Typing "5" at the front gives "53.12", which is also kept because the
                // decimals are still two.
                if (dest.toString().contains(".")) {
                    String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                    int index = result.indexOf(".");
                    if (index >= 0 && result.substring(index).length() > 3) {
                        return "";
                    }
                }
                return null;
            }
        };
        etPrice.setFilters(new InputFilter[]{accountInputFilter});
        loadDifference();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_put_forward:
                // No empty check is needed here, because the button is enabled only while the
                // amount is non-empty and above zero. Amounts that pass PreciseMath.subtract2 with
                // a positive result against availableDifference are rejected.
                if (PreciseMath.subtract2(Float.valueOf(etPrice.getText().toString()), availableDifference) > 0) {
                    ToastUtils.showToast("超过可提现金额");
                } else {
                    withdraw();
                }
                break;
        }

    }

    private void withdraw() {
        // Arguments go in this order: user id from preferences, card name, card number, name,
        // amount text as typed, then the "code" extra.
        ApiClient.getInstance().getApiService().withdrawDifferenceToCard(
                PreferenceUtils.getString2(context, PreferenceUtils.userIdKey),
                etCardName.getText().toString(), etCardNo.getText().toString(), etName.getText().toString(),
                etPrice.getText().toString(), code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity o) {
                        // On code 200 this screen and PhoneCodeActivity are both finished. Any
                        // other code shows the server message and leaves the form as it is.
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
                        // Shares the inherited field with loadDifference's subscription, and the
                        // later request replaces the earlier disposable.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    // Enables the submit button only when a positive amount and all card fields are filled in
    public class AmountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length check comes before Float.valueOf, so an empty amount never reaches the
            // parse. "0." parses to 0.0, which is not above zero, so the button stays disabled.
            // Every field must have at least one character, so a blank card number keeps the
            // button disabled.
            if (etPrice.getText().toString().length() != 0 && Float.valueOf(etPrice.getText().toString()) > 0.0f && etCardName.getText().toString().length() != 0
                    && etCardNo.getText().toString().length() != 0 && etName.getText().toString().length() != 0) {
                // The enabled look and the enabled state are switched together, so the button
                // never looks active while it is disabled, or the reverse.
                tvPutForward.setBackgroundResource(R.drawable.theme_btn_press);
                tvPutForward.setEnabled(true);
            } else {
                tvPutForward.setBackgroundResource(R.drawable.bg_fillet_gray12);
                tvPutForward.setEnabled(false);
            }
        }
    }

    private void loadDifference() {
        ApiClient.getInstance().getApiService().getChaJia(PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ChaJiaBean>() {
                    @Override
                    public void onSuccess(ChaJiaBean o) {
                        // The response code is not checked here. The chajia string is parsed
                        // directly, so "88" is shown as "￥88.0".
                        availableDifference = Float.valueOf(o.getData().getChajia());
                        tvPrice.setText("￥" + availableDifference);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each request replaces whatever disposable was stored before it.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
