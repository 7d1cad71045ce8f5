/*
 * Lists the user's WeChat unbind records with pull-to-refresh and paged load-more, and shows the
 * bound mall account name read from the stored login. pageNo is the next page to request. lastPage
 * is set once a page comes back empty, which blocks further loads until a refresh resets both
 * values. The apply button queries the current unbind status and routes to either the state screen
 * or the application screen.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.UntyingWxRecordAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.UntyingWxInfo;
import miriro.cn.miriro.bean.UntyingWxList;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 解绑微信记录页面
 */

public class UntyingWxRecordActivity extends BaseActivity implements View.OnClickListener {


	private CustomTitleBar titleBar;
	private TextView usernameText;
	private TextView applyUntyingText;
	private LRecyclerView recordList;
	private UntyingWxRecordAdapter recordAdapter;
	private LRecyclerViewAdapter wrapperAdapter;
	/**
	 * Starts at 1 and advances only after a page with records arrives.
	 */
	private int pageNo=1;
	/**
	 * MAX_VALUE means the end is not yet known; it becomes the number of the first page that came
	 * back empty.
	 */
	private int lastPage=Integer.MAX_VALUE;

	@Override
	public int getLayoutId() {
		return R.layout.activity_untying_wx_record;
	}

	@Override
	public void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);

		titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
			@Override
			public void onAction(View v) {
				switch (v.getId()){
					case R.id.iv_left:
						// Finishes through AppManager, which this activity joins in initViews.
						AppManager.getInstance().finishActivity(UntyingWxRecordActivity.class);
						break;
					case R.id.tv_right:
						Intent intent_home = new Intent(activityContext, MainActivity.class);
						startActivity(intent_home);
						break;
				}
			}
		});
		usernameText = (TextView) findViewById(R.id.tv_username);
		applyUntyingText = (TextView) findViewById(R.id.tv_apply_untying);
		applyUntyingText.setOnClickListener(this);
		AppManager.getInstance().addActivity(this);
		// The stored login object is cast to Login.Data to read the username.
		usernameText.setText("当前绑定的商城账号："+((Login.Data) PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getUsername());

		recordList = (LRecyclerView) findViewById(R.id.rcv_record);
		recordList.setLayoutManager(new LinearLayoutManager(activityContext));
		recordAdapter = new UntyingWxRecordAdapter(activityContext);
		wrapperAdapter = new LRecyclerViewAdapter(recordAdapter);
		recordList.setAdapter(wrapperAdapter);
		recordList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the next response replace the list through setData.
				pageNo=1;
				lastPage=Integer.MAX_VALUE;
				loadRecords(false);
			}
		});
		recordList.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: pages 1 and 2 had records and page 3 was empty, so lastPage=3 and
				// pageNo=3; the next load-more only marks the list as having no more.
				if(pageNo<lastPage){
					loadRecords(false);
				}else {
					recordList.setNoMore(true);
				}
			}
		});
		recordList.setHeaderViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
		recordList.setFooterViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
		recordList.addItemDecoration(new SpaceItemDecoration(0,5,0,0));

		// The first load passes true to CallbackObserver, while refresh and load-more pass false.
		loadRecords(true);
	}

	//获取数据
	private void loadRecords(boolean isShowDialog){
		// The page is captured so that a response is dropped if pageNo changed meanwhile; for
		// instance, a refresh resetting pageNo to 1 while page 3 is pending discards page 3.
		final int requestedPage=pageNo;
		ApiClient.getInstance().getApiService()
				.getUntyingWxRecords(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
						String.valueOf(pageNo))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<UntyingWxList>(new ResultCallback<UntyingWxList>() {
					@Override
					public void onSuccess(UntyingWxList data) {
						if(requestedPage!=pageNo){
							return;
						}
						if(data.getCode()==200){
							// An empty first page still calls setData, so the list is emptied; an
							// empty later page keeps the items already shown.
							if(data.getData().getInfo().size()<=0){//数据没有或读取到尾部，加载完成
								lastPage=pageNo;
								if(pageNo==1){
									recordAdapter.setData(data.getData().getInfo());
								}
							}else {
								if(pageNo==1){
									recordAdapter.setData(data.getData().getInfo());
								}else {
									recordAdapter.addData(data.getData().getInfo());
								}
								pageNo++;
							}
						}else {
							ToastUtils.showToast(data.getMessage());
						}
						// Called after every success and in onFailure, so the refresh and
						// load-more indicators always stop.
						recordList.refreshComplete(10);
					}

					@Override
					public void onFailure(Throwable e) {
						recordList.refreshComplete(10);
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						subscription=disposable;
					}

					@Override
					public void onShowDialog(Dialog dialog) {
						loadingDialog=dialog;
					}
				},isShowDialog));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_apply_untying:
				checkApplyStatus();
				break;
		}
	}

	/**
	 * 查询当前的解绑申请状态，
	 * type 为 1 时跳转审核状态页面，
	 * 否则跳转解绑微信申请页面
	 */
	private void checkApplyStatus(){
		ApiClient.getInstance().getApiService()
				.getUntyingWxInfo(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<UntyingWxInfo>(new ResultCallback<UntyingWxInfo>() {
					@Override
					public void onSuccess(UntyingWxInfo data) {
						if(data.getCode()==200){
							// Type "1" opens the review-state screen; any other type opens the
							// application screen.
							if(data.getData().getType().equals("1")){
								Intent intent_state = new Intent(activityContext,UntyingWxStateActivity.class);
								startActivity(intent_state);
							}else {
								Intent intent_apply = new Intent(activityContext,ApplyUntyingWxActivity.class);
								startActivity(intent_apply);
							}
						}else {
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
