/*
 * Registration screen that collects a username, nickname, phone number, verification code and
 * password. One shared TextWatcher re-checks all five fields after any edit and enables the
 * register button only when every length rule holds. Tapping get-code checks the username field's
 * length, requests a code for that text, and starts a 60-second countdown on the code view when
 * the server answers 410. Register requires the agreement checkbox and sends the password through
 * EncryptUtils.encrypt. On code 200 it saves the username under registerPhoneKey, posts
 * "RegisterPhone" on the default EventBus and closes the screen. onDestroy cancels the countdown.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.CodeBean;
import miriro.cn.miriro.utils.CountDownButtonTimer;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;

    private EditText usernameEdit;//用户名
    private EditText nicknameEdit;//昵称
    private EditText phoneEdit;//手机号码
    private EditText codeEdit;//验证码
    private EditText passwordEdit;//密码

    private TextView getCodeView;//获取验证码
    private TextView promptText;//提示
    private TextView checkAgreementText;//查看服务协议
    private Button registerButton;// 注册按钮

    /**
     * A single instance is attached to all five fields; it reads every field, not just the one
     * that changed.
     */
    private RegisterFormWatcher formWatcher;
    private CountDownButtonTimer countDownTimer;//验证码倒计时
    private ImageView checkImage;

    /**
     * The agreement flag toggles together with checkImage's picture and is checked before register
     * runs.
     */
    private boolean agreed = false;//是否同意协议

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left://返回键
                        finish();
                        break;
                    case R.id.tv_right://主页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        // Reset on each initViews so the form always starts with the agreement unticked.
        agreed = false;
        // This title bar's home action is wired to tv_right, which is hidden here.
        titleBar.setShow_right_button(false);

        formWatcher = new RegisterFormWatcher();
        //用户名
        usernameEdit = (EditText) findViewById(R.id.et_username);
        //昵称
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        //手机号码
        phoneEdit = (EditText) findViewById(R.id.et_phone2);
        //验证码
        codeEdit = (EditText) findViewById(R.id.et_code);
        //密码
        passwordEdit = (EditText) findViewById(R.id.et_pass);

        usernameEdit.addTextChangedListener(formWatcher);
        nicknameEdit.addTextChangedListener(formWatcher);
        phoneEdit.addTextChangedListener(formWatcher);
        codeEdit.addTextChangedListener(formWatcher);
        passwordEdit.addTextChangedListener(formWatcher);
        //获取验证码
        getCodeView = (TextView) findViewById(R.id.tv_getcode);
        //提示
        promptText = (TextView) findViewById(R.id.tv_prompt);
        //协议
        checkAgreementText = (TextView) findViewById(R.id.tv_check);
        //立即注册
        registerButton = (Button) findViewById(R.id.btn_register);
        //选中
        checkImage = (ImageView) findViewById(R.id.img_check);

        getCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        checkAgreementText.setOnClickListener(this);
        checkImage.setOnClickListener(this);

        // Counts down 60000 ms in 1000 ms ticks, about 60 ticks, on getCodeView; it starts only
        // after the server confirms that the code was sent.
        countDownTimer = new CountDownButtonTimer(60000L, 1000L, getCodeView, activityContext);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from reaching getCodeView after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_getcode://获取验证码
                //验证手机是否输入
                if (usernameEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (usernameEdit.getText().toString().length() < 11) {
                    ToastUtils.showToast("请输入正确的的手机号");
                    return;
                }
                requestVerificationCode();
                break;
            case R.id.btn_register:
                //立即注册
                //是否同意协议
                if (!agreed) {
                    ToastUtils.showToast("请先阅读《蓝鲸购物服务协议》");
                    return;
                }
                // Hides any earlier server error before the new attempt; the error is shown again
                // if this attempt fails.
                promptText.setVisibility(View.GONE);
                register();
                break;
            case R.id.img_check:
                //是否同意协议
                if (agreed) {
                    checkImage.setImageResource(R.mipmap.uncheckbox);
                    agreed = false;
                } else {
                    checkImage.setImageResource(R.mipmap.checkbox);
                    agreed = true;
                }
                break;
            case R.id.tv_check:
                startActivity(new Intent(activityContext, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    private void register() {
        // Every field is sent as typed except the password, which goes through
        // EncryptUtils.encrypt first; true shows the loading dialog.
        ApiClient.getInstance().getApiService().register(usernameEdit.getText().toString(), nicknameEdit.getText().toString(), phoneEdit.getText().toString(), codeEdit.getText().toString(), EncryptUtils.encrypt(passwordEdit.getText().toString())).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        if (result.getCode() == 200) {
                            ToastUtils.showToast("注册成功");
                            // The stored username, together with the "RegisterPhone" event, is how
                            // other screens can learn which account was just created.
                            PreferenceUtils.putString(activityContext, PreferenceUtils.registerPhoneKey, usernameEdit.getText().toString());
                            EventBus.getDefault().post("RegisterPhone");
                            finish();
                        } else {
                            // Server errors appear both inline in promptText and as a toast.
                            promptText.setVisibility(View.VISIBLE);
                            promptText.setText(result.getMessage());
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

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
     * 请求验证码
     */
    private void requestVerificationCode() {
        ApiClient.getInstance().getApiService().getRegisterCode(usernameEdit.getText().toString()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver<CodeBean>(new ResultCallback<CodeBean>() {
                    @Override
                    public void onSuccess(CodeBean result) {
                        // This endpoint reports a sent code as 410, not 200; only that value
                        // starts the countdown.
                        if (result.getCode() == 410) {
                            countDownTimer.start();
                            ToastUtils.showToast("验证码发送成功");
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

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

    private class RegisterFormWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when the username and phone are exactly 11 characters,
            // the nickname is non-empty, and the code and password are each at least 6. For
            // example, a 4-digit code keeps the button disabled even when all other fields are
            // valid.
            if (usernameEdit.getText().toString().length() == 11 && nicknameEdit.getText().toString().length() > 0 &&
                    phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() >= 6 &&
                    passwordEdit.getText().toString().length() >= 6) {
                registerButton.setEnabled(true);

            } else {
                registerButton.setEnabled(false);
            }
        }
    }

}
