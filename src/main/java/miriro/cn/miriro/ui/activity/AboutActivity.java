/*
 * Shows the app version and offers an update when the server reports a newer one. initViews wires
 * the title bar and the update row, then fetches update info off the main thread. A successful
 * reply is stored in updataInfo and sets the row's label. Tapping the row opens a confirm dialog
 * only when the label is not the up-to-date text and updataInfo exists. Confirming asks for
 * storage permissions and, once granted, starts UpdateService with the download URL.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miriro.cn.miriro.R;
import miriro.cn.miriro.Service.UpdateService;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.UpdataInfo;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.VersionUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 关于活动
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView versionText, updataText;
    private RelativeLayout updataLayout;
    private RxPermissions permissions;
    private CustomDialog updateDialog;
    /**
     * Stays null until a reply with code 200 arrives. onClick checks it so that a failed or
     * pending request never opens the dialog.
     */
    private UpdataInfo updataInfo;
    private Drawable arrowDrawable;
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen, and the right icon opens MainActivity on top of it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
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
        versionText = (TextView) findViewById(R.id.tv_version_num);
        versionText.setText("版本号 "+ VersionUtils.getVersionName(activityContext));

        updataText = (TextView) findViewById(R.id.tv_updata);
        updataLayout = (RelativeLayout) findViewById(R.id.rl_updata);
        updataLayout.setOnClickListener(this);

        // Built from this activity and kept for downloadApk, which asks for permissions only at
        // the moment the user confirms a download.
        permissions = new RxPermissions(this);//动态权限
        arrowDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // setCompoundDrawables draws a drawable at its own bounds, so without this call the arrow
        // in showVersion would have zero size. Each side is 30 units scaled through AutoUtils to
        // the screen width.
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        // Runs last because its callback writes to updataText and uses arrowDrawable, and both
        // must already be set up.
        initNetErrorView();
    }

    private void initNetErrorView() {
        // Sends an empty string as the argument. The network work runs on an io thread, and the
        // reply is handled on the main thread so the views can be touched.
        ApiClient.getInstance().getApiService().getUpdataInfo("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<UpdataInfo>() {

                    @Override
                    public void onSuccess(UpdataInfo result) {
                        // Only code 200 counts as success. Any other code just shows the server
                        // message and leaves updataInfo as it was.
                        if (result.getCode() == 200) {
                            updataInfo = result;
                            showVersion(result);
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable errorMsg) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Hands the disposable and the loading dialog to fields inherited from
                        // BaseActivity.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * 判断当前版本
     */
    private void showVersion(UpdataInfo updataInfo) {
        String versionName = VersionUtils.getVersionName(activityContext);
        // The server version_code and the local version name are compared part by part, as
        // VersionUtils.compareVersions does; only a later version counts as newer. An empty
        // version_code always gives the up-to-date text.
        if (!updataInfo.getData().getVersion_code().isEmpty()  && VersionUtils.compareVersions(updataInfo.getData().getVersion_code(), versionName) > 0) {
            updataText.setText("新版本 "+updataInfo.getData().getVersion_code());
            updataText.setCompoundDrawables(null,null,arrowDrawable,null);
        } else {
            updataText.setText("已是最新版");
            updataText.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_updata://检查版本整新
                // Depends on the exact text that showVersion writes. If the up-to-date string
                // changes in one place but not the other, the dialog would open even when no newer
                // version exists.
                if (!updataText.getText().toString().equals("已是最新版") && updataInfo != null) {
                    showUpdateDialog(updataInfo.getData());
                }
                break;
        }
    }

    /**
     * 弹出升级框
     */
    private void showUpdateDialog(UpdataInfo.Data data) {
        // Created lazily on the first tap and then reused for later taps.
        if (updateDialog == null) {
            updateDialog = new CustomDialog(activityContext);
        }
        //设置参数
        updateDialog.setTitle("提示").setMessage("是否下载更新?")
                .setRightButton("下载", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        updateDialog.dismiss();
                        downloadApk(data.getApk_url());
                    }
                });
        updateDialog.setLeftButton("取消", new CustomDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                updateDialog.dismiss();
            }
        });
        //显示
        updateDialog.show();
    }

    private void downloadApk(final  String url) {
        // Both storage permissions are requested together. The download starts only inside the
        // subscriber, after the user has answered.
        permissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // Treats each emission from the request as a Boolean granted flag.
                handlePermission((Boolean) o);
            }


            public void handlePermission(Boolean isPermission) {
                if (isPermission) {
                    //启动服务
                    Intent intent = new Intent(activityContext, UpdateService.class);
                    intent.putExtra("app_name", getResources().getString(R.string.app_name));
                    intent.putExtra("down_url", url);
                    startService(intent);
                } else {
                    // When permission is denied, a toast is shown and no download starts.
                    ToastUtils.showToast(getString(R.string.picture_jurisdiction));
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
