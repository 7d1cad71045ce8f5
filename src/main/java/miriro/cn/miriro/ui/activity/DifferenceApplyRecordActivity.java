/*
 * Shows difference-application records in four tabs, one DiffApplyRecordFragment per tab, each
 * given its index as the int argument "status". An anonymous FragmentPagerAdapter returns the
 * prebuilt fragments, and the indicator follows the pager's scrolling. After the first layout
 * pass, a one-shot global layout listener sets the same tab titles again and binds the indicator
 * to the pager again at page 0.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.ui.fragment.DiffApplyRecordFragment;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ViewPagerIndicator;

public class DifferenceApplyRecordActivity extends BaseActivity {

    ViewPagerIndicator indicator;
    ViewPager viewPager;
    private CustomTitleBar titleBar;

    private List<String> tabTitles;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_difference_apply_record;
    }

    @Override
    public void initViews() {
        titleBar=(CustomTitleBar)findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()){
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent=new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                }
            }
        });

        indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpger);
        // With four tabs, a limit of 4 keeps every record fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(4);

        tabTitles = Arrays.asList("", "", "", "");
        indicator.setTabItemTitles(tabTitles);

        // The loop runs once per title, so the titles and fragments always match in number, and
        // statuses run from 0 to 3.
        for (int i = 0; i < tabTitles.size(); i++) {
            DiffApplyRecordFragment diffApplyRecordFragment = new DiffApplyRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status", i);
            diffApplyRecordFragment.setArguments(bundle);
            fragments.add(diffApplyRecordFragment);
        }

        // Returns the same prebuilt fragment for each position instead of creating a new one in
        // getItem.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }


        };

        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager, 0);

        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //布局完成后重新设置标签并绑定ViewPager
        indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the rebinding below runs once, not on every
                // later layout pass.
                indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The same titles and starting page are applied again now that the indicator has
                // been laid out.
                indicator.setTabItemTitles(tabTitles);
                indicator.setViewPager(viewPager, 0);

            }
        });
    }
}
