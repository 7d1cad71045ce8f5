/*
 * Sets a payment password from two matching entries and sends it, encrypted, for the member id
 * given in the intent. The submit button starts disabled, and PaymentPasswordTextWatcher enables
 * it only when both inputs hold at least 6 characters. onClick then checks that the two entries
 * are equal before submitPassword sends the request. On a 200 result an "UpdataOrderPay" event is
 * posted, this page is finished and all activities managed by AppManager are closed.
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

//设置支付密码
public class PaymentPasswordActivity extends BaseActivity implements View.OnClickListener {

    //    顶部标题栏
    private CustomTitleBar titleBar;

    //    密码输入框
    private EditText pass1Input;
    private EditText pass2Input;

    //    用户提交按钮
    private TextView submitButton;

    /**
     * Taken from the "member_id" extra and sent unchanged as the first argument of setPayPassword.
     */
    private String memberId;

    /**
     * Both inputs share one watcher, so editing either one re-checks both lengths.
     */
    private PaymentPasswordTextWatcher textWatcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_password;
    }

    @Override
    public void initViews() {
//        获取用户id
        memberId = getIntent().getStringExtra("member_id");
//        获取顶部标题栏
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
//        点击标题栏两侧的点击事件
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
//        获取界面的控件
        submitButton = (TextView) findViewById(R.id.tv_submit);
//        设置提交按钮的点击事件
        submitButton.setOnClickListener(this);
        // The button is grayed and disabled below, before any watcher is attached, because the
        // watcher only runs after the first edit and would otherwise leave the starting state to
        // the layout.
        pass1Input = (EditText) findViewById(R.id.et_pass1);
        pass2Input = (EditText) findViewById(R.id.et_pass2);
//        设置提交按钮的背景颜色
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
//        设置提交按钮是否可用
        submitButton.setEnabled(false);
//        创建输入框监听器对象
        textWatcher = new PaymentPasswordTextWatcher();
//        设置输入框的监听器
        pass1Input.addTextChangedListener(textWatcher);
        pass2Input.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        // The two entries must be exactly equal as strings; if they differ, only a toast is shown
        // and no request is made.
        switch (v.getId()) {
//            提交按钮被点击
            case R.id.tv_submit:
//                判断输入的两次密码是否一致
                if (pass1Input.getText().toString().equals(pass2Input.getText().toString())) {
//                    一致，则提交设置的密码
                    submitPassword();
                } else {
//                    两次输入的支付密码不一致
                    ToastUtils.showToast("密码不一致");
                }
                break;
        }
    }

    //    提交设置的密码
    private void submitPassword() {
        // Only pass1Input is encrypted and sent, since onClick has already confirmed that
        // pass2Input matches it.
        ApiClient.getInstance()
                .getApiService()
//                传递用户id与加密后的密码
                .setPayPassword(memberId,
                        EncryptUtils.encrypt(pass1Input.getText().toString()))
//                设置被观察者在那个线程执行
                .subscribeOn(Schedulers.io())
//                设置观察者在哪个线程执行
                .observeOn(AndroidSchedulers.mainThread())
//                进行订阅
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    // The event is posted before finish and finishAllActivities so that
                    // subscribers get it while the pages are still open; a code other than 200
                    // only shows the server message.
                    @Override
                    public void onSuccess(BaseEntity result) {
//                        结果码为200时，表示设置密码成功
                        if (result.getCode() == 200) {
//                            提示
                            ToastUtils.showToast("设置成功");
//                            发送更新订单支付的事件
                            EventBus.getDefault().post("UpdataOrderPay");
//                            销毁当前页面
                            finish();
//                            当前进程中销毁所有页面
                            AppManager.getInstance().finishAllActivities();
                        } else {
//                            不为200时，返回提示信息
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    // Stores the request's Disposable in the inherited subscription field,
                    // replacing any value stored earlier.
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        PaymentPasswordActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }

    //    监听两个输入框内输入密码的长度
    public class PaymentPasswordTextWatcher implements TextWatcher {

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
            // Both fields need 6 or more characters; with 6 and 5 characters the button stays gray
            // and disabled.
            if (pass1Input.getText().toString().length() >= 6 && pass2Input.getText().toString().length() >= 6) {
                submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                submitButton.setEnabled(false);
            }
        }
    }
}
