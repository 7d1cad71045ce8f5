/*
 * Shows the signed-in user's profile settings and sends each row to its own screen. On start, and
 * whenever the EventBus string "UpdataSetting" is posted, it fetches the profile for the user id
 * stored in preferences and fills the avatar and the text rows. Nickname and name edits come back
 * through onActivityResult with request codes 1 and 2. A picked avatar comes back there with
 * CHOOSE_REQUEST, is packed as JSON holding its Base64 content and file extension, and is sent by
 * uploadHead. The WeChat row first asks the server for the binding state and then opens a screen
 * that depends on the returned code. EventBus registration in initViews is paired with
 * unregistering in onDestroy.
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ModifyHead;
import miriro.cn.miriro.bean.SetUpBean;
import miriro.cn.miriro.bean.UntyingWxInfo;
import miriro.cn.miriro.utils.Base64Utils;
import miriro.cn.miriro.utils.GlideUtils;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.VersionUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 设置页面
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result of the last avatar pick. Each CHOOSE_REQUEST result replaces it, and only its first
     * item is uploaded.
     */
    private List<LocalMedia> selectedMedia;

    private CustomTitleBar titleBar;
    private ImageView headImage, arrowImage;
    private TextView niceText, nameText, phoneText, luckyNumberText, aboutText;
    private ConstraintLayout niceLayout, nameLayout, addressLayout, accountLayout, collectionLayout,
            serviceLayout, feedbackLayout, aboutLayout, wxLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup;
    }

    @Subscribe
    public void onEventMainThread(String s) {
        if ("UpdataSetting".equals(s)) {
            registerNetworkReceiver();
        }
    }

    @Override
    public void initViews() {
        // Registered before the first load so that a later "UpdataSetting" post triggers a reload;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                // The left icon closes the screen; the right icon opens MainActivity.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        headImage = findViewById(R.id.img_head);
        arrowImage = findViewById(R.id.img_arrow1);
        niceText = findViewById(R.id.tv_nice);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phone);
        luckyNumberText = findViewById(R.id.tv_lucky_number);
        aboutText = findViewById(R.id.tv_about);
        niceLayout = findViewById(R.id.conl_nice);
        nameLayout = findViewById(R.id.conl_name);
        addressLayout = findViewById(R.id.conl_address);
        accountLayout = findViewById(R.id.conl_account);
        collectionLayout = findViewById(R.id.conl_collection);
        serviceLayout = findViewById(R.id.conl_service);
        feedbackLayout = findViewById(R.id.conl_feedback);
        aboutLayout = findViewById(R.id.conl_about);
        wxLayout = findViewById(R.id.conl_wx);

        headImage.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        niceLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);

        // The about row shows the version name read by VersionUtils for this context.
        aboutText.setText("版本号 " + VersionUtils.getVersionName(activityContext));
        // Initial profile load; the same method handles every later reload.
        registerNetworkReceiver();
    }

    //网络接口
    private void registerNetworkReceiver() {
        // Fetches the settings profile for the stored user id with a loading dialog (the true
        // argument) and handles it on the main thread. A non-200 code shows the server message as
        // a toast. A network failure is ignored, so the rows keep their previous text.
        ApiClient.getInstance().getApiService().getSetupInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<SetUpBean>() {
                    @Override
                    public void onSuccess(SetUpBean moudle) {
                        if (moudle.getCode() == 200) {
                            showUserInfo(moudle.getData());
                        } else {
                            ToastUtils.showToast(moudle.getMessage());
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
                    public void onShowDialog(Dialog d) {
                        loadingDialog = d;
                    }
                }, true));
    }

    /**
     * Loads the avatar URL as a circle with Glide, caching the decoded resource on disk. It then
     * copies username, idx, true name and nickname into their rows; the username goes into the
     * phone row.
     */
    private void showUserInfo(SetUpBean.Data data) {
        GlideUtils.getRequestManager(this)
                .load(data.getHead_url())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop())
                .into(headImage);
        phoneText.setText(data.getUsername());
        luckyNumberText.setText(data.getIdx());
        nameText.setText(data.getTruename());
        niceText.setText(data.getNickname());
    }

    @Override
    public void onClick(View v) {
        // The avatar and its arrow both open the picker. Nickname and name use NiceAndNameActivity
        // with type "Nice" or "Name" and request codes 1 and 2, which onActivityResult uses to
        // choose the row to update. The address screen gets type "address"; the others are started
        // without extras.
        switch (v.getId()) {
            case R.id.img_head:
            case R.id.img_arrow1:
                openPictureSelector();
                break;
            case R.id.conl_nice:
                Intent intent1 = new Intent(activityContext, NiceAndNameActivity.class);
                intent1.putExtra("type", "Nice");
                startActivityForResult(intent1, 1);
                break;
            case R.id.conl_name:
                Intent intent2 = new Intent(activityContext, NiceAndNameActivity.class);
                intent2.putExtra("type", "Name");
                startActivityForResult(intent2, 2);
                break;
            case R.id.conl_address:
                Intent intent = new Intent(activityContext, AddressManagement.class);
                intent.putExtra("type", "address");
                startActivity(intent);
                break;
            case R.id.conl_account:
                startActivity(new Intent(activityContext, AccountSecurityActivity.class));
                break;
            case R.id.conl_collection:
                startActivity(new Intent(activityContext, CollectionCenterActivity.class));
                break;
            case R.id.conl_service:
                startActivity(new Intent(activityContext, CustomerServiceActivity.class));
                break;
            case R.id.conl_feedback:
                startActivity(new Intent(activityContext, FeedbackActivity.class));
                break;
            case R.id.conl_about:
                startActivity(new Intent(activityContext, AboutActivity.class));
                break;
            case R.id.conl_wx:
                //判断是否绑定微信号
                checkWxBinding();
                break;
            default:
                break;
        }
    }

    private void checkWxBinding(){
        // Opens a screen based on the server code: 200 opens UntyingWxRecordActivity and 401 opens
        // NotBindingWxActivity. Any other code, and any failure, opens nothing.
        ApiClient.getInstance().getApiService().getUntyingWxInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CallbackObserver<>(new ResultCallback<UntyingWxInfo>() {
            @Override
            public void onSuccess(UntyingWxInfo model) {
                if (model.getCode() == 200){
                    Intent intent = new Intent(activityContext, UntyingWxRecordActivity.class);
                    startActivity(intent);
                }else if (model.getCode() == 401){
                    Intent intent = new Intent(activityContext, NotBindingWxActivity.class);
                    startActivity(intent);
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
            public void onShowDialog(Dialog d) {
                loadingDialog = d;
            }
        }, true));

    }

    /**
     * One cropped, square, compressed image at most. The request code CHOOSE_REQUEST must match the case in
     * onActivityResult.
     */
    public void openPictureSelector() {
        // activityContext is cast to Activity, so this needs an Activity context. The result
        // arrives in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create((Activity) activityContext)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .compressGrade(4)// 体积压缩激烈程度
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressMode(1)// 系统自带 or 鲁班压缩
                .glideOverride(480, 480)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验
                .cropCompressQuality(50)// 裁剪压缩质量
                .compressMaxKB(200)//压缩最大值kb
                .rotateEnabled(true)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are logged for every result, before any branch runs.
        Logger.log("resultCode==" + resultCode);
        Logger.log("requestCode==" + requestCode);
        // Nickname and name results are applied only on RESULT_OK. The CHOOSE_REQUEST branch below runs
        // whatever the result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                niceText.setText(data.getStringExtra("result"));
            } else if (requestCode == 2) {
                nameText.setText(data.getStringExtra("result"));
            }
        }
        switch (requestCode) {
            // 图片选择结果回调
            case PictureConfig.CHOOSE_REQUEST:
                // The list is created and cleared, then replaced by the library's result list, so
                // the lines after this see only that result.
                if (selectedMedia == null) {
                    selectedMedia = new ArrayList<>();
                }
                selectedMedia.clear();
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    try {
                        // Uses the compressed file when the library compressed it, otherwise the
                        // original path.
                        String path = selectedMedia.get(0).isCompressed() ? selectedMedia.get(0).getCompressPath() : selectedMedia.get(0).getPath();
                        // A failure reading the file or building the JSON is caught and printed,
                        // and then nothing is uploaded. The JSON text, not bare Base64, is what
                        // uploadHead sends.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cont", Base64Utils.fileToBase64(path));
                        // Format is the text after the last dot. For example, ".../a.jpg" gives
                        // "jpg"; with no dot, lastIndexOf returns -1 and the whole path becomes
                        // the format.
                        jsonObject.put("format", path.substring(path.lastIndexOf(".") + 1));
                        uploadHead(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadHead(String base64) {
        // Sends the user id and the avatar JSON with a loading dialog. On 200 the returned hurl
        // replaces the avatar image and the picker's cache directory is emptied. Other codes show
        // the server message, and failures are ignored.
        ApiClient.getInstance().getApiService().modifyHead(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), base64)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<ModifyHead>() {
                    @Override
                    public void onSuccess(ModifyHead moudle) {
                            if (moudle.getCode() == 200) {
                                GlideUtils.getRequestManager(activityContext)
                                        .load(moudle.getData().getHurl())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .circleCrop())
                                        .into(headImage);
                                ToastUtils.showToast("修改成功");
                                // 清空图片缓存，包括裁剪、压缩后的图片
                                PictureFileUtils.deleteCacheDirFile(activityContext);
                            } else {
                                ToastUtils.showToast(moudle.getMessage());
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
                    public void onShowDialog(Dialog d) {
                        loadingDialog = d;
                    }
                }, true));
    }

    @Override
    protected void onDestroy() {
        // Pairs the register call in initViews, so this instance stops receiving "UpdataSetting"
        // posts once destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
