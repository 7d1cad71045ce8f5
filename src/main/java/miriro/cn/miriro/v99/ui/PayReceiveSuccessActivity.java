/*
 * Shows the details of a paid order whose number arrives in the "order_num" extra. initViews wires
 * the title bar and views, then initNetErrorView fetches the order from the server using that
 * number and the username of the login object stored in preferences. The request runs on the io
 * scheduler and its result comes back on the main thread. On code 200 the product name, spec and
 * image are filled in, and an HTML block with the order number, the fee in red and the formatted
 * post time is rendered into infoText. Any other code shows the server message as a toast.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.v99ReceivePaySuccessInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PayReceiveSuccessActivity extends BaseActivity {

    private CustomTitleBar titleBar;

    private TextView nameText, infoText, infosText;

    private ImageView goodImage;

    private ConstraintLayout contentLayout;

    /**
     * One builder is reused for the order summary. It is emptied before each fill, so a repeated
     * success does not append a second copy.
     */
    private StringBuffer infoBuffer;

    private String orderNum;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_receive_success;
    }

    @Override
    public void initViews() {

        infoBuffer = new StringBuffer();

        // This must be read before initNetErrorView runs, because that request sends it as the
        // order key.
        orderNum = getIntent().getStringExtra("order_num");

        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the right one opens MainActivity. The right button
        // is hidden just below, so only the left branch can be reached unless that changes.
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

        nameText = findViewById(R.id.tv_name);
        infoText = findViewById(R.id.tv_info);
        infosText = findViewById(R.id.tv_infos);

        goodImage = findViewById(R.id.img_good);

        contentLayout = findViewById(R.id.cont);
        // The content area is shown at once; its fields stay at their layout defaults until the
        // response fills them.
        contentLayout.setVisibility(View.VISIBLE);

        initNetErrorView();
    }

    private void initNetErrorView(){
        // The username comes from the Login.Data object stored under PreferenceUtils.loginKey, so
        // a login object must already be saved under that key before this screen opens.
        ApiClient.getInstance().getApiService()
                .getReceivePaySuccessInfo(orderNum, ((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<v99ReceivePaySuccessInfo>() {
                    @Override
                    public void onSuccess(v99ReceivePaySuccessInfo info) {
                        if(info.getCode() == 200){
                            nameText.setText(info.getData().getPname());
                            infosText.setText(info.getData().getPspec());
                            ImageLoader2.loadImage(activityContext, info.getData().getPimage(), goodImage);


                            // Reset the buffer so the summary always holds exactly one order's
                            // lines.
                            infoBuffer.setLength(0);
                            infoBuffer.append("订单编号：")
                                    .append(info.getData().getOrder_num())
                                    .append("<br/>支付费用：<font color=\"#ff0000\">")
                                    .append(info.getData().getServer_change())
                                    .append("</font>")
                                    .append("<br/>下单时间：")
                                    .append(DateFormatUtils.formatTimestamp(info.getData().getPosttime()));
                            // From API 24 the flagged fromHtml is used with legacy mode, which
                            // keeps <br/> and <font color> rendering as on older devices. Earlier
                            // versions only have the single-argument form.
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
                        // The disposable is kept in the inherited subscription field, so the
                        // activity holds a handle on the running request.
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // CallbackObserver hands over its loading dialog here. The true second
                        // argument matches the other screen requests; only the payment status poll
                        // passes false.
                        loadingDialog = dialog;
                    }
                }, true));
    }
}
