/*
 * Login screen that prefills the username from stored login data. The login button is enabled once
 * the username is 11 characters long and the password is non-empty. On submit, the password goes
 * through EncryptUtils.encrypt before the login request. A response with code 200 stores the login
 * state in preferences, posts three EventBus string events and closes the screen. Codes 400 and
 * 401 show an inline prompt and mark the matching field red, which the focus listener undoes. The
 * activity listens on EventBus to refill the username after registration, and onDestroy asks
 * AppManager to finish its tracked activities and unregisters from EventBus.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private EditText usernameEdit, passwordEdit;
    private TextView promptView;
    private Button forgetPasswordButton, loginButton;

    private LoginInputWatcher inputWatcher;
    private FieldFocusListener focusListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // EventBus holds registered subscribers until they are unregistered, so this registration
        // is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Tracked by AppManager, whose finishAllActivities is called from this activity's
        // onDestroy.
        AppManager.getInstance().addActivity(this);
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // On this screen the right title-bar action is the text view tv_right, and it
                    // opens RegisterActivity.
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, RegisterActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_pw);

        // A single watcher on both fields means an edit in either one re-checks the username and
        // password together.
        inputWatcher = new LoginInputWatcher();
        usernameEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

        // One focus listener is shared by both fields; it uses the view id to decide which
        // background to reset.
        focusListener = new FieldFocusListener();
        usernameEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);

        promptView = (TextView) findViewById(R.id.tv_prompt);
        forgetPasswordButton = (Button) findViewById(R.id.btn_forget_pw);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Uses the username of the Login.Data saved under loginKey, or an empty string when
        // nothing is stored.
        usernameEdit.setText(PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey) != null ?
                ((Login.Data) PreferenceUtils.
                        getObject(activityContext, PreferenceUtils.loginKey)).getUsername() : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_pw:
                Intent intent = new Intent(activityContext, RetrievePasswordActivity.class);
                // The current username text is passed along as the "name" extra.
                intent.putExtra("name", usernameEdit.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_login:
                // This click only does anything once LoginInputWatcher has enabled the button.
                login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
                break;
        }
    }

    private void login(String username, String password) {
        ApiClient.getInstance()
                .getApiService()
                .login(username, EncryptUtils.encrypt(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Login>(new ResultCallback<Login>() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }

                    @Override
                    public void onSuccess(Login login) {
                        if (login.getCode() == 200) {
                            // The login flag, the Login.Data and the member id are written to
                            // preferences before the events below are posted.
                            PreferenceUtils.putBoolean(activityContext, PreferenceUtils.isLoginKey, true);
                            PreferenceUtils.putObject(activityContext, PreferenceUtils.loginKey, login.getData());
                            PreferenceUtils.putString(activityContext, PreferenceUtils.userIdKey, login.getData().getMember_id());

                            // Each tag is posted as a String event; this activity's own subscriber
                            // ignores every tag except "RegisterPhone".
                            EventBus.getDefault().post("personalUpdata");
                            EventBus.getDefault().post("getCartData");
                            EventBus.getDefault().post("HomeNotice");
                            finish();
                        } else if (login.getCode() == 400) {
                            // Code 400 shows "用户不存在!!!" and marks the username field red; code 401
                            // below does the same for the password field with "密码错误!!!". Any other
                            // code only shows the server message as a toast.
                            promptView.setVisibility(View.VISIBLE);
                            promptView.setText("用户不存在!!!");
                            usernameEdit.setBackgroundResource(R.drawable.bg_edittext_red_while);
                        } else if (login.getCode() == 401) {
                            promptView.setVisibility(View.VISIBLE);
                            promptView.setText("密码错误!!!");
                            passwordEdit.setBackgroundResource(R.drawable.bg_edittext_red_while);
                        } else {
                            ToastUtils.showToast(login.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }
                }, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the login screen also asks AppManager to finish the activities it tracks,
        // this one included.
        AppManager.getInstance().finishAllActivities();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String tag) {
        if (tag.equals("RegisterPhone")) {
            // Fills the username with the phone number saved under registerPhoneKey.
            usernameEdit.setText(PreferenceUtils.getString2(activityContext, PreferenceUtils.registerPhoneKey));
        }
    }

    public class LoginInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to either field hides the error prompt.
            promptView.setVisibility(View.GONE);
            // Login is enabled only for an 11-digit phone number and a non-empty password
            if (usernameEdit.getText().toString().length() == 11 && !passwordEdit.getText().toString().equals("")) {
                loginButton.setEnabled(true);
            } else if (usernameEdit.getText().toString().length() <= 11) {
                // Example: an 11-character username with an empty password, or a 10-character
                // username, fails the first test and disables the button.
                loginButton.setEnabled(false);
            }
        }
    }

    public class FieldFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Both gaining and losing focus hide the prompt. Only gaining focus resets the field
            // background to white, which clears the red marking set after a 400 or 401 response.
            promptView.setVisibility(View.GONE);
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.et_username:
                        usernameEdit.setBackgroundResource(R.color.white);
                        break;
                    case R.id.et_pw:
                        passwordEdit.setBackgroundResource(R.color.white);
                        break;
                }
            }
        }
    }
}
