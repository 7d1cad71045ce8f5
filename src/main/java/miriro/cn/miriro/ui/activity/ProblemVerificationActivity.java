/*
 * Asks the user to answer a security question passed in through the intent, then opens the next
 * screen chosen by the "type" extra once the server accepts the answer. initViews reads the type,
 * problem and member_id extras and registers the activity with AppManager. It keeps submit
 * disabled and grey until the answer field holds at least one character. A click sends the member
 * id and the typed answer. A reply with code 200 maps the type to a target activity and forwards
 * member_id to it, while any other code shows the server message.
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
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class ProblemVerificationActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView problemText;
    private TextView submitButton;
    private EditText answerInput;
    private String memberId;
    /**
     * Expected to be Phone, Email, Problem, PutPass or GetPass; any other value passes
     * verification but opens no screen.
     */
    private String type;
    private String problem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_problem_verification;
    }

    @Override
    public void initViews() {
        AppManager.getInstance().addActivity(this);
        // The type extra must be present, because onSuccess calls type.equals on it directly.
        type = getIntent().getStringExtra("type");
        problem = getIntent().getStringExtra("problem");
        memberId = getIntent().getStringExtra("member_id");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // The title bar ids differ from some sibling screens: here iv_right, not
                    // tv_right, opens MainActivity.
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        problemText = (TextView) findViewById(R.id.tv_problem2);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        answerInput = (EditText) findViewById(R.id.et_answer);

        // The answer field starts empty, so submit starts in its disabled grey state; the watcher
        // below is the only place that changes it.
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit, including only spaces; clearing the field
                // disables it and restores the grey background.
                if (answerInput.getText().toString().length() != 0) {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                }
            }
        });

        submitButton.setOnClickListener(this);

        // The question text is shown exactly as received; a missing extra leaves the view empty.
        problemText.setText(problem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submitAnswer();
                break;
        }
    }

    private void submitAnswer() {
        // The answer is sent as typed, without trimming, together with the member id received from
        // the intent.
        ApiClient.getInstance().getApiService().verifyProblemAnswer(memberId, answerInput.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(
                        new ResultCallback<BaseEntity>() {
                            @Override
                            public void onSuccess(BaseEntity model) {
                                if (model.getCode() == 200) {
                                    // Each accepted type opens its own screen with the same
                                    // member_id extra. For example, type "Email" opens
                                    // BindingEmailActivity, while "GetPass" opens PassActivity and
                                    // also adds type "SetUp". This activity stays open underneath
                                    // in every case.
                                    if (type.equals("Phone")) {
                                        Intent intent = new Intent(activityContext, BindingPhoneActivity.class);
                                        intent.putExtra("member_id", memberId);
                                        startActivity(intent);
                                    } else if (type.equals("Email")) {
                                        Intent intent = new Intent(activityContext, BindingEmailActivity.class);
                                        intent.putExtra("member_id", memberId);
                                        startActivity(intent);
                                    } else if (type.equals("Problem")) {
                                        Intent intent = new Intent(activityContext, BindingProblemActivity.class);
                                        intent.putExtra("member_id", memberId);
                                        startActivity(intent);
                                    } else if (type.equals("PutPass")) {
                                        Intent intent = new Intent(activityContext, PaymentPasswordActivity.class);
                                        intent.putExtra("member_id", memberId);
                                        startActivity(intent);
                                    } else if (type.equals("GetPass")) {
                                        Intent intent = new Intent(activityContext, PassActivity.class);
                                        intent.putExtra("member_id", memberId);
                                        intent.putExtra("type", "SetUp");
                                        startActivity(intent);
                                    }
                                } else {
                                    // A rejected answer keeps the user on this screen with the
                                    // typed text intact, so they can edit it and submit again.
                                    ToastUtils.showToast(model.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                subscription = disposable;
                            }

                            @Override
                            public void onShowDialog(Dialog dialog) {
                                loadingDialog = dialog;
                            }
                        },
                        true
                ));
    }
}
