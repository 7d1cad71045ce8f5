/*
 * Shows the signed-in user's profile settings (head image, true name, username and WeChat code)
 * and lets them edit the name, phone, WeChat QR code and head image. registerNetworkReceiver
 * fetches the settings for the stored user id and showUserInfo fills the views. That fetch runs
 * from initViews, on every onResume, and whenever an EventBus "UpdataSetting" string arrives. Name
 * edits return through onActivityResult under request code 2. A tapped head image opens
 * PictureSelector, and its single result is Base64-encoded into JSON and sent by uploadAvatar. The
 * EventBus registration made in initViews is released in onDestroy.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.ModifyHead;
import miriro.cn.miriro.bean.SetUpBean;
import miriro.cn.miriro.utils.Base64Utils;
import miriro.cn.miriro.utils.GlideUtils;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 专属客服
 */

public class ExclusiveCustomerServiceActivity2 extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private ImageView headImage,arrowImage;
    private TextView nameText,wxText,phoneText;
    private ConstraintLayout nameLayout,wxLayout,phoneLayout;
    /**
     * Holds the picker's result list; only its first entry is ever read.
     */
    private List<LocalMedia> pictures;
    /**
     * Set to "" in initViews and replaced by each successful fetch, so the WeChat click passes a
     * non-null URL even before data arrives.
     */
    private String wxCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exclusive_customer_service2;
    }
    /**
     * 刷新数据回调监听
     */
    @Subscribe
    public void onEventMainThread(String updataSetting) {
        if ("UpdataSetting".equals(updataSetting)) {
            registerNetworkReceiver();
        }
    }
    @Override
    public void initViews() {
        // The matching unregister is in onDestroy, which stops the bus from delivering events to,
        // or holding on to, this activity after it is destroyed.
        EventBus.getDefault().register(this);
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View child) {
                switch (child.getId()) {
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
        headImage= (ImageView) findViewById(R.id.img_head);
        arrowImage= (ImageView) findViewById(R.id.img_arrow1);
        nameText= (TextView) findViewById(R.id.tv_name);
        wxText= (TextView) findViewById(R.id.tv_wx);
        phoneText= (TextView) findViewById(R.id.tv_phone);
        nameLayout= (ConstraintLayout) findViewById(R.id.conl_name);
        wxLayout= (ConstraintLayout) findViewById(R.id.conl_wx);
        phoneLayout= (ConstraintLayout) findViewById(R.id.conl_phone);
        // The head image and its arrow share one action; the three rows each open their own screen
        // in onClick.
        headImage.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wxCode = "";
        registerNetworkReceiver();
    }
    /**
     * 获取设置信息
     */
    private void registerNetworkReceiver() {
        ApiClient.getInstance().getApiService().getSetUpInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<SetUpBean>(new ResultCallback<SetUpBean>() {
                    @Override
                    public void onSuccess(SetUpBean data) {
                        // Non-200 codes leave the views unchanged and show the server's message.
                        if (data.getCode() == 200) {
                            showUserInfo(data.getData());
                        } else {
                            ToastUtils.showToast( data.getMessage());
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
                    public void onShowDialog(Dialog loadingDialog) {
                        ExclusiveCustomerServiceActivity2.this.loadingDialog = loadingDialog;
                    }
                }, true));

    }

    private void showUserInfo(SetUpBean.Data info) {
        // Loads the head URL circle-cropped, caching the transformed resource on disk so later
        // loads of the same URL can skip the crop.
        GlideUtils.getRequestManager(this).load(info.getHead_url())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop())
                .into(headImage);
        // The phone row shows the account username, and the name row shows the true name.
        phoneText.setText(info.getUsername());
        nameText.setText(info.getTruename());
        // The WeChat label is rewritten only when the code is non-empty, but wxCode is stored
        // either way for the QR screen.
        if (!info.getWx_code().equals("")) {
            wxText.setText("");
        }
        wxCode = info.getWx_code();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, so changes made in
        // VerificationMethodActivity or WxQrCodeActivity appear without any result callback.
        registerNetworkReceiver();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击昵称
            case R.id.conl_name:
                // Opens the name editor for a result with request code 2; on RESULT_OK,
                // onActivityResult copies its "result" extra into nameText.
                Intent intent=new Intent(activityContext, NiceAndNameActivity.class);
                intent.putExtra("type","Name");
                startActivityForResult(intent,2);
                break;
            //注册手机号
            case R.id.conl_phone:
                Intent mobile_intent=new Intent(activityContext,VerificationMethodActivity.class);
                mobile_intent.putExtra("type","Phone");
                // Passes the stored user id as member_id, together with type "Phone".
                mobile_intent.putExtra("member_id",PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey));
                startActivity(mobile_intent);
                break;
            //微信二维码
            case R.id.conl_wx:
                Intent wx_code=new Intent(activityContext,WxQrCodeActivity.class);
                wx_code.putExtra("wxUrl",wxCode);
                // The username comes from the Login.Data object cached under loginKey, cast
                // directly from what PreferenceUtils.getObject returns.
                wx_code.putExtra("username", ((Login.Data) PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getUsername());
                startActivity(wx_code);
                break;
            //点击头像
            case R.id.img_head:
            // Both the head image and its arrow fall through to the same picker call.
            case R.id.img_arrow1:
                initNetErrorView();
                break;
        }
    }
    public void initNetErrorView() {
        // Configures an image-only gallery with a camera button, at most one pick, a 1:1 crop with
        // grid and frame, and compression capped at 200 KB. The result comes back through
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create((Activity) activityContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)
                .previewImage(true)// 是否可预览图片
                .compressGrade(4)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)
                .compress(true)
                .compressMode(1)
                .glideOverride(480,480)
                .withAspectRatio(1,1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .previewEggs(true)
                .cropCompressQuality(50)
                .compressMaxKB(200)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.log("resultCode=="+resultCode);
        Logger.log("requestCode=="+requestCode);
        // The name result needs both request code 2 and RESULT_OK; a cancelled edit leaves the old
        // name in place.
        if (resultCode == RESULT_OK&&requestCode==2) {
            nameText.setText(intent.getStringExtra("result"));
        }
        // This branch tests only the request code; the size check below is what decides whether an
        // upload is sent.
        if (requestCode==PictureConfig.CHOOSE_REQUEST){
            if (pictures == null)
                pictures = new ArrayList<>();
            pictures.clear();
            pictures = PictureSelector.obtainMultipleResult(intent);

            if (pictures.size()>0){
                try {
                    String path ;
                    // The compressed copy is used when the picker produced one; otherwise the
                    // entry's plain path is used.
                    if (pictures.get(0).isCompressed()) {
                        path = pictures.get(0).getCompressPath();
                    } else {
                        path = pictures.get(0).getPath();
                    }
                    JSONObject object = new JSONObject();
                    // The body for modifyHead is JSON with "cont" holding the whole file as Base64
                    // and "format" holding the text after the last dot. Example: ".../IMG_01.jpg"
                    // gives format "jpg"; for a path with no dot, lastIndexOf returns -1, so
                    // substring(0) yields the whole path.
                    object.put("cont", Base64Utils.fileToBase64(path));
                    object.put("format", path.substring(path.lastIndexOf(".") + 1));
                    uploadAvatar(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 上传头像
     *
     */
    private void uploadAvatar(String params) {
        // Sends the user id and the JSON string; the result is handled on the main thread.
        ApiClient.getInstance().getApiService().modifyHead(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ModifyHead>(new ResultCallback<ModifyHead>() {
                    @Override
                    public void onSuccess(ModifyHead head) {
                        if (head.getCode() == 200) {
                            // On code 200 the head URL returned by the server, not the local file,
                            // is shown, with the same circle crop as showUserInfo.
                            GlideUtils.getRequestManager(activityContext).load(head.getData().getHurl())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .circleCrop())
                                    .into(headImage);
                            ToastUtils.showToast("");
                            // Clears PictureSelector's cache directory only once the server has
                            // accepted the image; on a non-200 code the cached files are left in
                            // place.
                            PictureFileUtils.deleteCacheDirFile(activityContext);
                        } else {
                            ToastUtils.showToast( head.getMessage());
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
                    public void onShowDialog(Dialog loadingDialog) {
                        ExclusiveCustomerServiceActivity2.this.loadingDialog = loadingDialog;
                    }
                }, true));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
