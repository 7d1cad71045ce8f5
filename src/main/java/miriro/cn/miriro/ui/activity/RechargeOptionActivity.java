/*
 * Shows the signed-in user's account balance and links to the recharge-record and
 * expenditure-record screens. Every onResume requests the finance data for the user id kept in
 * PreferenceUtils, so the balance is fetched again on first display and each time the user comes
 * back from a screen it opened. The response is written into the shared balanceHtml buffer and
 * rendered as HTML into balanceText on the main thread. Taps on the option rows go to onClick,
 * which starts the matching activity. Both record screens are the same FinanceRecordActivity, told
 * apart only by a "type" extra.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.FinanceCenter;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;

public class RechargeOptionActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView balanceText;
    private TextView rechargeOption;
    private TextView rechargeRecordOption;
    private TextView expenditureRecordOption;

    /**
     * Reused buffer for the balance line. Each response clears it with setLength(0) before
     * appending, so repeated onResume calls replace the text instead of making it longer.
     */
    private StringBuffer balanceHtml;

    @Override
    public int getLayoutId() {
        return R.layout.activity_finance_center;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes this screen. The right icon opens MainActivity on top of this one
        // without finishing it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View action) {
                switch (action.getId()) {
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

        balanceHtml = new StringBuffer();

        titleBar.setTilteCenter("充值");

        balanceText = (TextView) findViewById(R.id.tv_difference_price);
        rechargeOption = (TextView) findViewById(R.id.tv_option1);
        rechargeRecordOption = (TextView) findViewById(R.id.tv_option2);
        expenditureRecordOption = (TextView) findViewById(R.id.tv_option3);

        balanceText.setOnClickListener(this);
        rechargeOption.setOnClickListener(this);
        rechargeRecordOption.setOnClickListener(this);
        expenditureRecordOption.setOnClickListener(this);

        rechargeOption.setText("充值");
        rechargeRecordOption.setText("充值记录");
        expenditureRecordOption.setText("支出记录");

        // One Drawable instance with fixed bounds serves as the right arrow on all three rows.
        // setCompoundDrawables draws with the bounds already set, which is why setBounds has to
        // run before those calls.
        Drawable right = getResources().getDrawable(R.mipmap.arrow_right_black);//获取对应位置的图片
        right.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentHeightSize(35));
        rechargeOption.setCompoundDrawables(null, null, right, null);
        rechargeRecordOption.setCompoundDrawables(null, null, right, null);
        expenditureRecordOption.setCompoundDrawables(null, null, right, null);
        // The recharge row is hidden; only the two record rows stay visible.
        rechargeOption.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initViews refreshes the balance whenever this screen
        // returns to the foreground.
        initNetErrorView();
    }

    private void initNetErrorView() {
        ApiClient.getInstance().getApiService()
                .getFinanceCenter(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<FinanceCenter>(new ResultCallback<FinanceCenter>() {
                    @Override
                    public void onSuccess(FinanceCenter entity) {
                        // Code 200 shows the server balance. Any other code shows 0.00 and toasts
                        // the server message. For example, a balance of 12.50 renders as the label
                        // followed by 12.50 in the #ff467a color.
                        if (entity.getCode() == 200) {
                            balanceHtml.setLength(0);
                            balanceHtml.append("账户余额：")
                                    .append("<font color=\"#ff467a\">")
                                    .append(entity.getData().getBlance())
                                    .append("</font>");
                            balanceText.setText(Html.fromHtml(balanceHtml.toString()));
                        } else {
                            balanceHtml.setLength(0);
                            balanceHtml.append("账户余额：")
                                    .append("<font color=\"#ff467a\">")
                                    .append("0.00")
                                    .append("</font>");
                            balanceText.setText(Html.fromHtml(balanceHtml.toString()));
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription and the loading dialog go into fields inherited from
                        // BaseActivity.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    @Override
    public void onClick(View v) {
        // Both record rows launch FinanceRecordActivity. The type extra, FinanceRecharge or
        // FinanceExpenditure, is the only difference between the two launches.
        switch (v.getId()) {
            case R.id.tv_option1:
                startActivity(new Intent(activityContext, RechargeActivity.class));
                break;
            case R.id.tv_option2:
                Intent i = new Intent(activityContext, FinanceRecordActivity.class);
                i.putExtra("type", "FinanceRecharge");
                startActivity(i);
                break;
            case R.id.tv_option3:
                Intent i1 = new Intent(activityContext, FinanceRecordActivity.class);
                i1.putExtra("type", "FinanceExpenditure");
                startActivity(i1);
                break;
        }
    }

}
