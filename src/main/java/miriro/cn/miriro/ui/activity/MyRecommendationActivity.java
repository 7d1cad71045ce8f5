/*
 * Shows the user's share QR code with their avatar beside it. initViews wires the title bar and
 * then calls loadShareUrl. That method asks the server for the user's share link and, on code 200,
 * passes it to showQrCode. showQrCode loads the avatar and renders the link into a QR bitmap.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Url;
import miriro.cn.miriro.utils.GlideUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.QrCodeGenerator;
import miriro.cn.miriro.utils.RoundedCornerTransformation;
import miriro.cn.miriro.utils.SelectiveCornerTransformation;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.bumptech.glide.request.RequestOptions;

public class MyRecommendationActivity extends BaseActivity {

    private CustomTitleBar titleBar;

    private ImageView zxingImage, logoImage;

    private SelectiveCornerTransformation transformation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_recommendation;
    }

    @Override
    public void initViews() {
        zxingImage = findViewById(R.id.img_zxing);
        logoImage = findViewById(R.id.img_logo);

        titleBar = findViewById(R.id.customtitlebar);
        // The left icon finishes this screen. The right icon opens MainActivity on top of it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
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

        transformation = new SelectiveCornerTransformation(activityContext, 10.0F);
        transformation.setCorners(false, false, false, false);

        loadShareUrl();
    }

    /**
     * The request uses the user id cached under userIdKey. A non-200 reply only shows the server
     * message, and the QR image stays empty.
     */
    private void loadShareUrl() {
        ApiClient.getInstance()
                .getApiService()
                .getShareUrl(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Url>() {
                    @Override
                    public void onSuccess(Url value) {
                        if (value.getCode() == 200) {
                            // The QR code encodes exactly the URL the server returned. Nothing is
                            // built locally.
                            showQrCode(value.getData().getUrl());
                        } else {
                            ToastUtils.showToast(value.getMessage());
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

    private void showQrCode(String shareUrl) {
        // The avatar URL comes from the Login.Data cached under loginKey, so a login must have
        // been saved before this screen runs.
        String head_url = ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getHead_url();
        // Glide crops the avatar to fill logoImage, then rounds its corners with
        // RoundedCornerTransformation using a radius argument of 6.
        GlideUtils.getRequestManager(activityContext)
                .load(head_url)
                .apply(new RequestOptions().centerCrop()
                .transform(new RoundedCornerTransformation(activityContext, 6)))
                .into(logoImage);

        //根据返回的数据生成二维码图片
        Bitmap bitmap = QrCodeGenerator.generateQrCode(shareUrl, 500);
        // The bitmap is built on the main thread, inside the success callback, and is set directly
        // on the view.
        zxingImage.setImageBitmap(bitmap);
    }
}
