/*
 * Shows the confirmation screen for a deposit order and turns it into a created order. It reads
 * pg_id, pgs_id and number from the launching intent and fetches the order info again on every
 * resume. A 200 response fills in the address, warehouse, goods, deposit and offset amounts; other
 * codes lead to an address dialog, a locked-user dialog or an error view. Submitting needs both
 * check toggles on, and it sends the wid and pay_flag taken from the last successful load. A
 * created order opens the pay screen with the returned poid. An EventBus string "getOrderData"
 * also triggers a reload.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.CreateAdvanceOrder;
import miriro.cn.miriro.bean.SubmitOrderAdvance;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;

public class SubmitOrderAdvanceActivity extends BaseActivity implements View.OnClickListener {


	private RelativeLayout check1Layout;
	private ImageView check1Image;
	private TextView check1Text;
	private RelativeLayout check3Layout;
	private ImageView check3Image;
	private TextView check3Text;
	/**
	 * Taken from intent extras in initViews and passed unchanged to both getAdvanceOrderInfo and
	 * createAdvanceOrder.
	 */
	private String pgId,pgsId,number;


	private CustomTitleBar titleBar;
	private ProgressActivity progressLayout;
	private TextView addressText;
	private TextView nameText;
	private TextView deliveryText;
	private ImageView goodImage;
	private TextView goodsNameText;
	private TextView specText;
	private TextView goodsPriceText;
	private EditText remarksEdit;
	private TextView freightText;
	private TextView allPriceText;
	private TextView submitText;

	/**
	 * Assigned only when a response has code 200; submitOrder reads the warehouse wid and pay_flag
	 * from it.
	 */
	private SubmitOrderAdvance orderData;    //数据展示

	/**
	 * Both flags must be true before tv_submit calls submitOrder; initViews resets them to false
	 * and onClick flips them.
	 */
	private boolean check1Checked;
	private boolean check3Checked;
	private String defaultPayFlag= "0";

	private CustomDialog tipDialog;


	/**
	 * One buffer is reused for every composed string, so each use starts with setLength(0) to drop
	 * the previous text.
	 */
	private StringBuffer infoBuffer;

	@Override
	public int getLayoutId() {
		return R.layout.activity_submit_order_advance;
	}

	@Override
	public void initViews() {

		// Registration lets onEventMainThread receive posted strings; onDestroy unregisters,
		// keeping the pair balanced.
		EventBus.getDefault().register(this);

		pgId = getIntent().getStringExtra("pg_id");
		pgsId = getIntent().getStringExtra("pgs_id");
		number = getIntent().getStringExtra("number");

		check1Checked = false;
		check3Checked = false;

		infoBuffer = new StringBuffer();

		titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);

		titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
			@Override
			public void onAction(View view) {
				switch (view.getId()) {
					case R.id.iv_left:
						finish();
						break;
					case R.id.iv_right://回到商城首页
						Intent intent_home = new Intent(activityContext, MainActivity.class);
						startActivity(intent_home);
						break;
					default:
						break;
				}

			}
		});
		progressLayout = (ProgressActivity) findViewById(R.id.progressActivity);
		addressText = (TextView) findViewById(R.id.tv_address);
		check1Text = (TextView) findViewById(R.id.tv_check1);
		allPriceText = (TextView) findViewById(R.id.tv_allPrice);
		freightText = (TextView) findViewById(R.id.tv_freight);
		check3Text = (TextView) findViewById(R.id.tv_check3);
		submitText = (TextView) findViewById(R.id.tv_submit);
		nameText = (TextView) findViewById(R.id.tv_name);
		deliveryText = (TextView) findViewById(R.id.tv_delivery);
		goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
		specText = (TextView) findViewById(R.id.tv_specifications);
		goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
		check1Layout = (RelativeLayout) findViewById(R.id.rl_check1);
		check3Layout = (RelativeLayout) findViewById(R.id.rl_check3);
		check1Image = (ImageView) findViewById(R.id.img_check1);
		check3Image = (ImageView) findViewById(R.id.img_check3);
		goodImage = (ImageView) findViewById(R.id.img_good);
		remarksEdit = (EditText) findViewById(R.id.et_remarks);


		addressText.setOnClickListener(this);
		check1Layout.setOnClickListener(this);
		check1Image.setOnClickListener(this);
		check3Image.setOnClickListener(this);
		submitText.setOnClickListener(this);
		check3Text.setOnClickListener(this);

		// The loading view stays up until bindOrderData shows content or an error view replaces
		// it.
		progressLayout.isLoading = true;
		progressLayout.showLoading(null, null, null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initViews refetches whenever the screen returns to the
		// front, for example after an address is added from the 500 dialog.
		loadOrderData();
	}

	/**
	 * 获取订单信息
	 */
	private void loadOrderData() {
		// Requests run on the io scheduler and deliver on the main thread, so the callbacks can
		// touch views; the disposable and dialog are kept in the inherited subscription and
		// loadingDialog fields.
		ApiClient.getInstance().getApiService()
				.getAdvanceOrderInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), pgId, pgsId, number)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<SubmitOrderAdvance>(new ResultCallback<SubmitOrderAdvance>() {
					@Override
					public void onSuccess(SubmitOrderAdvance data) {
						bindOrderData(data);
					}

					@Override
					public void onFailure(Throwable e) {
						// For a transport failure, the retry button reruns the whole load.
						progressLayout.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络错误", "重试", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loadOrderData();
							}
						});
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

	private void bindOrderData(SubmitOrderAdvance data) {
		// Loading is shown before the code is checked; only the 200 branch and the generic error
		// branch replace it, while the 500 and 407 branches leave it under their dialogs.
		progressLayout.isLoading = true;
		progressLayout.showLoading(null, null, null);
		// Code 200 fills the page. 500 means no shipping address is set: the dialog offers to add
		// one, and cancel closes this screen. 407 means the user is locked. Any other code only
		// toasts the server message and shows an error view with a retry.
		if (data.getCode() != 200) {
			if (data.getCode() == 500) {
				// One dialog instance is created lazily and shared by the 500 and 407 branches,
				// each of which sets its own title, message and both buttons before showing.
				if (tipDialog == null) {
					tipDialog = new CustomDialog(this);
				}
				tipDialog.setTitle("没有设置收货地址").setMessage("添加地址").setRightButton("确定", new CustomDialog.RightClickListener() {
					@Override
					public void onRightClick() {
						Intent intent = new Intent(activityContext, AddressActivity.class);
						intent.putExtra("type", "Add");
						startActivity(intent);
						tipDialog.dismiss();
					}
				}).setLeftButton("取消", new CustomDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						tipDialog.dismiss();
						finish();
					}
				}).show();
			} else if(data.getCode()==407){
				if(tipDialog==null){
					tipDialog = new CustomDialog(this);
				}
				tipDialog.setTitle("提示").setMessage("该用户已被锁定, 点击确定退出并且重新登录").setLeftButton("取消", new CustomDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						tipDialog.dismiss();
						finish();
					}
				}).setRightButton("确定", new CustomDialog.RightClickListener() {
					@Override
					public void onRightClick() {
						Intent intent_login = new Intent(SubmitOrderAdvanceActivity.this, MainActivity.class);
						startActivity(intent_login);
						// These strings go to other subscribers; this screen's own handler ignores
						// them because it acts only on "getOrderData".
						EventBus.getDefault().post("0");
						EventBus.getDefault().post("Logout");
					}

				}).show();
			} else {
				ToastUtils.showToast(data.getMessage());
				progressLayout.showError(getResources().getDrawable(R.mipmap.network_error), "", data.getMessage(), "重试", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadOrderData();
					}
				});
			}
		} else {
			orderData = data;
			progressLayout.showContent();
			infoBuffer.setLength(0);
			// The &#160; entities pad the label to the width of the others, and <br/> starts a new
			// line. Province, city, country, town and address are joined with no separator.
			infoBuffer.append("收&#160;&#160;货&#160;&#160;人：").append(data.getData().getMember_address().getTrue_name())
					.append("<br/>联系电话：").append(data.getData().getMember_address().getTel()).append("<br/>收货地址：")
					.append(data.getData().getMember_address().getProvince_name())
					.append(data.getData().getMember_address().getCity_name())
					.append(data.getData().getMember_address().getCountry_name())
					.append(data.getData().getMember_address().getTown_name())
					.append(data.getData().getMember_address().getAddress());
			// Html.fromHtml turns the entities and line breaks into styled text for the address
			// block.
			addressText.setText(Html.fromHtml(infoBuffer.toString()));
			nameText.setText("仓库：" + data.getData().getOrder_info().getName());
			// The delivery line is fixed text and does not depend on the response.
			deliveryText.setText(Html.fromHtml("配送方式：<font color=\"#C91523\">包邮</font>"));
			goodsNameText.setText(data.getData().getOrder_info().getGoods_info().getGoods_name());
			infoBuffer.setLength(0);
			// Spec and quantity are joined as plain text; for example, spec "Red" with buy_num 2
			// gives "Red x2".
			infoBuffer.append(data.getData().getOrder_info().getGoods_info().getSpec_info()).append(" x").append(data.getData().getOrder_info().getGoods_info().getBuy_num());
			specText.setText(infoBuffer);
			goodsPriceText.setText("￥" + data.getData().getOrder_info().getGoods_info().getMember_price());
			ImageLoader2.loadImage(activityContext, data.getData().getOrder_info().getGoods_info().getImage(), goodImage);



			infoBuffer.setLength(0);
			// A deposit_sum of 99 renders as the deposit label followed by a colored "￥99".
			infoBuffer.append("定金：<font color=\"#ff467a\">￥").append(data.getData().getDeposit_sum()).append("</font>");
			allPriceText.setText(Html.fromHtml(infoBuffer.toString()));

			infoBuffer.setLength(0);
			// The offset amount is shown in the view named freightText.
			infoBuffer.append("抵扣：<font color=\"#ff467a\">￥").append(data.getData().getOffset_price_sum()).append("</font>");
			freightText.setText(Html.fromHtml(infoBuffer.toString()));

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// Opens address management with type "order".
			case R.id.tv_address://编辑收货地址
				Intent intent = new Intent(activityContext,AddressManagement.class);
				intent.putExtra("type", "order");
				startActivity(intent);
				break;
			// The image and its whole row both toggle the first check.
			case R.id.img_check1:
			case R.id.rl_check1:
				if (check1Checked) {
					check1Image.setImageResource(R.mipmap.uncheckbox);
					check1Checked = false;
				} else {
					check1Image.setImageResource(R.mipmap.checkbox);
					check1Checked = true;
				}
				break;
			// The second check toggles only through its image; its text opens the agreement screen
			// instead.
			case R.id.img_check3:
				if (check3Checked) {
					check3Image.setImageResource(R.mipmap.uncheckbox);
					check3Checked = false;
				} else {
					check3Image.setImageResource(R.mipmap.checkbox);
					check3Checked = true;
				}
				break;
			case R.id.tv_check3:
				startActivity(new Intent(activityContext, AgreementActivity.class));
				break;
			case R.id.tv_submit:
				// Checks are tested in order: with the first unchecked, the toast repeats that
				// row's own label, and the agreement prompt appears only once the first is
				// checked.
				if (!check1Checked) {
					ToastUtils.showToast(check1Text.getText().toString());
				} else if (!check3Checked) {
					ToastUtils.showToast("请先阅读《示例平台服务协议》");
				} else {
					submitOrder();
				}
				break;
		}

	}


	//提交数据
	private void submitOrder() {
		// Sends the user id, the intent ids and quantity, the wid from orderData, the remarks text
		// and the pay_flag from orderData.
		ApiClient.getInstance().getApiService().createAdvanceOrder(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
				pgId, pgsId, orderData.getData().getOrder_info().getWid(),number,remarksEdit.getText().toString(),orderData.getData().getPay_flag())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<CreateAdvanceOrder>(new ResultCallback<CreateAdvanceOrder>() {
					@Override
					public void onSuccess(CreateAdvanceOrder data) {
						// The screen finishes after opening payment, so going back from payment
						// skips this confirmation.
						if (data.getCode() == 200) {
							Intent intent_pay = new Intent(activityContext, OrderPayAdvanceActivity.class);
							intent_pay.putExtra("poid", data.getData().getPoid());
							activityContext.startActivity(intent_pay);
							finish();
						} else {
							ToastUtils.showToast(data.getMessage());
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

	@Subscribe
	public void onEventMainThread(String message) {
		// Any other string, including "0" and "Logout", is ignored.
		if (message.equals("getOrderData")) {
			loadOrderData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
