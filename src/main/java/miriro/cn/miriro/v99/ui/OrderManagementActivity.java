/*
 * Shows the orders of one project in three swipeable tabs, each an OrderCenterFragment given the
 * project id and a status code as arguments. initViews reads the "pid" extra, builds the
 * fragments, and hands them to OrderPagerAdapter, and the indicator follows the pager's scroll
 * offset. All three fragments share one RecycledViewPool.
 */
package miriro.cn.miriro.v99.ui;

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
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.v99.fragment.OrderCenterFragment;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ViewPagerIndicator;

/**
 * 功能描述：订单管理
 */
public class OrderManagementActivity extends BaseActivity {
    private CustomTitleBar titleBar;

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private FragmentPagerAdapter pagerAdapter;
    private String projectId;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_order_management;
    }

    @Override
    public void initViews() {
        // getStringExtra gives null if the caller sent no "pid", and that null is then put into
        // every fragment's arguments.
        projectId=getIntent().getStringExtra("pid");
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){

            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // This screen matches iv_right for the right action, and the right button is
                    // hidden just below.
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);
        indicator = findViewById(R.id.viewpager_indicator);
        viewPager = findViewById(R.id.viewpger);
        // 4 is above the three tabs, so all order fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(4);
        titles = Arrays.asList("全部", "待发货", "待收货");
        indicator.setTabItemTitles(titles);
        //每个标签页对应一个状态的fragment，跳过状态2
        for (int i = 0; i < 4; i++) {
            // Status 2 is skipped, so the three tabs "全部", "待发货" and "待收货" get "1", "3" and "4" in
            // that order; the titles line up with the fragments only because both lists have three
            // entries.
            if (i!=1) {
                OrderCenterFragment fragment1 = new OrderCenterFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("pid",projectId);
                bundle1.putString("statu",String.valueOf(i+1));
                fragment1.setArguments(bundle1);
                fragments.add(fragment1);
            }
        }
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager, 0);
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
    }
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * One pool per adapter, handed to each fragment through its recycledViewPool field.
         */
        RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment for the tab instead of creating a new one, and
            // attaches the shared pool each time it is asked.
            OrderCenterFragment fragment = (OrderCenterFragment) fragments.get(i);
            fragment.recycledViewPool = sharedPool;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
