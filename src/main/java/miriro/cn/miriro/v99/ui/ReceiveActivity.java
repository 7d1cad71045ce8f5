/*
 * Lets a signed-in user claim a product: it loads the claim details for the product id passed in
 * the intent, shows name, image, price and any tip, and collects a consignee, phone, a four-level
 * address and a spec. Each address level is picked in one shared wheel dialog, and each pick
 * triggers loadAreas to fetch the next level's list. For products whose type is not "1", province
 * and city picks go through updatePriceByArea, which may change the price. refreshVCoin and
 * refreshTotalPrice then recompute the v-coin deduction and the amount to pay. Submission
 * validates every field in order before calling the server.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.v99AddReceive;
import miriro.cn.miriro.bean.V99.v99AreaInfo;
import miriro.cn.miriro.bean.V99.v99ReceiveInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.WheelPicker.WheelPickerContainer.WheelPickerDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReceiveActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView confirmView;//确定收货
    private EditText consigneeEdit;//收货人
    private EditText phoneEdit;//联系人方式
    private TextView provinceView;//省
    private TextView cityView;//市
    private TextView areaView;//区
    private TextView streetView;//街道
    private EditText addressEdit;//详细地址
    private TextView specView;//规格选择
    private ImageView goodImage;//物品图片
    private TextView nameView;//物品名字
    private TextView infoView;//物品信息
    private TextView priceView;//物品价格
    private TextView tipsView;//提示信息
    private TextView vCoinAmountView;//可用v币
    private TextView vCoinDeductView;//抵扣v币
    private TextView totalPriceView;//总价格
    private CheckBox vCoinCheckBox;//开启v币

    /**
     * Right-pointing arrow shared by the address, detail-address and spec fields; its bounds are
     * set once in initViews because setCompoundDrawables draws with the bounds the drawable
     * already has.
     */
    private Drawable arrowDrawable;
    /**
     * provincePicker is one dialog reused for all four address levels, with its items and listener
     * swapped on each open; specPicker is built once on the first spec tap.
     */
    private WheelPickerDialog provincePicker, specPicker;
    /**
     * provinces comes from the claim details; the other three lists are replaced by loadAreas
     * responses and cleared when a higher level changes.
     */
    private List<v99ReceiveInfo.Data.Province> provinces, cities, areas, streets;//区域列表,市,区,街道
    private List<String> pickerItems = new ArrayList<>();//区域名字列表
    private List<String> specNames;//规格名字列表
    /**
     * An empty idx means that level has not been chosen; updatePriceByArea tests length() > 0 on
     * the province and city values to skip unmatched levels.
     */
    private String provinceIdx = "", cityIdx = "", areaIdx = "", streetIdx = "";//区域idx
    /**
     * Last chosen wheel index per level, restored with setSelectedIndex when that level's picker
     * reopens, and reset to 0 when a higher level changes.
     */
    private int provincePos = 0, cityPos = 0, areaPos = 0, streetPos = 0;//区域name的位置
    private v99ReceiveInfo.Data receiveInfo;//领取详情
    private String specId;//规格id
    private String productId;//项目id
    /**
     * Price kept as a decimal string and parsed with Float.valueOf wherever arithmetic is needed;
     * updatePriceByArea may overwrite it after an area pick.
     */
    private String price;//价格
    /**
     * Stays null until refreshVCoin runs the branch where v-coins can be used; it then holds the
     * smaller of the v-coin balance and the price.
     */
    private Float vCoinDeduction;//v币抵扣
    private ConstraintLayout vCoinLayout;//v币布局
    /**
     * Parsed once from the raw Vmoney value and cached; later refreshVCoin calls reuse it.
     */
    private v99ReceiveInfo.Data.Vmoney vMoney;
    /**
     * Scratch fields for updatePriceByArea: the comma-split top-level and area id lists of the
     * current rule, and the size of whichever list was split last.
     */
    List<String> topAreaIds;
    List<String> areaIds;
    int areaIdCount;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_receive;
    }

    @Override
    public void initViews() {
        // Created empty so the picker listeners can clear() them, and the pickers list them,
        // before any loadAreas response arrives.
        cities = new ArrayList<>();
        areas = new ArrayList<>();
        streets = new ArrayList<>();
        specNames = new ArrayList<>();

        // Product id from the "pid" extra; it is sent with both the detail request and the
        // submission.
        productId = getIntent().getStringExtra("pid");

        //title
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Hides the right title button, so only the left back action can normally fire.
        titleBar.setShow_right_button(false);

        consigneeEdit = findViewById(R.id.ed_consignee);
        phoneEdit = findViewById(R.id.ed_phone);
        provinceView = findViewById(R.id.ed_province);
        cityView = findViewById(R.id.ed_city);
        areaView = findViewById(R.id.ed_area);
        streetView = findViewById(R.id.ed_street);
        addressEdit = findViewById(R.id.ed_addr);
        specView = findViewById(R.id.tv_specifications_check);
        arrowDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // AutoUtils scales the arrow to the screen width before it is attached to the six views
        // below.
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(25));
        provinceView.setCompoundDrawables(null, null, arrowDrawable, null);
        cityView.setCompoundDrawables(null, null, arrowDrawable, null);
        areaView.setCompoundDrawables(null, null, arrowDrawable, null);
        streetView.setCompoundDrawables(null, null, arrowDrawable, null);
        addressEdit.setCompoundDrawables(null, null, arrowDrawable, null);
        specView.setCompoundDrawables(null, null, arrowDrawable, null);

        confirmView = findViewById(R.id.tv_confirm);

        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        priceView = findViewById(R.id.tv_price2);
        goodImage = findViewById(R.id.img_good);

        confirmView.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        streetView.setOnClickListener(this);
        specView.setOnClickListener(this);

        Drawable tips = getResources().getDrawable(R.mipmap.prompt);
        tips.setBounds(0, 0, AutoUtils.getPercentWidthSize(25), AutoUtils.getPercentWidthSize(25));
        tipsView = findViewById(R.id.tv_tips);
        tipsView.setCompoundDrawables(tips, null, null, null);
        // Hidden until showReceiveInfo finds a non-empty tip.
        tipsView.setVisibility(View.GONE);

        vCoinLayout = findViewById(R.id.cont_v_coin);
        vCoinAmountView = findViewById(R.id.tv_v_coin1);
        vCoinDeductView = findViewById(R.id.tv_v_coin2);
        totalPriceView = findViewById(R.id.tv_price_all2);

        vCoinCheckBox = findViewById(R.id.cb_v_coin);
        vCoinCheckBox.setOnClickListener(this);
        // Both the checkbox and its whole row are clickable; onClick toggles the box by hand only
        // for row clicks.
        vCoinLayout.setOnClickListener(this);
        // Sets the checkbox size through its layout params, scaled the same way as the drawables.
        vCoinCheckBox.getLayoutParams().width = AutoUtils.getPercentWidthSize(28);
        vCoinCheckBox.getLayoutParams().height = AutoUtils.getPercentWidthSize(28);

        // The network load comes last, after every view it fills has been looked up.
        loadReceiveInfo();
    }

    /**
     * 加载领取信息
     */
    private void loadReceiveInfo() {
        // The username comes from the login object stored in preferences. The request runs on the
        // io scheduler and the result is delivered on the main thread.
        ApiClient.getInstance().getApiService().getReceiveInfo(
                ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99ReceiveInfo>() {
                    @Override
                    public void onSuccess(v99ReceiveInfo info) {
                        // Any code other than 200 shows the server message and closes the screen,
                        // as a network failure also does without a message.
                        if (info.getCode() == 200) {
                            showReceiveInfo(info);
                        } else {
                            ToastUtils.showToast(info.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable and the dialog are stored in the inherited subscription
                        // and loadingDialog fields; every request here overwrites them.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * 显示领取信息
     */
    private void showReceiveInfo(v99ReceiveInfo info) {
        // receiveInfo must be set before anything else here, because refreshVCoin, the pickers and
        // updatePriceByArea all read it.
        receiveInfo = info.getData();
        provinces = info.getData().getProvince();
        nameView.setText(info.getData().getProject().getName());
        // Shows the quantity as an "x" prefix, e.g. number 2 shows "x2".
        infoView.setText("x" + info.getData().getProject().getNumber());
        //自动填写收货人
        consigneeEdit.setText(info.getData().getTruename());
        // Types "1" and "2" show the project money as the price; any other type sets price to
        // "0.00" and leaves priceView unchanged.
        if (info.getData().getProject().getP_type().equals("1")) {
            price = receiveInfo.getProject().getMoney();
            SpannableString s = new SpannableString("¥ " + receiveInfo.getProject().getMoney());
            // Shrinks only the first character, the yen sign, to 60% of the text size.
            s.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(s);
        } else if (info.getData().getProject().getP_type().equals("2")) {
            price = receiveInfo.getProject().getMoney();
            SpannableString s = new SpannableString("¥ " + receiveInfo.getProject().getMoney());
            s.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(s);
        } else {
            price = "0.00";
        }

        // Non-empty tips are shown with the prompt icon; empty tips keep the view hidden.
        if (info.getData().getProject().getTips().length() > 0) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(info.getData().getProject().getTips());
        } else {
            tipsView.setVisibility(View.GONE);
        }

        ImageLoader2.loadImage(activityContext, info.getData().getProject().getImage(), goodImage);
        //显示v币
        refreshVCoin();
        //显示（实付）总价
        refreshTotalPrice();
    }

    /**
     * 刷新总价
     */
    private void refreshTotalPrice() {
        //显示（实付）总价
        if (vCoinCheckBox.isChecked()) {
            // With v-coins on, pays price minus the deduction via PreciseMath.subtract2, e.g.
            // price 25.00 and deduction 10.00 shows "¥ 15.0" or however subtract2 formats it.
            SpannableString s = new SpannableString("¥ " + PreciseMath.subtract2(Float.valueOf(price), vCoinDeduction));
            s.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceView.setText(s);
        } else {
            // With v-coins off, the stored price string is shown as it is.
            SpannableString s = new SpannableString("¥ " + price);
            s.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalPriceView.setText(s);
        }
    }

    /**
     * 计算显示可用v币
     */
    private void refreshVCoin() {
        //显示v币
        if (!receiveInfo.getVmoney().equals("\"\"")) {
            //可用v币和抵扣v币
            if (vMoney == null)
                vMoney = new Gson().fromJson(receiveInfo.getVmoney().toString(), v99ReceiveInfo.Data.Vmoney.class);

            // Unless can_use is "1" the whole v-coin row is hidden, vCoinDeduction keeps its
            // previous value and the total is not refreshed here.
            if (!vMoney.getCan_use().equals("1")) {//不能使用v币抵扣
                vCoinLayout.setVisibility(View.GONE);
            } else {
                vCoinLayout.setVisibility(View.VISIBLE);
                // The label plus its trailing space is five characters, so the red span from index
                // 5 covers only the balance.
                SpannableString s = new SpannableString("可用v币 " + vMoney.getMoney());
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activityContext, R.color.redD90D0D)), 5, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vCoinAmountView.setText(s);
                //抵扣v币
                //v币大于等于价格时抵扣全部价格
                if (Float.valueOf(vMoney.getMoney()) >= Float.valueOf(price)) {
                    // When the balance covers the price, the deduction equals the price, e.g.
                    // balance 30 and price 25 gives "抵扣 ¥ 25" and a total of 0. The grey span
                    // colours "抵扣", and the 0.6 span shrinks "抵扣 ¥".
                    SpannableString s1 = new SpannableString("抵扣 ¥ " + price);
                    s1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activityContext, R.color.gray999999)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s1.setSpan(new RelativeSizeSpan(0.6f), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vCoinDeductView.setText(s1);
                    vCoinDeduction = Float.valueOf(price);
                } else {
                    // When the balance is smaller, all of it is deducted, e.g. balance 10 and
                    // price 25 gives a deduction of 10 and a total of 15.
                    SpannableString s1 = new SpannableString("抵扣 ¥ " + vMoney.getMoney());
                    s1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activityContext, R.color.gray999999)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s1.setSpan(new RelativeSizeSpan(0.6f), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vCoinDeductView.setText(s1);
                    vCoinDeduction = Float.valueOf(vMoney.getMoney());
                }
                //显示（实付）总价
                refreshTotalPrice();
            }
        } else {
            // A Vmoney equal to the quoted literal compared above means there is no v-coin data,
            // so the row stays hidden.
            vCoinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 按所选区域更新价格：p_type为2时为基本费用加上所选区域费用，否则为所选区域费用
     *
     * @param provinceIdx 省idx
     * @param cityIdx     市idx
     */
    private void updatePriceByArea(String provinceIdx, String cityIdx) {
        // The price starts from the base before any rule is matched: the project money for type
        // "2", otherwise "0.00". Without a match this base stays.
        if (receiveInfo.getProject().getP_type().equals("2")) {
            price = receiveInfo.getProject().getMoney();
        } else {
            price = "0.00";
        }
        // This display is plain text, unlike showReceiveInfo's, and has no shrunken yen sign.
        priceView.setText("¥ " + price);
        // Each server_change entry is a pricing rule with comma-separated province ids,
        // comma-separated area ids and a price; entries are scanned in list order.
        for (int i = 0; i < receiveInfo.getServer_change().size(); i++) {
            if (provinceIdx.length() > 0) {
                // A province match sets the price but only breaks the inner loop, so a later entry
                // whose ids also include the province overwrites it.
                topAreaIds = Arrays.asList(receiveInfo.getServer_change().get(i).getTop_area_id().split(","));
                areaIdCount = topAreaIds.size();
                for (int j = 0; j < areaIdCount; j++) {
                    if (provinceIdx.equals(topAreaIds.get(j))) {
                        if (receiveInfo.getProject().getP_type().equals("2")) {
                            // Type "2" adds the rule price to the base, e.g. money 10.00 and rule
                            // 5.00 gives 15.00 via PreciseMath.add2; other types use the rule
                            // price alone.
                            price = String.valueOf(PreciseMath.add2(Float.valueOf(receiveInfo.getProject().getMoney()), Float.valueOf(receiveInfo.getServer_change().get(i).getPrice())));
                            priceView.setText("¥ " + price);
                        } else {
                            priceView.setText("¥ " + receiveInfo.getServer_change().get(i).getPrice());
                            price = receiveInfo.getServer_change().get(i).getPrice();
                        }
                        break;
                    }
                }
            }

            if (cityIdx.length() > 0) {
                // The city idx is matched against the rule's area_id list, not top_area_id.
                areaIds = Arrays.asList(receiveInfo.getServer_change().get(i).getArea_id().split(","));
                areaIdCount = areaIds.size();
                for (int j = 0; j < areaIdCount; j++) {
                    if (cityIdx.equals(areaIds.get(j))) {
                        if (receiveInfo.getProject().getP_type().equals("2")) {
                            price = String.valueOf(PreciseMath.add2(Float.valueOf(receiveInfo.getProject().getMoney()), Float.valueOf(receiveInfo.getServer_change().get(i).getPrice())));
                            priceView.setText("¥ " + price);
                        } else {
                            price = receiveInfo.getServer_change().get(i).getPrice();
                            priceView.setText("¥ " + receiveInfo.getServer_change().get(i).getPrice());
                        }
                        //显示v币
                        refreshVCoin();
                        refreshTotalPrice();
                        return;
                    }
                }
            }
        }
        //显示v币
        refreshVCoin();
        refreshTotalPrice();
    }

    @Override
    public void onClick(View v) {
        // cb_v_coin and cont_v_coin share one branch; a checkbox click has already toggled itself,
        // so only a row click flips it here.
        switch (v.getId()) {
            case R.id.cb_v_coin:
            case R.id.cont_v_coin:
                if (v.getId() == R.id.cont_v_coin) {
                    if (vCoinCheckBox.isChecked())
                        vCoinCheckBox.setChecked(false);
                    else vCoinCheckBox.setChecked(true);
                }
                //显示v币
                refreshVCoin();
                break;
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
                showSpecPicker();
                break;
            // Checks run in a fixed order and stop at the first failure with a toast, so only one
            // problem is reported per tap.
            case R.id.tv_confirm:
                // The spec, province, city, area and street checks compare the view text with the
                // placeholder set by initial layout text or by a picker reset.
                if (specView.getText().toString().equals("请选择规格")) {
                    ToastUtils.showToast("请选择规格");
                    break;
                }
                if (consigneeEdit.getText().length() <= 0) {
                    ToastUtils.showToast("请填写收货人");
                    break;
                }
                if (phoneEdit.getText().length() <= 0) {
                    ToastUtils.showToast("请填写联系方式");
                    break;
                }
                // Any phone entry shorter than 11 characters is rejected; longer entries pass this
                // check.
                if (phoneEdit.getText().length() < 11) {
                    ToastUtils.showToast("请填写正确联系方式");
                    break;
                }
                if (provinceView.getText().equals("请选择省")) {
                    ToastUtils.showToast("请选择省");
                    break;
                }
                if (cityView.getText().equals("请选择市")) {
                    ToastUtils.showToast("请选择市");
                    break;
                }
                if (areaView.getText().equals("请选择区")) {
                    ToastUtils.showToast("请选择区");
                    break;
                }
                if (streetView.getText().equals("请选择街道")) {
                    ToastUtils.showToast("请选择街道");
                    break;
                }
                if (addressEdit.getText().length() <= 0) {
                    ToastUtils.showToast("请填写详细地址");
                    break;
                }

                submitReceive();
                break;
        }
    }

    /**
     * 显示收货地址选择列表
     *
     * @param date 0 省, 1 市, 2 区, 3 街道
     */
    private void showAddressPicker(final int date) {
        // pickerItems is cleared and refilled on every open and handed to the shared dialog as its
        // item list.
        pickerItems.clear();
        // The first call builds the dialog with the province list, whatever level was tapped.
        if (provincePicker == null) {
            for (int i = 0; i < provinces.size(); i++) {
                pickerItems.add(provinces.get(i).getName());
            }
            provincePicker = new WheelPickerDialog(this, pickerItems);
            provincePicker.setCanceledOnTouchOutside(true);
            provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                @Override
                public void onSelected(int position, String selected) {
                    provincePos = position;
                    provinceIdx = provinces.get(position).getIdx();
                    provinceView.setText(provinces.get(position).getName());
                    // Type "1" prices do not depend on the area, so only other types reprice on a
                    // province pick.
                    if (!receiveInfo.getProject().getP_type().equals("1"))
                        updatePriceByArea(provinceIdx, "");
                    // Fetches the cities of the chosen province into cities; until that response
                    // arrives the city picker lists nothing.
                    loadAreas(provinces.get(position).getIdx(), 0);
                }
            });
            provincePicker.setCancelTextColor(Color.BLACK);
            provincePicker.show();
        } else {
            if (date == 0) {
                // Later opens reset the dialog, load the level's names, restore the last position
                // and swap in a listener for that level.
                provincePicker.reset();
                for (int i = 0; i < provinces.size(); i++) {
                    pickerItems.add(provinces.get(i).getName());
                }
                provincePicker.setSelectedIndex(provincePos);
                provincePicker.setItems(pickerItems);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int position, String selected) {
                        // A new province invalidates every lower level: positions, idx values,
                        // labels and lists all go back to their unselected state, so validation
                        // forces them to be chosen again.
                        provincePos = position;
                        cityPos = 0;
                        areaPos = 0;
                        streetPos = 0;
                        provinceIdx = provinces.get(position).getIdx();
                        cityIdx = "";
                        areaIdx = "";
                        streetIdx = "";
                        provinceView.setText(provinces.get(position).getName());
                        cityView.setText("请选择市");
                        areaView.setText("请选择区");
                        streetView.setText("请选择街道");
                        cities.clear();
                        areas.clear();
                        streets.clear();
                        // The city is passed as "", so only province rules can match until a city
                        // is picked.
                        if (!receiveInfo.getProject().getP_type().equals("1"))
                            updatePriceByArea(provinceIdx, "");
                        loadAreas(provinces.get(position).getIdx(), 0);
                    }
                });
                provincePicker.show();
            } else if (date == 1) {
                provincePicker.reset();
                for (int i = 0; i < cities.size(); i++) {
                    pickerItems.add(cities.get(i).getName());
                }
                provincePicker.setSelectedIndex(cityPos);
                provincePicker.setItems(pickerItems);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int position, String selected) {
                        // A new city clears area and street, then reprices with both province and
                        // city so a city rule can take precedence.
                        cityPos = position;
                        areaPos = 0;
                        streetPos = 0;
                        cityIdx = cities.get(position).getIdx();
                        areaIdx = "";
                        streetIdx = "";
                        cityView.setText(cities.get(position).getName());
                        areaView.setText("请选择区");
                        streetView.setText("请选择街道");
                        areas.clear();
                        streets.clear();
                        if (!receiveInfo.getProject().getP_type().equals("1"))
                            updatePriceByArea(provinceIdx, cityIdx);
                        // dataType 1 stores the response in areas, the list the next level's
                        // picker reads.
                        loadAreas(cities.get(position).getIdx(), 1);
                    }
                });
                provincePicker.show();
            } else if (date == 2) {
                provincePicker.reset();
                for (int i = 0; i < areas.size(); i++) {
                    pickerItems.add(areas.get(i).getName());
                }
                provincePicker.setSelectedIndex(areaPos);
                provincePicker.setItems(pickerItems);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int position, String selected) {
                        // Area picks do not reprice; they only clear the street and fetch the
                        // streets for this area.
                        areaPos = position;
                        streetPos = 0;
                        areaIdx = areas.get(position).getIdx();
                        streetIdx = "";
                        areaView.setText(areas.get(position).getName());
                        streetView.setText("请选择街道");
                        streets.clear();
                        loadAreas(areas.get(position).getIdx(), 2);
                    }
                });
                provincePicker.show();
            } else if (date == 3) {
                provincePicker.reset();
                for (int i = 0; i < streets.size(); i++) {
                    pickerItems.add(streets.get(i).getName());
                }
                provincePicker.setSelectedIndex(streetPos);
                provincePicker.setItems(pickerItems);
                provincePicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int position, String selected) {
                        // Street is the last level, so picking it only records the idx, position
                        // and label.
                        streetPos = position;
                        streetIdx = streets.get(position).getIdx();
                        streetView.setText(streets.get(position).getName());
                    }
                });
                provincePicker.show();
            }
        }
    }

    private void showSpecPicker() {
        // Does nothing until the claim details have loaded.
        if (receiveInfo != null) {
            specNames.clear();
            //规格名字列表
            for (int i = 0; i < receiveInfo.getProject().getNewspec_arr().size(); i++) {
                specNames.add(receiveInfo.getProject().getNewspec_arr().get(i).getSpec_name());
            }
            // The dialog is created with specNames once; later opens refill that same list before
            // show().
            if (specPicker == null) {
                specPicker = new WheelPickerDialog(this, specNames);
                specPicker.setCanceledOnTouchOutside(true);
                specPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int position, String selected) {
                        // A storage of zero or below only shows a stock toast; the spec id and
                        // label are still set.
                        if (Integer.valueOf(receiveInfo.getProject().getNewspec_arr().get(position).getStorage()) <= 0) {
                            ToastUtils.showToast("该规格库存不足");
                        }
                        specId = receiveInfo.getProject().getNewspec_arr().get(position).getIdx();
                        specView.setText(selected);
                    }
                });
                specPicker.setCancelTextColor(Color.BLACK);
            }
            specPicker.show();
        }
    }

    /**
     * dataType selects which list receives the children of idx: 0 cities, 1 areas, 2 streets. The
     * old list object is replaced, not filled.
     */
    private void loadAreas(String idx, int dataType) {
        ApiClient.getInstance().getApiService().getAreaInfo(idx)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99AreaInfo>() {
                    @Override
                    public void onSuccess(v99AreaInfo info) {
                        if (info.getCode() == 200) {
                            if (dataType == 0) {
                                cities = info.getData();
                            } else if (dataType == 1) {
                                areas = info.getData();
                            } else if (dataType == 2) {
                                streets = info.getData();
                            }
                        } else {
                            ToastUtils.showToast(info.getMessage());
                        }
                    }

                    // A failed area request is not reported, and the target list keeps whatever it
                    // held, which after a higher-level pick is the cleared list.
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
     * Sends the spec label as text alongside specId, the four address idx values and "1" or "0"
     * for whether v-coins are used.
     */
    private void submitReceive() {
        ApiClient.getInstance().getApiService().addReceiveWithVCoin(
                ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(),
                productId,
                consigneeEdit.getText().toString(),
                phoneEdit.getText().toString(),
                addressEdit.getText().toString(),
                specView.getText().toString(),
                provinceIdx,
                cityIdx,
                areaIdx,
                streetIdx,
                specId,
                vCoinCheckBox.isChecked() ? "1" : "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99AddReceive>() {
                    @Override
                    public void onSuccess(v99AddReceive info) {
                        // On success it opens the order details with type "Receive" and the
                        // returned order number, then closes this screen. Otherwise it only shows
                        // the server message and the form stays open.
                        if (info.getCode() == 200) {
                            Intent intent = new Intent(activityContext, V99OrderDetailsActivity.class);
                            intent.putExtra("type", "Receive");
                            intent.putExtra("order_num", info.getData().getOrder_num());
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showToast(info.getMessage());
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
