/*
 * Shows the user's withdrawable price-difference amount above five option rows that open the
 * withdraw and record screens. initViews sets up the title bar, gives the generic option rows
 * their labels and a shared right-arrow icon, and sends every row's clicks to onClick, which picks
 * the target activity by view id. On each resume, loadWithdrawDifference fetches the finance
 * summary for the user id stored in preferences. Its callback rebuilds the shared priceBuffer into
 * an HTML snippet for the amount label. The request's disposable and loading dialog go into the
 * inherited subscription and loadingDialog fields.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.FinanceCenter;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;

public class DifferenceOptionActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView tvDifferencePrice;
    private TextView tvWithdrawDifference;
    private TextView tvApplyRecord;
    private TextView tvBankRecord;
    private TextView tvWxRecord;
    private TextView tvBalanceRecord;
    /**
     * Reused by every load and emptied with setLength(0) before each rebuild, so repeated resumes
     * replace the text instead of appending to it.
     */
    private StringBuffer priceBuffer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_finance_center;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left title icon closes this screen. The right icon starts MainActivity with a plain
        // intent.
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
        // Must exist before loadWithdrawDifference's callback runs, because that callback writes
        // into it.
        priceBuffer = new StringBuffer();
        titleBar.setTilteCenter("差价");
        tvDifferencePrice = (TextView) findViewById(R.id.tv_difference_price);
        tvWithdrawDifference = (TextView) findViewById(R.id.tv_option1);
        tvApplyRecord = (TextView) findViewById(R.id.tv_option2);
        tvBankRecord = (TextView) findViewById(R.id.tv_option3);
        tvWxRecord = (TextView) findViewById(R.id.tv_option4);
        tvBalanceRecord = (TextView) findViewById(R.id.tv_option5);
        // The amount label gets this listener too, but onClick has no case for its id, so tapping
        // it does nothing.
        tvDifferencePrice.setOnClickListener(this);
        tvWithdrawDifference.setOnClickListener(this);
        tvApplyRecord.setOnClickListener(this);
        tvBankRecord.setOnClickListener(this);
        tvWxRecord.setOnClickListener(this);
        tvBalanceRecord.setOnClickListener(this);
        tvWithdrawDifference.setText("提现差价");
        tvApplyRecord.setText("差价申请记录");
        tvBankRecord.setText("提现银行差价记录");
        tvWxRecord.setText("提现微信差价记录");
        tvBalanceRecord.setText("提现差价商城余额记录");
        // Rows four and five are made visible explicitly, so all five options show whatever
        // visibility the layout gives them.
        tvWxRecord.setVisibility(View.VISIBLE);
        tvBalanceRecord.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the arrow has no size. The size comes from AutoUtils.getPercentWidthSize(35) and
        // AutoUtils.getPercentHeightSize(35).
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentHeightSize(35));
        // One Drawable instance with one set of bounds is shared by all five rows.
        tvWithdrawDifference.setCompoundDrawables(null, null, drawable, null);
        tvApplyRecord.setCompoundDrawables(null, null, drawable, null);
        tvBankRecord.setCompoundDrawables(null, null, drawable, null);
        tvWxRecord.setCompoundDrawables(null, null, drawable, null);
        tvBalanceRecord.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not only in initViews, so the amount is refreshed after
        // returning from the withdraw screens started here.
        loadWithdrawDifference();
    }

    /**
     * The request is subscribed on the io scheduler and observed on the Android main thread,
     * because the callbacks touch views.
     */
    private void loadWithdrawDifference() {
        ApiClient.getInstance().getApiService().getFinanceCenter(
                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<FinanceCenter>() {
                    @Override
                    public void onSuccess(FinanceCenter o) {
                        // On code 200 the server's amount goes inside a font tag; a
                        // withdraw_chajia of "12.50" gives "可提现差价：<font
                        // color=\"#ff467a\">12.50</font>", which Html.fromHtml renders with the
                        // amount in that color.
                        if (o.getCode() == 200) {
                            priceBuffer.setLength(0);
                            priceBuffer.append("可提现差价：<font color=\"#ff467a\">")
                                    .append(o.getData().getWithdraw_chajia())
                                    .append("</font>");
                            tvDifferencePrice.setText(Html.fromHtml(priceBuffer.toString()));
                        } else {
                            // On any other code the label shows 0.00 in the same format, and the
                            // server message appears as a toast.
                            priceBuffer.setLength(0);
                            priceBuffer.append("可提现差价：<font color=\"#ff467a\">")
                                    .append("0.00")
                                    .append("</font>");
                            tvDifferencePrice.setText(Html.fromHtml(priceBuffer.toString()));
                            ToastUtils.showToast(o.getMessage());
                        }
                    }

                    // On failure the label keeps whatever text it had before.
                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored in the inherited field, replacing any disposable from an earlier
                        // resume.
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
        Intent intent;
        // The generic option ids are tied to their meaning only by this switch and the labels set
        // in initViews, so keep both in step.
        switch (v.getId()) {
            // Each case opens its screen with a plain intent; this screen stays on the back stack,
            // so returning triggers onResume and a fresh amount.
            case R.id.tv_option1:
                intent = new Intent(activityContext, RaiseDifferenceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_option2:
                intent = new Intent(activityContext, DifferenceApplyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_option3:
                intent = new Intent(activityContext, CashDifferentialRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_option4:
                intent = new Intent(activityContext, WxDifferentialRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_option5:
                intent = new Intent(activityContext, BalanceDifferentialRecordActivity.class);
                startActivity(intent);
                break;

        }
    }
}
