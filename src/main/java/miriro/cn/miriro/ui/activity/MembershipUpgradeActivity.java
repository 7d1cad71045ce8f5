/*
 * Shows the user's membership level and the recharge price needed to upgrade, and creates a
 * recharge order when the user submits. initViews reads the cached login data to fill the level
 * line, sets up a two-column grid, then calls loadVipInfo. loadVipInfo fills the price line and
 * the grid from the server and turns the submit button on or off. A tap on submit calls
 * submitRecharge, which opens RechargePayActivity with the returned order and closes this screen.
 * One StringBuffer is reused for both the level line and the price line.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.UpgradeAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Recharge;
import miriro.cn.miriro.bean.VipInfo;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class MembershipUpgradeActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;

    private TextView levelText, priceText, submitButton;

    private RecyclerView vipRecyclerView;

    private UpgradeAdapter vipAdapter;

    /**
     * Scratch buffer for HTML markup. It is filled for the level line in initViews and later
     * cleared and refilled for the price line, so each use must reset it first.
     */
    private StringBuffer htmlBuffer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_membership_upgrade;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        // The left icon closes this screen. The right icon starts MainActivity without finishing
        // this one, so this screen stays on the back stack.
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
        htmlBuffer = new StringBuffer();
        levelText = findViewById(R.id.tv_lever);
        priceText = findViewById(R.id.tv_price);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        vipRecyclerView = findViewById(R.id.recyclerView);
        // The membership tiers from the server are shown two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activityContext, 2);
        vipRecyclerView.setLayoutManager(layoutManager);

        vipAdapter = new UpgradeAdapter(activityContext);
        vipRecyclerView.setAdapter(vipAdapter);
        vipRecyclerView.setNestedScrollingEnabled(false);

        // Reads the login object cached under loginKey and casts it to Login.Data, so a login must
        // have been stored before this screen opens. The level name is wrapped in a pink font tag,
        // which Html.fromHtml turns into coloured text.
        htmlBuffer.append("会员等级:").append("<font color=\"#FF4081\">").append(((Login.Data) PreferenceUtils.getObject(this,
                PreferenceUtils.loginKey)).getLevel_name()).append("</font>");
        levelText.setText(Html.fromHtml(htmlBuffer.toString()));

        // This call comes last because its callbacks write to priceText, vipAdapter and
        // submitButton, which must already be assigned.
        loadVipInfo();
    }

    private void loadVipInfo() {
        ApiClient.getInstance()
                .getApiService()
                .getVipInfo(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<VipInfo>() {
                    @Override
                    public void onSuccess(VipInfo value) {
                        // Code 200 marks success. With money 99 the buffer becomes "(充值金额<font
                        // color="#FF4081">￥99</font>元)", which shows the amount in pink.
                        if (value.getCode() == 200) {
                            // Clearing is required here. Without it the price markup would be
                            // appended after the level markup already held in the buffer.
                            htmlBuffer.setLength(0);
                            htmlBuffer.append("(充值金额").append("<font color=\"#FF4081\">").append("￥").append(value.getData().getMoney()).append("</font>元)");
                            priceText.setText(Html.fromHtml(htmlBuffer.toString()));
                            vipAdapter.setData(value.getData().getInfo());

                            //升级会员按钮可以点击
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundResource(R.drawable.theme_btn_press);
                        } else {
                            //升级会员按钮点不了了
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                            // The server's message explains why the upgrade is unavailable. The
                            // button has already been greyed out and disabled.
                            ToastUtils.showToast(value.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        //升级会员按钮点不了了
                        submitButton.setEnabled(false);
                        // A failed request also disables the button, but unlike a non-200 code it
                        // shows no toast.
                        submitButton.setBackgroundResource(R.drawable.bg_fillet_gray12);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription and loadingDialog fields are inherited from
                        // BaseActivity. Both callbacks in this file store their values there.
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
        switch (v.getId()) {
            case R.id.tv_submit:
                submitRecharge();
                break;
        }
    }

    /**
     * Requests a new recharge order for the cached user id. The button is enabled only after
     * loadVipInfo succeeded.
     */
    private void submitRecharge() {
        ApiClient.getInstance()
                .getApiService()
                .createRecharge(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Recharge>() {
                    @Override
                    public void onSuccess(Recharge value) {
                        if (value.getCode() == 200) {
                            Intent intent = new Intent(activityContext, RechargePayActivity.class);
                            intent.putExtra("data", value.getData());
                            // The order data and the type "3" are handed to RechargePayActivity.
                            // The meaning of "3" is defined by that screen.
                            intent.putExtra("type", "3");
                            startActivity(intent);
                            // Finishing here means that going back from the pay screen skips this
                            // upgrade screen.
                            finish();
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
}
