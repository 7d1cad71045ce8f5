/*
 * Offers the user several ways to continue the flow named by the type extra: phone verification,
 * question verification, opening a view URI built from qq, or placing a call to safePhone.
 * initViews sets up the four options and then fires two independent requests. The account-security
 * request, sent with the loading flag, fills phone, email and question, and the second request
 * fills qq and safePhone. Each response hides the options whose value is empty. onClick reads the
 * same fields, so until a response arrives every option finds its empty default.
 */
package miriro.cn.miriro.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AccountSecurity;
import miriro.cn.miriro.bean.QQPhone;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;

public class VerificationMethodActivity extends BaseActivity implements View.OnClickListener{

    private CustomTitleBar titleBar;
    private TextView phoneText;
    private TextView problemText;
    private TextView qqText;
    private TextView artificialText;
    private String type;
    private String memberId;
    /**
     * All four start as empty strings, so the length checks in onClick work before any response
     * has filled them.
     */
    private String phone = "";
    private String email = "";
    private String question = "";
    private String qq = "";
    private String safePhone = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_method;
    }

    @Override
    public void initViews() {
        AppManager.getInstance().addActivity(this);
        type = getIntent().getStringExtra("type");
        memberId = getIntent().getStringExtra("member_id");
        titleBar = (CustomTitleBar)findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId())
                {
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
        phoneText = (TextView) findViewById(R.id.tv_phone);
        problemText = (TextView) findViewById(R.id.tv_problem);
        qqText = (TextView) findViewById(R.id.tv_qq);
        artificialText = (TextView) findViewById(R.id.tv_artificial);
        phoneText.setOnClickListener(this);
        problemText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        artificialText.setOnClickListener(this);
        // One Drawable instance with fixed bounds is shared by all four options.
        // setCompoundDrawables draws using bounds that are already set, so they are sized first by
        // AutoUtils from 30 in both directions.
        Drawable drawable= getResources().getDrawable(R.mipmap.arrow_right_black);
        drawable.setBounds(0, 0,AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        phoneText.setCompoundDrawables(null,null,drawable,null);
        problemText.setCompoundDrawables(null,null,drawable,null);
        qqText.setCompoundDrawables(null,null,drawable,null);
        artificialText.setCompoundDrawables(null,null,drawable,null);
        // The two requests run independently and may finish in either order, and each response
        // touches only its own options.
        loadAccountSecurity();
        registerNetworkReceiver();
    }

    /**
     * Fetches the qq and safePhone values without a loading dialog and passes a 200 response to
     * bindQQPhone; failures are ignored.
     */
    private void registerNetworkReceiver() {
        ApiClient.getInstance().getApiService().getQQPhone("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<QQPhone>(new ResultCallback<QQPhone>() {
                    @Override
                    public void onSuccess(QQPhone qqPhone) {
                        if (qqPhone.getCode() == 200)
                        {
                            bindQQPhone(qqPhone);
                        }else{
                            ToastUtils.showToast(qqPhone.getMessage());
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
                }, false));
    }

    /**
     * Loads the member's security settings with the loading flag set. A 200 response goes to
     * bindAccountSecurity, and any other code shows the server's message.
     */
    private void loadAccountSecurity(){
        ApiClient.getInstance().getApiService().getAccountSecurity(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<AccountSecurity>(new ResultCallback<AccountSecurity>() {
                    @Override
                    public void onSuccess(AccountSecurity rechargeRecord) {
                        if (rechargeRecord.getCode() == 200)
                        {
                            bindAccountSecurity(rechargeRecord);
                        }else{
                            ToastUtils.showToast(rechargeRecord.getMessage());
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
                }, true));
    }

    private void bindAccountSecurity(AccountSecurity accountSecurity){
        // Only the first entry of the cont list is read. If that entry is null, the fields keep
        // their empty defaults and both options below are hidden.
        if (accountSecurity.getData().getCont().get(0) != null)
        {
            phone = accountSecurity.getData().getCont().get(0).getBind_tel();
            email = accountSecurity.getData().getCont().get(0).getBind_email();
            question = accountSecurity.getData().getCont().get(0).getQuestion();
        }
        // The phone option is hidden when no phone is bound, and the question option is hidden
        // when no question is set.
        if (phone.length() ==0)
        {
            phoneText.setVisibility(View.GONE);
        }else{
            phoneText.setVisibility(View.VISIBLE);
        }

        if (question.length() == 0) {
            problemText.setVisibility(View.GONE);
        }else{
            problemText.setVisibility(View.VISIBLE);
        }
    }

    private void bindQQPhone(QQPhone mQQPhone){
        // An empty qq hides the qq option and an empty safePhone hides the call option, which
        // mirrors the checks in onClick.
        qq = mQQPhone.getData().getSafeqq();
        safePhone = mQQPhone.getData().getSafephone();

        if (qq.length() ==0)
        {
            qqText.setVisibility(View.GONE);
        }else{
            qqText.setVisibility(View.VISIBLE);
        }

        if (safePhone.length() == 0) {
            artificialText.setVisibility(View.GONE);
        }else{
            artificialText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_phone:
                // The empty-value branches back up the hidden views, because a click that comes
                // before the responses still finds the empty defaults.
                if (phone.length() == 0)
                {
                    ToastUtils.showToast("");
                }else{
                    // Forwards type and member_id unchanged, plus the bound phone.
                    Intent intent = new Intent(activityContext, PhoneVerificationActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("phone", phone);
                    intent.putExtra("member_id",memberId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_problem:
                if (question.length() == 0)
                {
                    ToastUtils.showToast("");
                }else{
                    // The question text travels under the key problem.
                    Intent intent1 = new Intent(activityContext, ProblemVerificationActivity.class);
                    intent1.putExtra("type", type);
                    intent1.putExtra("problem", question);
                    intent1.putExtra("member_id",memberId);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_qq:
                if (qq.length() == 0)
                {
                    ToastUtils.showToast("");
                }else{
                    // The view intent is started only when the package is found, and its URI is
                    // built from qq.
                    if (isQQInstalled(this))
                    {
                        String url="" + qq;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }else{
                        ToastUtils.showToast("你手机未安装QQ");
                    }
                }
                break;
            case R.id.tv_artificial:
                if (safePhone.length() == 0)
                {
                    ToastUtils.showToast("");
                }else{
                    // From Android 6.0 (M), CALL_PHONE is a runtime permission. Without it,
                    // request code 1 is sent and the call is placed in onRequestPermissionsResult.
                    // If it is already granted, or on older versions that grant it at install
                    // time, the call starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //检查是否有该权限
                        if (ContextCompat.checkSelfPermission(VerificationMethodActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //没有权限，申请权限。
                            ActivityCompat.requestPermissions(VerificationMethodActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            //有权限，则
                            initNetErrorView();
                        }
                    } else {
                        initNetErrorView();
                    }
                }
                break;
        }
    }

    /**
     * Walks the installed packages looking for one exact package name and stops at the first
     * match. A null list or no match returns false, and the cost grows with the number of
     * installed packages.
     */
    public static boolean isQQInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isInstalled = false;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null){
            for (int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")){
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * Places a call to safePhone with ACTION_CALL, which starts the call without a dialer
     * confirmation and needs CALL_PHONE. On Android 6.0 and later, both callers reach it only
     * after the permission has been granted.
     */
    public void initNetErrorView() {
        //直接拨打电话
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("" + safePhone));
        startActivity(dialIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1://拨打
                // grantResults can be empty when the permission request is interrupted, so the
                // length is checked before index 0 is read, and any other result counts as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initNetErrorView();
                } else {
                    ToastUtils.showToast("用户拒绝拨打电话");
                }
                break;
            default:
                // Request codes this screen does not use are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
