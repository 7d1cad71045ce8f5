/*
 * Shows the result page after a register or upgrade payment, for the order in the "member_order"
 * extra. initViews binds the views and starts the success-info request. On code 200 the response
 * fills the product name, image and an HTML summary, and also sets pid. The headline, status text,
 * icon and receive button visibility depend on whether the "type" extra is "Register" or
 * "Upgrade". The receive button is visible only for upgrades, and tapping it opens ReceiveActivity
 * with that pid.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.V99.v99PaySuccessInfoRU;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PaySuccessRegisterAndUpgradeActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;

    private TextView successText, receiveButton, nameText, infoText, infosText;

    private ImageView iconImage, goodImage;

    /**
     * The summary builder is only appended to, once per successful response, and is not cleared
     * beforehand.
     */
    private StringBuffer infoBuffer;

    /**
     * pid is filled from the response, memberOrder is the request key, and payType picks the
     * register or upgrade wording.
     */
    private String pid, memberOrder, payType;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_pay_success;
    }

    @Override
    public void initViews() {
        payType = getIntent().getStringExtra("type");
        memberOrder = getIntent().getStringExtra("member_order");

        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes the screen and the right one opens MainActivity. The right button
        // is hidden below, so only the left action is normally reachable.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()){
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
        titleBar.setShow_right_button(false);

        successText = findViewById(R.id.tv_success);
        receiveButton = findViewById(R.id.tv_receive);
        nameText = findViewById(R.id.tv_name);
        infoText = findViewById(R.id.tv_order_info);
        iconImage = findViewById(R.id.img);
        goodImage = findViewById(R.id.img_good);
        infosText = findViewById(R.id.tv_infos);
        receiveButton.setOnClickListener(this);

        infoBuffer = new StringBuffer();
        
        // pid starts empty so the receive button does nothing until the response has supplied a
        // product id.
        pid = "";
        
        initNetErrorView();
    }

    private void initNetErrorView(){
        ApiClient.getInstance().getApiService()
                .getPaySuccessInfo(memberOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99PaySuccessInfoRU>() {
                    @Override
                    public void onSuccess(v99PaySuccessInfoRU info) {
                        if(info.getCode() == 200){
                            pid = info.getData().getPid();
                            nameText.setText(info.getData().getPname());
                            ImageLoader2.loadImage(activityContext, info.getData().getImage(), goodImage);

                            // The status label is written first, then its value according to the
                            // type. For a type other than the two handled, the label is followed
                            // directly by the username line, and the headline and icon keep their
                            // layout defaults.
                            infoBuffer.append("审核状态：");
                            if(payType.equals("Register")){
                                nameText.setVisibility(View.VISIBLE);
                                successText.setText("恭喜你授权成功");
                                // A completed registration has nothing to receive, so the button
                                // is hidden. Upgrades show it further down.
                                receiveButton.setVisibility(View.GONE);

                                infoBuffer.append("<font color=\"#ff0000\">授权成功</font>");
                                iconImage.setImageResource(R.mipmap.v99_regiter_success);
                            }else if(payType.equals("Upgrade")){
                                nameText.setVisibility(View.VISIBLE);
                                successText.setText("恭喜你升级成功");
                                receiveButton.setVisibility(View.VISIBLE);

                                infoBuffer.append("<font color=\"#ff0000\">升级成功</font>");
                                iconImage.setImageResource(R.mipmap.v99_upgrade_success);
                            }

                            // The &nbsp; pairs pad the three-character label so it lines up with
                            // the four-character labels below it.
                            infoBuffer.append("<br/>用&nbsp;&nbsp;户&nbsp;&nbsp;名：")
                                    .append(info.getData().getUsername())
                                    .append("<br/>真实姓名：")
                                    .append(info.getData().getTruename())
                                    .append("<br/>支付费用：<font color=\"#ff0000\">￥")
                                    .append(info.getData().getMoney())
                                    .append("</font>")
                                    .append("<br/>申请时间：")
                                    .append(DateFormatUtils.formatTimestamp(info.getData().getPosttime()));
                            // The flagged fromHtml exists from API 24; legacy mode keeps the <br/>
                            // and <font color> markup rendering as it does on older devices.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //Android 7 起使用带 flags 的 Html.fromHtml()
                                infoText.setText(Html.fromHtml(infoBuffer.toString(),Html.FROM_HTML_MODE_LEGACY));

                            } else {
                                infoText.setText( Html.fromHtml(infoBuffer.toString()));
                            }

                        }else{
                            ToastUtils.showToast(info.getMessage());
                        }


                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_receive:
                // Navigation only happens once pid is non-empty, meaning a successful response has
                // set it.
                if(pid.length() > 0){
                    Intent intent = new Intent(activityContext, ReceiveActivity.class);
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
                break;
        }
    }
}
