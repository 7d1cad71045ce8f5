/*
 * Runs a bottom tab bar with three labels and swaps two fragments in one container, while the shop
 * label opens MainActivity instead. initViews looks up the labels, gives each a top icon, routes
 * their clicks to onClick and selects the home tab. selectTab resets the two switchable labels to
 * the unselected style. Then, in one transaction, it hides whichever fragments exist, highlights
 * the chosen label, and either adds that label's fragment under a fixed tag on first use or shows
 * the existing one. Fragments are looked up by tag on every switch, so ones the fragment manager
 * already holds are reused rather than added twice.
 */
package miriro.cn.miriro.v99.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.v99.fragment.HomeFragment;
import miriro.cn.miriro.v99.fragment.PersonalCenterFragment;
import com.zhy.autolayout.utils.AutoUtils;

public class V99MainActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private TextView personalTab, homeTab, shopTab;
    /**
     * Replaced on every selectTab call, because a committed transaction cannot be used again.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Both fragment fields are reloaded by tag at the start of selectTab, and hideFragments relies
     * on that reload being current.
     */
    private HomeFragment homeFragment;
    private PersonalCenterFragment personalCenterFragment;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_main;
    }

    @Override
    public void initViews() {

        fragmentManager = getSupportFragmentManager();

        homeTab = (TextView) findViewById(R.id.tv_home);
        shopTab = (TextView) findViewById(R.id.tv_shop);
        personalTab = (TextView) findViewById(R.id.tv_personal);

        // The home and personal icons set here are replaced almost at once by resetTabStyles
        // inside selectTab(0); only the shop icon keeps this drawable.
        homeTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_home, 40), null, null);
        shopTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_shop, 40), null, null);
        personalTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_personlai, 40), null, null);

        homeTab.setOnClickListener(this);
        shopTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        // Runs last because selectTab needs the labels and the fragment manager assigned above.
        selectTab(0);
    }

    //获取指定大小的图片
    private Drawable getSizedDrawable(int drawableId, int px) {
        // setCompoundDrawables draws with the drawable's own bounds, so a square bound is set
        // here; the side is px scaled by AutoUtils, e.g. 40 for every tab icon.
        Drawable ddddd = getResources().getDrawable(drawableId);
        ddddd.setBounds(0, 0, AutoUtils.getPercentWidthSize(px), AutoUtils.getPercentWidthSize(px));
        return ddddd;
    }

    @Override
    public void onClick(View v) {
        // The shop label never changes the selected tab; it starts MainActivity and leaves the
        // current fragment shown.
        switch (v.getId()) {
            case R.id.tv_home:
                selectTab(0);
                break;
            case R.id.tv_shop:
                Intent intent = new Intent(activityContext, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal:
                selectTab(1);
                break;
        }
    }

    /**
     * Index 0 is home and 1 is personal; any other index leaves both fragments hidden and no label
     * highlighted.
     */
    public void selectTab(int index) {
        resetTabStyles();

        fragmentTransaction = fragmentManager.beginTransaction();
        // These tags must match the ones passed to add below, or every switch would add a new
        // fragment.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("v99HomeFragment");
        personalCenterFragment = (PersonalCenterFragment) fragmentManager.findFragmentByTag("personalCenterFragment");

        // Hiding everything first and then showing the chosen fragment in the same transaction
        // leaves exactly that fragment visible, even when it was just hidden.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                homeTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_home, 40), null, null);
                homeTab.setTextColor(ContextCompat.getColor(activityContext, R.color.redD90D0D));
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.fragment_container, homeFragment, "v99HomeFragment");
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;
            case 1:
                personalTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_personlai, 40), null, null);
                personalTab.setTextColor(ContextCompat.getColor(activityContext, R.color.redD90D0D));
                if (personalCenterFragment == null) {
                    personalCenterFragment = new PersonalCenterFragment();
                    fragmentTransaction.add(R.id.fragment_container, personalCenterFragment, "personalCenterFragment");
                } else {
                    fragmentTransaction.show(personalCenterFragment);
                }
                break;
        }
        // Commit schedules the transaction, so the fragment change happens after this method
        // returns.
        fragmentTransaction.commit();
    }

    /**
     * Reads the fields rather than querying the manager, so it must run after selectTab has
     * reloaded them; a null field means that fragment was never added.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (personalCenterFragment != null) {
            fragmentTransaction.hide(personalCenterFragment);
        }
    }

    // 重置底部标签为未选中样式
    private void resetTabStyles() {
        // The shop label is not reset because it is never styled as selected.
        homeTab.setTextColor(ContextCompat.getColor(activityContext, R.color.blcak383838));
        personalTab.setTextColor(ContextCompat.getColor(activityContext, R.color.blcak383838));
        homeTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_unhome, 40), null, null);
        personalTab.setCompoundDrawables(null, getSizedDrawable(R.mipmap.v99_unpersonlai, 40), null, null);
    }
}
