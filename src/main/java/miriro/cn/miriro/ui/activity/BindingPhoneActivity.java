/*
 * Binds a phone number to the member whose id arrives in the "member_id" intent extra. The
 * get-code button checks the number and requests a code from the server, and the submit button
 * sends the number and typed code to the bind call. The code from a successful send is stored in
 * verifyCode. The shared watcher enables submit only when that code exists, the code field has at
 * least six characters and the number is exactly 11 characters. A successful bind closes this
 * screen and the activities AppManager tracks.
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
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.CodeBean;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.CountDownButtonTimer;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView getCodeButton;
    private TextView submitButton;
    private EditText phoneEdit, codeEdit;
    /**
     * verifyCode holds the code from the last successful send and stays empty until one succeeds.
     */
    private String memberId, verifyCode;
    private PhoneFormWatcher formWatcher;
    private CountDownButtonTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public void initViews() {
        memberId = getIntent().getStringExtra("member_id");
        // Set before the watcher is attached, because afterTextChanged calls verifyCode.length()
        // and needs a non-null value.
        verifyCode = "";
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // The right icon starts MainActivity without finishing this screen.
                    case R.id.iv_right: {
                        //回到首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        getCodeButton = findViewById(R.id.tv_getcode);
        submitButton = findViewById(R.id.tv_submit);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        //初始化提交按钮属性
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);
        formWatcher = new PhoneFormWatcher();
        // The same watcher instance observes both inputs, so editing either one re-checks the
        // whole form.
        phoneEdit.addTextChangedListener(formWatcher);
        codeEdit.addTextChangedListener(formWatcher);
        // A 60-second countdown with one-second ticks on getCodeButton, started only after a send
        // succeeds.
        countDownTimer = new CountDownButtonTimer(60 * 1000, 1000, getCodeButton, activityContext);

    }

    @Override
    protected void onDestroy() {
        // The guard lets onDestroy run even if the timer was never created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getcode:
                // The send check only rejects lengths under 11. For example, a 10-character entry
                // gets a toast, while a 12-character entry is sent, but the watcher's != 11 test
                // then keeps submit disabled.
                if (phoneEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast("请先输入手机号");
                } else if (phoneEdit.getText().toString().length() < 11)
                    ToastUtils.showToast("请输入正确的手机号");
                else {
                    sendCode();
                }
                break;
            case R.id.tv_submit:
                // The typed code must equal the code the send returned. Otherwise a toast is shown
                // and no request is made.
                if (codeEdit.getText().toString().equals(verifyCode))
                    submitBind();
                else ToastUtils.showToast("验证码错误");
                break;
        }
    }

    /**
     * Only afterTextChanged does work. It re-reads both fields and verifyCode instead of using the
     * Editable passed in.
     */
    public class PhoneFormWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // All three conditions must fail for the button to turn on. For example, 11 digits
            // plus a six-character code enables it only if verifyCode is non-empty. A code
            // arriving later takes effect on the next edit.
            if (codeEdit.getText().toString().length() < 6 || verifyCode.length() == 0 || phoneEdit.getText().toString().length() != 11) {
                submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                submitButton.setEnabled(false);
            } else {
                submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                submitButton.setEnabled(true);
            }
        }

    }


    //发送验证码
    private void sendCode() {
        // The send runs on the io scheduler and the callbacks run on the main thread.
        ApiClient.getInstance().getApiService().sendPhoneCode(memberId, phoneEdit.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<CodeBean>(new ResultCallback<CodeBean>() {
                    @Override
                    public void onSuccess(CodeBean codeBean) {
                        // A 200 reply starts the countdown and stores the returned code. Any other
                        // reply shows the server message and leaves the countdown and verifyCode
                        // unchanged.
                        if (codeBean.getCode() == 200) {
                            ToastUtils.showToast("发送成功");
                            countDownTimer.start();
                            verifyCode = codeBean.getData().getCode();
                        } else {
                            ToastUtils.showToast(codeBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the Disposable in the subscription field inherited from
                        // BaseActivity.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        // Passes the loading dialog to BaseActivity's loadingDialog field.
                        loadingDialog = d;
                    }
                }, true));
    }


    //绑定手机号
    private void submitBind() {
        // Sends the typed code, which onClick has just matched against verifyCode.
        ApiClient.getInstance().getApiService().bindPhone(memberId, phoneEdit.getText().toString(), codeEdit.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            ToastUtils.showToast("绑定成功");
                            // Closes this screen and then every activity registered with
                            // AppManager.
                            finish();
                            AppManager.getInstance().finishAllActivities();
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        loadingDialog = d;
                    }
                }, true));
    }
}
