/*
 * Hosts four ReturnRepairFragment pages, titled 全部, 退货, 换货 and 返修, in a ViewPager with a
 * ViewPagerIndicator on the shared activity_order_center layout. Each fragment gets a "status"
 * argument from "0" to "3" that matches its tab index. The pager adapter returns these prebuilt
 * fragments and gives every fragment one shared RecycledViewPool. The page first shown comes from
 * the "no" extra, which defaults to 0.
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
import miriro.cn.miriro.ui.fragment.ReturnRepairFragment;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ViewPagerIndicator;

/**
 * 退换/返修
 */

public class ReturnRepairActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private List<String> titles;
    /**
     * Filled once in initViews; the adapter reads from this list and does not create fragments
     * itself.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private FragmentPagerAdapter adapter;

    private int initialIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_center;
    }

    @Override
    public void initViews() {
        showNetError = true;
        // The tab index to open, as in the titles order below; for example, 2 opens 换货.
        initialIndex = getIntent().getIntExtra("no", 0);

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left://返回键
                        finish();
                        break;
                    case R.id.iv_right://主页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        titleBar.setTilteCenter("退换/返修");

        //指示
        indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        //viewpager
        viewPager = (ViewPager) findViewById(R.id.viewpger);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(4);
        titles = Arrays.asList("全部", "退货", "换货", "返修");
        indicator.setTabItemTitles(titles);


        // The loop bound matches the four titles; the status string is the tab position, such as
        // "1" for 退货.
        for (int i = 0; i < 4; i++) {
            ReturnRepairFragment fragment = new ReturnRepairFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", String.valueOf(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new OrderPagerAdapter(getSupportFragmentManager());


        viewPager.setAdapter(adapter);
        // The indicator is bound at page 0 first; the jump to initialIndex happens at the end,
        // after the adapter and listener are set.
        indicator.setViewPager(viewPager, 0);
        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator in step with the swipe offset; the selected and state
                // callbacks do nothing.
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager clamps an out-of-range index, so a value outside 0 to 3 lands on the nearest
        // page.
        viewPager.setCurrentItem(initialIndex);
    }

    public class OrderPagerAdapter extends FragmentPagerAdapter {
        /**
         * One pool is shared by all four pages' lists, so row views of the same type can be reused
         * across tabs.
         */
        RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initViews for this position and assigns it the shared
            // pool before the pager uses it.
            ReturnRepairFragment fragment = (ReturnRepairFragment) fragments.get(position);
            fragment.recycledViewPool = recycledPool;
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 4, matching the titles passed to the indicator.
            return fragments.size();
        }

    }
}
