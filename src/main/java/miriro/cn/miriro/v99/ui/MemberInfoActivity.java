/*
 * Loads the logged-in user's member info once when the screen opens and fills the name, level,
 * introducer and tip fields from the v99 member-info response. A list of rule lines is joined
 * under a "温馨提示：" header into rulesText. A 401 code shows the server message and closes the
 * screen, other codes only show the message, and a failure changes nothing.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import miriro.cn.miriro.bean.V99.V99MInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class MemberInfoActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private TextView tipsText, rulesText,nameText,levelText,introducerText;
    private StringBuffer contentBuilder;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_member_info;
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
        tipsText=findViewById(R.id.tv_tips);
        rulesText=findViewById(R.id.tv_tips1);
        nameText=findViewById(R.id.tv_name1);
        levelText=findViewById(R.id.tv_level1);
        introducerText=findViewById(R.id.tv_introducer1);
        // One reused buffer for the rules text, cleared before each fill.
        contentBuilder=new StringBuffer();

        initNetErrorView();
    }

    private void initNetErrorView() {
        Login.Data data = (Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey);
        // Sends only the saved login's username, with true as the CallbackObserver cache flag.
        ApiClient.getInstance().getApiService().getV99MemberInfo(data.getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<V99MInfo>(new ResultCallback<V99MInfo>() {
                    @Override
                    public void onSuccess(V99MInfo homeBean) {
                        if(homeBean.getCode() == 200){
                            tipsText.setText(homeBean.getData().getTipstxt());
                            nameText.setText(homeBean.getData().getUsername());
                            levelText.setText(homeBean.getData().getLevel_name());
                            introducerText.setText(homeBean.getData().getRecommend());
                            // With an empty getTxt list, rulesText keeps whatever text the layout
                            // gave it.
                            if (homeBean.getData().getTxt().size()>0) {
                                contentBuilder.setLength(0);
                                contentBuilder.append("温馨提示：\n");
                                for (int i = 0; i < homeBean.getData().getTxt().size(); i++) {
                                    // Only the last line gets no trailing newline. Example: ["a",
                                    // "b"] becomes "温馨提示：\na\nb".
                                    if (i==homeBean.getData().getTxt().size()-1) {
                                        contentBuilder.append(homeBean.getData().getTxt().get(i));
                                    }else {
                                        contentBuilder.append(homeBean.getData().getTxt().get(i)).append("\n");
                                    }
                                }
                                rulesText.setText(contentBuilder);
                            }
                        }else if(homeBean.getCode() == 401){
                            ToastUtils.showToast(homeBean.getMessage());
                            finish();
                        }else {
                            ToastUtils.showToast(homeBean.getMessage());
                        }

                    }

                    // A failed request leaves every field as the layout set it.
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
                }, true));

    }
}
