/*
 * Recharge form that shows the account username and available balance, accepts an amount and
 * submits it to create a recharge order. On success it opens RechargePayActivity with the returned
 * data and type "2". An InputFilter keeps the amount to digits and one dot, limits digits typed
 * after the dot, and caps the value at 50000. A TextWatcher enables submit only from two
 * characters up. The balance is loaded when the screen opens and again whenever an EventBus String
 * event equal to "UpdataRecharge" arrives. initViews registers with EventBus and onDestroy
 * unregisters.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
import miriro.cn.miriro.bean.Recharge;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView accountText, riceText, submitButton;
    private EditText priceInput;
    /**
     * One buffer is reused: it first builds the account line, then loadBalance clears it and
     * rebuilds it as the balance HTML.
     */
    private StringBuffer balanceText;
    private Pattern amountPattern;
    /**
     * Written only in loadBalance and used only to build the displayed balance text.
     */
    private double balance;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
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

        balanceText = new StringBuffer();
        accountText = (TextView) findViewById(R.id.tv_account);
        riceText = (TextView) findViewById(R.id.tv_rice);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        priceInput = (EditText) findViewById(R.id.ed_price);

        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);

        /**
         * 控制小数点后两位
         */
        amountPattern = Pattern
                .compile("[0-9]*\\.?[0-9]*");

        // The pattern accepts only digits with at most one dot. It is matched against the inserted
        // text alone, so a dot already in the field is checked separately in the filter.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fewer than two characters keeps submit disabled. For example, "5" is disabled,
                // while "50" enables it.
                if (priceInput.getText().toString().length() < 2) {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                }
            }
        });

        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceInput.setFilters(new InputFilter[]{new InputFilter() {
            /**
             *  source 输入的字符
             *  start 输入字符的开始位置
             *  end 输入字符的结束位置
             *  dest 当前已显示的内容
             *  dstart 当前光标开始位置
             *  dend 当前光标结束位置
             */
            @Override
            public CharSequence filter(CharSequence source,
                                       int start, int end, Spanned dest, int dstart, int dend) {
                String sourceText = source.toString();
                String destText = dest.toString();

                //验证删除等按键
                if (TextUtils.isEmpty(sourceText)) {
                    return "";
                }

                //验证输入金额的正确性
                Matcher matcher = amountPattern.matcher(source);

                // With a dot already present, inserted text holding another dot is refused. A digit
                // typed after the dot is refused once two decimals exist. For example, "12.34" has
                // its dot at index 2 and 5 - 2 = 3 > 2, so typing at position 3 or later is
                // blocked, while typing before the dot is still allowed.
                if (destText.contains(".")) {
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        if (sourceText.contains(".")) {
                            return "";
                        }
                        int index = destText.indexOf(".");
                        if (destText.length() - index > 2 && index < dstart) {
                            return "";
                        }
                    }
                } else {
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // A dot cannot start the amount, and it cannot follow a single character.
                        // For example, "5" then "." is refused, while "50" then "." gives "50.".
                        if (".".equals(sourceText) && TextUtils.isEmpty(destText)) {
                            return "";
                        }
                        if (".".equals(sourceText) && destText.length() == 1) {
                            return "";
                        }
                        // A zero is refused only as the first character of an empty field; a zero
                        // typed in front of existing digits is still accepted.
                        if ("0".equals(sourceText) && TextUtils.isEmpty(destText)) {
                            return "";
                        }
                    }
                }

                //验证输入金额的大小
                double sumText = Double.parseDouble(destText.substring(0, dend) + sourceText + destText.substring(dend));
                // The check parses the text as it will be, with the input placed after any
                // selection. For example, "5000" plus "1" gives 50001 and is refused by returning
                // the range unchanged.
                if (sumText > 50000) {
                    return dest.subSequence(dstart, dend);
                }

                // Any selected text is kept and the input is placed after it, which matches the
                // string parsed above; with no selection, dstart equals dend and this is just the
                // input.
                return dest.subSequence(dstart, dend) + sourceText;
            }
        }});

        submitButton.setOnClickListener(this);

        // The username comes from the stored login object, so a saved login must exist before this
        // screen opens.
        balanceText.append("充值账号：");
        balanceText.append(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey))
                .getUsername());

        accountText.setText(balanceText);

        // Placeholder balance shown until loadBalance succeeds; if the request fails, it stays at
        // zero.
        riceText.setText(Html.fromHtml("(可用余额：<font color=\"#ff467a\">￥0.00</font>)"));

        loadBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, whatever the
     * method name says. Every String event arrives here, and only "UpdataRecharge" triggers a
     * reload.
     */
    @Subscribe
    public void onEventMainThread(String data) {
        if (data.equals("UpdataRecharge")) {
            loadBalance();
        }
    }

    private void loadBalance() {
        // The user id is read with getString2 under userIdKey, not from the login object that
        // supplies the username.
        ApiClient.getInstance().getApiService().getFinanceCenter(
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new
                        ResultCallback<FinanceCenter>() {
                    @Override
                    public void onSuccess(FinanceCenter model) {
                        if (model.getCode() == 200) {
                            // The balance string is parsed with Double.valueOf, so non-numeric
                            // text throws. The value is appended as a double, so "100.00" displays
                            // as "￥100.0".
                            balance = Double.valueOf(model.getData().getBlance());
                            // Clearing first drops the account line or the previous balance before
                            // the new HTML is built.
                            balanceText.setLength(0);
                            balanceText.append("(可用余额：<font color=\"#ff467a\">￥").append(balance).append("</font>)");
                            riceText.setText(Html.fromHtml(balanceText.toString()));
                        } else {
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submitRecharge();
                break;
        }
    }

    private void submitRecharge() {
        // The amount is sent as the raw field text; the input filter is the only check it has
        // passed.
        ApiClient.getInstance().getApiService().createRecharge(
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                priceInput.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Recharge>() {
                    @Override
                    public void onSuccess(Recharge model) {
                        // The order data goes to the payment screen as the "data" extra, and type
                        // "2" goes with it; other codes only show the server message.
                        if (model.getCode() == 200) {
                            Intent intent = new Intent(activityContext, RechargePayActivity.class);
                            intent.putExtra("data", model.getData());
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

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
