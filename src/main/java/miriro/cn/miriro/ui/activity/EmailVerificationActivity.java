/*
 * Verifies a user through a code sent by email, then moves on to one of several follow-up screens.
 * initViews reads the type, email and member id from the launching intent, wires the views and
 * keeps the submit button disabled. Pressing the get-code button calls sendCode; on a 200 reply it
 * starts the countdown and stores the returned code in expectedCode. The text watcher and the
 * submit handler both read expectedCode, so submitting can only get through after a send has
 * returned a code. On a match, verifyType picks which activity to open, and memberId is passed on
 * to it.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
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
import miriro.cn.miriro.bean.CodeBean;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.CountDownButtonTimer;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class EmailVerificationActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView tipText;
    private TextView codeButton;
    private EditText codeInput;
    private TextView submitButton;

    private String email;
    private String memberId;
    /**
     * Read from the "type" extra; the submit handler compares it with Phone, Email, Problem,
     * PutPass and GetPass to choose the next screen.
     */
    private String verifyType;
    private CountDownButtonTimer countDownTimer;  //验证倒计时
    /**
     * Starts empty and is filled only by a successful sendCode reply; while it is empty the submit
     * button stays disabled.
     */
    private String expectedCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_verification;
    }

    @Override
    public void initViews() {
        AppManager.getInstance().addActivity(this);
        verifyType = getIntent().getStringExtra("type");
        email = getIntent().getStringExtra("email");
        memberId = getIntent().getStringExtra("member_id");
        expectedCode = "";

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
        titleBar.setTilteCenter("邮箱验证");


        tipText = findViewById(R.id.tv_phone);
        codeButton = findViewById(R.id.tv_getcode);
        submitButton = findViewById(R.id.tv_submit);
        codeInput = findViewById(R.id.et_code);
        // Submit starts greyed out and disabled; afterTextChanged below is the only place that
        // turns it on.
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when at least six characters are typed and a code has
                // already been received, so typing 123456 before any send keeps it disabled. This
                // check runs only on text edits, so a code that arrives after typing takes effect
                // at the next edit.
                if (codeInput.getText().toString().length()<6 || expectedCode.length() == 0) {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                }
            }
        });
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Given 60 * 1000 = 60000 and 1000 together with codeButton; it is started only in
        // sendCode's success branch and cancelled in onDestroy.
        countDownTimer = new CountDownButtonTimer(60*1000, 1000, codeButton,activityContext);

        tipText.setText("你正在使用" + email + "邮箱验证");
    }

    @Override
    protected void onDestroy() {
        // The timer is created only in initViews, so the null check covers a destroy before that
        // ran; cancelling keeps it from running on after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                sendCode();
                break;
            case R.id.tv_submit:
                // The typed text must equal the stored code exactly; a mismatch only shows a toast
                // and leaves the screen as it is.
                if (!codeInput.getText().toString().equals(expectedCode)) {
                    ToastUtils.showToast("验证码错误！");
                    return;
                }
                // verifyType is compared case-sensitively, and a value other than the five below
                // starts nothing. Only GetPass adds an extra beyond member_id, a type of SetUp.
                if(verifyType.equals("Phone")){
                    Intent intent1 = new Intent(activityContext, BindingPhoneActivity.class);
                    intent1.putExtra("member_id",memberId);
                    startActivity(intent1);
                }else if(verifyType.equals("Email")){
                    Intent intent2 = new Intent(activityContext, BindingEmailActivity.class);
                    intent2.putExtra("member_id",memberId);
                    startActivity(intent2);
                }else if(verifyType.equals("Problem")){
                    Intent intent3 = new Intent(activityContext, BindingProblemActivity.class);
                    intent3.putExtra("member_id",memberId);
                    startActivity(intent3);
                }else if(verifyType.equals("PutPass")){
                    Intent intent4 = new Intent(activityContext, PaymentPasswordActivity.class);
                    intent4.putExtra("member_id",memberId);
                    startActivity(intent4);
                }else if(verifyType.equals("GetPass")){
                    Intent intent5 = new Intent(activityContext, PassActivity.class);
                    intent5.putExtra("member_id",memberId);
                    intent5.putExtra("type","SetUp");
                    startActivity(intent5);
                }
                break;
        }
    }

    private void sendCode() {
        ApiClient.getInstance().getApiService().sendEmailCode(memberId,email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<CodeBean>(new ResultCallback<CodeBean>() {
                    @Override
                    public void onSuccess(CodeBean response) {
                        // Only a 200 code counts as sent. Any other code shows the server message
                        // and leaves expectedCode unchanged, so a code from an earlier send still
                        // matches.
                        if (response.getCode() == 200) {
                            ToastUtils.showToast("发送成功");
                            countDownTimer.start();
                            expectedCode = response.getData().getCode();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable and the dialog are handed to the fields inherited from
                        // BaseActivity.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
