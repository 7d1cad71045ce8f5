/*
 * Shows a V-coin balance and its frozen part, and links to the income, journal and withdrawal
 * record screens. The "type" intent extra, "SmallChange" or "ShopFinance", chooses the balance
 * endpoint in loadMoney and the income screen that onClick opens, and it is forwarded to the
 * withdrawal screen. initViews sets red-highlighted ￥0.00 placeholders. onResume calls loadMoney
 * each time the screen comes to the front, and a code-200 reply replaces the placeholders with the
 * amounts. One StringBuffer builds every HTML label, so each use starts by clearing it.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.api.ShopApi;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99Money;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * V币
 */
public class SmallChangeActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView priceText;
    private TextView blockedPriceText;
    private TextView incomeText;
    private TextView withdrawalText;
    private TextView journalText;
    /**
     * Read once in initViews; loadMoney and onClick call equals on it, so the starting intent must
     * supply it.
     */
    private String type;
    /**
     * Shared scratch buffer for the HTML label text; its length is reset to 0 before each new
     * label is built.
     */
    private StringBuffer builder;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_small_change;
    }

    @Override
    public void initViews() {
        builder = new StringBuffer();
        type = getIntent().getStringExtra("type");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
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
        journalText = (TextView) findViewById(R.id.tv_journal);
        priceText = (TextView) findViewById(R.id.tv_price);
        blockedPriceText = (TextView) findViewById(R.id.tv_oldPrice);
        incomeText = (TextView) findViewById(R.id.tv_income);
        withdrawalText = (TextView) findViewById(R.id.tv_withdrawal);
        incomeText.setOnClickListener(this);
        withdrawalText.setOnClickListener(this);
        journalText.setOnClickListener(this);
        // The three TextViews share this one drawable instance as their right-hand arrow.
        Drawable rightArrow = getResources().getDrawable(R.mipmap.arrow_right_black);// 右侧箭头
        // 这一步必须要做,否则不会显示.
        rightArrow.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        // setCompoundDrawables draws the drawable at its own bounds rather than its intrinsic
        // size, so the AutoUtils.getPercentWidthSize(30) square set above is its displayed size.
        incomeText.setCompoundDrawables(null, null, rightArrow, null);
        withdrawalText.setCompoundDrawables(null, null, rightArrow, null);
        journalText.setCompoundDrawables(null, null, rightArrow, null);
        // V币
        builder.append("V币：<font color=\"#D90D0D\">￥0.00</font>");
        // Html.fromHtml turns the font tag into a coloured span, so only "￥0.00" is shown in
        // #D90D0D after the plain "V币：" prefix.
        priceText.setText(Html.fromHtml(builder.toString()));
        // Cleared so that the frozen-balance label does not start with the text of the first
        // label.
        builder.setLength(0);
        // 冻结V币
        builder.append("冻结V币：<font color=\"#D90D0D\">￥0.00</font>");
        blockedPriceText.setText(Html.fromHtml(builder.toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initViews fetches the balances again whenever the user
        // returns from a screen this one opened, such as the withdrawal record.
        loadMoney();
    }

    private void loadMoney() {
        ShopApi shopApi = ApiClient.getInstance().getApiService();
        Observable<V99Money> observable = null;
        // "SmallChange" calls GetV99Money and "ShopFinance" calls GetV99StoreMoney, both with the
        // logged-in username read from preferences.
        if (type.equals("SmallChange")) {
            observable = shopApi.GetV99Money(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername());
        } else if (type.equals("ShopFinance")) {
            observable = shopApi.GetV99StoreMoney(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername());
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99Money>() {
                    @Override
                    public void onSuccess(final V99Money v99Money) {
                        if (v99Money.getCode() == 200) {
                            // Clears whatever the buffer held from the last label before the
                            // balance text is built.
                            builder.setLength(0);
                            // V币
                            builder.append("V币：<font color=\"#D90D0D\">￥")
                                    .append(v99Money.getData().getMoney())
                                    .append("</font>");
                            priceText.setText(Html.fromHtml(builder.toString()));
                            builder.setLength(0);
                            // 冻结V币
                            builder.append("冻结V币：<font color=\"#D90D0D\">￥")
                                    .append(v99Money.getData().getBlocked_money())
                                    .append("</font>");
                            blockedPriceText.setText(Html.fromHtml(builder.toString()));
                        } else if (v99Money.getCode() == 401) {
                            // A 401 code closes this screen and still shows the server's message
                            // as a toast.
                            finish();
                            ToastUtils.showToast(v99Money.getMessage());
                        } else {
                            ToastUtils.showToast(v99Money.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        SmallChangeActivity.this.subscription = subscription;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        SmallChangeActivity.this.loadingDialog = dialog;
                    }
                }, false));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_income:
                // With "SmallChange" the income entry opens IncomeRecordActivity, and with
                // "ShopFinance" it opens ShopIncomeRecordActivity; any other type opens nothing.
                if (type.equals("SmallChange")) {
                    intent = new Intent(activityContext, IncomeRecordActivity.class);
                    startActivity(intent);
                } else if (type.equals("ShopFinance")) {
                    intent = new Intent(activityContext, ShopIncomeRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_journal:
                intent = new Intent(activityContext, JournalActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_withdrawal:
                intent = new Intent(activityContext, WithdrawalRecordActivity.class);
                // The withdrawal record screen receives the same type value this screen was
                // started with.
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }
}
