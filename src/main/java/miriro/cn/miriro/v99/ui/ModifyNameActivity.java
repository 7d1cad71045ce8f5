/*
 * Lets the logged-in user change their name. The confirm button checks that the field is not
 * empty, then sends the saved username with the entered text to the modify-name endpoint. A 200
 * code shows a success toast and closes the screen, other codes show the server message, and a
 * failed request does nothing visible.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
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
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener{

    private CustomTitleBar titleBar;
    private TextView confirmButton;
    private EditText nameInput;
    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_modify_name;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){

            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);
        confirmButton=findViewById(R.id.tv_confirm);
        nameInput=findViewById(R.id.ed_name);
        // The activity itself handles clicks and filters them by view id in onClick.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Only an empty field is refused; whitespace-only text has length above 0 and is
                // sent as typed.
                if (nameInput.getText().length()>0) {
                    initNetErrorView();
                }else {
                    ToastUtils.showToast("请先输入姓名");
                }
                break;
            default:
                break;
        }
    }

    private void initNetErrorView() {
        Login.Data data = (Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey);
        // The entered text is read again when the request is built, and false is passed as the
        // cache flag.
        ApiClient.getInstance().getApiService().modifyName(data.getUsername(),nameInput.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity homeBean) {
                        // Only code 200 closes the screen; on any other code the user stays to
                        // correct the name and try again.
                        if(homeBean.getCode() == 200){
                           ToastUtils.showToast("修改成功");
                           finish();
                        }else {
                            ToastUtils.showToast(homeBean.getMessage());
                        }

                    }

                    // A failed request gives no toast, and the screen stays open with the text
                    // still in the field.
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
                }, false));

    }
}
