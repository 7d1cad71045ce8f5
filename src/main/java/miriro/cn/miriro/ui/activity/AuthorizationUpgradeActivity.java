/*
 * Lets the current user upgrade the authorization of another user, who is named in nameInput. On
 * start it requests the user's share info, shows the agent count and saves it in preferences. The
 * query and confirm buttons share the same input checks. The query path fills in the referrer
 * details and turns the level code into a label. The confirm path submits the upgrade, posts the
 * string "UpdataShare" on the default EventBus and closes the screen. Each request runs on an IO
 * thread, delivers its result on the main thread and asks CallbackObserver to show a loading
 * dialog.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.ShareBean;
import miriro.cn.miriro.bean.UpgradeInfo;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.MaxLengthWatcher;

/**
 * 授权升级界面
 */
public class AuthorizationUpgradeActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;// 头部导航栏
    /**
     * Shows agent_num from the share-info reply; it is filled only on code 200.
     */
    private TextView amountText;// 代理数量
    private TextView queryText;// 查询
    private TextView firstRecommendText;// 第一推荐人
    private TextView recommendText;// 推荐人
    private TextView levelText;// 用户等级
    private Button confirmButton;// 确认授权升级
    private EditText nameInput;// 用户名输入框
    /**
     * Holds the query result fields; it is made VISIBLE only on a code-200 query and set to GONE
     * on any other code.
     */
    private RelativeLayout infoLayout;// 推荐信息布局

    @Override
    public int getLayoutId() {
        return R.layout.activity_authorization_upgrade;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customTitleBar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:                // 返回键
                        finish();
                        break;
                    case R.id.iv_right:               // 首页键
                        Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        });
        amountText = (TextView) findViewById(R.id.tv_amount2);
        queryText = (TextView) findViewById(R.id.tv_query);
        firstRecommendText = (TextView) findViewById(R.id.tv_peop11);
        recommendText = (TextView) findViewById(R.id.tv_peop22);
        levelText = (TextView) findViewById(R.id.tv_peop33);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        nameInput = (EditText) findViewById(R.id.et_name);
        // The watcher is built with 11, the same number the length check in onClick requires as a
        // minimum.
        nameInput.addTextChangedListener(new MaxLengthWatcher(11, nameInput));
        // 设置事件监听
        confirmButton.setOnClickListener(this);
        queryText.setOnClickListener(this);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        // Starts the share-info request as soon as the views are bound, so amountText fills in
        // when the reply arrives.
        initNetErrorView();
    }

    /**
     * 加载代理数量并保存
     */
    private void initNetErrorView() {
        // Sends the stored user id. On code 200 the agent_num string is both shown and written
        // under agentNumKey; any other code only shows a toast.
        ApiClient.getInstance().getApiService().getShareInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .
                        subscribeOn(Schedulers.io())
                .
                        observeOn(AndroidSchedulers.mainThread())
                .
                        subscribe(new CallbackObserver<>(new ResultCallback<ShareBean>() {
                            @Override
                            public void onSuccess(ShareBean shareBean) {
                                if (shareBean.getCode() == 200) {
                                    amountText.setText(shareBean.getData().getAgent_num());
                                    PreferenceUtils.putString(activityContext, PreferenceUtils.agentNumKey, shareBean.getData().getAgent_num());
                                } else {
                                    ToastUtils.showToast(shareBean.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Each of the three requests here writes its disposable into the
                                // same inherited field, replacing the one stored before.
                                subscription = d;
                            }

                            @Override
                            public void onShowDialog(Dialog dialog) {
                                loadingDialog = dialog;
                            }
                        }, true));
    }

    /**
     * Nothing is reloaded on resume; the agent count is fetched only once, from initViews.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:              // 授权升级确认键
                // The empty check comes first, then length < 11. Input is not trimmed, so spaces
                // count; a 10-character input gets the second toast.
                if (nameInput.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入用户名");
                } else if (nameInput.getText().length() < 11) {
                    ToastUtils.showToast("请输入正确用户名");
                } else {
                    // Reached only with at least 11 characters of input; the upgrade request is
                    // sent as typed.
                    registerNetworkReceiver();
                }
                break;
            case R.id.tv_query:              //查询键
                // Same two checks as the confirm branch; a change to the rule must be made in both
                // places.
                if (nameInput.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入用户名");
                } else if (nameInput.getText().length() < 11) {
                    ToastUtils.showToast("请输入正确用户名");
                } else {
                    queryUpgradeInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交授权升级，成功后通知刷新并关闭界面
     */
    private void registerNetworkReceiver() {
        // Sends the current user's id and the raw input text as the target user.
        ApiClient.getInstance().getApiService().upgradeAuthorization(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), nameInput.getText().toString())
                .
                        subscribeOn(Schedulers.io())
                .
                        observeOn(AndroidSchedulers.mainThread())
                .
                        subscribe(new CallbackObserver<>(new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (baseEntity.getCode() == 200) {
                    ToastUtils.showToast("授权升级成功");
                    // The plain string is posted before finish, while this screen is still alive;
                    // AuthorizedActivity listens for this exact value and reloads the agent count.
                    EventBus.getDefault().post("UpdataShare");
                    finish();
                } else {
                    // On a non-200 code the screen stays open with the server message, so the
                    // input can be corrected and sent again.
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
            public void onShowDialog(Dialog dialog) {
                loadingDialog = dialog;
            }
        }, true));
    }

    /**
     * 查询升级信息
     */
    private void queryUpgradeInfo() {
        // Queries with the same two values as the upgrade call, so the details shown match the
        // user who would be upgraded.
        ApiClient.getInstance().getApiService().getUpgradeInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), nameInput.getText().toString())
                .
                        subscribeOn(Schedulers.io())
                .
                        observeOn(AndroidSchedulers.mainThread())
                .
                        subscribe(new CallbackObserver<>(new ResultCallback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo upgradeInfo) {
                if (upgradeInfo.getCode() == 200) {
                    // The layout is shown before the texts are set; all three texts come from the
                    // same reply.
                    infoLayout.setVisibility(View.VISIBLE);
                    firstRecommendText.setText(upgradeInfo.getData().getFirst_recommend());
                    recommendText.setText(upgradeInfo.getData().getRecommend());
                    // Maps level codes to labels. A code outside 1–6 and 9, such as "7", leaves
                    // levelText unchanged, so it can still show a label from an earlier query.
                    if (upgradeInfo.getData().getLevel().equals("1")) {
                        levelText.setText("注册会员");
                    } else if (upgradeInfo.getData().getLevel().equals("2")) {
                        levelText.setText("小V");
                    } else if (upgradeInfo.getData().getLevel().equals("3")) {
                        levelText.setText("大V");
                    } else if (upgradeInfo.getData().getLevel().equals("4")) {
                        levelText.setText("vip");
                    } else if (upgradeInfo.getData().getLevel().equals("5")) {
                        levelText.setText("区级店");
                    } else if (upgradeInfo.getData().getLevel().equals("6")) {
                        levelText.setText("市级店");
                    } else if (upgradeInfo.getData().getLevel().equals("9")) {
                        levelText.setText("普通会员");
                    }
                } else {
                    // Hides the details so a previous successful query is not left on screen
                    // beside the error message.
                    infoLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(upgradeInfo.getMessage());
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
            public void onShowDialog(Dialog dialog) {
                loadingDialog = dialog;
            }
        }, true));
    }
}
