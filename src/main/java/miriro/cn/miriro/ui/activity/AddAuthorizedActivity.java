/*
 * Runs the screen for adding an authorized agent. initViews wires the title bar, the region labels
 * and the confirm button, then fetches the remaining quota, a new member number and the province
 * list. Tapping a region label opens one shared wheel picker dialog filled with provinces, cities
 * or areas. Picking a province or city clears the levels below it and fetches the next level's
 * regions. The confirm button runs a chain of input checks in order and, once all pass, posts
 * every field with the selected region ids; the picker listeners and region callbacks share the
 * indices, ids and lists.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AddAgentShow;
import miriro.cn.miriro.bean.AgentRegion;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.WheelPicker.WheelPickerContainer.WheelPickerDialog;
import com.zhy.autolayout.utils.AutoUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 添加授权代理
 */

public class AddAuthorizedActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private Button sureButton;//确定按钮
    private TextView amountView,usernameView;//代理数量、会员编号
    private TextView provinceView,cityView,areaView;//所在区域
    private EditText numberInput,phoneInput,nicknameInput,passwordInput,confirmPasswordInput,secondPasswordInput,idCardInput;//商城账号、手机号、真实姓名、密码、确认密码、二级密码、身份证号
    private WheelPickerDialog wheelPicker;//Picker
    /**
     * Stays null until initNetErrorView succeeds; while it is null, showPicker repeats that
     * request instead of opening.
     */
    private List<AddAgentShow.Data.Province> provinces;//省级列表
    /**
     * Created empty in initViews and later replaced by the list that loadRegions receives, so they
     * are empty until a region response arrives.
     */
    private List<AgentRegion.Data.Region> cities,areas;//市级 区级 列表
    /**
     * Stays empty until the initial fetch succeeds; onClick refuses to submit while it is empty.
     */
    private String newUsername = "";//新用户名
    /**
     * The three ids are sent on submit. Each is reset to empty when a higher level is chosen
     * again, and loadRegions compares against them to drop late responses.
     */
    private String provinceId = "";//所选区域-省ID
    private String cityId = "";//所选区域-市ID
    private String areaId = "";//所选区域-区ID
    /**
     * The indices restore the wheel position when the picker reopens for the same level. Choosing
     * a province resets both lower indices to 0; choosing a city resets only areaIndex.
     */
    private int provinceIndex = 0;//省选择索引
    private int cityIndex = 0;//市选择索引
    private int areaIndex = 0;//区选择索引
    /**
     * One list reused for every picker opening; showPicker clears it and refills it with the names
     * of the tapped level.
     */
    private List<String> pickerItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_authorization;
    }

    @Override
    public void initViews() {

        titleBar = findViewById(R.id.customtitlebar);

        // The left icon closes this screen; the right icon opens MainActivity without finishing
        // this one.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        // Created here so that clear() in the picker listeners and size() in showPicker work
        // before any region request returns.
        cities = new ArrayList<>();
        areas = new ArrayList<>();

        // The confirm button and the three region labels all route to onClick in this class.
        sureButton = findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);

        amountView = findViewById(R.id.tv_amount2);
        usernameView = findViewById(R.id.tv_no1);

        provinceView = findViewById(R.id.tv_province);
        cityView = findViewById(R.id.tv_city);
        areaView = findViewById(R.id.tv_area);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        areaView.setOnClickListener(this);

        numberInput = findViewById(R.id.et_number);
        phoneInput = findViewById(R.id.et_phone);
        nicknameInput = findViewById(R.id.et_nickname);
        passwordInput = findViewById(R.id.et_paww);
        confirmPasswordInput = findViewById(R.id.et_paww2);
        secondPasswordInput = findViewById(R.id.et_paww3);
        idCardInput = findViewById(R.id.et_care);

        Drawable right = getResources().getDrawable(R.mipmap.arrow_right_black);
        right.setBounds(0, 0, AutoUtils.getPercentWidthSize(25), AutoUtils.getPercentWidthSize(30));//调用setBounds设置图片大小一下四个值从左到右（x，y，长，高）
        provinceView.setCompoundDrawables(null,null,right,null);
        cityView.setCompoundDrawables(null,null,right,null);
        areaView.setCompoundDrawables(null,null,right,null);

        // Loads the quota, member number and provinces last, after every view it fills has been
        // found.
        initNetErrorView();
    }

    /**
     * 获取网络数据
     */
    private void initNetErrorView(){

        // Sends the stored user id and the username of the stored login object; results are
        // observed on the main thread so the views can be updated directly.
        ApiClient.getInstance().getApiService().getAddAgentShow(
                PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
                ((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getUsername()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AddAgentShow>() {
                    @Override
                    public void onSuccess(AddAgentShow addAgentShow) {
                        if(addAgentShow.getCode()==200){
                            // The quota arrives as a string and is parsed as an int. A value of 0
                            // or less, e.g. "0", ends the screen with a notice instead of showing
                            // the form.
                            if(Integer.valueOf(addAgentShow.getData().getAgent_num())<=0){
                                ToastUtils.showToast("暂无份额");
                                finish();
                            }else{
                                // The quota and member number are shown as the received strings,
                                // and the member number is also kept for submit.
                                amountView.setText(addAgentShow.getData().getAgent_num());
                                usernameView.setText(addAgentShow.getData().getNew_username());
                                newUsername = addAgentShow.getData().getNew_username();
                                provinces = addAgentShow.getData().getProvince();

                                // Saves the quota string in preferences under agentNumKey.
                                PreferenceUtils.putString(activityContext,PreferenceUtils.agentNumKey,addAgentShow.getData().getAgent_num());
                            }
                        }else{
                            // Any code other than 200 closes the screen and shows the server
                            // message.
                            finish();
                            ToastUtils.showToast(addAgentShow.getMessage());
                        }
                    }

                    // This callback does nothing on failure; newUsername then stays empty, so
                    // submit is blocked.
                    @Override
                    public void onFailure(Throwable error) {}

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the disposable in the shared base-class field; each request in
                        // this class overwrites it with its own.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Stores the dialog handed over by CallbackObserver in the shared
                        // loadingDialog field.
                        loadingDialog = dialog;
                    }
                }, true));
    }
    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Checks run in this order and only the first failing one is shown, so one tap reports
            // at most one problem.
            case R.id.btn_sure://确定
                if(newUsername.length()<=0){
                    ToastUtils.showToast("会员编号获取失败");
                }else if(numberInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入商城账号");
                }else if(phoneInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入安全手机");
                }else if(phoneInput.getText().length()<11){
                    ToastUtils.showToast("请输入正确安全手机");
                }else if(nicknameInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入真实姓名");
                }else if(passwordInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入密码");
                }else if(passwordInput.getText().toString().length()<6){
                    ToastUtils.showToast("密码至少6位");
                }else if(confirmPasswordInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入确认密码");
                }else if(!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    ToastUtils.showToast("密码与确认密码不一致");
                }else if(secondPasswordInput.getText().toString().length()==0){
                    ToastUtils.showToast("请输入二级密码");
                }else if(idCardInput.getText().length()==0){
                    ToastUtils.showToast("请输入身份证号");
                }else if(provinceView.getText().toString().equals("请选择省")){
                    ToastUtils.showToast("请先选择省");
                }else if(cityView.getText().toString().equals("请选择市")){
                    ToastUtils.showToast("请先选择市");
                }else if(areaView.getText().toString().equals("请选择区")){
                    ToastUtils.showToast("请先选择区");
                }else{
                    // All checks passed, so the form is submitted.
                    registerNetworkReceiver();
                }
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
        }
    }

    /**
     * @param type 0-省份，1-市，2-区
     */
    private void showPicker(int type){
        // Emptied first so each opening shows only the current level's names.
        pickerItems.clear();

        // Without the province list there is nothing to show, so the initial request is repeated
        // and no picker opens on this tap.
        if(provinces==null){
            initNetErrorView();
        }else{
            // On first creation the dialog always gets the province list, whatever type was
            // tapped, so tapping city or area first still opens the province wheel.
            if(wheelPicker==null){//第一次创建
                for(int i=0;i<provinces.size();i++){
                    pickerItems.add(provinces.get(i).getName());
                }
                wheelPicker = new WheelPickerDialog(AddAuthorizedActivity.this,pickerItems);
                wheelPicker.setCanceledOnTouchOutside(true);
                wheelPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelected(int index, String name) {
                        // A new province invalidates the earlier city and area, so their indices,
                        // ids, labels and lists are reset before the new cities are requested.
                        provinceIndex = index;
                        cityIndex = 0;
                        areaIndex = 0;

                        provinceId = provinces.get(index).getId();
                        cityId = "";
                        areaId = "";

                        provinceView.setText(provinces.get(index).getName());
                        cityView.setText("请选择市");
                        areaView.setText("请选择区");

                        cities.clear();
                        areas.clear();

                        // Type 0 tells loadRegions to store the result as the city list.
                        loadRegions(provinces.get(index).getId(),0);
                    }
                });
                wheelPicker.setCancelTextColor(Color.BLACK);
                wheelPicker.setSubmitTextColor(ContextCompat.getColor(AddAuthorizedActivity.this,R.color.stytecolor));
                wheelPicker.setCancelTextColor(ContextCompat.getColor(AddAuthorizedActivity.this,R.color.black));
                wheelPicker.setTopLineColor(ContextCompat.getColor(AddAuthorizedActivity.this,R.color.stytecolor));
                wheelPicker.setItemHighlightColor(ContextCompat.getColor(AddAuthorizedActivity.this,R.color.stytecolor));
                wheelPicker.setDividerColor(ContextCompat.getColor(AddAuthorizedActivity.this,R.color.stytecolor));
                wheelPicker.show();
            }else{//后期修改数据
                if(type==0){
                    wheelPicker.reset();
                    for(int i=0;i<provinces.size();i++){
                        pickerItems.add(provinces.get(i).getName());
                    }
                    wheelPicker.setSelectedIndex(provinceIndex);
                    wheelPicker.setItems(pickerItems);
                    // Same handling as the first-creation listener, installed again because a city
                    // or area opening replaced it.
                    wheelPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String name) {
                            provinceIndex = index;
                            cityIndex = 0;
                            areaIndex = 0;

                            provinceId = provinces.get(index).getId();
                            cityId = "";
                            areaId = "";

                            provinceView.setText(provinces.get(index).getName());
                            cityView.setText("请选择市");
                            areaView.setText("请选择区");

                            cities.clear();
                            areas.clear();

                            loadRegions(provinces.get(index).getId(),0);
                        }
                    });

                    wheelPicker.show();
                }else if(type==1){
                    // If the city response has not arrived yet, cities is still empty and the
                    // wheel opens with no items.
                    wheelPicker.reset();
                    for(int i=0;i<cities.size();i++){
                        pickerItems.add(cities.get(i).getName());
                    }
                    wheelPicker.setSelectedIndex(cityIndex);
                    wheelPicker.setItems(pickerItems);
                    wheelPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String name) {
                            // A new city keeps the province but resets the area index, id, label
                            // and list, then requests the areas with type 1.
                            cityIndex = index;
                            areaIndex = 0;

                            cityId = cities.get(index).getId();
                            areaId = "";

                            cityView.setText(cities.get(index).getName());
                            areaView.setText("请选择区");

                            areas.clear();

                            loadRegions(cities.get(index).getId(),1);
                        }
                    });

                    wheelPicker.show();
                }else if(type==2){
                    wheelPicker.reset();
                    for(int i=0;i<areas.size();i++){
                        pickerItems.add(areas.get(i).getName());
                    }
                    wheelPicker.setSelectedIndex(areaIndex);
                    wheelPicker.setItems(pickerItems);
                    wheelPicker.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
                        @Override
                        public void onSelected(int index, String name) {
                            // The area is the last level, so selecting it only records its index,
                            // id and name.
                            areaIndex = index;
                            areaId = areas.get(index).getId();
                            areaView.setText(areas.get(index).getName());
                        }
                    });

                    wheelPicker.show();
                }
            }
        }
    }

    /**
     * Type 0 stores the returned regions as cities and type 1 as areas, only while id is still the
     * selected province or city. Any other type drops the
     * result. A code other than 200 leaves the current list unchanged and shows the server
     * message.
     */
    private void loadRegions(String id,int type){
        ApiClient.getInstance().getApiService().getAgentRegion(
                id
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AgentRegion>() {
                    @Override
                    public void onSuccess(AgentRegion agentRegion) {
                        if(agentRegion.getCode()==200){
                            // The id check drops stale replies: pick province A, then B before A's
                            // cities arrive, and A's reply fails id.equals(provinceId) and is
                            // discarded.
                            if(type==0&&id.equals(provinceId)){
                                // The field is pointed at the response's list, replacing the list
                                // cleared by the picker listener.
                                cities = agentRegion.getData().getRegion();
                            }else if(type==1&&id.equals(cityId)){
                                areas = agentRegion.getData().getRegion();
                            }
                        }else{
                            ToastUtils.showToast(agentRegion.getMessage());
                        }
                    }

                    // A failed request leaves the current list as it is.
                    @Override
                    public void onFailure(Throwable error) {}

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
     * 提交添加授权代理
     */
    private void registerNetworkReceiver(){
        // Sends the stored user id and login username, the fetched member number, every input as
        // typed (the confirm password included) and the three selected region ids.
        ApiClient.getInstance().getApiService().addAuthorizedAgent(
                PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
                ((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getUsername(),
                newUsername,
                numberInput.getText().toString(),
                phoneInput.getText().toString(),
                nicknameInput.getText().toString(),
                passwordInput.getText().toString(),
                confirmPasswordInput.getText().toString(),
                secondPasswordInput.getText().toString(),
                idCardInput.getText().toString(),
                provinceId,
                cityId,
                areaId
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // On code 200 the screen closes and the string "UpdataShare" is posted on
                        // the default EventBus for its subscribers; any other code keeps the form
                        // open and shows the server message.
                        if(baseEntity.getCode()==200){
                            ToastUtils.showToast("添加授权代理成功");
                            finish();
                            EventBus.getDefault().post("UpdataShare");
                        }else{
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    // Nothing happens on failure, so the form stays filled and can be submitted
                    // again.
                    @Override
                    public void onFailure(Throwable error) {}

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
