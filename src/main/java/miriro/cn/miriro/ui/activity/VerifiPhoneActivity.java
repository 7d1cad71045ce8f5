/*
 * Asks the user to retype the phone number passed in by the caller and, when it matches, opens the
 * binding screen chosen by the type extra, forwarding member_id. initViews reads the three extras
 * and starts with the submit button grey and disabled. PhoneTextWatcher enables the button only
 * while the field holds exactly 11 characters. onClick then checks the length and compares the
 * text with the phone extra before routing.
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
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class VerifiPhoneActivity extends BaseActivity implements View.OnClickListener{

    private CustomTitleBar titleBar;
    private TextView submitButton;
    private EditText phoneEdit;
    private PhoneTextWatcher textWatcher;
    /**
     * These come from the launching intent: type picks the next screen, phone is the number the
     * input must equal, and memberId is forwarded unchanged.
     */
    private String phone;
    private String memberId;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verifi_phone;
    }

    @Override
    public void initViews() {
        type = getIntent().getStringExtra("type");
        memberId = getIntent().getStringExtra("member_id");
        phone = getIntent().getStringExtra("phone");
        titleBar = (CustomTitleBar)findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId())
                {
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
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // The background and the enabled state change together here and in the watcher, so the
        // button's look always matches whether it can be clicked.
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);
        textWatcher = new PhoneTextWatcher();
        phoneEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_submit:
                // The checks run in order: empty input, fewer than 11 characters, then an exact,
                // case-sensitive string match with the phone extra, with no trimming of
                // whitespace.
                if (phoneEdit.getText().toString().length() == 0)
                {
                    ToastUtils.showToast("请先输入手机号");
                    return;
                }
                if (phoneEdit.getText().toString().length() < 11)
                {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                if (phoneEdit.getText().toString().equals(phone))
                {
                    // Only the values Phone, Email and Problem lead anywhere; any other type
                    // leaves the user on this screen with no message.
                    if (type.equals("Phone"))
                    {
                        // This screen is not finished, so pressing back returns here.
                        Intent intent = new Intent(activityContext, BindingPhoneActivity.class);
                        intent.putExtra("member_id",memberId);
                        startActivity(intent);
                    }else if (type.equals("Email")){
                        Intent intent1 = new Intent(activityContext,BindingEmailActivity.class);
                        intent1.putExtra("member_id",memberId);
                        startActivity(intent1);
                    }else if (type.equals("Problem")){
                        Intent intent2 = new Intent(activityContext,BindingProblemActivity.class);
                        intent2.putExtra("member_id",memberId);
                        startActivity(intent2);
                    }
                } else {
                    ToastUtils.showToast("");
                }
                break;
        }
    }

    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field directly rather than the Editable argument, and both hold the same
            // text. Example: 10 characters keep the button grey and disabled, the eleventh enables
            // it, and a twelfth disables it again.
            if (phoneEdit.getText().toString().length() == 11) {
                submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                submitButton.setEnabled(false);
            }
        }
    }

}
