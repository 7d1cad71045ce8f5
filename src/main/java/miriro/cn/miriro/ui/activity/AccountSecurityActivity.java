/*
 * Shows the state of the current user's phone binding, security question and payment password, and
 * sends the user to the matching screen to set or change each one. The data is fetched with the
 * user id stored in preferences, once from initViews and again on every onResume. The reply fills
 * three labels from the first entry in its cont list, while the login-password row is not filled
 * from the reply. onClick then reads the text of those labels to choose between a first-time setup
 * screen and VerificationMethodActivity. The choice of screen therefore depends on the label text
 * that showSecurity writes.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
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
import miriro.cn.miriro.bean.AccountSecurity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 账户安全
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener{
    private CustomTitleBar titleBar;
    private ConstraintLayout phoneLayout,passLayout,problemLayout,payPassLayout;
    private TextView phoneText, passText, problemText,payPassText;
    /**
     * Reused for every reply rather than allocated each time, so it must be cleared before it is
     * rebuilt.
     */
    private StringBuffer maskBuffer;//手机号脱敏

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    public void initViews() {
        maskBuffer = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen, and the right icon opens MainActivity.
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
        phoneLayout = (ConstraintLayout) findViewById(R.id.cont_phone);
        passLayout = (ConstraintLayout) findViewById(R.id.cont_pass);
        problemLayout = (ConstraintLayout) findViewById(R.id.cont_problem);
        payPassLayout = (ConstraintLayout) findViewById(R.id.cont_put_pass);
        phoneLayout.setOnClickListener(this);
        passLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        payPassLayout.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.tv_phone2);
        passText = (TextView) findViewById(R.id.tv_pass2);
        problemText = (TextView) findViewById(R.id.tv_problem2);
        payPassText = (TextView) findViewById(R.id.tv_pay_pass2);
        initNetErrorView();
    }

    /**
     * Reloads each time the screen comes back into view, so labels reflect changes made in the
     * setup or verification screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initNetErrorView();
    }

    private void initNetErrorView() {
        // Uses the user id from preferences, the same value that onClick passes on as member_id.
        ApiClient.getInstance().getApiService().getAccountSecurity(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AccountSecurity>() {

                    @Override
                    public void onSuccess(AccountSecurity result) {
                        if (result.getCode() == 200) {
                            showSecurity(result);
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable errorMsg) {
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

    /**
     * 显示信息
     */
    private void showSecurity(AccountSecurity accountSecurity) {
        // Only the first cont entry is read, and any further entries are ignored.
        if (accountSecurity.getData().getCont().get(0) != null) {
            // An empty bound phone shows the setup text, which onClick later uses to open
            // BindingPhoneActivity.
            if (accountSecurity.getData().getCont().get(0).getBind_tel().length() == 0) {
               phoneText.setText("去设置");
            } else {
                String phoneNum = accountSecurity.getData().getCont().get(0).getBind_tel();
                //手机号脱敏
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 6) {
                    // Clears text left over from an earlier reply, because this buffer outlives
                    // each call.
                    maskBuffer.setLength(0);
                    for (int i = 0; i < phoneNum.length(); i++) {
                        char content = phoneNum.charAt(i);
                        if (i >= 3 && i <= 6) {
                            maskBuffer.append('*');
                        } else {
                            maskBuffer.append(content);
                        }
                    }
                }
                phoneText.setText(maskBuffer);
            }
            // An empty question shows the setup text. Otherwise the question itself is displayed,
            // and onClick treats any text other than the setup text as already set.
            if (accountSecurity.getData().getCont().get(0).getQuestion().length() == 0) {
                problemText.setText("去设置");
            } else{
                problemText.setText(accountSecurity.getData().getCont().get(0).getQuestion());
            }
            // The string "0" means no payment password has been set. Any other value shows the
            // change text.
            if (accountSecurity.getData().getCont().get(0).getPay_password().equals("0")) {
                payPassText.setText("去设置");
            } else {
                payPassText.setText("去修改");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Always opens PassActivity in modify mode, whatever the reply said.
            case R.id.cont_pass://修改登录密码
                intent = new Intent(activityContext, PassActivity.class);
                intent.putExtra("type", "modify");
                intent.putExtra("member_id", PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey));
                startActivity(intent);
                break;

            case R.id.cont_phone://修改/绑定电话
                // Compares with the exact setup text that showSecurity writes. Any other text,
                // including the masked number, leads to verification with type Phone.
                if (phoneText.getText().toString().equals("去设置")) {
                    intent = new Intent(activityContext, BindingPhoneActivity.class);
                } else {
                    intent = new Intent(activityContext, VerificationMethodActivity.class);
                    intent.putExtra("type", "Phone");
                }
                // Every branch passes the stored user id on as member_id.
                intent.putExtra("member_id", PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey));
                startActivity(intent);

                break;

            case R.id.cont_problem://设置/忘记密码问题
                // The setup text opens BindingProblemActivity. Any other text goes to verification
                // with type Problem.
                if (problemText.getText().toString().equals("去设置")) {
                    intent = new Intent(activityContext, BindingProblemActivity.class);
                } else {
                    intent = new Intent(activityContext, VerificationMethodActivity.class);
                    intent.putExtra("type", "Problem");
                }
                intent.putExtra("member_id", PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey));
                startActivity(intent);

                break;

            case R.id.cont_put_pass://设置/修改支付密码
                // The setup text opens PaymentPasswordActivity. The change text goes to
                // verification with type PutPass.
                if (payPassText.getText().toString().equals("去设置")) {
                    intent = new Intent(activityContext, PaymentPasswordActivity.class);
                } else {
                    intent = new Intent(activityContext, VerificationMethodActivity.class);
                    intent.putExtra("type", "PutPass");
                }
                intent.putExtra("member_id", PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey));
                startActivity(intent);
                break;
        }
    }
}
