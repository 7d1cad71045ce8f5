/*
 * Lets the user submit an unbinding request through applyUntyingWx, with a reason. initViews shows
 * the bound store username read from the stored login data and wires the apply button. onClick
 * submits only when a reason has been entered. A 200 response closes this screen and opens
 * UntyingWxStateActivity; any other code shows the server message.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApplyUntyingWxActivity extends BaseActivity implements View.OnClickListener{
    private CustomTitleBar titleBar;
    private TextView usernameView;
    private EditText reasonEdit;
    private TextView applyButton;

    @Override
    public int getLayoutId(){
        return R.layout.activity_apply_untying_wx;
    }

    @Override
    public void initViews(){
        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){
            @Override
            public void onAction(View view){
                switch(view.getId()){
                    case R.id.iv_right:
                        Intent intent=new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        reasonEdit=(EditText) findViewById(R.id.et_reason);
        usernameView=(TextView) findViewById(R.id.tv_username);
        applyButton=(TextView) findViewById(R.id.tv_apply_untying);
        applyButton.setOnClickListener(this);
        // The login data stored in preferences supplies the username shown in the label.
        Login.Data data= (Login.Data) PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey);
        usernameView.setText("当前绑定的商城账号："+data.getUsername());
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.tv_apply_untying:
                // Any non-empty reason is accepted, including one made only of spaces, since only
                // the length is checked.
                if(reasonEdit.getText().toString().length()>0){
                    initNetErrorView();
                }else{
                    ToastUtils.showToast("请先填写解绑原因！");
                }
                break;
        }
    }

    /**
     * 申请解绑微信
     */
    private void initNetErrorView(){
        // Sends the user id from preferences and the reason text as typed.
        ApiClient.getInstance().getApiService().applyUntyingWx(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
                reasonEdit.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver(
                new ResultCallback<BaseEntity>(){
                    @Override
                    public void onSuccess(BaseEntity bean){
                        if(bean.getCode()==200){
                            // Shows the server message, closes this form and opens the state
                            // screen, so going back does not return to the form.
                            ToastUtils.showToast(bean.getMessage());
                            finish();
                            Intent intent=new Intent(activityContext,UntyingWxStateActivity.class);
                            startActivity(intent);
                        }else{
                            // Other codes show the server message and keep the form for another
                            // try; network failures are ignored.
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d){
                        // Keeps the request handle in the inherited subscription field.
                        subscription=d;
                    }

                    @Override
                    public void onFailure(Throwable e){
                        ;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog){
                        loadingDialog=dialog;
                    }
                },true));
    }
}
