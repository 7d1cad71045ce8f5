/*
 * Shows customer-service contacts and a list of common questions. initViews wires the click
 * targets and the list, then loadServiceInfo starts two independent requests. One fills presaleQq,
 * aftersaleQq and safePhone and writes the phone number into the phone text; the other gives the
 * help items to HelpSectionAdapter. The three contact strings start empty and onClick checks each
 * one first, so taps made before the contact request succeeds only show a toast. Contact taps open
 * the stored string as a URI when the app is installed. The phone tap asks for CALL_PHONE on API
 * 23 and later using request code 1, and onRequestPermissionsResult dials once that permission is
 * granted.
 */
package miriro.cn.miriro.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.HelpSectionAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Help;
import miriro.cn.miriro.bean.QQPhone;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;//标题

    private ImageView presaleQqButton;
    private ImageView aftersaleQqButton;
    private TextView presaleQqText;
    private TextView aftersaleQqText;
    private TextView phoneText;
    private RecyclerView helpRecyclerView;

    private HelpSectionAdapter helpAdapter;

    /**
     * These stay empty until the contact request returns code 200; onClick treats a length of 0 as
     * not loaded yet.
     */
    private String presaleQq = "";
    private String aftersaleQq = "";
    private String safePhone = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void initViews() {

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()){
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent=new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        // The image and the text of each contact entry share one click case in onClick.
        presaleQqButton = (ImageView) findViewById(R.id.img1);
        presaleQqButton.setOnClickListener(this);
        aftersaleQqButton = (ImageView) findViewById(R.id.img2);
        aftersaleQqButton.setOnClickListener(this);
        presaleQqText = (TextView) findViewById(R.id.tv_service1);
        presaleQqText.setOnClickListener(this);
        aftersaleQqText = (TextView) findViewById(R.id.tv_service2);
        aftersaleQqText.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(this);
        helpRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        helpAdapter = new HelpSectionAdapter(activityContext);

        helpRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        helpRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        helpRecyclerView.setAdapter(helpAdapter);

        // Called last, after the adapter is attached, so the help request's result always has a
        // list to fill.
        loadServiceInfo();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.img1:
            case R.id.tv_service1:
                // Both the image and the text of the first contact entry reach this case.
                if (presaleQq.length() == 0) {
                    ToastUtils.showToast("");
                } else if (isQqInstalled(this)) {
                    // The server-supplied string is parsed as a URI and opened with ACTION_VIEW;
                    // the install check above scans every installed package first.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(presaleQq)));
                } else {
                    ToastUtils.showToast("你手机未安装QQ");
                }
                break;
            case R.id.img2:
            case R.id.tv_service2:
                if (aftersaleQq.length() == 0) {
                    ToastUtils.showToast("");
                } else if (isQqInstalled(this)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aftersaleQq)));
                } else {
                    ToastUtils.showToast("你手机未安装QQ");
                }
                break;
            case R.id.tv_phone:
                if (safePhone.length() == 0) {
                    ToastUtils.showToast("");
                } else {
                    // Runtime permission checks exist only from API 23. Below that, the manifest
                    // grant is enough and the app dials straight away.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            // The return leaves onClick without dialing; the call then happens in
                            // onRequestPermissionsResult under the same request code 1.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        } else {
                            callPhone();
                        }
                    } else {
                        callPhone();
                    }
                }
                break;
        }
    }

    /**
     * 获取服务电话 服务QQ
     */
    private void loadServiceInfo() {


        //获取电话客服、QQ
        ApiClient.getInstance().getApiService().getServiceContact("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<QQPhone>(new ResultCallback<QQPhone>() {
                    @Override
                    public void onSuccess(QQPhone model) {
                        // The three strings are replaced only on code 200. Otherwise they keep
                        // their earlier values, which start empty, and the server's message is
                        // shown.
                        if (model.getCode() == 200) {
                            presaleQq = model.getData().getPresale_qq();
                            aftersaleQq = model.getData().getAftersale_qq();
                            safePhone = model.getData().getSafephone();
                            // Html.fromHtml renders the number in a colored font tag after the
                            // label. The number is inserted into the markup as it is.
                            phoneText.setText(Html.fromHtml("电话客服 <font color=\"#ff467a\">" + safePhone + "</font>"));
                        } else {
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Both requests write to the same inherited subscription field, so
                        // whichever subscribes second replaces the Disposable of the first.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));

        //常见问题
        ApiClient.getInstance().getApiService().getHelpList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Help>(new ResultCallback<Help>() {
                    @Override
                    public void onSuccess(Help model) {
                        if (model.getCode() == 200) {
                            helpAdapter.setData(model.getData());
                        } else {
                            ToastUtils.showToast(model.getMessage());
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
                }, false));
    }

    /**
     * Returns true on the first installed package whose name matches exactly, and false when none
     * match or the list is null. Flag 0 asks for no extra package details.
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 拨号方法
     */
    public void callPhone() {
        // ACTION_CALL dials at once without the dialer's confirmation screen, which is why it
        // needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + safePhone));
        startActivity(intent);
    }

    /**
     * 处理拨打电话权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, is treated the same
                // as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    ToastUtils.showToast("用户拒绝拨打电话");
                }
                break;
            default:
                // Other request codes are not used by this screen and go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
