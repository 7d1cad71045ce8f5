/*
 * Shows a withdrawal form for one of two balances, picked by the "type" intent extra
 * ("SmallChange" or "ShopFinance"), which selects both the info request and the submit request. On
 * every resume it fetches the balance info for the logged-in username. A 200 response fills the
 * real-name, available-amount and tip views, stores the amount in maxAmount and enables the
 * confirm button. Confirm parses the input, checks it against maxAmount, disables the button and
 * submits. A 200 submit result closes the screen; a non-200 result or a failure enables the button
 * again.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99WithdrawalInfo;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 提取现金
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView nameText, priceText, tipText;
    private Button confirmButton;
    private EditText priceInput;
    /**
     * One reusable buffer builds the name, amount and tip texts in turn, so each block starts with
     * setLength(0).
     */
    private StringBuffer messageBuffer;
    /**
     * withdrawType is read once from the intent; maxAmount stays null until an info load returns
     * code 200.
     */
    private String withdrawType, maxAmount;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_withdrawal;
    }

    @Override
    public void initViews() {
        withdrawType = getIntent().getStringExtra("type");
        messageBuffer = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen and the right text opens MainActivity, though the right
        // button is hidden just below.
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
        titleBar.setShow_right_button(false);

        nameText = (TextView) findViewById(R.id.tv_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        confirmButton = (Button) findViewById(R.id.tv_confirm);
        tipText = (TextView) findViewById(R.id.tv_tip);
        priceInput = (EditText) findViewById(R.id.ed_price);
        confirmButton.setOnClickListener(this);
        // Tapping the name opens ModifyNameActivity; the reload in onResume shows the edited name
        // on return.
        nameText.setOnClickListener(this);
        // Confirm starts disabled and is enabled only by a successful info load, so onClick never
        // parses a null maxAmount.
        confirmButton.setEnabled(false);

        Drawable rabDrawable = getResources().getDrawable(R.mipmap.v99_modify2);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first: a
        // square of 28 units scaled by AutoUtils to the screen width.
        rabDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(28), AutoUtils.getPercentWidthSize(28));
        nameText.setCompoundDrawables(null, null, rabDrawable, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not just once, so name and balance changes made on other
        // screens appear here.
        loadWithdrawalInfo();
    }

    /**
     * 加载提取现金信息
     */
    private void loadWithdrawalInfo() {
        Observable<V99WithdrawalInfo> call = null;
        // The username comes from the Login.Data object stored in preferences under loginKey; the
        // same lookup is repeated in each request.
        if (withdrawType.equals("SmallChange"))
            call = ApiClient.getInstance().getApiService().getDealRemoneyInfo(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername());
        else if (withdrawType.equals("ShopFinance"))
            call = ApiClient.getInstance().getApiService().getStoreRemoneyInfo(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername());

        // The request runs on the IO scheduler and the callbacks on the main thread, since they
        // update views.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99WithdrawalInfo>() {
                    @Override
                    public void onSuccess(V99WithdrawalInfo bean) {
                        // Only code 200 fills the views; any other code shows the server message
                        // and leaves the button disabled.
                        if (bean.getCode() == 200) {
                            confirmButton.setEnabled(true);
                            messageBuffer.setLength(0);
                            // The two balance types carry the real name in different fields, so
                            // the type is checked again here.
                            if (withdrawType.equals("SmallChange"))
                                messageBuffer.append("真实姓名：").append(bean.getData().getTruename());
                            else if (withdrawType.equals("ShopFinance"))
                                messageBuffer.append("真实姓名：").append(bean.getData().getTrue1());
                            nameText.setText(messageBuffer);

                            messageBuffer.setLength(0);
                            // The red font tag opens before the currency sign, so only "￥" and the
                            // amount render red, not the label.
                            messageBuffer.append("可提现差价金额：").append("<font color=\"#ff0000\">").append("￥").append(bean.getData().getMoney());
                            // Kept as the raw string; onClick parses it with Double.valueOf when
                            // checking the entered amount.
                            maxAmount = bean.getData().getMoney();
                            // 对Android 7.0及之后版本进行处理
                            if (Build.VERSION.SDK_INT >= 24) {
                                /**
                                 * FROM_HTML_MODE_COMPACT：html块元素之间使用一个换行符分隔
                                 * FROM_HTML_MODE_LEGACY：html块元素之间使用两个换行符分隔
                                 */
                                priceText.setText(Html.fromHtml(messageBuffer.toString(), Html.FROM_HTML_MODE_COMPACT));
                            } else
                                priceText.setText(Html.fromHtml(messageBuffer.toString()));

                            // Joins the tip lines with newlines, with none after the last; for
                            // ["a", "b"] the text is the header, then "a", a newline, and "b". An
                            // empty list leaves tipText as it was.
                            int size = bean.getData().getTxt().size();
                            if (size > 0) {
                                messageBuffer.setLength(0);
                                messageBuffer.append("温馨提示：\n");
                                for (int i = 0; i < size; i++) {
                                    if (i == (bean.getData().getTxt().size() - 1))
                                        messageBuffer.append(bean.getData().getTxt().get(i));
                                    else
                                        messageBuffer.append(bean.getData().getTxt().get(i)).append("\n");
                                }

                                tipText.setText(messageBuffer);
                            }
                        } else {
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    // On failure the views keep their previous content and the button keeps its
                    // state.
                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the disposable in the inherited subscription field.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Keeps the dialog shown by CallbackObserver in the inherited
                        // loadingDialog field.
                        loadingDialog = dialog;
                    }
                }, false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Empty input and input that fails to parse show the same prompt.
                if (priceInput.getText().length() > 0) {
                    try {
                        // The check is strictly greater than: with maxAmount "50.00", input "60"
                        // is rejected and input "50" is submitted.
                        if (Double.valueOf(priceInput.getText().toString()) > Double.valueOf(maxAmount))
                            ToastUtils.showToast("提现金额超出零钱");
                        else {
                            // Disabling before the request blocks a second submit while one is in
                            // flight; submitWithdrawal enables the button again on a non-200
                            // result or a failure.
                            confirmButton.setEnabled(false);
                            submitWithdrawal();
                        }
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast("请输入要提现的金额");
                    }
                } else
                    ToastUtils.showToast("请输入要提现的金额");
                break;
            case R.id.tv_name:
                startActivity(new Intent(activityContext, ModifyNameActivity.class));
                break;
        }
    }

    /**
     * 提交提现申请
     */
    private void submitWithdrawal() {
        Observable<BaseEntity> call = null;
        // The amount is sent as the raw input text, the same string that onClick checked.
        if (withdrawType.equals("SmallChange"))
            call = ApiClient.getInstance().getApiService().DealRemoney(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), priceInput.getText().toString());
        else if (withdrawType.equals("ShopFinance"))
            call = ApiClient.getInstance().getApiService().StoreRemoney(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), priceInput.getText().toString());

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity bean) {
                        if (bean.getCode() == 200) {
                            ToastUtils.showToast("提现成功");
                            // On success the screen closes, so the balance is not reloaded here.
                            finish();
                        } else {
                            // Enables the button again so the user can correct the amount and
                            // retry.
                            confirmButton.setEnabled(true);
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        confirmButton.setEnabled(true);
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

}
