/*
 * Shows the review state of the user's WeChat unbind request. The state is fetched once when the
 * screen is built and then bound to the views. Status "0" shows the under-review image and hides
 * the reapply button and reason. Status "2" shows the failure image, the refusal reason and a
 * reapply button, which closes this screen and opens the application screen.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.UntyingWxInfo;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 解绑微信审核状态页面
 */

public class UntyingWxStateActivity extends BaseActivity implements View.OnClickListener {


	private CustomTitleBar titleBar;
	private ImageView stateImage;
	private TextView stateText;
	private TextView reapplyText;
	private TextView typeText;
	private TextView wxText;
	private TextView reasonText;

	private StringBuffer infoBuffer;
	@Override
	public int getLayoutId() {
		return R.layout.activity_untying_wx_state;
	}

	@Override
	public void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
		titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
			@Override
			public void onAction(View v) {
				switch (v.getId()){
					case R.id.iv_left://返回
						finish();
						break;
					case R.id.iv_right://回到网店首页
						Intent intent_home = new Intent(activityContext, MainActivity.class);
						startActivity(intent_home);
						break;
				}
			}
		});
		stateImage = (ImageView) findViewById(R.id.img_state);
		stateText = (TextView) findViewById(R.id.tv_state);
		reapplyText = (TextView) findViewById(R.id.tv_reapply);
		typeText = (TextView) findViewById(R.id.tv_type);
		wxText = (TextView) findViewById(R.id.tv_wx);
		reasonText = (TextView) findViewById(R.id.tv_reason);
		reapplyText.setOnClickListener(this);
		infoBuffer = new StringBuffer();
		loadState();
	}

	/**
	 * Fills the type and account lines, then switches views on the status string; a status other
	 * than "0" or "2" leaves the state views as the layout defines them.
	 */
	private void bindState(UntyingWxInfo.DataBean data){
		// The &nbsp; entities pad the label to line up with the other labels.
		typeText.setText(Html.fromHtml("类&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;型：<font color=\"#FF2F6C\">申请解绑微信号"));
		// The username comes from the response, not from the stored login.
		wxText.setText("当前绑定的商城账号："+data.getUsername());

		if(data.getBindinfo().getStatus().equals("0")){
			stateText.setText("客服审核");
			stateImage.setBackgroundResource(R.mipmap.untying_examine);
			reapplyText.setVisibility(View.GONE);
			reasonText.setVisibility(View.GONE);
		}else if(data.getBindinfo().getStatus().equals("2")){
			stateText.setText("审核失败");
			stateImage.setBackgroundResource(R.mipmap.untying_fail);
			reapplyText.setVisibility(View.VISIBLE);
			reasonText.setVisibility(View.VISIBLE);
			// The refusal text from bindinfo follows the failure-reason label.
			reasonText.setText("失败理由："+data.getBindinfo().getRefuse());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_reapply:
				// This screen finishes as the application screen starts, so going back from the
				// application does not return here.
				finish();
				startActivity(new Intent(activityContext, ApplyUntyingWxActivity.class));
				break;
		}
	}

	private void loadState(){
		// Runs only from initViews, so the state is not refreshed when the screen resumes.
		ApiClient.getInstance().getApiService()
				.getUntyingWxInfo(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<UntyingWxInfo>(new ResultCallback<UntyingWxInfo>() {
					@Override
					public void onSuccess(UntyingWxInfo data) {
						if(data.getCode()==200){
							bindState(data.getData());
						}else {
							// A non-200 code only shows the server message, leaving the views
							// unbound.
							ToastUtils.showToast(data.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable e) {

					}

					@Override
					public void onSubscribe(Disposable disposable) {
						subscription=disposable;
					}

					@Override
					public void onShowDialog(Dialog dialog) {
						loadingDialog=dialog;
					}
				},true));
	}
}
