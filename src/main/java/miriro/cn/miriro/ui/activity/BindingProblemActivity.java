/*
 * Lets the member whose id arrives in the "member_id" extra pick a security question from a
 * drop-down popup and type an answer, then sends both to the bind call. Tapping the question text
 * toggles the popup, and tapping an option copies its label into the question text. One watcher on
 * the answer and on the question text enables submit only when an answer is typed and the prompt
 * has been replaced by a choice. A successful bind closes this screen and every activity
 * AppManager tracks, including this one.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BindingProblemActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView questionText, submitButton;
    private EditText answerEdit;
    private PopupWindow questionPopup;
    private String memberId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_problem;
    }

    @Override
    public void initViews() {
        // Registering here means a later finishAllActivities call also closes this screen.
        AppManager.getInstance().addActivity(this);
        memberId = getIntent().getStringExtra("member_id");
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right: {
                        //回到首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        questionText = findViewById(R.id.tv_problem2);
        submitButton = findViewById(R.id.tv_submit);
        answerEdit = findViewById(R.id.et_answer);

        //初始化提交按钮属性
        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
        submitButton.setEnabled(false);

        TextWatcher formWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The question text is compared with its placeholder prompt, so any other label
                // counts as chosen. For example, an option picked with an empty answer keeps
                // submit grey, and the first typed character enables it.
                if (answerEdit.getText().toString().length() == 0 || questionText.getText().toString().equals("请选择安全问题")) {
                    submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                    submitButton.setEnabled(true);
                }
            }

        };
        answerEdit.addTextChangedListener(formWatcher);
        // A question picked from the popup runs the same check as a typed answer.
        questionText.addTextChangedListener(formWatcher);


        submitButton.setOnClickListener(this);
        questionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the question dismisses the popup if it is showing and shows it otherwise.
            case R.id.tv_problem2:
                if (questionPopup != null && questionPopup.isShowing()) {
                    questionPopup.dismiss();
                } else {
                    showQuestionPopup();
                }
                break;
            // Disabled views do not deliver clicks, so this runs only after the watcher has
            // enabled submit.
            case R.id.tv_submit:
                if (questionText.getText().toString().equals("请选择")) {
                }
                submitBind();
                break;
        }
    }

    //显示问题PopupWindow
    private void showQuestionPopup() {
        // The popup is built once and reused. Its width is questionText's width at the first show,
        // and the fourth argument makes it focusable.
        if (questionPopup == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_problem, null);
            questionPopup = new PopupWindow(popView, questionText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            questionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            questionPopup.setOutsideTouchable(false);
        }
        // Drops the popup directly below questionText with no offset.
        questionPopup.showAsDropDown(questionText, 0, 0);
    }

    //问题选项的点击事件
    public void popOnClick(View view) {
        questionText.setText(((TextView) view).getText());
        questionPopup.dismiss();
    }

    //绑定安全问题
    private void submitBind() {
        // The question is sent as the label shown in questionText, followed by the typed answer.
        ApiClient.getInstance().getApiService().bindQuestion(memberId, questionText.getText().toString(), answerEdit.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            ToastUtils.showToast("绑定成功");
                            // Closes this screen, then all screens registered with AppManager.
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
