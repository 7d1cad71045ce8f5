/*
 * Edits either the nickname or the real name, chosen by the "type" intent extra, which must be
 * "Nice" or "Name". initViews sets the label, hint and title for that mode. It also adds a text
 * watcher that enables the confirm button only while the field is non-empty. A confirm tap sends
 * the text to the matching endpoint. On code 200 the screen returns the text to its caller as the
 * "result" extra with RESULT_OK and finishes. For any other type value, no labels are set and a
 * confirm tap sends nothing.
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
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class NiceAndNameActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;

    private TextView nameLabel, confirmButton;

    private EditText contentEdit;

    /**
     * Holds the "type" extra, either "Nice" or "Name". onClick reads it again to pick the request.
     */
    private String editType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nice_name;
    }

    @Override
    public void initViews() {
        editType = getIntent().getStringExtra("type");
        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes the editor without setting a result. The right icon opens
        // MainActivity.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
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

        nameLabel = findViewById(R.id.tv_name);
        confirmButton = findViewById(R.id.btn_sure);
        contentEdit = findViewById(R.id.et_content);
        confirmButton.setOnClickListener(this);
        // The string "Nice" is case-sensitive. "nice" matches neither branch, so the field keeps
        // the layout's default text.
        if (editType.equals("Nice")) {
            nameLabel.setText("昵称");
            titleBar.setTilteCenter("修改昵称");
            contentEdit.setHint("请输入你的昵称");
        } else if (editType.equals("Name")) {
            nameLabel.setText("真实姓名");
            contentEdit.setHint("请输入你的真实姓名");
            titleBar.setTilteCenter("修改姓名");
        }

        //监听输入框内容变化
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(contentEdit.getText().toString())) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.theme_btn_press);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.theme_btn_unclick);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The same type check as in initViews chooses the endpoint, so both places must use the
        // same strings.
        if (editType.equals("Nice")) {
            updateNickname();
        } else if (editType.equals("Name")) {
            updateName();
        }
    }

    /**
     * 修改昵称
     */
    private void updateNickname() {
        ApiClient.getInstance()
                .getApiService()
                .updateNickname(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), contentEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity value) {
                        if (value.getCode() == 200) {
                            Intent intent = new Intent();
                            // The text is read again when the reply arrives. Edits made while the
                            // request was in flight would be what gets returned.
                            intent.putExtra("result", contentEdit.getText().toString());
                            // The caller receives RESULT_OK only on code 200. Other codes show the
                            // server message and keep the screen open for another try.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.showToast(value.getMessage());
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
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * 修改姓名
     */
    private void updateName() {
        ApiClient.getInstance()
                .getApiService()
                .updateName(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), contentEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity value) {
                        if (value.getCode() == 200) {
                            Intent intent = new Intent();
                            intent.putExtra("result", contentEdit.getText().toString());
                            // The caller reads the new name from the "result" extra. The key is
                            // the same as in the nickname flow, so a single result handler can
                            // serve both.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.showToast(value.getMessage());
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
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
