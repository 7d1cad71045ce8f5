/*
 * Order center screen with four status tabs in a ViewPager, driven by a ViewPagerIndicator.
 * initViews reads the starting tab ("no") and the "check_distribution" value from the launching
 * Intent. It builds one OrderCenterFragment per tab, passing its index as the "statu" argument
 * along with the distribution value. OrderPagerAdapter hands out these prebuilt fragments and
 * gives each one the same RecycledViewPool.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.ui.fragment.OrderCenterFragment;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ViewPagerIndicator;

/**
 * 订单中心页面
 *
 */
public class OrderCenterActivity extends BaseActivity {


    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private CustomTitleBar titleBar;
    private int initialItem = 0;
    private String distribution;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_center;
    }

    @Override
    public void initViews() {
        showNetError = true;
        // The "no" extra picks the tab to open, defaulting to 0; for example, 2 opens the third
        // tab, "待收货".
        initialItem = getIntent().getIntExtra("no", 0);
        distribution = getIntent().getStringExtra("check_distribution");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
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
        indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpger);
        // With four pages and a limit of 4, every tab's fragment stays alive once created.
        viewPager.setOffscreenPageLimit(4);
        tabTitles = Arrays.asList("全部", "待付款", "待收货", "待评价");
        indicator.setTabItemTitles(tabTitles);
        // The loop index doubles as the status: tab i gets "statu" = String.valueOf(i), so the
        // order of tabTitles must match the statuses the fragment expects.
        for (int i = 0; i < 4; ++i) {
            OrderCenterFragment fragment = new OrderCenterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("statu", String.valueOf(i));
            bundle.putString("check_distribution", distribution);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The indicator starts at position 0. The setCurrentItem call at the end then moves to the
        // requested tab once the adapter and indicator are attached.
        indicator.setViewPager(viewPager, 0);
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only scroll progress is forwarded, so the indicator tracks the swipe offset
                // continuously.
                indicator.scroll(position, positionOffset);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(initialItem);
    }

    public class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * A single pool shared by all tabs, so the fragments' RecyclerViews can reuse each other's
         * item views.
         */
        RecyclerView.RecycledViewPool recycledViewPool;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            recycledViewPool = new RecyclerView.RecycledViewPool();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for this position rather than a new instance, and
            // attaches the shared pool before the fragment is used.
            OrderCenterFragment fragment = (OrderCenterFragment) fragments.get(position);
            fragment.recycledViewPool = recycledViewPool;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
