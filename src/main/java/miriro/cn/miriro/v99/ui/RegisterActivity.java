/*
 * Collects a registration form under the pid from the launching Intent. On start it registers with
 * AppManager and loads grant info, which fills in the name, a tips block and grantData. On confirm
 * the fields are validated in a fixed order, and then grantData's p_type picks the path: "1"
 * passes the values to RegisterReceiveActivity, "0" submits here and opens
 * PayRegisterAndUpgradeActivity with the returned member_order. onDestroy removes the activity
 * from AppManager again.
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
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99GrantInfo;
import miriro.cn.miriro.bean.V99.v99AddRegister;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    /**
     * Must be non-empty and at least 11 characters before submit.
     */
    private EditText etShopAccount;//商城账号
    /**
     * Checked only for being non-empty; the toast asks for the real name, and the value is sent as
     * "truename" or as the third form argument.
     */
    private EditText etPhone;//姓名
    private EditText etPassword;//密码
    private EditText etConfirmPassword;//确认密码

    private TextView tvConfirm;
    private String pid;
    private TextView tvTips;
    /**
     * Reused for the tips text and cleared on each successful grant-info load.
     */
    private StringBuffer tipsBuffer;
    /**
     * Null until grant info returns code 200; confirm does nothing after validation while it is
     * null.
     */
    private V99GrantInfo.Data grantData;

    private TextView tvName;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_register;
    }

    @Override
    public void initViews() {
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
        pid = getIntent().getStringExtra("pid");
        tipsBuffer = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        //首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        titleBar.setShow_right_button(false);

        etShopAccount = (EditText) findViewById(R.id.ed_consignee);
        etPhone = (EditText) findViewById(R.id.ed_phone);
        etPassword = (EditText) findViewById(R.id.ed_pass1);
        etConfirmPassword = (EditText) findViewById(R.id.ed_pass2);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        // Starts the grant-info request as soon as the views are bound, with a loading dialog.
        loadGrantInfo();
    }

    //加载授权信息
    private void loadGrantInfo() {
        ApiClient.getInstance().getApiService().getGrantInfo(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99GrantInfo>() {
                    @Override
                    public void onSuccess(V99GrantInfo data) {
                        if (data.getCode() == 200) {
                            grantData = data.getData();
                            tvName.setText(data.getData().getName());
                            // Builds a header line followed by the entries joined with newlines
                            // and no trailing newline, e.g. ["a","b"] gives the header, "a", "b"
                            // on separate lines. An empty list leaves tvTips as the layout set it.
                            if (data.getData().getTxt().size() > 0) {
                                tipsBuffer.setLength(0);
                                tipsBuffer.append("温馨提示：\n");
                                for (int i = 0; i < data.getData().getTxt().size(); i++) {
                                    if (i == data.getData().getTxt().size() - 1) {
                                        tipsBuffer.append(data.getData().getTxt().get(i));
                                    } else {
                                        tipsBuffer.append(data.getData().getTxt().get(i)).append("\n");
                                    }
                                }
                                tvTips.setText(tipsBuffer);
                            }
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    // No action on failure, so grantData stays null and later confirms pass
                    // validation without starting either path.
                    @Override
                    public void onFailure(Throwable e) {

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The checks run in order and stop at the first failure, e.g. an 11-character
                // account, a name and password "12345" stop at the six-character minimum.
                if (etShopAccount.getText().length() <= 0) {
                    ToastUtils.showToast("请输入商城账号");
                } else if (etShopAccount.getText().length() < 11) {
                    ToastUtils.showToast("商城账号少于11位");
                } else if (etPhone.getText().length() <= 0) {
                    ToastUtils.showToast("请输入真实姓名");
                } else if (etPassword.getText().length() <= 0) {
                    ToastUtils.showToast("请输入密码");
                } else if (etPassword.getText().length() < 6) {
                    ToastUtils.showToast("密码最少6位");
                } else if (etConfirmPassword.getText().length() <= 0) {
                    ToastUtils.showToast("请输入确认密码");
                } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    ToastUtils.showToast("密码不一致，请重新输入");
                } else {
                    // For p_type "1", nothing is sent from here; the values go to
                    // RegisterReceiveActivity, with both passwords passed through
                    // EncryptUtils.encrypt twice. A p_type other than "1" or "0" does nothing.
                    if (grantData != null && grantData.getP_type().equals("1")) {
                        Intent intent = new Intent(activityContext, RegisterReceiveActivity.class);
                        intent.putExtra("pid", pid);
                        intent.putExtra("username", etShopAccount.getText().toString());
                        intent.putExtra("truename", etPhone.getText().toString());
                        intent.putExtra("passwd", EncryptUtils.encrypt(EncryptUtils.encrypt(etPassword.getText().toString())));
                        intent.putExtra("surepass", EncryptUtils.encrypt(EncryptUtils.encrypt(etConfirmPassword.getText().toString())));
                        startActivity(intent);
                    } else if (grantData != null && grantData.getP_type().equals("0")) {
                        // For p_type "0", the form is submitted directly from this screen.
                        submitRegister();
                    }
                }
                break;
        }
    }

    //提交注册
    private void submitRegister() {
        // Arguments in order: logged-in username, shop account, name, both passwords each
        // encrypted twice, then pid.
        ApiClient.getInstance().getApiService().addRegister(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(),
                etShopAccount.getText().toString(), etPhone.getText().toString(), EncryptUtils.encrypt(EncryptUtils.encrypt(etPassword.getText().toString())),
                EncryptUtils.encrypt(EncryptUtils.encrypt(etConfirmPassword.getText().toString())), pid
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99AddRegister>() {
                    @Override
                    public void onSuccess(v99AddRegister data) {
                        // On 200, opens the payment screen with type "Register", pid and the
                        // member_order from the reply; this activity is left open behind it.
                        if (data.getCode() == 200) {
                            Intent intent = new Intent(activityContext, PayRegisterAndUpgradeActivity.class);
                            intent.putExtra("type", "Register");
                            intent.putExtra("pid", pid);
                            intent.putExtra("member_order", data.getData().getMember_order());
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    // Failure is ignored and the form keeps its input.
                    @Override
                    public void onFailure(Throwable e) {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the AppManager registration made in initViews.
        AppManager.getInstance().removeActivity(this);
    }
}
