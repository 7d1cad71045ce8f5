/*
 * Adds a new delivery address through a form with name, phone and detail fields plus a four-level
 * province, city, area and street chooser. Provinces are fetched once at start. Each lower level
 * is fetched by its parent id after the level above is picked, and is stored in the matching list
 * that the next picker opening reads. A single wheel dialog is reused for every level, with its
 * items, selected index and listener swapped on each opening. Every edit or pick re-checks whether
 * the save button may be enabled. Saving posts the selected ids to the server and then broadcasts
 * EventBus messages before closing.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Provinces;
import miriro.cn.miriro.bean.Soncity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.WheelPicker.WheelPickerContainer.WheelPickerDialog;
import com.zhy.autolayout.utils.AutoUtils;

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private Button saveButton;//保存按钮
    private EditText nameEdit, phoneEdit, addressEdit;
    //省，市，区，街道
    private TextView provinceView, cityView, areaView, streetView;
    private FieldWatcher textWatcher;
    /**
     * Server ids of the current selection. A value of "" means that level is not yet chosen, and
     * every deeper id is reset to "" whenever a higher level changes.
     */
    private String provinceId = "", cityId = "", areaId = "", streetId = "";
    /**
     * Wheel positions restored when a picker reopens. For example, picking province 3 sets
     * provinceIndex to 3 and zeroes the three deeper indexes, so the city wheel next opens at row
     * 0.
     */
    private int provinceIndex = 0, cityIndex = 0, areaIndex = 0, streetIndex = 0;
    private List<Provinces.Data.Province> provinces;
    /**
     * Start as empty lists in initViews. loadCities later replaces them with the server's lists,
     * and the pick listeners clear them when a higher level changes.
     */
    private List<Soncity.Data> cities, areas, streets;
    //选择器列表
    private List<String> pickerItems = new ArrayList<>();
    /**
     * Created lazily on the first showPicker call and reused afterwards.
     */
    private WheelPickerDialog picker;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews() {
        cities = new ArrayList<>();
        areas = new ArrayList<>();
        streets = new ArrayList<>();

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the right icon opens MainActivity on top of it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent i = new Intent(activityContext, MainActivity.class);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
            }
        });

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressEdit = (EditText) findViewById(R.id.et_address);

        provinceView = (TextView) findViewById(R.id.tv_province);
        cityView = (TextView) findViewById(R.id.tv_city);
        areaView = (TextView) findViewById(R.id.tv_area);
        streetView = (TextView) findViewById(R.id.tv_street);

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        streetView.setOnClickListener(this);

        //右侧箭头
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // Bounds must be set explicitly because setCompoundDrawables draws with the drawable's
        // existing bounds. The 30 by 25 size is scaled by AutoUtils, and the same drawable
        // instance serves all four rows.
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(25));
        provinceView.setCompoundDrawables(null, null, drawable, null);
        cityView.setCompoundDrawables(null, null, drawable, null);
        areaView.setCompoundDrawables(null, null, drawable, null);
        streetView.setCompoundDrawables(null, null, drawable, null);
        //监听文本改变
        textWatcher = new FieldWatcher();
        // One watcher instance serves all three inputs, since any change just re-evaluates the
        // save button.
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        addressEdit.addTextChangedListener(textWatcher);

        titleBar.setTilteCenter("新增地址");

        // Prefetches provinces without opening the picker, so a later tap can usually show the
        // wheel at once.
        loadProvinces(false);
    }

    /**
     * 显示选择器
     *
     * @param level 级别
     */
    private void showPicker(int level) {
        // If provinces have not arrived yet, they are fetched with openPicker set to true, and the
        // success handler calls showPicker(0). The requested level is then dropped, and the user
        // sees the province wheel.
        if (provinces == null) {//省份数据为空,开始加载数据
            loadProvinces(true);
        } else {
            pickerItems.clear();
            // On the first opening the dialog is built with the province list, whatever level was
            // requested. The level branches below run only on later calls.
            if (picker == null) {//选择器为空，创建
                for (int i = 0; i < provinces.size(); i++) {
                    pickerItems.add(provinces.get(i).getCityname());
                }
                picker = new WheelPickerDialog(this, pickerItems);
                picker.setCanceledOnTouchOutside(true);
                // Picking a province resets every deeper id, index, label and list before fetching
                // that province's cities. Without the reset, stale cities or areas from the
                // previous province could still be picked.
                picker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int index, String text) {
                        provinceIndex = index;
                        cityIndex = 0;
                        areaIndex = 0;
                        streetIndex = 0;
                        provinceId = provinces.get(index).getCityid();
                        cityId = "";
                        areaId = "";
                        streetId = "";
                        provinceView.setText(provinces.get(index).getCityname());

                        cityView.setText("请选择市");
                        areaView.setText("请选择区");
                        streetView.setText("请选择街道");
                        cities.clear();
                        areas.clear();
                        streets.clear();

                        //获取市区列表
                        loadCities(provinces.get(index).getCityid(), 0);
                        // Re-evaluated here because the labels just changed and the placeholders
                        // now block saving again.
                        initNetErrorView();
                    }
                });
                picker.setCancelTextColor(Color.BLACK);
                picker.setSubmitTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                picker.setCancelTextColor(ContextCompat.getColor(this, R.color.black));
                picker.setTopLineColor(ContextCompat.getColor(this, R.color.stytecolor));
                picker.setDividerColor(ContextCompat.getColor(this, R.color.stytecolor));
                picker.setItemTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                picker.show();
            } else {//picker不为空，判断类型
                // The reused dialog needs reset, then a new selected index, new items and a fresh
                // listener. Otherwise it would keep the previous level's items and callback.
                if (level == 0) {
                    picker.reset();
                    for (int i = 0; i < provinces.size(); i++) {
                        pickerItems.add(provinces.get(i).getCityname());
                    }
                    picker.setSelectedIndex(provinceIndex);
                    picker.setItems(pickerItems);
                    picker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String text) {
                            provinceIndex = index;
                            cityIndex = 0;
                            areaIndex = 0;
                            streetIndex = 0;
                            provinceId = provinces.get(index).getCityid();
                            cityId = "";
                            areaId = "";
                            streetId = "";
                            provinceView.setText(provinces.get(index).getCityname());

                            cityView.setText("请选择市");
                            areaView.setText("请选择区");
                            streetView.setText("请选择街道");
                            cities.clear();
                            areas.clear();
                            streets.clear();

                            //获取市区列表
                            loadCities(provinces.get(index).getCityid(), 0);
                            initNetErrorView();
                        }
                    });
                    picker.show();

                } else if (level == 1) {
                    // Shows whatever cities have been loaded so far. If the fetch has not
                    // returned, or no province is picked, the list is empty and the wheel shows no
                    // rows.
                    picker.reset();
                    for (int i = 0; i < cities.size(); i++) {
                        pickerItems.add(cities.get(i).getCityname());
                    }
                    picker.setSelectedIndex(cityIndex);
                    picker.setItems(pickerItems);
                    picker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String text) {
                            // Same cascade one level down: choosing a city clears area and street
                            // state, then fetches the areas under that city id with level 1.
                            cityIndex = index;
                            areaIndex = 0;
                            streetIndex = 0;
                            cityId = cities.get(index).getCityid();
                            areaId = "";
                            streetId = "";
                            cityView.setText(cities.get(index).getCityname());

                            areaView.setText("请选择区");
                            streetView.setText("请选择街道");
                            areas.clear();
                            streets.clear();

                            //获取区列表
                            loadCities(cities.get(index).getCityid(), 1);
                            initNetErrorView();
                        }
                    });
                    picker.show();
                } else if (level == 2) {
                    picker.reset();
                    for (int i = 0; i < areas.size(); i++) {
                        pickerItems.add(areas.get(i).getCityname());
                    }
                    picker.setSelectedIndex(areaIndex);
                    picker.setItems(pickerItems);
                    picker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String text) {
                            // Choosing an area clears only street state and fetches streets with
                            // level 2.
                            areaIndex = index;
                            streetIndex = 0;
                            areaId = areas.get(index).getCityid();
                            streetId = "";
                            areaView.setText(areas.get(index).getCityname());

                            streetView.setText("请选择街道");
                            streets.clear();

                            //获取街区列表
                            loadCities(areas.get(index).getCityid(), 2);
                            initNetErrorView();
                        }
                    });
                    picker.show();
                } else if (level == 3) {
                    // Streets are the last level, so their listener records the choice without
                    // triggering another fetch.
                    picker.reset();
                    for (int i = 0; i < streets.size(); i++) {
                        pickerItems.add(streets.get(i).getCityname());
                    }
                    picker.setSelectedIndex(streetIndex);
                    picker.setItems(pickerItems);
                    picker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String text) {
                            streetIndex = index;
                            streetId = streets.get(index).getCityid();
                            streetView.setText(streets.get(index).getCityname());
                            initNetErrorView();
                        }
                    });
                    picker.show();
                }
            }
        }
    }

    /**
     * 加载市区列表
     *
     * @param parentId 父地址ID
     * @param level    等级（市级0  区级1  街级2）
     */
    private void loadCities(String parentId, int level) {
        // Fetches the children of parentId off the main thread and delivers the result on the main
        // thread.
        ApiClient.getInstance().getApiService().getSoncity(parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Soncity>(new ResultCallback<Soncity>() {
                    @Override
                    public void onSuccess(Soncity bean) {
                        if (bean.getCode() == 200) {
                            // A response is stored only if its parent is still the current
                            // selection. For example, if the user picks province A and then B
                            // before A's cities arrive, A's response has parentId A, which no
                            // longer equals provinceId, so it is dropped.
                            if (level == 0 && TextUtils.equals(parentId, provinceId)) {//市级
                                cities = bean.getData();
                            } else if (level == 1 && TextUtils.equals(parentId, cityId)) {//区级
                                areas = bean.getData();
                            } else if (level == 2 && TextUtils.equals(parentId, areaId)) {//街级
                                streets = bean.getData();
                            }
                        } else {
                            // Any code other than 200 leaves the lists untouched and shows the
                            // server message.
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    // Network errors get no handling here beyond what CallbackObserver itself
                    // does.
                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable goes into the inherited subscription field, replacing
                        // whatever an earlier request stored there.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // The dialog handed over by CallbackObserver is kept in the inherited
                        // loadingDialog field.
                        loadingDialog = dialog;
                    }
                }, false));
    }

    /**
     * 地址信息输入变化
     */
    private class FieldWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            initNetErrorView();
        }
    }

    /**
     * 根据输入内容更新保存按钮是否可用
     */
    private void initNetErrorView() {
        // Disabled while any text input is empty or any of the four picker rows still shows its
        // prompt text. Because the check compares displayed text, the prompt strings here must
        // match exactly the ones set by the pick listeners.
        if (nameEdit.getText().toString().equals("") ||
                phoneEdit.getText().toString().equals("") ||
                provinceView.getText().toString().equals("请选择省") ||
                cityView.getText().toString().equals("请选择市") ||
                areaView.getText().toString().equals("请选择区") ||
                streetView.getText().toString().equals("请选择街道") ||
                addressEdit.getText().toString().equals("")) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * 加载省份
     * 如果openPicker为true,则查询成功后自动打开选择器
     */
    private void loadProvinces(boolean openPicker) {
        // Provinces are requested with an empty argument, and the whole list is returned in one
        // response.
        ApiClient.getInstance().getApiService().getProvinces("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Provinces>(new ResultCallback<Provinces>() {
                    @Override
                    public void onSuccess(Provinces bean) {
                        if (bean.getCode() == 200) {
                            // Once this is non-null, showPicker stops refetching and builds the
                            // wheel from it.
                            provinces = bean.getData().getProvince();
                            if (openPicker)
                                showPicker(0);
                        } else {
                            ToastUtils.showToast(bean.getMessage());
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

    @Override
    public void onClick(View v) {
        // Each address row opens the picker for its level, 0 to 3. The save button only fires when
        // the check above has enabled it.
        switch (v.getId()) {
            case R.id.btn_save:
                registerNetworkReceiver();
                break;
            case R.id.tv_province:
                showPicker(0);
                break;
            case R.id.tv_city:
                showPicker(1);
                break;
            case R.id.tv_area:
                showPicker(2);
                break;
            case R.id.tv_street:
                showPicker(3);
                break;
            default:
                break;
        }
    }

    /**
     * 提交新增地址
     */
    private void registerNetworkReceiver() {
        // Submits the form with the user id read from preferences and the four selected ids. Those
        // ids are all non-empty here, because saving is enabled only after every level has been
        // picked.
        ApiClient.getInstance().getApiService()
                .addAddress(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                        nameEdit.getText().toString(),
                        phoneEdit.getText().toString(),
                        addressEdit.getText().toString(),
                        provinceId,
                        cityId,
                        areaId,
                        streetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity bean) {
                        if (bean.getCode() == 200) {
                            // AddressManagement reloads its list when it receives this message.
                            // The second message goes to any other subscriber listening for it.
                            EventBus.getDefault().post("UpdataAddressM");//更新地址列表
                            EventBus.getDefault().post("getOrderData");//通知订单数据更新
                            // The screen closes only on a 200 response. Otherwise the user stays
                            // on the form with the server message shown.
                            finish();
                        } else {
                            ToastUtils.showToast(bean.getMessage());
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
