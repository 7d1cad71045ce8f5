/*
 * Shows the user's coupons in four swipeable tabs and lets them redeem a code through a dialog.
 * initViews builds one CouponFragment per tab, passing the tab index as the "statu" argument, and
 * gives them to CouponPagerAdapter, which also hands every fragment one shared RecycledViewPool.
 * Tapping the exchange button builds the dialog on first use. Its submit button calls
 * submitExchange only when the input is not empty, and that request reads the logged-in user's
 * name from preferences. On a 200 response the dialog closes and the string "UpdateCoupon" is
 * posted on the default EventBus.
 */
package miriro.cn.miriro.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.ui.fragment.CouponFragment;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ViewPagerIndicator;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Applied through setCurrentItem only at the end of initViews, after the adapter and indicator
     * are bound, so changing it here changes the tab shown first.
     */
    private int currentPage = 0;//初始在第几页

    /**
     * Clicks on this button and on the dialog's cancel and submit views all go to this activity's
     * onClick, which dispatches on the view id.
     */
    private TextView exchangeButton;

    // dialog
    private Dialog exchangeDialog;
    /**
     * These three dialog views stay null until showExchangeDialog first runs, so onClick's submit
     * case, which reads articleNoInput, can only be reached from inside the dialog.
     */
    private ImageView cancelButton;
    private EditText articleNoInput;
    private TextView submitButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initViews() {

        exchangeButton = (TextView) findViewById(R.id.tv_exchange);
        exchangeButton.setOnClickListener(this);

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen, while the right text starts MainActivity without
        // finishing this one.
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
                    default:
                        break;
                }
            }
        });

        // Tab 优惠券
        indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpger);
        // With four pages in total, a limit of 4 keeps every tab fragment alive, so switching tabs
        // does not rebuild their views.
        viewPager.setOffscreenPageLimit(4);

        // Four placeholder titles; their count matches the four fragments built below, because the
        // indicator and the pager share the same indexes.
        tabTitles = Arrays.asList("", "", "", "");
        indicator.setTabItemTitles(tabTitles);

        for (int i = 0; i < 4; i++) {
            CouponFragment couponFragment = new CouponFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its tab index as a String, not an int, so tab 0 receives "0" and
            // tab 3 receives "3".
            bundle.putString("statu", String.valueOf(i));
            couponFragment.setArguments(bundle);
            fragments.add(couponFragment);
        }

        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The adapter is attached before the indicator is bound, so the indicator starts on page 0
        // of an already populated pager.
        indicator.setViewPager(viewPager, 0);

        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes each scroll step to the indicator so it can follow the swipe; the other
                // two callbacks do nothing.
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPage);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                // Dismissing keeps the dialog instance, so reopening it reuses the same views and
                // any text already typed.
                exchangeDialog.dismiss();
                break;
            case R.id.tv_exchange:
                showExchangeDialog();
                break;
            case R.id.tv_to_exchange:
                // An empty code only shows a toast, and no request is sent.
                if (articleNoInput.getText().length() > 0) {
                    submitExchange();
                } else {
                    ToastUtils.showToast("");
                }
                break;
        }
    }

    /**
     * 提交兑换接口
     */
    private void submitExchange() {
        // Sends the stored user's name and the typed code; the call runs on the io scheduler and
        // its result is handled on the main thread.
        ApiClient.getInstance().getApiService()
                .exchangeCoupon(((Login.Data) PreferenceUtils.getObject(activityContext
                        , PreferenceUtils.loginKey)).getUsername()
                        , articleNoInput.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity model) {
                        // Only code 200 counts as success. Any other code shows the server's
                        // message with the failure icon and leaves the dialog open for another
                        // try.
                        if (model.getCode() == 200){
                            if (exchangeDialog != null && exchangeDialog.isShowing()){
                                exchangeDialog.dismiss();
                            }
                            ToastUtils.showCustomToast("", R.mipmap.tips);
                            // The event is a plain String, so a subscriber has to match this exact
                            // text to react to a redeemed coupon.
                            EventBus.getDefault().post("UpdateCoupon");
                        } else {
                            ToastUtils.showCustomToast(model.getMessage(), R.mipmap.untying_fail);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable goes into the inherited subscription field, and each new
                        // request overwrites the previous one.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // The loading dialog supplied by the observer is kept in the inherited
                        // loadingDialog field.
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * 兑换验证
     */
    public void showExchangeDialog() {
        // The dialog is built once and cached in the field; later calls only show it again.
        if (exchangeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            View view = LayoutInflater.from(activityContext)
                    .inflate(R.layout.dialog_exchange, null);
            builder.setView(view);

            cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
            articleNoInput = (EditText) view.findViewById(R.id.ed_article_no);
            submitButton = (TextView) view.findViewById(R.id.tv_to_exchange);

            cancelButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            exchangeDialog = builder.create();
            // A transparent window background lets the custom layout's own background show instead
            // of the default dialog frame.
            exchangeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        exchangeDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed here so its window does not outlive the activity.
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            exchangeDialog.dismiss();
            exchangeDialog = null;
        }
    }

    /**
     * Returns the prebuilt fragments from the activity's list instead of creating new ones;
     * getCount follows the list size, which is 4 here.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {
        /**
         * One pool for all tab fragments, so their lists can share recycled item views.
         */
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CouponFragment fragment = (CouponFragment) fragments.get(position);
            // Every fragment the pager asks for is given the same pool instance before it is
            // returned.
            fragment.recycledViewPool = recycledViewPool;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
