/*
 * Shows the user's assigned customer-service contact and lets them call it or save its WeChat QR
 * image. initViews wires the title bar and click targets, then registerNetworkReceiver fetches the
 * contact for the stored user id. On code 200 it fills the views and records phone and wxCode, the
 * only state the click handlers read. A call passes the CALL_PHONE runtime check first, and
 * onRequestPermissionsResult completes it under request code 1. A save reloads the QR image with
 * Glide, asks for storage permissions, then writes the bitmap as a JPEG and registers it with the
 * media store.
 */
package miriro.cn.miriro.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ExclusiveCustomerService;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/**
 * 专属客服
 */

public class ExclusiveCustomerServiceActivity extends BaseActivity implements View.OnClickListener {


    private CustomTitleBar titleBar;
    private LinearLayout infoLayout;
    private ImageView headImage, wxImage;
    private TextView nameText, phoneText, saveText;
    private ConstraintLayout callLayout;
    /**
     * Starts empty rather than null, so the call button's length check works when tapped before
     * the fetch has returned; a successful fetch overwrites it with the bound telephone number.
     */
    private String phone = "";
    /**
     * Created once in initViews and used by saveBitmapWithPermission to request the storage
     * permissions as an observable.
     */
    private RxPermissions permissions;
    /**
     * Stays null until a successful fetch, which is why the save handler checks for both null and
     * empty before loading it.
     */
    private String wxCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exclusive_customer_service;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen; the right icon opens MainActivity on top of it.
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

        infoLayout = (LinearLayout) findViewById(R.id.ll);
        headImage = (ImageView) findViewById(R.id.img_head);
        wxImage = (ImageView) findViewById(R.id.img_wx);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        saveText = (TextView) findViewById(R.id.tv_save);
        callLayout = (ConstraintLayout) findViewById(R.id.cons_call);

        saveText.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        // RxPermissions is bound to this activity here, before any click can reach
        // saveBitmapWithPermission.
        permissions = new RxPermissions(this);
        registerNetworkReceiver();
    }

    /**
     * 获取专属客服信息
     */
    private void registerNetworkReceiver() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks below can touch views directly.
        ApiClient.getInstance().getApiService().getExclusiveCustomerService(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ExclusiveCustomerService>(new ResultCallback<ExclusiveCustomerService>() {
                    @Override
                    public void onSuccess(ExclusiveCustomerService data) {
                        // Only code 200 reveals infoLayout and stores phone and wxCode; any other
                        // code leaves them at their previous values and shows the server message.
                        if (data.getCode() == 200) {
                            infoLayout.setVisibility(View.VISIBLE);

                            ImageLoader2.loadImageWithTransform(activityContext, data.getData().getHead_url(), headImage, 6);
                            //自己客服姓名
                            nameText.setText(data.getData().getTruename() + "");
                            phoneText.setText(data.getData().getBind_tel());
                            ImageLoader2.loadImage(activityContext, data.getData().getWx_code(), wxImage);
                            // Kept so the save handler can reload the same URL that was shown in
                            // wxImage.
                            wxCode = data.getData().getWx_code();
                            phone = data.getData().getBind_tel();
                        } else {
                            ToastUtils.showToast(data.getMessage());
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
                        ExclusiveCustomerServiceActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_call://专属客服
                // An empty phone means no successful fetch has stored a number yet, so no call is
                // attempted.
                if (phone.length() == 0) {
                    ToastUtils.showToast("");
                } else {
                    // From API 23 CALL_PHONE is a runtime permission; below that it is granted at
                    // install, so the call starts directly. Example: on API 26 without the grant,
                    // requestPermissions is sent with code 1 and the call continues in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            initNetErrorView();
                        }
                    } else {
                        initNetErrorView();
                    }
                }
                break;
            case R.id.tv_save://保存图片
                // wxCode is both the value tested here and the source URL; Glide loads it again so
                // the listener receives a decoded drawable to save.
                if(wxCode != null && !wxCode.equals("")) {
                    Glide.with(activityContext)
                            .load(wxCode)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The cast expects Glide to have decoded a bitmap-backed
                                    // drawable for this URL; its bitmap is then passed on for the
                                    // permission check and the write.
                                    BitmapDrawable drawable = (BitmapDrawable) resource;
                                    saveBitmapWithPermission(drawable.getBitmap());
                                    // Returning false lets Glide still set the drawable into
                                    // wxImage after the save has been started.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ToastUtils.showToast("");
                                    return false;
                                }
                            })
                            .into(wxImage);
                }else{
                    ToastUtils.showToast("暂无微信联系方式");
                }

                break;
        }
    }

    /**
     * Builds an ACTION_CALL intent from the stored phone; ACTION_CALL dials immediately, which is
     * why every path that reaches this method first passes the CALL_PHONE check.
     */
    public void initNetErrorView() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + phone));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 1 passed to requestPermissions in onClick; only the first
            // result is read because only CALL_PHONE was requested.
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initNetErrorView();
                } else {
                    ToastUtils.showToast("用户拒绝拨打电话");
                }
                break;
            default:
                // Any other request code is handed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void saveBitmapWithPermission(final Bitmap bitmap) {
        // The combined request emits a single Boolean, true only when both read and write storage
        // are granted.
        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The title argument becomes the file's base name in front of ".jpg".
                            saveBitmapToAlbum(bitmap, "");
                        } else {
                            ToastUtils.showToast(getString(R.string.picture_jurisdiction));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存二维码
     */
    public void saveBitmapToAlbum(Bitmap bmp, String title) {
        // 将二维码保存到本地相册
        FileOutputStream fos = null;
        // The target folder is DCIM/Camera on primary external storage, and the path ends in a
        // separator so a file name can be appended.
        String QR_File_path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;//图片的存储路径
        String QR_file_name = null;
        File file = null;
        try {
            // The file is built from that folder plus title and ".jpg"; file.toString() gives the
            // full path, used both to open the stream and as the media store title.
            file = new File(QR_File_path, title + ".jpg");
            QR_file_name = file.toString();
            fos = new FileOutputStream(QR_file_name);

            if (fos != null) {
                // The bitmap is written straight into the file stream as a JPEG at quality 90 out
                // of 100.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
        } catch (Exception e) {
            e.getStackTrace();
            ToastUtils.showToast("");
        } finally {
            // The stream is closed in finally, so the file handle is released whether or not
            // opening or compressing threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
//        保存图片后发送广播通知更新数据库
        MediaStore.Images.Media.insertImage(activityContext.getContentResolver(), bmp, QR_file_name, null);
        // Besides the insertImage call above, a scan broadcast for the file's Uri asks the media
        // scanner to index the written JPEG so gallery apps can list it.
        Uri uri = Uri.fromFile(file);
        activityContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtils.showToast("图片保存成功");
    }

}
