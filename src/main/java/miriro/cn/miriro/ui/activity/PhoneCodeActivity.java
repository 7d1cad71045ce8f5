/*
 * Confirms a withdrawal by SMS code before opening the page for the chosen target: balance, WeChat
 * wallet or bank card. On start, loadPhone fetches the user's phone number for the stored user id
 * and shows it in the prompt. Tapping get-code calls sendCode, which on success starts the
 * countdown on that button and keeps the value returned in the response. Submitting compares the
 * typed code with that value and, if they are equal, opens the target page for "type" and passes
 * the value along as "code". The countdown is cancelled in onDestroy.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.CodeBean;
import miriro.cn.miriro.bean.Phone;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.CountDownButtonTimer;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

//验证码提现
public class PhoneCodeActivity extends BaseActivity implements View.OnClickListener {

    //    顶部标题栏
    private CustomTitleBar titleBar;

    private TextView phoneLabel;
    private TextView getCodeButton;
    private TextView submitButton;

    private EditText codeInput;

    /**
     * Built in initViews for getCodeButton with 60000L and 1000L; started only after a send
     * request succeeds and cancelled in onDestroy.
     */
    private CountDownButtonTimer countDownTimer;

    //    提现类型：balance、wx、card
    private String type;
    /**
     * Starts as the "phone" extra and is replaced by the number returned from loadPhone; sendCode
     * sends whichever value it holds when it is tapped.
     */
    private String phone;
    /**
     * Stays empty until a send request returns 200, which keeps submit disabled and makes any
     * typed code fail the comparison.
     */
    private String expectedCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_verification;
    }

    @Override
    public void initViews() {
//        添加activity到AppManager类进行统一的管理
        AppManager.getInstance().addActivity(this);
//        获取上一个页面所传递过来的内容
        type = getIntent().getStringExtra("type");
        // Registers this page with AppManager, so the finishAllActivities calls made elsewhere
        // after a successful save can close it too.
        phone = getIntent().getStringExtra("phone");
//        服务器返回的验证码，初始为空
        expectedCode = "";
//        获取顶部标题栏
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
//        设置顶部标题栏的点击事件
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
//        获取界面上的控件
        phoneLabel = (TextView) findViewById(R.id.tv_phone);
        getCodeButton = (TextView) findViewById(R.id.tv_getcode);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        codeInput = (EditText) findViewById(R.id.et_code);
//        设置提交按钮的背景
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        // The submit button starts grayed and disabled; only the code watcher below changes this.
        submitButton.setEnabled(false);
//        设置验证码输入框的监听器
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns on only when the code has at least 6 characters, a code value
                // has been received and the phone is non-empty. It is checked only when the code
                // text changes, so a value that arrives after typing does not enable the button
                // until the next edit.
                if (codeInput.getText().toString().length() >= 6 && expectedCode.length() != 0 && phone.length() != 0) {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                }
            }
        });
//        设置获取验证码及提交按钮的监听器
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
//        设置获取验证码的倒计时
        countDownTimer = new CountDownButtonTimer(60000L, 1000L, getCodeButton, activityContext);

        // Any type other than "balance" or "wx" gets the bank-card title.
        if (type.equals("balance")) {
            titleBar.setTilteCenter("提现差价至余额");
        } else if (type.equals("wx")) {
            titleBar.setTilteCenter("提现差价至微信钱包");
        } else {
            titleBar.setTilteCenter("提现差价至银行卡");
        }
//        调用loadPhone方法加载手机号
        loadPhone();
    }

    //    加载手机号
    private void loadPhone() {
        // The phone lookup uses the user id saved in PreferenceUtils, not a member id from the
        // intent.
        ApiClient.getInstance()
                .getApiService()
                .getPhone(PreferenceUtils.getString2(activityContext,
                        PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Phone>() {
                    @Override
                    public void onSuccess(Phone result) {
                        if (result.getCode() == 200) {
                            // Overwrites the phone number from the intent, so later code requests
                            // go to the number returned by the server.
                            phone = result.getData().getTel();

                            // The prompt text follows the same three-way split on type as the
                            // title.
                            if (type.equals("balance")) {
                                phoneLabel.setText("你正在使用" + phone + "验证提现至余额");
                            } else if (type.equals("wx")) {
                                phoneLabel.setText("你正在使用" + phone + "验证提现至微信钱包");
                            } else {
                                phoneLabel.setText("你正在使用" + phone + "验证提现至银行卡");
                            }
                        } else {
                            ToastUtils.showToast(result.getMessage());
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
                    public void onShowDialog(Dialog loadingDialog) {
                        PhoneCodeActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            获取短信验证码
            case R.id.tv_getcode:
                // Each tap sends a new request, which replaces expectedCode and restarts the
                // countdown.
                sendCode();
                break;
//            提交按钮
            case R.id.tv_submit:
//                判断输入的验证码与返回的是否一致
                if (codeInput.getText().toString().equals(expectedCode)) {
//                    提现至余额
                    if (type.equals("balance")) {
                        // Reached only when the typed code equals expectedCode exactly; the
                        // matched value is passed as the "code" extra to the next page.
                        Intent intent1 = new Intent(activityContext, DifferenceToBalance.class);
                        intent1.putExtra("code", expectedCode);
                        startActivity(intent1);
//                        微信提现
                    } else if (type.equals("wx")) {
                        Intent intent2 = new Intent(activityContext, DifferenceToWx.class);
                        intent2.putExtra("code", expectedCode);
                        startActivity(intent2);
//                        银行卡提现
                    } else if (type.equals("card")) {
                        // Only the exact value "card" opens the bank-card page, so any other
                        // unmatched type does nothing even when the code is right, although its
                        // title reads as bank card.
                        Intent intent3 = new Intent(activityContext, DifferenceToCard.class);
                        intent3.putExtra("code", expectedCode);
                        startActivity(intent3);
                    }
                } else {
                    // Also shown while no code has been received, because the empty expectedCode
                    // can't equal a code of 6 or more characters.
                    ToastUtils.showToast("验证码错误！");
                }
                break;
        }
    }

    //    获取验证码
    private void sendCode() {
        // Sends the stored user id together with the current phone field.
        ApiClient.getInstance()
                .getApiService()
                .getVerifyCode(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey)
                        , phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<CodeBean>() {
                    @Override
                    public void onSuccess(CodeBean result) {
                        if (result.getCode() == 200) {
                            ToastUtils.showToast("发送成功");
                            // The countdown is started only after a 200 response, so a failed
                            // request leaves the button as it was.
                            countDownTimer.start();
                            expectedCode = result.getData().getEncode();
                        } else {
                            ToastUtils.showToast(result.getMessage());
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
                    public void onShowDialog(Dialog loadingDialog) {
                        PhoneCodeActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    @Override
    protected void onDestroy() {
        // Checked for null because onDestroy may run before initViews has created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
