/*
 * Hub screen for authorization: three rows open the add, upgrade and list screens. On start it
 * registers with the default EventBus and requests share info for the stored user. It saves the
 * agent count in preferences but does not show it. When the string event "UpdataShare" arrives,
 * which AuthorizationUpgradeActivity posts after a successful upgrade, it repeats that request so
 * the saved count stays current. Registration in initViews is paired with unregistering in
 * onDestroy.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ShareBean;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;


/**
 * 授权界面
 */
public class AuthorizedActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;// 头部导航栏
    /**
     * One drawable instance is shared by all three rows; its bounds are set once and apply to
     * each.
     */
    private Drawable arrowDrawable;// 向右箭头drawable
    private TextView addText;// 添加授权
    private TextView upgradeText;// 授权升级
    private TextView listText;// 授权列表


    @Override
    public int getLayoutId() {
        return R.layout.activity_authorized;
    }

    @Override
    public void initViews() {

        // Registered before the first request; the bus keeps a reference to this activity until
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:                // 返回键
                        finish();
                        break;
                    case R.id.iv_right:               // 首页键
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;

                }
            }

        });
        addText = (TextView) findViewById(R.id.tv_add);
        upgradeText = (TextView) findViewById(R.id.tv_upgrade);
        listText = (TextView) findViewById(R.id.tv_list);
        // 设置事件监听
        addText.setOnClickListener(this);
        upgradeText.setOnClickListener(this);
        listText.setOnClickListener(this);
        arrowDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // 设置drawable边界
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        addText.setCompoundDrawables(null, null, arrowDrawable, null);
        upgradeText.setCompoundDrawables(null, null, arrowDrawable, null);
        listText.setCompoundDrawables(null, null, arrowDrawable, null);
        initNetErrorView();
    }

    /**
     * 加载代理数量并保存
     */
    private void initNetErrorView() {
        // The agent count is only written to preferences here; nothing on this screen displays it.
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
                                    PreferenceUtils.putString(activityContext, PreferenceUtils.agentNumKey, shareBean.getData().getAgent_num());
                                } else {
                                    // A non-200 reply shows the server message and leaves the
                                    // stored count as it was.
                                    ToastUtils.showToast(shareBean.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The disposable goes into the inherited field; a reload started
                                // by an event replaces the earlier one.
                                subscription = d;
                            }

                            @Override
                            public void onShowDialog(Dialog dialog) {
                                loadingDialog = dialog;
                            }
                        }, true));
    }

    /**
     * 收到 UpdataShare 事件时重新加载代理数量
     */
    @Subscribe
    public void onEventMainThread(String event) {
        // Every String posted on the default bus reaches this method; only "UpdataShare" triggers
        // a reload. With EventBus's default thread mode it runs on the posting thread, which for
        // the upgrade screen is its main-thread callback.
        if ("UpdataShare".equals(event)) {
            initNetErrorView();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row starts its screen without finishing this one, so pressing back returns here.
        switch (v.getId()) {
            case R.id.tv_add:                                 // 添加授权
                Intent addAuthorizedIntent = new Intent(activityContext, AddAuthorizedActivity.class);
                startActivity(addAuthorizedIntent);
                break;
            case R.id.tv_upgrade:                              // 升级
                Intent upgradeIntent = new Intent(activityContext, AuthorizationUpgradeActivity.class);
                startActivity(upgradeIntent);
                break;
            case R.id.tv_list:                               // 列表
                Intent listIntent = new Intent(activityContext, AuthorizationListActivity.class);
                startActivity(listIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initViews; without it the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
