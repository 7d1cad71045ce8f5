/*
 * Asks the user to retype their phone number and, if it exactly matches the "phone" extra, opens
 * the page that "type" names. The submit button stays disabled until the input holds at least 11
 * characters. "Phone", "Email" and "Problem" open the binding pages, "PutPass" opens
 * PaymentPasswordActivity, and "GetPass" opens PassActivity in set mode. Each target receives the
 * "member_id" extra that this page was given.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

//手机号验证管理
public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {

    //    顶部标题栏
    private CustomTitleBar titleBar;

    /**
     * Typed phone number, compared with the phone extra on submit.
     */
    private EditText phoneInput;

    /**
     * Kept gray and disabled until the typed number is long enough.
     */
    private TextView submitButton;

    //    接收到上一个界面传递过来的type，类别，是前往修改手机，修改邮箱，修改密保，设置支付密码，设置密码
    private String type;
    //    接收到上一个界面传递过来的phone，用户电话
    private String phone;
    //    接收到上一个界面传递过来的member_id，用户id
    private String memberId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verifi_phone;
    }

    @Override
    public void initViews() {
//        添加当前页面到AppManager统一管理
        AppManager.getInstance().addActivity(this);
//        获取上一个页面所传递过来的类型、用户电话、用户id
        type = getIntent().getStringExtra("type");
        // Expected phone number; the typed value must equal it character for character.
        phone = getIntent().getStringExtra("phone");
        // Passed through unchanged to whichever page is opened next.
        memberId = getIntent().getStringExtra("member_id");
//        获取顶部标题栏
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
//        设置顶部标题栏的点击事件
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
//                        销毁当前页面
                        finish();
                        break;
                    case R.id.iv_right:
//                        跳转至首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
//        获取界面上的控件
        submitButton = (TextView) findViewById(R.id.tv_submit);
//        设置保存按钮的背景色与是否是启用状态
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        // Set disabled before the watcher is attached, because the watcher only reacts to later
        // edits.
        submitButton.setEnabled(false);
        phoneInput = (EditText) findViewById(R.id.et_phone);
//        设置手机号监听器
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // The length is checked on every edit: 10 characters keeps the button disabled, and 11
            // or more enables it; the digits themselves are only checked on submit.
            @Override
            public void afterTextChanged(Editable s) {
//                当输入的长度大于等于11时重新设置其背景色与可用状态
                if (phoneInput.getText().toString().length() >= 11) {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                } else {
//                    当输入的长度不足11时提交按钮不可点击
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                }
            }
        });
        // The click listener is set after the watcher, but the button can only be pressed once the
        // watcher has enabled it.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A wrong number shows a toast, while a right number with a type that matches no branch
        // does nothing.
        switch (v.getId()) {
//            提交按钮被点击
            case R.id.tv_submit:
//                判断输入的手机号码与传入的是否一致
                if (phoneInput.getText().toString().equals(phone)) {
//                    type是启动时判断是否是前往修改手机
                    if (type.equals("Phone")) {
//                        跳转至修改绑定页面
                        Intent intent = new Intent(activityContext, BindingPhoneActivity.class);
                        // Each target page receives the same "member_id" extra that this page read
                        // from its own intent.
                        intent.putExtra("member_id", memberId);
                        startActivity(intent);
//                        type判断是否前往邮箱管理
                    } else if (type.equals("Email")) {
//                        跳转至邮箱管理
                        Intent intent = new Intent(activityContext, BindingEmailActivity.class);
                        intent.putExtra("member_id", memberId);
                        startActivity(intent);
//                        type判断是否前往绑定密保
                    } else if (type.equals("Problem")) {
                        Intent intent = new Intent(activityContext, BindingProblemActivity.class);
                        intent.putExtra("member_id", memberId);
                        startActivity(intent);
//                        type判断是否前往设置支付密码
                    } else if (type.equals("PutPass")) {
//                        跳转至设置支付密码
                        Intent intent = new Intent(activityContext, PaymentPasswordActivity.class);
                        intent.putExtra("member_id", memberId);
                        startActivity(intent);
//                        type判断是否设置密码
                    } else if (type.equals("GetPass")) {
//                        跳转至设置密码
                        Intent intent = new Intent(activityContext, PassActivity.class);
                        intent.putExtra("member_id", memberId);
                        // "SetUp" is not "modify", so PassActivity opens in set mode with the
                        // old-password field hidden.
                        intent.putExtra("type", "SetUp");
                        startActivity(intent);
                    }
                } else {
                    // Shown for any text that differs from the expected number, including a
                    // correct number with extra characters.
                    ToastUtils.showToast("手机号码错误");
                }
                break;
        }
    }
}
