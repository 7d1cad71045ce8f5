/*
 * Shows income records in three swipeable tabs, each an IncomeRecordFragment that is given its
 * status code through the "statu" argument. The activity builds the fragments once in initViews
 * and serves them through IncomePagerAdapter. The "全部" tab reports an income text back through
 * txtListener, and that text is shown in the tip line above the tabs. The indicator follows the
 * pager's scroll offset.
 */
package miriro.cn.miriro.v99.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.v99.fragment.IncomeRecordFragment;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ViewPagerIndicator;
import com.zhy.autolayout.utils.AutoUtils;

public class IncomeRecordActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private TextView incomeText;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Writes the income text reported by the first tab's fragment into incomeText, so it must only
     * fire after initViews has assigned that view.
     */
    private final IncomeRecordFragment.OnTxtListener txtListener = new IncomeRecordFragment.OnTxtListener() {
        @Override
        public void onTxtReceived(String income) {
            incomeText.setText(income);
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_accounting_records;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){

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
                    default:
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);
        incomeText=findViewById(R.id.tv_tip);
        Drawable drawable = ContextCompat.getDrawable(activityContext, R.mipmap.prompt);
        // setCompoundDrawables draws using the bounds already on the drawable, so the icon is
        // sized here to 25 scaled by AutoUtils to the screen width.
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(25), AutoUtils.getPercentWidthSize(25));
        incomeText.setCompoundDrawables(drawable, null, null, null);
        indicator = findViewById(R.id.viewpager_indicator);
        viewPager = findViewById(R.id.viewpger);
        // A limit of 4 is above the three tabs, so every fragment stays alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(4);
        titles = Arrays.asList("全部", "可解冻", "已解冻");
        indicator.setTabItemTitles(titles);
        //每个标签页对应一个状态的fragment
        for (int i = 0; i <3; i++) {
            IncomeRecordFragment fragment1 = new IncomeRecordFragment();
            Bundle bundle1 = new Bundle();
            // Tab index to status code: 0 gives "1", 1 gives "2", and 2 gives "4".
            bundle1.putString("statu",i==2?"4":String.valueOf(i+1));
            fragment1.setArguments(bundle1);
            fragments.add(fragment1);
            if (i==0) {
                fragment1.setOnTxtListener(txtListener);
				}
			}
        pagerAdapter = new IncomePagerAdapter(getSupportFragmentManager());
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
    public class IncomePagerAdapter extends FragmentPagerAdapter {

        /**
         * A single pool is handed to every fragment this adapter returns, through the fragment's
         * recycledViewPool field.
         */
        RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

        public IncomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            IncomeRecordFragment fragment = (IncomeRecordFragment) fragments.get(i);
            fragment.recycledViewPool = sharedPool;
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds without
            // calling getItem, so the listener is attached again to whatever instance is actually
            // shown at position 0.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                ((IncomeRecordFragment) item).setOnTxtListener(txtListener);
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
