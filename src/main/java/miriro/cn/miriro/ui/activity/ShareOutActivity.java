/*
 * Lets the user move part of their authorized share count to another account. On start it fetches
 * the current authorized count for the stored user id and shows it, and the transfer button checks
 * the form before sending the transfer request. The validation in onClick reads the count back
 * from the label that the first request fills, so that request must have put an integer there
 * before a transfer can pass the range check. A successful transfer closes the screen, and a
 * non-200 reply from either request is shown as a toast with the server message.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.ShareNum;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 份额转出页面
 */
public class ShareOutActivity extends BaseActivity implements View.OnClickListener{
    private CustomTitleBar titleBar;
    /**
     * Shows the authorized share count from getShareNum; onClick parses its text as the upper
     * limit for a transfer.
     */
    private TextView agentNumText;
    private EditText shareNumInput,targetAccountInput,safePhoneInput,remarksInput;
    private Button shareButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_out;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen; the right icon opens MainActivity without finishing
        // this one.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
                    case R.id.iv_left://返回
                        finish();
                        break;
                    case R.id.iv_right://回到主页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        agentNumText = (TextView) findViewById(R.id.tv_amount2);
        shareNumInput = (EditText) findViewById(R.id.et_share_num);
        targetAccountInput = (EditText) findViewById(R.id.et_phone);
        safePhoneInput = (EditText) findViewById(R.id.et_phone2);
        remarksInput = (EditText) findViewById(R.id.et_remarks);
        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        // Starts the authorized count lookup as soon as the views exist, since the transfer checks
        // depend on the label it fills.
        initNetErrorView();
    }


    private void initNetErrorView() {//获取授权份额
        // Requests the authorized count for the user id kept in preferences on an io thread and
        // delivers the result on the main thread, because the callback updates a view.
        ApiClient.getInstance().getApiService()
                .getShareNum(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ShareNum>(new ResultCallback<ShareNum>() {
                    @Override
                    public void onSuccess(ShareNum num) {
                        if(num.getCode()==200){
                            agentNumText.setText(num.getData().getAgent_num());
                        }else{
                            ToastUtils.showToast(num.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the request's Disposable in the subscription field inherited from
                        // BaseActivity; a later request overwrites it.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                },false));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share://转移份额
                // Checks run in order and stop at the first failure, so at most one toast shows:
                // target account, then share amount, then safe phone. Account and phone are only
                // checked for a length of at least 11 characters, not for their content.
                if(targetAccountInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入转入账户");
                }else if(targetAccountInput.getText().toString().length()<11){
                    ToastUtils.showToast("请输入正确的转入账户");
                }else if(shareNumInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入转出份额");
                }else if((isInteger(shareNumInput.getText().toString()) ? Integer.valueOf(shareNumInput.getText().toString()) : Integer.MAX_VALUE)<=0){
                    ToastUtils.showToast("转出份额必须大于1");
                }else if((isInteger(shareNumInput.getText().toString()) ? Integer.valueOf(shareNumInput.getText().toString()) : Integer.MAX_VALUE)>Integer.valueOf(agentNumText.getText().toString())){
                    ToastUtils.showToast("转出份额超过已有份额");
                }else if(safePhoneInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入安全手机");
                }else if(safePhoneInput.getText().toString().length()<11){
                    ToastUtils.showToast("请输入正确的安全手机");
                }else{
                    // All checks passed, so the transfer is sent with the raw texts of the inputs.
                    registerNetworkReceiver();
                }
                break;

        }

    }

    private void registerNetworkReceiver() {
        // Sends user id, amount, target account, safe phone and remarks as strings; remarks may be
        // empty because onClick never checks it. Passes true to CallbackObserver where the count
        // lookup passes false.
        ApiClient.getInstance().getApiService()
                .transferShare(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey)
                    ,shareNumInput.getText().toString()
                    ,targetAccountInput.getText().toString()
                    ,safePhoneInput.getText().toString()
                    ,remarksInput.getText().toString()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if(baseEntity.getCode()==200){
                            ToastUtils.showToast("转移成功");
                            // Closes the screen only on code 200; any other code leaves the form
                            // filled so the user can correct it.
                            finish();
                        }else{
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                },true));

    }

    /**
     * Returns true only if Integer.parseInt accepts the whole string. "12" and "-3" pass, while
     * "", "1.5" and "99999999999" (beyond int range) fail.
     */
    public  boolean isInteger(String str) {//判断是否为Int类型
        boolean b = false;
        try{
            Integer.parseInt(str);
            b = true;
        }catch (NumberFormatException e){
            b = false;
        }
        return b;
    }


}
