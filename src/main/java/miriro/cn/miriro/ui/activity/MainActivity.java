/*
 * Hosts the app's main screen: a bottom bar of tabs that swaps the home, category, cart and
 * personal fragments in one container, plus a fifth tab that opens other activities depending on
 * login state and user level. On creation it shows the home tab, registers for string events, asks
 * for storage permission and asks the server for the latest version. A newer version brings up a
 * dialog whose download button requests storage permission again and, once granted, starts
 * UpdateService with the download URL. String events posted through EventBus switch tabs, hide or
 * show the bar, refresh the cart badge from the saved login data, or end the process. Views, the
 * fragment manager and the permission helper come from initViews, so it must have run before
 * switchTab or downloadApk are used.
 */
package miriro.cn.miriro.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.Service.UpdateService;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.UpdataInfo;
import miriro.cn.miriro.ui.fragment.CartFragment;
import miriro.cn.miriro.ui.fragment.ClassifyFragment;
import miriro.cn.miriro.ui.fragment.HomeFragment;
import miriro.cn.miriro.ui.fragment.PersonalFragment;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.VersionUtils;
import miriro.cn.miriro.v99.ui.MemberInfoActivity;
import miriro.cn.miriro.v99.ui.V99MainActivity;
import miriro.cn.miriro.widget.CustomDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener {
     private     RxPermissions       permissions;        //签权者

     /**
      * Time in milliseconds of the last back press that showed the exit hint; it starts at zero,
      * so the first press always only shows the hint.
      */
     private     long                lastBackPressTime=0;

     private     LinearLayout        bottomBar,            //下标栏布局
                                     homeTab,              //home选项卡
                                     classifyTab,          //分类选项卡
                                     cartTab,              //购物车选项卡
                                     personalTab,          //个人中心选项卡
                                     v99Tab;               //v99选项卡
     private     ImageView           homeIcon,
                                     classifyIcon,
                                     cartIcon,
                                     personalIcon,
                                     v99Icon;

     private    TextView            homeText,
                                    classifyText,
                                    cartText,
                                    personalText,
                                    cartNumText,           //购物车数量
                                    v99Text;

     private    View                tabMask;

     private    FragmentManager     fragmentManager;
     /**
      * Reused for each tab switch: switchTab begins a new transaction here, hides every known
      * fragment, adds or shows one, then commits it.
      */
     private    FragmentTransaction transaction;

     private    HomeFragment        homeFragment;          //首页
     private    ClassifyFragment    classifyFragment;      //分类
     private    CartFragment        cartFragment;          //购物车
     private    PersonalFragment    personalFragment;      //个人中心

     /**
      * Created on first need and reused by later update checks; downloadApk dismisses it after a
      * non-forced update's download starts.
      */
     private    CustomDialog        updateDialog;          //升级弹窗

     /**
      * Level read from the saved login data when the fifth tab is clicked; levels "0" and "1" take
      * a different route there.
      */
     private    String userLevel;             //用户级别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNetError=true;
        // switchTab, called next, reassigns this field from the fragment manager's tag lookup, so
        // this instance is not the one that is later shown.
        personalFragment=new PersonalFragment();
        switchTab(0);                         //展示首页
        // Registered here and unregistered in onDestroy, so string events reach onEventMainThread
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // With hasNext false this only asks for the storage permissions up front; a grant does
        // nothing more and a denial shows a toast.
        downloadApk(false,null,false);
        checkUpdate();//检查版本更新
    }

    //检测升级
    public void checkUpdate(){
        // The result is handled on the main thread. Only code 200 is read as version data, other
        // codes show the server message, and a network failure is ignored. The Disposable and the
        // loading dialog go into the inherited fields subscription and loadingDialog.
        ApiClient.getInstance().getApiService().checkVersion("")          //检测升级
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<UpdataInfo>() {
                    @Override
                    public void onSuccess(UpdataInfo resultBean) {
                        if(resultBean.getCode()==200){//获取版本成功
                            handleUpdateInfo(resultBean);
                        } else{
                            ToastUtils.showToast(resultBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog=dialog;
                    }
                },true));
    }


    //处理版本更新信息
    private void handleUpdateInfo(UpdataInfo updataInfo){
        String versionName = VersionUtils.getVersionName(this);//本地版本信息
        // Nothing happens when the server sends an empty version code or one that is not newer
        // than the installed version name.
        if(!updataInfo.getData().getVersion_code().isEmpty()){//获取最新版本号
            // The versions are compared part by part, numerically where both parts are digits. A
            // positive result means the server version is newer than the local version name.
            if (VersionUtils.compareVersions(updataInfo.getData().getVersion_code(), versionName) > 0){  //比较本地版本和服务端版本 为正说明有最新版本需要更新
                showUpdateDialog(updataInfo.getData());
            }
        }
    }

    /**
     * Type "2" marks a forced update. The dialog then stays open after the download starts, and
     * the back key cannot close it.
     */
    private void showUpdateDialog(final UpdataInfo.Data data) {
        if (updateDialog == null) {
            updateDialog = new CustomDialog(activityContext);
        }
        updateDialog.setTitle("发现新版本"+data.getVersion_code())
                .setMessage("下载更新?")
                .setRightButton("下载", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        // The third argument tells downloadApk whether to dismiss this dialog once
                        // permission is granted; a forced update passes false to keep it showing.
                        if (!data.getType().equals("2")){                       //不是强制升级
                            downloadApk(true,data.getApk_url(),true);
                        } else{
                            downloadApk(true,data.getApk_url(),false);
                        }
                    }
                });
        updateDialog.show();
        // Set again on each call, so it reads the current update's type. It consumes only the
        // first back key event (repeat count zero) of a forced update; returning false lets the
        // dialog handle every other key normally.
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (data.getType().equals("2")&&i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
                    return true;
                } else{
                    return false;
                }
            }
        });
    }

    /**
     * @param hasNext true-升级    false-不升级
     * @param url     升级链接
     */
    private void downloadApk(final boolean hasNext, final String url, final boolean isChecked) {
        // Both storage permissions are requested in one call, and each emitted Boolean is handed
        // to handlePermission; errors and completion are ignored.
        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // When permission is granted and hasNext is true, it may dismiss the update
                    // dialog and then starts UpdateService with the app name and the URL as extras
                    // "app_name" and "down_url". When permission is refused, it shows the
                    // permission toast whatever hasNext is.
                    public void handlePermission(Boolean aBoolean) {
                        if (aBoolean) {
                            if (hasNext) {
                                Logger.log("hasNext == " + hasNext);
                                if (isChecked){
                                    // updateDialog is non-null here because isChecked is true only
                                    // when called from that dialog's download button.
                                    updateDialog.dismiss();
                                }
                                Intent intent = new Intent(MainActivity.this, UpdateService.class);
                                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                intent.putExtra("down_url", url);
                                startService(intent);
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.picture_jurisdiction));
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg.equals("0")) {
            switchTab(0);
        } else if (msg.equals("1")) {
            switchTab(1);
        } else if (msg.equals("2")) {
            switchTab(2);
        } else if (msg.equals("3")) {
            switchTab(3);
        } else if (msg.equals("Nohide")) {
            // Nohide and Hide change the bar and the mask view together, so the two always share
            // one visibility.
            bottomBar.setVisibility(View.VISIBLE);
            tabMask.setVisibility(View.VISIBLE);
        } else if (msg.equals("Hide")) {
            bottomBar.setVisibility(View.GONE);
            tabMask.setVisibility(View.GONE);
        } else if (msg.equals("UpdataCartNum")){     //更新购物车数量
            // The cart count is kept as a string in the saved login data and parsed here. Above 99
            // the badge reads "99+", so "120" shows "99+" while "7" shows "7". The saved login
            // object must exist and hold an integer string.
            if (Integer.valueOf(((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getCart_num())>99){
                cartNumText.setText("99+");
            } else{
                cartNumText.setText(((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getCart_num());
            }
        } else if (msg.equals("OutAPP")){
            // Finishes the activity, then ends the VM and the process: the same exit path as a
            // quick double back press.
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void initViews() {
        bottomBar = findViewById(R.id.ll);
        homeTab = findViewById(R.id.ll1);
        classifyTab = findViewById(R.id.ll2);
        cartTab = findViewById(R.id.ll3);
        personalTab = findViewById(R.id.ll4);
        v99Tab=findViewById(R.id.ll5);

        homeTab.setOnClickListener(this);
        classifyTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        v99Tab.setOnClickListener(this);

        homeIcon = findViewById(R.id.img_home);
        classifyIcon = findViewById(R.id.img_classify);
        cartIcon = findViewById(R.id.img_cart);
        personalIcon = findViewById(R.id.img_personal);
        v99Icon= findViewById(R.id.img_v99);

        homeText = findViewById(R.id.tv_home);
        classifyText = findViewById(R.id.tv_classify);
        cartText = findViewById(R.id.tv_cart);
        personalText = findViewById(R.id.tv_personal);
        cartNumText=findViewById(R.id.tv_num);
        v99Text=findViewById(R.id.tv_v99);

        fragmentManager = getSupportFragmentManager();
        // Created with this activity; downloadApk depends on this field being set first.
        permissions = new RxPermissions(this);
        tabMask = findViewById(R.id.view);
    }

    @Override
    public void onClick(View view) {
        // Home, category and cart switch tabs directly. Personal and the fifth tab send a
        // logged-out user to LoginActivity instead.
        switch (view.getId()) {
            case R.id.ll1:
                switchTab(0);
                break;
            case R.id.ll2:
                switchTab(1);
                break;
            case R.id.ll3:
                switchTab(2);
                break;
            case R.id.ll4:
                if (PreferenceUtils.getBoolean2(activityContext,PreferenceUtils.isLoginKey)){
                    switchTab(3);
                } else{
                    startActivity(new Intent(activityContext,LoginActivity.class));
                }
                break;
            case R.id.ll5:
                if (PreferenceUtils.getBoolean2(activityContext,PreferenceUtils.isLoginKey)){
                    // Levels "0" and "1" go to V99MainActivity only when the saved isVnnKey string
                    // is "1", and to MemberInfoActivity otherwise. Every other level goes straight
                    // to V99MainActivity. The fifth tab never changes the shown fragment.
                    userLevel=((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getLevel();
                    if (userLevel.equals("0")||userLevel.equals("1")){

                        if (PreferenceUtils.getString2(activityContext,PreferenceUtils.isVnnKey).equals("1")){
                            startActivity(new Intent(activityContext,V99MainActivity.class));
                        } else{
                            startActivity(new Intent(activityContext,MemberInfoActivity.class));
                        }
                    } else{
                        startActivity(new Intent(activityContext,V99MainActivity.class));
                    }
                } else{
                    startActivity(new Intent(activityContext,LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    //切换选项卡
    public void switchTab(int index) {
        // Starts by greying every tab, so only the chosen one ends up highlighted.
        resetTabs();
        transaction=fragmentManager.beginTransaction();
        //恢复fragment
        homeFragment=(HomeFragment) fragmentManager.findFragmentByTag("homeFragment");
        // The fields are refreshed from the fragment manager by tag each time, so fragments the
        // system kept after recreation are reused rather than added twice. A tag not yet added
        // gives null.
        classifyFragment=(ClassifyFragment) fragmentManager.findFragmentByTag("classifyFragment");
        cartFragment=(CartFragment) fragmentManager.findFragmentByTag("cartFragment");
        personalFragment=(PersonalFragment) fragmentManager.findFragmentByTag("personalFragment");
        // Hides every fragment found above before one is shown, leaving at most one visible in the
        // container.
        hideFragments(transaction);
        // Indexes 0, 1 and 2 pick home, category and cart, and any other value falls to the
        // personal tab. The chosen fragment is added under its tag on first use and only shown
        // after that.
        switch (index){
            case 0:
                homeText.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
                homeIcon.setImageResource(R.mipmap.home);
                //判断当前fragment是否为空
                if(homeFragment==null){
                    homeFragment=new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFragment,"homeFragment");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                classifyText.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
                classifyIcon.setImageResource(R.mipmap.classify);
                //判断当前fragment是否为空
                if(classifyFragment==null){
                    classifyFragment=new ClassifyFragment();
                    transaction.add(R.id.fragment_container,classifyFragment,"classifyFragment");
                }else {
                    transaction.show(classifyFragment);
                }
                break;
            case 2:
                cartText.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
                cartIcon.setImageResource(R.mipmap.cart);
                //判断当前fragment是否为空
                if(cartFragment==null){
                    cartFragment=new CartFragment();
                    transaction.add(R.id.fragment_container,cartFragment,"cartFragment");
                }else {
                    transaction.show(cartFragment);
                }
                break;
            default:
                personalText.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
                personalIcon.setImageResource(R.mipmap.personal);
                //判断当前fragment是否为空
                if(personalFragment==null){
                    personalFragment=new PersonalFragment();
                    transaction.add(R.id.fragment_container,personalFragment,"personalFragment");
                }else {
                    transaction.show(personalFragment);
                }
                break;
        }

        // A single commit applies the hides and the add or show together.
        transaction.commit();
    }

    //隐藏fragment
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if(homeFragment!=null){
            fragmentTransaction.hide(homeFragment);
        }
        if(classifyFragment!=null){
            fragmentTransaction.hide(classifyFragment);
        }
        if(cartFragment!=null){
            fragmentTransaction.hide(cartFragment);
        }
        if(personalFragment!=null){
            fragmentTransaction.hide(personalFragment);
        }
    }

    //重置底部选项卡
    private void resetTabs() {
        // Resets only the four fragment tabs; the fifth tab's icon and text are left as they are.
        homeIcon.setImageResource(R.mipmap.unhome);
        homeText.setTextColor(Color.BLACK);
        classifyIcon.setImageResource(R.mipmap.unclassify);
        classifyText.setTextColor(Color.BLACK);
        cartIcon.setImageResource(R.mipmap.uncart);
        cartText.setTextColor(Color.BLACK);
        personalIcon.setImageResource(R.mipmap.unpersonal);
        personalText.setTextColor(Color.BLACK);
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last hinted one shows the hint and restarts the
        // window, while a second press within it exits. For example, with the hint at 10000 ms, a
        // press at 11500 exits (1500 ≤ 2000), but a press at 12500 shows the hint again (2500 >
        // 2000).
        if (System.currentTimeMillis()-lastBackPressTime>2000){
            ToastUtils.showToastResId(R.string.main_return);
            lastBackPressTime=System.currentTimeMillis();
        } else{
            // Same hard exit as the OutAPP event.
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }
}
