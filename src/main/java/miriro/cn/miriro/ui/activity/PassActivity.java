/*
 * Lets the user either change a login password, by entering the old password and the new one
 * twice, or set a new one, by entering it twice. The "type" extra picks the mode once in
 * initViews, and the same choice then drives the title, which fields show, the length check in
 * PassTextWatcher and which request onClick sends. PassTextWatcher enables the submit button once
 * every visible field holds at least 6 characters, and onClick only sends a request when the two
 * new-password fields match. Passwords go through EncryptUtils.encrypt before they are sent, and
 * success either closes the page stack (set) or posts logout events (modify).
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
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

//修改或设置密码
public class PassActivity extends BaseActivity implements View.OnClickListener {

    //    顶部标题栏
    private CustomTitleBar titleBar;

    //    全局声明EditText控件
    private EditText pass1Input;
    private EditText pass2Input;
    private EditText pass3Input;

    //    全局声明TextView控件
    private TextView pass1Label;
    private TextView submitButton;

    /**
     * Mode flag read from the intent; only the exact value "modify" selects change mode, and any
     * other value, such as "SetUp", selects set mode. It must not be null, because equals is
     * called on it.
     */
    private String type;

    /**
     * User id from the "member_id" extra, passed unchanged as the first argument of both password
     * requests.
     */
    private String memberId;

    /**
     * One watcher instance is shared by all three inputs, so an edit in any field re-checks the
     * lengths of all of them.
     */
    private PassTextWatcher textWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pass;
    }

    @Override
    public void initViews() {
//        获取上一个页面传递过来的类型与用户id
        type = getIntent().getStringExtra("type");
        memberId = getIntent().getStringExtra("member_id");
//        获取顶部标题栏
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
//        点击标题栏的左右两侧
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // Opens MainActivity on top without finishing this page.
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
//        获取界面控件
        pass1Label = (TextView) findViewById(R.id.tv_pass1);
        submitButton = (TextView) findViewById(R.id.tv_submit);
//        设置提交按钮的点击事件
        submitButton.setOnClickListener(this);
//        创建监听密码输入框的监听器对象
        textWatcher = new PassTextWatcher();
        // The inputs are looked up after the watcher is created but before it is attached, because
        // the watcher reads these fields whenever any text changes.
        pass1Input = (EditText) findViewById(R.id.ed_pass1);
        pass2Input = (EditText) findViewById(R.id.ed_pass2);
        pass3Input = (EditText) findViewById(R.id.ed_pass3);
//        设置三个密码输入框的监听器
        pass1Input.addTextChangedListener(textWatcher);
        pass2Input.addTextChangedListener(textWatcher);
        pass3Input.addTextChangedListener(textWatcher);

        // In set mode the old-password label and input are hidden, so only pass2Input and
        // pass3Input count toward enabling the submit button.
        if (type.equals("modify")) {
            titleBar.setTilteCenter("修改密码");
        } else {
            titleBar.setTilteCenter("设置密码");
            pass1Label.setVisibility(View.GONE);
            pass1Input.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            提交按钮
            case R.id.tv_submit:
//                判断新密码与确认密码是否一致
                if (!pass2Input.getText().toString().equals(pass3Input.getText().toString())) {
                    // The new and confirm fields are compared as exact strings, so "abc123" and
                    // "abc123 " count as different and no request is sent.
                    ToastUtils.showToast("确认密码与新密码不一致");
                } else {
//                    如果为修改密码，调用modifyPassword方法
                    if (type.equals("modify")) {
                        // Both branches run only after the two new-password fields have matched.
                        modifyPassword();
                    } else {
//                    如果为设置密码，调用setPassword方法
                        setPassword();
                    }
                }
                break;
        }
    }

    //    设置密码
    private void setPassword() {
        // Only the new password (pass2Input) is sent; pass3Input was already checked equal to it
        // in onClick.
        ApiClient.getInstance()
                .getApiService()
//                传递用户id与加密后的密码
                .setPassword(memberId,
                        EncryptUtils.encrypt(pass2Input.getText().toString()))
//                设置被观察者执行的线程类型
                .subscribeOn(Schedulers.io())
//                设置观察者执行的线程类型
                .observeOn(AndroidSchedulers.mainThread())
//                进行订阅
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    // A code of 200 shows a toast and finishes this page and every activity known
                    // to AppManager; any other code only shows the server message, and the page
                    // stays open for another try.
                    @Override
                    public void onSuccess(BaseEntity result) {
//                        结果码为200时
                        if (result.getCode() == 200) {
//                            提示
                            ToastUtils.showToast("设置成功");
//                            将当前页面销毁
                            finish();
//                            当前进程中销毁所有页面
                            AppManager.getInstance().finishAllActivities();
                        } else {
//                            返回提示信息
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    // Keeps the Disposable in the field inherited from BaseActivity; each new
                    // request overwrites the one stored before.
                    @Override
                    public void onSubscribe(Disposable d) {
//                        对subscription进行赋值
                        subscription = d;
                    }

                    // Gives the dialog created by CallbackObserver to the inherited loadingDialog
                    // field.
                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
//                       对loadingDialog进行赋值
                        PassActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    //    修改密码
    private void modifyPassword() {
        // Sends three encrypted values: the old password followed by the new password and its
        // confirmation, which are equal by this point.
        ApiClient.getInstance()
                .getApiService()
                .modifyPassword(memberId,
                        EncryptUtils.encrypt(pass1Input.getText().toString()),
                        EncryptUtils.encrypt(pass2Input.getText().toString()),
                        EncryptUtils.encrypt(pass3Input.getText().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        if (result.getCode() == 200) {
                            ToastUtils.showToast("修改成功");
                            // Unlike setPassword, success here does not finish this page or call
                            // AppManager; it hands off to logoutToLogin.
                            logoutToLogin();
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
                        PassActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    //    退出登录回到首页
    private void logoutToLogin() {
        // Two plain-string events are posted in this order, "0" and then "LogoutToLogin", to
        // whatever EventBus subscribers are registered for String.
        EventBus.getDefault().post("0");
        EventBus.getDefault().post("LogoutToLogin");
        // MainActivity is started after both events have been posted; this page is not finished
        // here.
        startActivity(new Intent(activityContext, MainActivity.class));
    }

    //    内部类监听密码输入框
    public class PassTextWatcher implements TextWatcher {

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
//            根据类型判断输入的密码长度是否都不少于6位
            if (type.equals("modify")) {
                // Change mode needs at least 6 characters in each of the three fields: "abc12" (5)
                // keeps the button gray and disabled, while "abc123" (6) in all three enables it.
                if (pass1Input.getText().toString().length() >= 6 && pass2Input.getText().toString().length() >= 6 &&
                        pass3Input.getText().toString().length() >= 6) {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                }
            } else {
                // Set mode ignores the hidden pass1Input and needs at least 6 characters only in
                // the new and confirm fields.
                if (pass2Input.getText().toString().length() >= 6 && pass3Input.getText().toString().length() >= 6) {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                }
            }
        }
    }
}
