/*
 * Displays a WeChat QR code image loaded from the wxUrl extra and lets the user replace it. The
 * modify button opens PictureSelector for a single square, cropped, compressed image.
 * onActivityResult reads the chosen file and builds a JSON body with its Base64 content and file
 * extension. uploadQrCode then sends that body along with the username extra. On a 200 reply, the
 * image view loads the URL returned by the server and the picker's cache directory is emptied.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.List;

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
import miriro.cn.miriro.utils.Base64Utils;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 微信二维码详情页
 */
public class WxQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private ImageView qrCodeImage;
    private TextView modifyButton;
    private String wxUrl;
    private String username;
    /**
     * Holds the most recent picker result; only its first entry is uploaded.
     */
    private List<LocalMedia> selectedMedia;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_qrcode;
    }

    @Override
    public void initViews() {
        // Both values come from the launching intent: wxUrl is shown at once, and username is sent
        // with each upload.
        wxUrl = getIntent().getStringExtra("wxUrl");
        username = getIntent().getStringExtra("username");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent mainIntent = new Intent(activityContext, MainActivity.class);
                        startActivity(mainIntent);
                        break;
                }

            }
        });
        qrCodeImage = (ImageView) findViewById(R.id.img_wx);
        modifyButton = (TextView) findViewById(R.id.tv_modify);
        modifyButton.setOnClickListener(this);
        // Shows the current QR code before any change is made.
        ImageLoader2.loadImage(activityContext, wxUrl, qrCodeImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify:
                openGallery();
                break;
        }
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        // The cast requires activityContext to be an Activity. The picker's result comes back
        // through onActivityResult with the CHOOSE_REQUEST code.
        PictureSelector.create((Activity) activityContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)// 主题样式
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .compressGrade(4)// 压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressMode(1)//系统自带 or 鲁班压缩
                .glideOverride(480, 480)// glide加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .cropCompressQuality(50)// 裁剪压缩质量
                .compressMaxKB(100)//压缩最大值kb
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("resultCode==" + resultCode);
        Logger.log("requestCode==" + requestCode);
        // Only results from the picker are handled; results from any other request code are
        // ignored here.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (selectedMedia == null)
                selectedMedia = new ArrayList<>();
            selectedMedia.clear();
            // Replaces the field with the picker's list, so it holds only the latest selection.
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            if (selectedMedia.size() > 0) {
                try {
                    String path = "";
                    // Uses the compressed file when the picker produced one, because
                    // compress(true) was requested; otherwise it falls back to the original path.
                    if (selectedMedia.get(0).isCompressed()) {
                        path = selectedMedia.get(0).getCompressPath();
                    } else {
                        path = selectedMedia.get(0).getPath();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cont", Base64Utils.fileToBase64(path));
                    // The format is the text after the last dot, so /x/qr.jpg gives jpg. If the
                    // path has no dot, lastIndexOf returns -1 and the whole path is used.
                    jsonObject.put("format", path.substring(path.lastIndexOf(".") + 1));
                    uploadQrCode(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传微信二维码
     */
    private void uploadQrCode(String image) {
        // The JSON text is sent as the image argument, together with the username taken from the
        // intent.
        ApiClient.getInstance().getApiService()
                .uploadWxQrCode(username, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ModifyHead>(new ResultCallback<ModifyHead>() {

                    @Override
                    public void onSuccess(ModifyHead modifyHead) {
                        if (modifyHead.getCode() == 200) {
                            // Shows the URL returned by the server rather than the local file, so
                            // the view matches what was stored.
                            ImageLoader2.loadImage(activityContext, modifyHead.getData().getHurl(), qrCodeImage);
                            ToastUtils.showToast("修改成功");
                            // The picker's cache directory is cleared only after a successful
                            // upload.
                            PictureFileUtils.deleteCacheDirFile(activityContext);// 清除缓存
                        } else
                            ToastUtils.showToast(modifyHead.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept in the inherited subscription field, which holds only the latest
                        // request.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        // The loading dialog passed back by CallbackObserver is kept in the
                        // inherited loadingDialog field.
                        loadingDialog = d;
                    }
                }, true));
    }
}
