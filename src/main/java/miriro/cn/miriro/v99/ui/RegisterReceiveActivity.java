/*
 * Shows one product for the pid passed in the intent, collects a consignee, a phone number, a
 * four-level address and a product specification, then submits them with the registration values
 * from the intent as a receiving order. initViews binds the views and starts loadGrantInfo, which
 * fills the product panel and the province list. Until that reply arrives, the address and
 * specification pickers do nothing. A single wheel dialog is reused for all four address levels:
 * choosing a level clears every lower level and calls loadAreas, which fills the next level's
 * list. submitReceive sends the chosen idx values and, on success, opens the order details and
 * closes this screen and two earlier ones.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99GrantInfo;
import miriro.cn.miriro.bean.V99.v99AddReceive;
import miriro.cn.miriro.bean.V99.v99AreaInfo;
import miriro.cn.miriro.bean.V99.v99ReceiveInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;

//注册去收货
public class RegisterReceiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Title bar whose left icon finishes the activity and whose right button, hidden in initViews,
	 * would open MainActivity.
	 */
	private CustomTitleBar titleBar;
	private EditText consigneeEdit;//收货人
	private EditText phoneEdit;//电话
	private TextView provinceView;//省
	private TextView cityView;//市
	private TextView areaView;//区
	private TextView streetView;//街道
	private EditText addressEdit;//详细地址
	private TextView confirmView;//提交
	private TextView specificationView;//规格
	private TextView nameView;//商品名称
	private TextView infoView;//商品个数
	private TextView priceView;//商品金额
	private TextView totalPriceView;//合计总计
	private TextView tipsView;//提示
	private ImageView goodImage;//商品图

	/**
	 * Single dialog reused for all four address levels; showAddressPicker swaps its items and
	 * listener on each open.
	 */
	private WheelPickerDialog provincePicker;//省市区街道
	private WheelPickerDialog specificationPicker;//规格

	/**
	 * Right-pointing arrow added to the picker fields and the address field, scaled once in
	 * initViews.
	 */
	private Drawable arrowDrawable;

	/**
	 * Province list from the grant-info reply; stays null until that reply arrives, and
	 * showAddressPicker returns early while it is null.
	 */
	private List<v99ReceiveInfo.Data.Province> provinces;
	/**
	 * Child lists of the current selection; each is cleared when a higher level changes and
	 * replaced by loadAreas when the matching reply arrives.
	 */
	private List<v99ReceiveInfo.Data.Province> cities;
	private List<v99ReceiveInfo.Data.Province> areas;
	private List<v99ReceiveInfo.Data.Province> streets;

	/**
	 * Product data from loadGrantInfo, including the specification list; null until the request
	 * succeeds.
	 */
	private V99GrantInfo.Data grantInfo;
	private List<String> specificationNames;
	/**
	 * Values read from the launching intent in initViews and sent unchanged by submitReceive.
	 */
	private String pid;
	private String username;
	private String truename;
	private String passwd;
	private String surePasswd;
	/**
	 * Server idx values of the chosen address levels; they start empty so the equals checks in
	 * loadAreas and the submit request never see null.
	 */
	private String provinceIdx = "";//省
	private String cityIdx = "";//市
	private String areaIdx = "";//区
	private String streetIdx = "";//街道
	/**
	 * Stays null until a specification is picked; submit is blocked while the field still shows
	 * its placeholder.
	 */
	private String specificationIdx;//规格idx 提交订单使用

	/**
	 * Wheel positions of the last choice at each level, used to preselect the wheel when it
	 * reopens; a lower level goes back to 0 when a higher one changes.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int areaIndex = 0;
	private int streetIndex = 0;

	/**
	 * Shared item list, cleared and refilled on every address-picker open and handed to the
	 * dialog.
	 */
	private List<String> pickerItems = new ArrayList<>();

	/**
	 * Holds every request subscription so onDestroy can dispose them all and no callback touches
	 * views after the activity is gone.
	 */
	private final CompositeDisposable requestDisposables = new CompositeDisposable();

	@Override
	public int getLayoutId() {
		return R.layout.v99_activity_receive;
	}

	@Override
	protected void onDestroy() {
		// Dispose before super.onDestroy so pending replies are dropped while the views still
		// exist.
		requestDisposables.dispose();
		super.onDestroy();
	}

	@Override
	public void initViews() {
		cities = new ArrayList<>();
		areas = new ArrayList<>();
		streets = new ArrayList<>();
		specificationNames = new ArrayList<>();
		// Intent extras; any missing one is null and is passed as such to the grant-info and
		// submit requests.
		pid = getIntent().getStringExtra("pid");
		username = getIntent().getStringExtra("username");
		truename = getIntent().getStringExtra("truename");
		passwd = getIntent().getStringExtra("passwd");
		surePasswd = getIntent().getStringExtra("surepass");

		titleBar = (CustomTitleBar)findViewById(R.id.customtitlebar);
		titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
			@Override
			public void onAction(View paramAnonymousView) {
				switch (paramAnonymousView.getId()) {
					case R.id.tv_right:
						Intent intent = new Intent(activityContext, MainActivity.class);
						startActivity(intent);
						break;
					case R.id.iv_left:
						finish();
						break;
				}
			}
		});
		titleBar.setShow_right_button(false);

		consigneeEdit = (EditText) findViewById(R.id.ed_consignee);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		provinceView = (TextView) findViewById(R.id.ed_province);
		cityView = (TextView) findViewById(R.id.ed_city);
		areaView = (TextView) findViewById(R.id.ed_area);
		streetView = (TextView) findViewById(R.id.ed_street);
		addressEdit = (EditText) findViewById(R.id.ed_addr);
		specificationView = (TextView) findViewById(R.id.tv_specifications_check);

		// The drawable bounds must be set explicitly because setCompoundDrawables, unlike the
		// intrinsic-bounds variant, uses them as given.
		arrowDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
		arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(25));
		provinceView.setCompoundDrawables(null, null, arrowDrawable, null);
		cityView.setCompoundDrawables(null, null, arrowDrawable, null);
		areaView.setCompoundDrawables(null, null, arrowDrawable, null);
		streetView.setCompoundDrawables(null, null, arrowDrawable, null);
		addressEdit.setCompoundDrawables(null, null, arrowDrawable, null);
		specificationView.setCompoundDrawables(null, null, arrowDrawable, null);

		confirmView = (TextView) findViewById(R.id.tv_confirm);
		nameView = (TextView) findViewById(R.id.tv_name);
		infoView = (TextView) findViewById(R.id.tv_info);
		priceView = (TextView) findViewById(R.id.tv_price2);
		totalPriceView = (TextView) findViewById(R.id.tv_price_all2);
		goodImage = (ImageView)findViewById(R.id.img_good);

		confirmView.setOnClickListener(this);
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		streetView.setOnClickListener(this);
		specificationView.setOnClickListener(this);

		Drawable drawable = getResources().getDrawable(R.mipmap.prompt);
		drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(25), AutoUtils.getPercentWidthSize(25));
		tipsView = (TextView) findViewById(R.id.tv_tips);
		tipsView.setCompoundDrawables(drawable, null, null, null);
		// The tips row, with its prompt icon, is bound but kept hidden.
		tipsView.setVisibility(View.GONE);

		// Started last, once every view it writes to has been bound.
		loadGrantInfo();
	}

	private void loadGrantInfo(){
		// Asks for the product by pid using the username of the stored login object; the reply is
		// observed on the main thread so the views can be updated directly.
		ApiClient.getInstance().getApiService().getGrantInfo(((Login.Data)PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername()
				, pid).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<V99GrantInfo>(new ResultCallback<V99GrantInfo>() {
					@Override
					public void onSuccess(V99GrantInfo info) {
						// Only code 200 fills the screen; any other code shows the server message
						// and closes the activity, since nothing here can work without this data.
						if (info.getCode() == 200)
						{
							grantInfo = info.getData();
							provinces = info.getData().getProvince();
							nameView.setText(info.getData().getName());
							infoView.setText("x" + info.getData().getNumber());
							priceView.setText(info.getData().getMoney());
							// For money "99.00" the text becomes "¥ 99.00", and the span over
							// index 0 to 1 shrinks only the yen sign to 60% size; the same
							// spannable replaces the plain text set just above and is also used
							// for the total.
							SpannableString spannableString = new SpannableString("¥ " + info.getData().getMoney());
							RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
							spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							priceView.setText(spannableString);
							totalPriceView.setText(spannableString);
							ImageLoader2.loadImage(activityContext, info.getData().getImage(), goodImage);
						}
						else
						{
							ToastUtils.showToast(info.getMessage());
							finish();
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
					}

					@Override
					public void onSubscribe(Disposable d) {
						// Kept both in the shared container and in the inherited subscription
						// field.
						requestDisposables.add(d);
						subscription = d;
					}

					@Override
					public void onShowDialog(Dialog typeSelectorDialog) {
						loadingDialog = typeSelectorDialog;
					}
				},true));
	}

	@Override
	public void onClick(View view) {
		// Each address field opens the shared picker with its level, 0 for province through 3 for
		// street.
		switch (view.getId())
		{
			case R.id.ed_province://省
				showAddressPicker(0);
				break;
			case R.id.ed_city://市
				showAddressPicker(1);
				break;
			case R.id.ed_area://区
				showAddressPicker(2);
				break;
			case R.id.ed_street://街道
				showAddressPicker(3);
				break;
			case R.id.tv_specifications_check://规格
				showSpecificationPicker();
				break;
			case R.id.tv_confirm://提交
				// Checks run in order and only the first failure is shown. The phone needs at
				// least 11 characters, with no upper limit, and each address field is rejected
				// while it still shows its placeholder text.
				if (specificationView.getText().toString().equals("请选择规格")) {
					ToastUtils.showToast("请选择规格");
				}
				else if (consigneeEdit.getText().length() <= 0) {
					ToastUtils.showToast("请填写收货人");
				}
				else if (phoneEdit.getText().length() <= 0) {
					ToastUtils.showToast("请填写联系方式");
				}
				else if (phoneEdit.getText().length() < 11) {
					ToastUtils.showToast("请填写正确联系方式");
				}
				else if (provinceView.getText().equals("请选择省")) {
					ToastUtils.showToast("请选择省");
				}
				else if (cityView.getText().equals("请选择市")) {
					ToastUtils.showToast("请选择市");
				}
				else if (areaView.getText().equals("请选择区")) {
					ToastUtils.showToast("请选择区");
				}
				else if (streetView.getText().equals("请选择街道")) {
					ToastUtils.showToast("请选择街道");
				}
				else if (addressEdit.getText().length() <= 0) {
					ToastUtils.showToast("请填写详细地址");
				}
				else {
					submitReceive();
				}
				break;
		}
	}

	private void showAddressPicker(final int type){
		if (provinces == null) {
			return;
		}
		// Must be cleared before every fill, since the same list object backs the dialog.
		pickerItems.clear();
		// On the first open the dialog is built with provinces whatever level was tapped; the
		// level is honoured only on later opens.
		if (provincePicker == null)
		{
			for (int i = 0; i < provinces.size(); i++) {
				pickerItems.add(provinces.get(i).getName());
			}
			provincePicker = new WheelPickerDialog(this, pickerItems);
			provincePicker.setCanceledOnTouchOutside(true);
			provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
				@Override
				public void onWheelSelected(int index, String text) {
					provinceIndex = index;
					// The first choice needs no clearing of lower levels because they are still
					// empty at that point.
					provinceIdx = provinces.get(index).getIdx();
					provinceView.setText(provinces.get(index).getName());
					loadAreas(provinces.get(index).getIdx(), 0);
				}
			});
			provincePicker.setCancelTextColor(Color.BLACK);
			provincePicker.show();
		}
		else
		{
			if (type == 0)
			{
				// Each branch resets the dialog, then sets the selected index before the items so
				// the wheel opens at the remembered position.
				provincePicker.reset();
				for (int i = 0; i < provinces.size(); i++) {
					pickerItems.add(provinces.get(i).getName());
				}
				provincePicker.setSelectedIndex(provinceIndex);
				provincePicker.setItems(pickerItems);
				provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
					@Override
					public void onWheelSelected(int index, String text) {
						// A new province invalidates everything below it: indices go to 0, idx
						// values to empty, labels to their placeholders and lists are emptied
						// before the city request is sent.
						provinceIndex = index;
						cityIndex = 0;
						areaIndex = 0;
						streetIndex = 0;
						provinceIdx = provinces.get(index).getIdx();
						cityIdx = "";
						areaIdx = "";
						streetIdx = "";
						provinceView.setText(provinces.get(index).getName());
						cityView.setText("请选择市");
						areaView.setText("请选择区");
						streetView.setText("请选择街道");
						cities.clear();
						areas.clear();
						streets.clear();
						loadAreas(provinces.get(index).getIdx(), 0);

					}
				});
				provincePicker.show();
			}
			else if (type == 1)
			{
				provincePicker.reset();
				// Empty when no province is chosen yet or its reply is still pending, so the wheel
				// then has no entries.
				for (int i = 0; i < cities.size(); i++) {
					pickerItems.add(cities.get(i).getName());
				}
				provincePicker.setSelectedIndex(cityIndex);
				provincePicker.setItems(pickerItems);
				provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
					@Override
					public void onWheelSelected(int index, String text) {
						// A new city resets area and street the same way before the area request
						// is sent.
						cityIndex = index;
						areaIndex = 0;
						streetIndex = 0;
						cityIdx = cities.get(index).getIdx();
						areaIdx = "";
						streetIdx = "";
						cityView.setText(cities.get(index).getName());
						areaView.setText("请选择区");
						streetView.setText("请选择街道");
						areas.clear();
						streets.clear();
						loadAreas(cities.get(index).getIdx(), 1);

					}
				});
				provincePicker.show();
			}
			else if (type == 2)
			{
				provincePicker.reset();
				for (int i = 0; i < areas.size(); i++) {
					pickerItems.add(areas.get(i).getName());
				}
				provincePicker.setSelectedIndex(areaIndex);
				provincePicker.setItems(pickerItems);
				provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
					@Override
					public void onWheelSelected(int index, String text) {
						// A new area resets only the street before the street request is sent.
						areaIndex = index;
						streetIndex = 0;
						areaIdx = areas.get(index).getIdx();
						streetIdx = "";
						areaView.setText(areas.get(index).getName());
						streetView.setText("请选择街道");
						streets.clear();
						loadAreas(areas.get(index).getIdx(), 2);
					}
				});
				provincePicker.show();
			}
			else if (type == 3)
			{
				provincePicker.reset();
				for (int i = 0; i < streets.size(); i++) {
					pickerItems.add(streets.get(i).getName());
				}
				provincePicker.setSelectedIndex(streetIndex);
				provincePicker.setItems(pickerItems);
				provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
					@Override
					public void onWheelSelected(int index, String text) {
						// Street is the last level, so no further request is made.
						streetIndex = index;
						streetIdx = streets.get(index).getIdx();
						streetView.setText(streets.get(index).getName());
					}
				});
				provincePicker.show();
			}
		}
	}

	private void showSpecificationPicker(){

		if (grantInfo != null)
		{
			// Names are rebuilt from grantInfo on every open; the list object given to the dialog
			// on creation is the one refilled here.
			specificationNames.clear();
			for (int i = 0; i < grantInfo.getSpec().size(); i++) {
				specificationNames.add(grantInfo.getSpec().get(i).getSpec_name());
			}
			if (specificationPicker == null)
			{
				specificationPicker = new WheelPickerDialog(this, specificationNames);
				specificationPicker.setCanceledOnTouchOutside(true);
				specificationPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
					@Override
					public void onWheelSelected(int index, String text) {
						// Storage must be a decimal integer string, or Integer.valueOf throws; for
						// zero or less a toast is shown, and the choice is still recorded below.
						if (Integer.valueOf(grantInfo.getSpec().get(index).getStorage()) <= 0)
						{
							ToastUtils.showToast("该规格库存不足");
						}
						specificationIdx = grantInfo.getSpec().get(index).getIdx();
						specificationView.setText(text);
					}
				});
				specificationPicker.setCancelTextColor(Color.BLACK);
			}
			specificationPicker.show();
		}
	}

	/**
	 * Fetches the children of the given idx; level 0 fills cities, 1 areas, 2 streets.
	 */
	private void loadAreas(final String piv, final int level){
		ApiClient.getInstance().getApiService().getAreaInfo(piv)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver<v99AreaInfo>(new ResultCallback<v99AreaInfo>() {
					@Override
					public void onSuccess(v99AreaInfo info) {
						if (info.getCode() == 200)
						{
							// A reply is kept only if its idx still matches the current selection.
							// For example, if province A is picked and then B before A's reply
							// arrives, provinceIdx is B, so A's cities are dropped.
							if (level == 0 && piv.equals(provinceIdx))
							{
								cities = info.getData();
							}
							else if (level == 1 && piv.equals(cityIdx))
							{
								areas = info.getData();
							}
							else if (level == 2 && piv.equals(areaIdx))
							{
								streets = info.getData();
							}
						}
						else
						{
							ToastUtils.showToast(info.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable throwable) {

					}

					@Override
					public void onSubscribe(Disposable d) {
						requestDisposables.add(d);
						subscription = d;
					}

					@Override
					public void onShowDialog(Dialog dialog) {
						loadingDialog = dialog;
					}
				}, false));

	}

	//提交收货信息
	private void submitReceive(){
		// Sends the stored login username together with the registration values from the intent,
		// the entered contact and address text, the four address idx values, and both the
		// specification label and its idx.
		ApiClient.getInstance().getApiService().addReceive(((Login.Data)PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername()
				, username, truename, passwd, surePasswd, pid, consigneeEdit.getText().toString(), phoneEdit.getText().toString(), addressEdit.getText().toString()
				, provinceIdx, cityIdx, areaIdx, streetIdx, specificationView.getText().toString(),specificationIdx)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new CallbackObserver<v99AddReceive>(new ResultCallback<v99AddReceive>() {
				@Override
				public void onSuccess(v99AddReceive result) {
					if (result.getCode() == 200)
					{
						// The details screen is told it was opened for a receive order and which
						// order number to show.
						Intent intent = new Intent(activityContext, V99OrderDetailsActivity.class);
						intent.putExtra("type", "Receive");
						intent.putExtra("order_num", result.getData().getOrder_num());
						startActivity(intent);
						finish();
						// Closes the registration and product screens through AppManager, so that
						// back navigation does not return to them.
						AppManager.getInstance().finishActivity(RegisterActivity.class);
						AppManager.getInstance().finishActivity(ProductDetailsActivity.class);
					}
					else
					{
						ToastUtils.showToast(result.getMessage());
					}
				}

				@Override
				public void onFailure(Throwable throwable) {

				}

				@Override
				public void onSubscribe(Disposable d) {
					requestDisposables.add(d);
					subscription = d;
				}

				@Override
				public void onShowDialog(Dialog dialog) {
					loadingDialog = dialog;
				}
			}, true));
	}
}
