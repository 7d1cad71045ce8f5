/*
 * Shows an upgrade offer for the product id passed as "pid" and lets the user confirm it.
 * initViews registers the screen with AppManager, fills the consignee field with the logged-in
 * username and calls loadUpgradeInfo. A code-200 reply fills the name, price and tips and stores
 * the data in upgradeData. On confirm, onClick reads upgradeData's p_type: "1" opens
 * UpgradeReceiveActivity, and "0" calls submitUpgrade, which on code 200 opens
 * PayRegisterAndUpgradeActivity with the order number. Until upgradeData is loaded, confirm does
 * nothing.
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
import miriro.cn.miriro.bean.V99.V99UpgradeInfo;
import miriro.cn.miriro.bean.V99.v99UpgradeProject;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 升级
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    /**
     * Product id from the starting intent; it is sent with both the info request and the upgrade
     * request and passed on to the next screen.
     */
    private String pid;
    private TextView confirmText;
    private EditText phoneEdit;
    private TextView nameText;
    private TextView priceText;
    private TextView tipsText;
    private TextView consigneeText;
    private StringBuffer builder;
    /**
     * Null until loadUpgradeInfo gets a code-200 reply; onClick checks it for null before reading
     * p_type.
     */
    private V99UpgradeInfo.Data upgradeData;
    /**
     * Comes from the "isClose" extra, default false, and chooses where an error reply to the info
     * request leads.
     */
    private boolean closeOnFail;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_upgrade;
    }

    @Override
    public void initViews() {
        // Adds this screen to AppManager's list; onDestroy asks AppManager to finish
        // UpgradeActivity by class.
        AppManager.getInstance().addActivity(this);
        pid = getIntent().getStringExtra("pid");
        closeOnFail = getIntent().getBooleanExtra("isClose", false);
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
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
                }
            }
        });
        builder = new StringBuffer();
        titleBar.setShow_right_button(false);
        consigneeText = (TextView) findViewById(R.id.ed_consignee);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        nameText = (TextView) findViewById(R.id.tv_name);
        priceText = (TextView) findViewById(R.id.tv_price2);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(this);
        // Shows the logged-in username, and submitUpgrade sends this field's text as its first
        // argument.
        consigneeText.setText(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername());
        loadUpgradeInfo();
    }

    private void loadUpgradeInfo() {
        // Requests the upgrade details for this user and pid, passing true as CallbackObserver's
        // dialog flag.
        ApiClient.getInstance().getApiService().GetV99UpgradeInfo(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99UpgradeInfo>() {
                    @Override
                    public void onSuccess(final V99UpgradeInfo v99UpgradeInfo) {
                        if (v99UpgradeInfo.getCode() == 200) {
                            upgradeData = v99UpgradeInfo.getData();
                            // Only p_type "1" changes the title; any other value leaves the title
                            // as it was.
                            if (v99UpgradeInfo.getData().getP_type().equals("1")) {
                                titleBar.setTilteCenter("升级领取");
                            }
                            nameText.setText(v99UpgradeInfo.getData().getName());
                            priceText.setText(v99UpgradeInfo.getData().getMoney());
                            // An empty tips list leaves tipsText untouched.
                            if (v99UpgradeInfo.getData().getTxt().size() > 0) {
                                builder.setLength(0);
                                builder.append("温馨提示：").append("\n");
                                // Lines are joined with "\n" and no newline follows the last one,
                                // so tips ["a", "b"] give "温馨提示：\na\nb".
                                for (int i = 0; i < v99UpgradeInfo.getData().getTxt().size(); i++) {
                                    if (i == v99UpgradeInfo.getData().getTxt().size() - 1) {
                                        builder.append(v99UpgradeInfo.getData().getTxt().get(i));
                                    } else {
                                        builder.append(v99UpgradeInfo.getData().getTxt().get(i)).append("\n");
                                    }
                                }
                                tipsText.setText(builder);
                            }
                        } else {
                            ToastUtils.showToast(v99UpgradeInfo.getMessage());
                            // On an error code the screen opens V99MainActivity when started with
                            // isClose true, and otherwise finishes itself.
                            if (closeOnFail) {
                                Intent intent = new Intent(activityContext, V99MainActivity.class);
                                startActivity(intent);
                            } else {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        UpgradeActivity.this.subscription = subscription;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        UpgradeActivity.this.loadingDialog = dialog;
                    }
                }, true));
    }

    private void submitUpgrade() {
        // Sends the consignee text, the phoneEdit text and pid; onClick calls this only when
        // p_type is "0".
        ApiClient.getInstance().getApiService().UpgradeV99Project(consigneeText.getText().toString(), phoneEdit.getText().toString(), pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99UpgradeProject>() {
                    @Override
                    public void onSuccess(final v99UpgradeProject v99UpgradeProject) {
                        if (v99UpgradeProject.getCode() == 200) {
                            // On code 200 the payment screen gets type "Upgrade", the pid and the
                            // member_order number from the reply; this screen does not finish
                            // itself here.
                            Intent intent = new Intent(activityContext, PayRegisterAndUpgradeActivity.class);
                            intent.putExtra("type", "Upgrade");
                            intent.putExtra("pid", pid);
                            intent.putExtra("member_order", v99UpgradeProject.getData().getMember_order());
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(v99UpgradeProject.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        UpgradeActivity.this.subscription = subscription;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        UpgradeActivity.this.loadingDialog = dialog;
                    }
                }, true));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Any non-empty text in phoneEdit passes this check, and onClick applies no other
                // validation; an empty field only shows the prompt.
                if (phoneEdit.getText().length() > 0) {
                    // p_type "1" opens UpgradeReceiveActivity with pid and the entered text under
                    // the "truename" key, and p_type "0" submits the upgrade directly. Any other
                    // p_type, or data not yet loaded, does nothing.
                    if (upgradeData != null && upgradeData.getP_type().equals("1")) {
                        intent = new Intent(activityContext, UpgradeReceiveActivity.class);
                        intent.putExtra("pid", pid);
                        intent.putExtra("truename", phoneEdit.getText().toString());
                        startActivity(intent);
                    } else if (upgradeData != null && upgradeData.getP_type().equals("0")) {
                        submitUpgrade();
                    }
                } else {
                    ToastUtils.showToast("请输入真实姓名");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base class teardown, AppManager is asked to finish UpgradeActivity by class,
        // matching the addActivity call in initViews.
        AppManager.getInstance().finishActivity(UpgradeActivity.class);
    }
}
