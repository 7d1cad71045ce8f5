/*
 * First step of password recovery: the user enters an 11-character name, which is resolved to a
 * member id through getMemberId. On code 200 it opens VerificationMethodActivity with type
 * "GetPass" and that member_id; any other code is shown as a toast. The submit view starts grey
 * and disabled, and an attached TextWatcher turns it on only at exactly 11 characters. The screen
 * also adds itself to the AppManager singleton, and it can be prefilled from the "name" extra.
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
import miriro.cn.miriro.bean.MemberId;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 找回密码
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private EditText nameEdit;//用户名
    private TextView submitButton;

    /**
     * Comes from the "name" extra and is written into the field once, after the watcher is in
     * place.
     */
    private String initialName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    public void initViews() {
        AppManager.getInstance().addActivity(this);
        initialName = getIntent().getStringExtra("name");

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left://返回键
                        finish();
                        break;
                    case R.id.iv_right://主页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // Starts disabled so that an empty field cannot be submitted before the watcher has run.
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 enables submit, so 10 or 12 characters both keep it
                // grey.
                if (nameEdit.getText().toString().length() == 11) {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                }
            }
        });
        // Set after the watcher is attached so a prefilled value goes through the same check; for
        // example, an 11-character name enables submit at once.
        nameEdit.setText(initialName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Sends the field text as it stands; the button state ensures it is 11 characters long.
        ApiClient.getInstance().getApiService().getMemberId(nameEdit.getText().toString()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver<MemberId>(new ResultCallback<MemberId>() {
                    @Override
                    public void onSuccess(MemberId result) {
                        if (result.getCode() == 200) {
                            // The next screen gets the mode flag "GetPass" and the member id from
                            // the response, not the typed name.
                            Intent intent = new Intent(activityContext, VerificationMethodActivity.class);
                            intent.putExtra("type", "GetPass");
                            intent.putExtra("member_id", result.getData().getId());
                            startActivity(intent);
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
}
