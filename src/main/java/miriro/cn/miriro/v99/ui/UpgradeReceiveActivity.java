/*
 * Collects a shipping address and a product specification for an upgrade item, then submits them
 * as a receive order. initViews binds the views and calls initNetErrorView, which loads the
 * upgrade info for the logged-in username and pid: product display, the province list and the spec
 * list. The address pickers cascade. Choosing a province, city or district calls loadAreas to
 * fetch the next level, and one WheelPickerDialog serves all four levels by swapping its items and
 * listener. The spec picker sets selectedSpecIdx. On confirm, onClick validates the fields and
 * submitReceive sends everything; on code 200 it opens the order details screen and closes this
 * screen and two earlier ones.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import miriro.cn.miriro.bean.V99.V99UpgradeInfo;
import miriro.cn.miriro.bean.V99.v99AddReceive;
import miriro.cn.miriro.bean.V99.v99AreaInfo;
import miriro.cn.miriro.bean.V99.v99ReceiveInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.AppManager;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.WheelPicker.WheelPickerContainer.WheelPickerDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;

public class UpgradeReceiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four address views are plain TextViews whose text also acts as selection state: onClick
     * treats a placeholder text such as "请选择市" as "not chosen", and the picker listeners restore
     * those placeholders when a parent level changes.
     */
    private TextView tv_confirm, ed_province, ed_city, ed_area, ed_street, tv_tips, tv_specifications_check, tv_name, tv_info, tv_price2, tv_price_all2;
    private CustomTitleBar titleBar;
    private EditText ed_consignee, ed_phone, ed_addr;
    private ImageView img_good;

    /**
     * Filled only when initViews' upgrade-info request succeeds; until then it stays null, and
     * showAddressPicker returns without showing anything.
     */
    private List<v99ReceiveInfo.Data.Province> provinces;
    /**
     * Lower address levels start as empty lists in initViews and are replaced wholesale by
     * loadAreas responses. A change at a higher level clears them, so a lower picker shows no
     * items until its list arrives.
     */
    private List<v99ReceiveInfo.Data.Province> cities;
    private List<v99ReceiveInfo.Data.Province> districts;
    private List<v99ReceiveInfo.Data.Province> streets;
    /**
     * Spec names in the same order as data.getSpec(), so a picker position maps straight back to
     * the spec entry.
     */
    private List<String> specArr;
    private android.graphics.drawable.Drawable drawable;
    /**
     * Ids of the chosen address levels, sent as-is to addReceive; an empty string means that level
     * has no choice yet. loadAreas also compares each response's parent id against these to drop
     * stale results.
     */
    private String provinceIdx = "";
    private String cityIdx = "";
    private String areaIdx = "";
    private String streetIdx = "";
    /**
     * Last chosen wheel positions, used to preselect the wheel when a level's picker is reopened;
     * each is reset to 0 when a level above it changes.
     */
    private int proPosition = 0;
    private int cityPosition = 0;
    private int areaPosition = 0;
    private int streetPosition = 0;

    /**
     * A single dialog instance is reused for province, city, district and street;
     * showAddressPicker reloads its items and replaces its listener each time.
     */
    private WheelPickerDialog provincePicker; //地址选择器
    private WheelPickerDialog specPicker; //规格选择器
    /**
     * Scratch list cleared at the start of every showAddressPicker call and refilled with the
     * names for the requested level; the dialog was constructed with this same list instance.
     */
    private List<String> proList = new ArrayList<>();
    private String trueName;
    private String pid;
    /**
     * Upgrade info from the last successful request; null until then, which keeps the spec picker
     * from opening.
     */
    private V99UpgradeInfo.Data data;


    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_receive;
    }

    @Override
    public void initViews() {
        // provinces is deliberately not created here: it comes only from the server, and its null
        // check tells whether loading has finished.
        cities = new ArrayList<>();
        districts = new ArrayList<>();
        streets = new ArrayList<>();
        specArr = new ArrayList<>();
        // Both extras are passed unchanged to addReceive. pid is also sent to GetV99UpgradeInfo.
        pid = getIntent().getStringExtra("pid");
        trueName = getIntent().getStringExtra("truename");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent_right = new Intent(activityContext, MainActivity.class);
                        startActivity(intent_right);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);

        ed_consignee = (EditText) findViewById(R.id.ed_consignee);
        ed_province = (TextView) findViewById(R.id.ed_province);
        ed_city = (TextView) findViewById(R.id.ed_city);
        ed_area = (TextView) findViewById(R.id.ed_area);
        ed_street = (TextView) findViewById(R.id.ed_street);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_addr = (EditText) findViewById(R.id.ed_addr);
        tv_specifications_check = (TextView) findViewById(R.id.tv_specifications_check);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // the single arrow instance with 30x25 scaled bounds is shared by all six views.
        drawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(25));
        ed_province.setCompoundDrawables(null, null, drawable, null);
        ed_city.setCompoundDrawables(null, null, drawable, null);
        ed_area.setCompoundDrawables(null, null, drawable, null);
        ed_street.setCompoundDrawables(null, null, drawable, null);
        ed_addr.setCompoundDrawables(null, null, drawable, null);
        tv_specifications_check.setCompoundDrawables(null, null, drawable, null);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        tv_price_all2 = (TextView) findViewById(R.id.tv_price_all2);
        img_good = (ImageView) findViewById(R.id.img_good);
        tv_confirm.setOnClickListener(this);
        ed_province.setOnClickListener(this);
        ed_city.setOnClickListener(this);
        ed_area.setOnClickListener(this);
        ed_street.setOnClickListener(this);
        tv_specifications_check.setOnClickListener(this);

        Drawable tipsDrawable = getResources().getDrawable(R.mipmap.prompt);
        tipsDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(25), AutoUtils.getPercentWidthSize(25));
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setCompoundDrawables(tipsDrawable, null, null, null);
        tv_tips.setVisibility(View.GONE);

        initNetErrorView();
    }

    /**
     * Requires a stored login object in preferences, since the username is read from it for the
     * request. The result fills the product name, quantity, price and image, and supplies the
     * province list and spec data used by the pickers.
     */
    private void initNetErrorView() {
        ApiClient.getInstance().getApiService().GetV99UpgradeInfo(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), pid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<V99UpgradeInfo>(new ResultCallback<V99UpgradeInfo>() {
                    @Override
                    public void onSuccess(V99UpgradeInfo o) {
                        // On any code other than 200 the screen cannot show a product or offer
                        // addresses, so it shows the server message and closes.
                        if (o.getCode() == 200) {
                            data = o.getData();
                            provinces = o.getData().getProvince();
                            tv_name.setText(o.getData().getName());
                            tv_info.setText("x" + o.getData().getNumber());
                            // The yen sign is character 0, so the span over 0..1 shrinks only the
                            // sign to 60%; for money 99 the text is "¥ 99" with a small "¥". The
                            // same spannable is shown as both unit price and total.
                            SpannableString spannableString = new SpannableString("¥ " + o.getData().getMoney());
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.60f);
                            spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_price2.setText(spannableString);
                            tv_price_all2.setText(spannableString);
                            ImageLoader2.loadImage(activityContext, o.getData().getImage(), img_good);
                        } else {
                            ToastUtils.showToast(o.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable and dialog go into fields inherited from BaseActivity;
                        // every request in this class overwrites them, so only the most recent
                        // request's handles are kept.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }


    @Override
    public void onClick(View view) {
        // The address fields map to picker levels 0 to 3. The spec field opens the spec picker
        // through registerNetworkReceiver.
        switch (view.getId()) {
            case R.id.ed_province:
                showAddressPicker(0);
                break;
            case R.id.ed_city:
                showAddressPicker(1);
                break;
            case R.id.ed_area:
                showAddressPicker(2);
                break;
            case R.id.ed_street:
                showAddressPicker(3);
                break;
            case R.id.tv_specifications_check:
                registerNetworkReceiver();
                break;
            case R.id.tv_confirm:
                // Checks run in screen order, and the first failure shows its toast and returns,
                // so only one message appears per tap. A field counts as unset while it still
                // shows its placeholder text.
                if (tv_specifications_check.getText().toString().equals("请选择规格")) {
                    ToastUtils.showToast("请选择规格");
                    return;
                }

                if (ed_consignee.getText().length() <= 0) {
                    ToastUtils.showToast("请填写收货人");
                    return;
                }

                if (ed_phone.getText().length() <= 0) {
                    ToastUtils.showToast("请填写联系方式");
                    return;
                }

                // Only the length is checked: "1380013800" (10 characters) is rejected, while any
                // text of 11 or more characters passes, digits or not.
                if (ed_phone.getText().length() < 11) {
                    ToastUtils.showToast("请填写正确联系方式");
                    return;
                }

                if (ed_province.getText().equals("请选择省")) {
                    ToastUtils.showToast("请选择省");
                    return;
                }

                if (ed_city.getText().equals("请选择市")) {
                    ToastUtils.showToast("请选择市");
                    return;
                }

                if (ed_area.getText().equals("请选择区")) {
                    ToastUtils.showToast("请选择区");
                    return;
                }

                // Street is the last level, so all four ids were chosen through the pickers by the
                // time the detail-address check runs.
                if (ed_street.getText().equals("请选择街道")) {
                    ToastUtils.showToast("请选择街道");
                    return;
                }

                if (ed_addr.getText().length() <= 0) {
                    ToastUtils.showToast("请填写详细地址");
                    return;
                }

                submitReceive();
                break;
        }
    }


    /**
     * 显示省市区街道地址选择器
     *
     * @param flag 0 显示省选择器；1 显示市选择器；2 显示区选择器 ；3 显示街道选择器
     */
    private void showAddressPicker(int flag) {
        // The very first call creates the dialog with the province list whatever the flag is, so
        // the first tap on any address field opens provinces. Later calls fill proList from the
        // list for the requested level, preselect the remembered position and install a listener
        // for that level.
        proList.clear();
        // 省份数据尚未加载成功
        if (provinces == null) {
            return;
        }
        if (provincePicker == null) {
            for (int i = 0; i < provinces.size(); i++) {
                proList.add(provinces.get(i).getName());
            }
            provincePicker = new WheelPickerDialog(UpgradeReceiveActivity.this, proList);
            provincePicker.setCanceledOnTouchOutside(true);
            provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onSelected(int pos, String item) {
                    proPosition = pos;
                    provinceIdx = provinces.get(pos).getIdx();
                    ed_province.setText(provinces.get(pos).getName());
                    // No lower levels are cleared here, because on the first opening nothing below
                    // province can have been chosen yet.
                    loadAreas(provinces.get(pos).getIdx(), 0);
                }
            });
            provincePicker.setCancelTextColor(Color.BLACK);
            provincePicker.show();
        } else {
            if (flag == 0) {
                provincePicker.reset();
                for (int i = 0; i < provinces.size(); i++) {
                    proList.add(provinces.get(i).getName());
                }
                provincePicker.setSelectedIndex(proPosition);
                provincePicker.setItems(proList);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int pos, String item) {
                        // Picking a province invalidates everything below it: the positions, ids,
                        // texts and lists for city, district and street are reset before the
                        // cities of the new province are requested.
                        proPosition = pos;
                        cityPosition = 0;
                        areaPosition = 0;
                        streetPosition = 0;
                        provinceIdx = provinces.get(pos).getIdx();
                        cityIdx = "";
                        areaIdx = "";
                        streetIdx = "";
                        ed_province.setText(provinces.get(pos).getName());
                        ed_city.setText("请选择市");
                        ed_area.setText("请选择区");
                        ed_street.setText("请选择街道");
                        cities.clear();
                        districts.clear();
                        streets.clear();
                        loadAreas(provinces.get(pos).getIdx(), 0);
                    }
                });
                provincePicker.show();
            } else if (flag == 1) {
                provincePicker.reset();
                // If the cities request has not returned yet, or no province has been chosen,
                // cities is empty and the wheel opens with no items.
                for (int i = 0; i < cities.size(); i++) {
                    proList.add(cities.get(i).getName());
                }
                provincePicker.setSelectedIndex(cityPosition);
                provincePicker.setItems(proList);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int pos, String item) {
                        // Same cascade one level down: the district and street choices are cleared
                        // and the districts of the chosen city are requested.
                        cityPosition = pos;
                        areaPosition = 0;
                        streetPosition = 0;
                        cityIdx = cities.get(pos).getIdx();
                        areaIdx = "";
                        streetIdx = "";
                        ed_city.setText(cities.get(pos).getName());
                        ed_area.setText("请选择区");
                        ed_street.setText("请选择街道");
                        districts.clear();
                        streets.clear();
                        loadAreas(cities.get(pos).getIdx(), 1);
                    }
                });
                provincePicker.show();
            } else if (flag == 2) {
                provincePicker.reset();
                for (int i = 0; i < districts.size(); i++) {
                    proList.add(districts.get(i).getName());
                }
                provincePicker.setSelectedIndex(areaPosition);
                provincePicker.setItems(proList);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int pos, String item) {
                        // Choosing a district clears only the street choice and requests that
                        // district's streets.
                        areaPosition = pos;
                        streetPosition = 0;
                        areaIdx = districts.get(pos).getIdx();
                        streetIdx = "";
                        ed_area.setText(districts.get(pos).getName());
                        ed_street.setText("请选择街道");
                        streets.clear();
                        loadAreas(districts.get(pos).getIdx(), 2);
                    }
                });
                provincePicker.show();
            } else if (flag == 3) {
                provincePicker.reset();
                for (int i = 0; i < streets.size(); i++) {
                    proList.add(streets.get(i).getName());
                }
                provincePicker.setSelectedIndex(streetPosition);
                provincePicker.setItems(proList);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int pos, String item) {
                        // Street is the last level, so nothing is cleared or loaded.
                        streetPosition = pos;
                        streetIdx = streets.get(pos).getIdx();
                        ed_street.setText(streets.get(pos).getName());
                    }
                });
                provincePicker.show();
            }
        }
    }


    /**
     * 显示规格选择器
     */
    private void registerNetworkReceiver() {
        // Does nothing until the upgrade info has loaded. specArr is rebuilt on every call, while
        // the dialog and its listener are created only on the first call.
        if (data != null) {
            specArr.clear();
            for (int i = 0; i < data.getSpec().size(); i++) {
                specArr.add(data.getSpec().get(i).getSpec_name());
            }
            if (specPicker == null) {
                specPicker = new WheelPickerDialog(UpgradeReceiveActivity.this, specArr);
                specPicker.setCanceledOnTouchOutside(true);
                specPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int pos, String item) {
                        // storage is parsed as an integer, so it must be a numeric string. A value
                        // of 0 or less only warns: the spec is still selected below, and confirm
                        // does not recheck stock.
                        if (Integer.valueOf(data.getSpec().get(pos).getStorage()) <= 0) {
                            ToastUtils.showToast("该规格库存不足");
                        }
                        // Both the spec id and the shown spec name are sent by submitReceive.
                        selectedSpecIdx = data.getSpec().get(pos).getIdx();
                        tv_specifications_check.setText(item);
                    }
                });
                specPicker.setCancelTextColor(Color.BLACK);
            }
            specPicker.show();
        }
    }

    /**
     * Null until a spec is picked; confirm is blocked while the spec field still shows its
     * placeholder, so it is set before submitReceive runs.
     */
    private String selectedSpecIdx;

    /**
     * 获取省、市、区下拉列表数据
     */
    private void loadAreas(final String idx, final int level) {
        ApiClient.getInstance().getApiService()
                .getAreaList(idx)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<v99AreaInfo>(new ResultCallback<v99AreaInfo>() {
                    @Override
                    public void onSuccess(v99AreaInfo o) {
                        // Ignore a response whose parent is no longer the current choice.
                        String parentIdx = level == 0 ? provinceIdx : level == 1 ? cityIdx : areaIdx;
                        if (!TextUtils.equals(idx, parentIdx)) {
                            return;
                        }
                        if (o.getCode() == 200) {
                            if (level == 0) {
                                // The field is reassigned rather than filled in place, and the
                                // picker listeners read the field when a selection happens, so
                                // they always index into the newest list.
                                cities = o.getData();
                            } else if (level == 1) {
                                districts = o.getData();
                            } else if (level == 2) {
                                streets = o.getData();
                            }
                        } else {
                            ToastUtils.showToast(o.getMessage());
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
     * Sends the username, the name and pid from the intent, the three typed fields, the four
     * address ids, the spec name and selectedSpecIdx; it runs only after onClick's checks pass.
     */
    private void submitReceive() {
        ApiClient.getInstance().getApiService()
                .addReceive(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(),
                        trueName, pid, ed_consignee.getText().toString(), ed_phone.getText().toString(), ed_addr.getText().toString(), provinceIdx, cityIdx, areaIdx, streetIdx, tv_specifications_check.getText().toString(), selectedSpecIdx)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<v99AddReceive>(new ResultCallback<v99AddReceive>() {
                    @Override
                    public void onSuccess(v99AddReceive o) {
                        if (o.getCode() == 200) {
                            // The new order number from the response goes to
                            // V99OrderDetailsActivity with type "Receive"; then this screen
                            // finishes and AppManager is asked to finish UpgradeActivity and
                            // ProductDetailsActivity as well.
                            Intent intent = new Intent(activityContext, V99OrderDetailsActivity.class);
                            intent.putExtra("type", "Receive");
                            intent.putExtra("order_num", o.getData().getOrder_num());
                            startActivity(intent);
                            finish();
                            AppManager.getInstance().finishActivity(UpgradeActivity.class);
                            AppManager.getInstance().finishActivity(ProductDetailsActivity.class);

                        } else {
                            ToastUtils.showToast(o.getMessage());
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
                }, true));
    }

}
