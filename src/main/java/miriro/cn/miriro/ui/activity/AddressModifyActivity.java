/*
 * Edits an existing delivery address that arrives in the launching intent under "data". It fills
 * the form, lets the user pick province, city, district and street from one reusable wheel dialog,
 * and sends the update to the server. Region lists load on demand: provinces at start, and each
 * lower level through loadCities, keyed by the id picked one level up. Picking a level resets the
 * ids, wheel indexes, labels and cached lists of every level below it. The save button is
 * re-checked by registerNetworkReceiver after each text change and each wheel pick. A successful
 * save posts "UpdataAddressM" on the default EventBus and closes the screen.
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Address;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Provinces;
import miriro.cn.miriro.bean.Soncity;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 修改地址页面
 */

public class AddressModifyActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private Button saveButton;
    private EditText nameEdit, phoneEdit, addressEdit;
    private TextView provinceView, cityView, areaView, streetView;
    /**
     * Region ids sent to updateAddress. They start from the passed address, and an empty string
     * means that level has no choice yet. onClick relies on this to decide whether a lower level
     * can be fetched.
     */
    private String provinceId = "", cityId = "", countryId = "", townId = "";
    /**
     * Wheel row of the last pick per level, used as the preselected row when that level's picker
     * reopens. It goes back to 0 for every level below the one just picked. It is not derived from
     * the passed ids, so each picker first opens on row 0.
     */
    private int provinceIndex = 0, cityIndex = 0, areaIndex = 0, streetIndex = 0;
    private AddressTextWatcher addressWatcher;
    private WheelPickerDialog pickerDialog;
    /**
     * Address being edited. Its getIdx is the key of the update request, and initNetErrorView
     * reads it without a null check, so the intent must carry it.
     */
    private Address.Data.Cont addressContent;
    /**
     * Null until loadProvinces succeeds; showPicker treats null as "fetch first, then show".
     */
    private List<Provinces.Data.Province> provinceList;
    /**
     * Cached children of the current province, city and district. An empty list makes onClick
     * fetch that level before opening its picker. loadCities replaces these references with the
     * list from the response rather than filling the existing list.
     */
    private List<Soncity.Data> cityList, areaList, streetList;
    /**
     * Name buffer shared by all levels. It is cleared and refilled with the names of the level
     * about to be shown before being handed to the picker.
     */
    private List<String> cityNames = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews() {
        // Empty rather than null, so the size checks in onClick work before any region load has
        // returned.
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
        streetList = new ArrayList<>();

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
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
        // One drawable instance is shared by all four region labels. Its bounds are set once in
        // AutoUtils percentage units so the arrow scales with screen width.
        Drawable arrowDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(25));
        provinceView.setCompoundDrawables(null, null, arrowDrawable, null);
        cityView.setCompoundDrawables(null, null, arrowDrawable, null);
        areaView.setCompoundDrawables(null, null, arrowDrawable, null);
        streetView.setCompoundDrawables(null, null, arrowDrawable, null);
        // One watcher serves all three edit fields, so any edit re-runs the save-button check.
        addressWatcher = new AddressTextWatcher();
        nameEdit.addTextChangedListener(addressWatcher);
        phoneEdit.addTextChangedListener(addressWatcher);
        addressEdit.addTextChangedListener(addressWatcher);

        titleBar.setTilteCenter("修改地址");
        // Must be read before initNetErrorView, which dereferences it.
        addressContent = (Address.Data.Cont) getIntent().getSerializableExtra("data");
        initNetErrorView();
        // Prefetches provinces without opening the picker, so a later tap on the province label
        // can show the wheel at once.
        loadProvinces(false);
    }

    /**
     * 用传入的地址填充表单
     */
    private void initNetErrorView() {
        nameEdit.setText(addressContent.getTrue_name());
        phoneEdit.setText(addressContent.getTel());
        addressEdit.setText(addressContent.getAddress());
        provinceView.setText(addressContent.getProvince_name());
        cityView.setText(addressContent.getCity_name());
        areaView.setText(addressContent.getCountry_name());
        streetView.setText(addressContent.getTown_name());
        provinceId = addressContent.getProvince_id();
        cityId = addressContent.getCity_id();
        countryId = addressContent.getCountry_id();
        townId = addressContent.getTown_id();
        // Once the fields and ids are copied, the save button state is computed here. A passed
        // address with every field present therefore starts with saving enabled.
        registerNetworkReceiver();
    }

    /**
     * 显示省、市、区、街道选择器
     */
    private void showPicker(final int type) {
        // Without a province list, it fetches provinces and lets loadProvinces reopen the picker
        // at level 0 when they arrive. The requested type is dropped in that case, so a tap on the
        // city label before provinces load shows the province wheel.
        if (provinceList == null || provinceList.size() < 0) {
            loadProvinces(true);
            return;
        }
        cityNames.clear();
        // The dialog is built on first use and then reused for all four levels. Each branch below
        // swaps in the items, preselected row and selection listener for its own level.
        if (pickerDialog == null) {
            for (int i = 0; i < provinceList.size(); i++) {
                cityNames.add(provinceList.get(i).getCityname());
            }
            pickerDialog = new WheelPickerDialog(AddressModifyActivity.this, cityNames);
            pickerDialog.setCanceledOnTouchOutside(true);
            pickerDialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onWheelSelected(int index, String name) {

                }
            });
            pickerDialog.setCancelTextColor(Color.BLACK);
            pickerDialog.setSubmitTextColor(ContextCompat.getColor(this, R.color.stytecolor));
            pickerDialog.setCancelTextColor(ContextCompat.getColor(this, R.color.black));
            pickerDialog.setTopLineColor(ContextCompat.getColor(this, R.color.stytecolor));
            pickerDialog.setItemHighlightColor(ContextCompat.getColor(this, R.color.stytecolor));
            pickerDialog.setDividerColor(ContextCompat.getColor(this, R.color.stytecolor));
            cityNames.clear();
        }

        // type 0 is province, 1 city, 2 district, 3 street. Any other value returns without
        // showing anything once the dialog exists.
        if (type == 0) {
            pickerDialog.reset();
            for (int i = 0; i < provinceList.size(); i++) {
                cityNames.add(provinceList.get(i).getCityname());
            }
            pickerDialog.setSelectedIndex(provinceIndex);
            pickerDialog.setItems(cityNames);
            pickerDialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onWheelSelected(int index, String item) {
                    // A province pick invalidates everything beneath it. Lower indexes return to 0
                    // and lower ids to empty. Labels get the placeholder text that
                    // registerNetworkReceiver treats as unfilled, and the cached lower lists are
                    // cleared.
                    provinceIndex = index;
                    cityIndex = 0;
                    areaIndex = 0;
                    streetIndex = 0;
                    provinceId = provinceList.get(index).getCityid();
                    cityId = "";
                    countryId = "";
                    townId = "";

                    provinceView.setText(provinceList.get(index).getCityname());
                    cityView.setText("请选择市");
                    areaView.setText("请选择区");
                    streetView.setText("请选择街道");
                    cityList.clear();
                    areaList.clear();
                    streetList.clear();
                    // Prefetches the new province's cities without opening the next picker
                    // (isShowPop false). loadCities discards the reply if another province has
                    // been picked meanwhile.
                    loadCities(provinceList.get(index).getCityid(), 0, false);

                    // The placeholders just set disable saving until the city, district and street
                    // are chosen again.
                    registerNetworkReceiver();
                }
            });
            pickerDialog.show();

        } else if (type == 1) {
            pickerDialog.reset();
            // If cityList is still empty (no province chosen yet, or its load has not returned),
            // the wheel opens with no items.
            for (int i = 0; i < cityList.size(); i++) {
                cityNames.add(cityList.get(i).getCityname());
            }
            pickerDialog.setSelectedIndex(cityIndex);
            pickerDialog.setItems(cityNames);
            pickerDialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onWheelSelected(int index, String item) {
                    // Same cascade one level down: the province is kept, while district and street
                    // are reset and the chosen city's districts are prefetched.
                    cityIndex = index;
                    areaIndex = 0;
                    streetIndex = 0;
                    cityId = cityList.get(index).getCityid();
                    countryId = "";
                    townId = "";

                    cityView.setText(cityList.get(index).getCityname());
                    areaView.setText("请选择区");
                    streetView.setText("请选择街道");
                    areaList.clear();
                    streetList.clear();
                    loadCities(cityList.get(index).getCityid(), 1, false);

                    registerNetworkReceiver();
                }
            });
            pickerDialog.show();

        } else if (type == 2) {
            pickerDialog.reset();
            for (int i = 0; i < areaList.size(); i++) {
                cityNames.add(areaList.get(i).getCityname());
            }
            pickerDialog.setSelectedIndex(areaIndex);
            pickerDialog.setItems(cityNames);
            pickerDialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onWheelSelected(int index, String item) {
                    // Only the street level sits below a district, so only its index, id, label
                    // and list are reset.
                    areaIndex = index;
                    streetIndex = 0;
                    countryId = areaList.get(index).getCityid();
                    townId = "";

                    areaView.setText(areaList.get(index).getCityname());
                    streetView.setText("请选择街道");
                    streetList.clear();
                    loadCities(areaList.get(index).getCityid(), 2, false);

                    registerNetworkReceiver();
                }
            });
            pickerDialog.show();

        } else if (type == 3) {
            pickerDialog.reset();
            for (int i = 0; i < streetList.size(); i++) {
                cityNames.add(streetList.get(i).getCityname());
            }
            pickerDialog.setSelectedIndex(streetIndex);
            pickerDialog.setItems(cityNames);
            pickerDialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onWheelSelected(int index, String item) {
                    // Street is the lowest level, so nothing below it needs resetting or loading.
                    // Only the id and label change before the save check.
                    streetIndex = index;
                    townId = streetList.get(index).getCityid();

                    streetView.setText(streetList.get(index).getCityname());

                    registerNetworkReceiver();
                }
            });
            pickerDialog.show();
        }
    }

    /**
     * 网络加载省份列表
     */
    private void loadProvinces(final boolean showAfterLoad) {
        // The request runs on the io scheduler and the result arrives on the main thread, so the
        // callback may touch views directly.
        ApiClient.getInstance().getApiService().getProvinces("")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Provinces>() {
                    @Override
                    public void onSuccess(Provinces result) {
                        // Only code 200 counts as success. Any other code shows the server message
                        // and leaves provinceList as it was, possibly still null.
                        if (result.getCode() == 200) {
                            provinceList = result.getData().getProvince();
                            if (showAfterLoad) {
                                showPicker(0);
                            }
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    // A failed request also leaves provinceList unchanged, so the next province
                    // tap retries through showPicker.
                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable and loading dialog go into fields inherited from
                        // BaseActivity. Each new request overwrites the ones stored by the
                        // previous request.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * 加载下级城市
     *
     * @param parentId  父Id
     * @param type      0:市   1:区   2:街道
     * @param isShowPop 是否显示下一级
     */
    private void loadCities(final String parentId, final int type, final boolean isShowPop) {
        // parentId is the id picked one level up, and type names the level being filled.
        ApiClient.getInstance().getApiService().getSoncity(parentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Soncity>() {
                    @Override
                    public void onSuccess(Soncity result) {
                        if (result.getCode() == 200) {
                            // Stale-reply guard: the reply is dropped unless parentId still equals
                            // the id currently chosen at the parent level. For example, the user
                            // picks province A and A's city load starts, then picks province B
                            // before A replies. A's reply has parentId A, which no longer equals
                            // provinceId, so only B's reply fills cityList. Because && binds
                            // tighter than ||, each type is paired with its own id check.
                            if (type == 0 && !TextUtils.equals(parentId, provinceId) || type == 1 && !TextUtils.equals(parentId, cityId)
                                    || type == 2 && !TextUtils.equals(parentId, countryId)) {
                                return;
                            }
                            if (type == 0) {
                                cityList = result.getData();
                            } else if (type == 1) {
                                areaList = result.getData();
                            } else if (type == 2) {
                                streetList = result.getData();
                            }
                            // When the load was triggered by tapping a level whose list was empty,
                            // the picker opens for the level just loaded. Loaded cities (type 0)
                            // are shown as picker 1, districts as 2, streets as 3.
                            if (isShowPop) {
                                if (type == 0) {
                                    showPicker(1);
                                } else if (type == 1) {
                                    showPicker(2);
                                } else if (type == 2) {
                                    showPicker(3);
                                }
                            }
                        } else {
                            ToastUtils.showToast(result.getMessage());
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
     * 表单填写完整时才可保存
     */
    private void registerNetworkReceiver() {
        // Compares against the exact placeholder strings that showPicker sets, so a label showing
        // any other text counts as chosen. Only the empty string counts as blank, so
        // whitespace-only input passes.
        if (nameEdit.getText().toString().equals("") || phoneEdit.getText().toString().equals("") ||
                provinceView.getText().toString().equals("请选择省") || cityView.getText().toString().equals("请选择市") ||
                areaView.getText().toString().equals("请选择区") || streetView.getText().toString().equals("请选择街道") ||
                addressEdit.getText().toString().equals("")) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save:
                submitAddress();
                break;

            case R.id.tv_province:
                showPicker(0);
                break;

            case R.id.tv_city:
                // The level is fetched first only when its parent id is set and its list is still
                // empty; loadCities then opens the picker itself. Otherwise the picker opens
                // directly. After prefill the ids are set but the lists are empty, so the first
                // city tap loads the children of the passed province.
                if (!provinceId.equals("") && cityList.size() <= 0) {
                    loadCities(provinceId, 0, true);
                } else {
                    showPicker(1);
                }
                break;

            case R.id.tv_area:
                if (!cityId.equals("") && areaList.size() <= 0) {
                    loadCities(cityId, 1, true);
                } else {
                    showPicker(2);
                }
                break;

            case R.id.tv_street:
                if (!countryId.equals("") && streetList.size() <= 0) {
                    loadCities(countryId, 2, true);
                } else {
                    showPicker(3);
                }
                break;
        }
    }

    /**
     * 保存地址
     */
    private void submitAddress() {
        // Sends the address key, the current text of the three fields and the four ids. Each id
        // comes either from the passed address or from the latest wheel pick at its level.
        ApiClient.getInstance().getApiService().updateAddress(addressContent.getIdx(), nameEdit.getText().toString(),
                phoneEdit.getText().toString(), addressEdit.getText().toString(), provinceId, cityId, countryId, townId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        if (result.getCode() == 200) {
                            // Other screens learn of the change only by subscribing to this exact
                            // string. It is posted before finish so they can reload.
                            EventBus.getDefault().post("UpdataAddressM");
                            finish();
                        } else {
                            ToastUtils.showToast(result.getMessage());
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

    //编辑框监听
    private class AddressTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int tstart, int tcount, int tafter) {

        }

        @Override
        public void onTextChanged(CharSequence s, int tstart, int tcount, int tafter) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change to any of the three fields, so the button tracks the form as
            // the user types.
            registerNetworkReceiver();
        }
    }
}
