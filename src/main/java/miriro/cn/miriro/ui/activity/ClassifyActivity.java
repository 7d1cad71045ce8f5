/*
 * Hosts three GoodsListFragment pages in a ViewPager under a tab indicator, with a filter bar
 * whose category and brand buttons narrow the goods on the page being shown. Each fragment reports
 * its loaded ClassifyGoods.Data through applyFirstData, applySecondData or applyThirdData, which
 * fill that tab's slot in parallel arrays indexed by tab position: categoryData, brandLists,
 * cateSonIndex, brandIndex and brandIds. One shared PopupWindow swaps its RecyclerView between a
 * sub-category adapter and a brand adapter. Item taps only record indices; confirm, cancel or a
 * tap outside the list then call loadGoods on the current tab's fragment with the chosen ids ("0"
 * when none) and page 1. initNetErrorView and registerNetworkReceiver redraw the two buttons from
 * currentTab's slot, so they run after every change to those arrays.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.BrandFilterAdapter;
import miriro.cn.miriro.adapter.CateSonFilterAdapter;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ClassifyGoods;
import miriro.cn.miriro.ui.fragment.GoodsListFragment;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import miriro.cn.miriro.widget.ViewPagerIndicator;
import com.zhy.autolayout.utils.AutoUtils;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each popup type value is also the grid span count used in showPopup: categories in 2
     * columns, brands in 4. popupType remembers which one is open so that a second tap on the same
     * button closes it.
     */
    private static final int POP_TYPE_CLASSIFY = 2;     //  popup弹出类型 分类
    private static final int POP_TYPE_BRAND = 4;    //  popup弹出样式 品牌

    RecyclerView recyclerView; //  分类和品牌recyclerview
    GridLayoutManager gridLayoutManager;

    CateSonFilterAdapter cateAdapter;  //  子分类适配器
    BrandFilterAdapter brandAdapter;  //  品牌过滤适配器

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Slot i of each array belongs to tab i. In the index arrays, -1 means nothing selected: the
     * main category, or no brand. brandLists[i] holds either the main category's brands or the
     * selected sub-category's brands, and brandIndex[i] always points into whichever list is
     * stored there.
     */
    private ClassifyGoods.Data[] categoryData = new ClassifyGoods.Data[3];   //  精品商城  大众商城 粤购专区 分类数据
    private List<ClassifyGoods.Data.Brand>[] brandLists = new List[3];       //  品牌数据集合 分别存储每个fragment的分类选中中的品牌数据
    private int[] cateSonIndex = new int[]{-1, -1, -1};        //  当前三个fragment子分类选中状态
    private int[] brandIndex = new int[]{-1, -1, -1};      //  当前三个 fragment品牌Index
    /**
     * The chosen brand's id is kept so its position can be found again after brandLists[i] is
     * replaced by another category's list.
     */
    private String[] brandIds = new String[]{"", "", ""}; //  当前三个fragment品牌Id，默认值为空
    private int popupType;   //  pop显示的样式

    private CustomTitleBar titleBar;
    private ViewPagerIndicator indicator;
    private RelativeLayout classifyLayout;
    private RelativeLayout brandLayout;      //  选择品牌
    private LinearLayout filterBar;   //  过滤器主布局
    private TextView classifyText;
    private TextView brandText;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private FragmentPagerAdapter pagerAdapter;
    private int startIndex;   //  0精品商城 1大众商城 2粤购专区
    private GoodsListFragment firstFragment;
    private GoodsListFragment secondFragment;
    private GoodsListFragment thirdFragment;
    /**
     * Read by resolveCateSon to preselect a sub-category. The start tab's apply*Data callback
     * resets it to "0", so later loads of that tab do not reselect it.
     */
    private String classifyId;   //  三个fragment请求的集合id，0->所有，>0分类id
    private int currentTab;   //  当前fragment

    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify;
    }

    @Override
    public void initViews() {
        showNetError = true;
        // The "no" extra picks the opening tab and defaults to 0. currentTab starts at the same
        // value so that button refreshes and clicks target that tab before any page change is
        // reported.
        startIndex = getIntent().getIntExtra("no", 0);
        classifyId = getIntent().getStringExtra("classifyId");
        currentTab = startIndex;
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, SearchActivity.class);
                        intent.putExtra("content", "");
                        startActivity(intent);
                        break;
                }
            }
        });
        filterBar = (LinearLayout) findViewById(R.id.ll);
        classifyLayout = (RelativeLayout) findViewById(R.id.rl_classify);
        brandLayout = (RelativeLayout) findViewById(R.id.rl_brand);
        classifyLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        classifyText = (TextView) findViewById(R.id.tv_classify);
        brandText = (TextView) findViewById(R.id.tv_brand);
        indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpger);
        // With three pages, a limit of 3 keeps all three fragments alive, so each keeps its list
        // and the filter state that belongs to its slot.
        viewPager.setOffscreenPageLimit(3);
        tabTitles = Arrays.asList("精品商城", "大众商城", "粤购专区");
        indicator.setTabItemTitles(tabTitles);
        firstFragment = new GoodsListFragment();
        secondFragment = new GoodsListFragment();
        thirdFragment = new GoodsListFragment();
        // Each fragment gets a fixed "cate" argument. Only the start tab receives the incoming
        // classifyId; the other two get "0". If startIndex is outside 0–2, no bundle gets a
        // classifyId at all.
        Bundle bundle1 = new Bundle();
        bundle1.putString("cate", "2");
        Bundle bundle2 = new Bundle();
        bundle2.putString("cate", "3");
        Bundle bundle3 = new Bundle();
        bundle3.putString("cate", "5");
        if (startIndex == 0) {
            bundle1.putString("classifyId", classifyId);
            bundle2.putString("classifyId", "0");
            bundle3.putString("classifyId", "0");
        } else if (startIndex == 1) {
            bundle1.putString("classifyId", "0");
            bundle2.putString("classifyId", classifyId);
            bundle3.putString("classifyId", "0");
        } else if (startIndex == 2) {
            bundle1.putString("classifyId", "0");
            bundle2.putString("classifyId", "0");
            bundle3.putString("classifyId", classifyId);
        }

        firstFragment.setArguments(bundle1);
        secondFragment.setArguments(bundle2);
        thirdFragment.setArguments(bundle3);

        // The order here must match the tab titles and the array slots, because currentTab is used
        // both as the page position and as the array index.
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The indicator starts on tab 0. The setCurrentItem call at the end of initViews then
        // moves to startIndex once the page listener is in place.
        indicator.setViewPager(viewPager, 0);

        indicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.scroll(i, v);
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages changes which slot every later click and refresh reads. The
                // title and both filter buttons are redrawn from the new tab's state. An open
                // popup is closed because its contents belong to the tab that was left.
                currentTab = position;  //  方便分页请求，都要判断当前的位置
                // 切换viewpager后刷新相应viewpager的分类和品牌显示
                if (position == 0) {
                    titleBar.setTilteCenter("精品商城");
                } else if (position == 1) {
                    titleBar.setTilteCenter("大众商城");
                } else if (position == 2) {
                    titleBar.setTilteCenter("粤购专区");
                }
                initNetErrorView();
                registerNetworkReceiver();

                //  如果分类pop打开中，滑动viewpager，则popup关闭，否则依然显示
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setCurrentItem(startIndex);
    }

    /**
     * 第一个fragment加载完成数据后的回调，解析数据，为 popup填充数据做准备
     */

    public void applyFirstData(ClassifyGoods.Data data) {
        // Called once the first tab's data arrives. brandLists[0] starts as the main category's
        // brands, and resolveCateSon may then replace it with a sub-category's brands.
        // restoreBrandIndex has to run after resolveCateSon because it searches whichever list
        // cateSonIndex[0] selects. It runs only when a brand was already chosen, for example on a
        // reload.
        categoryData[0] = data;     //  得到数据
        brandLists[0] = data.getBrand();
        resolveCateSon(data, 0);
        initNetErrorView();   //  刷新分类显示
        if (brandIndex[0] != -1)
            restoreBrandIndex(0);

        registerNetworkReceiver();     // 根据brandIndex和当前tab刷新品牌显示
        if (startIndex == 0)
            classifyId = "0";
    }

    public void applySecondData(ClassifyGoods.Data data) {
        // Same sequence as applyFirstData, for tab 1.
        categoryData[1] = data;
        brandLists[1] = data.getBrand();
        resolveCateSon(data, 1);
        initNetErrorView();
        if (brandIndex[1] != -1) {
            restoreBrandIndex(1);
        }
        registerNetworkReceiver();
        if (startIndex == 1)
            classifyId = "0";
    }

    public void applyThirdData(ClassifyGoods.Data data) {
        // Same sequence as applyFirstData, for tab 2.
        categoryData[2] = data;
        brandLists[2] = data.getBrand();
        resolveCateSon(data, 2);
        initNetErrorView();
        if (brandIndex[2] != -1) {
            restoreBrandIndex(2);
        }
        registerNetworkReceiver();
        if (startIndex == 2)
            classifyId = "0";
    }

    public void resolveCateSon(ClassifyGoods.Data data, int i) {
        // A sub-category chosen earlier keeps driving the brand list when the data is reloaded.
        if (cateSonIndex[i] != -1) {
            brandLists[i] = data.getCate_son().get(cateSonIndex[i]).getBrand();  //  若cateSonIndex代表的子分类已选中，使用其品牌
        }
        if (!classifyId.equals("0")) {   //  当由上个页面跳转进来的时候，如果点击的分类是某个子分类的id，需要记录它，并使用相应品牌
            // Example: classifyId "15" with sub-category ids ["10","15","20"] stops at j=1, so
            // cateSonIndex[i]=1 and brandLists[i] becomes that sub-category's brands. If no id
            // matches, cateSonIndex[i] keeps its previous value.
            for (int j = 0; j < data.getCate_son().size(); j++) {
                if (data.getCate_son().get(j).getId().equals(classifyId)) {
                    cateSonIndex[i] = j;  //  获取所传分类id的子分类，并记下其索引
                    break;
                }
            }
            if (cateSonIndex[i] != -1) {   //  记录cateSonIndex[i]时并要读取它所有的品牌，其代表的下标》=0 表示点击的是子分类
                brandLists[i] = data.getCate_son().get(cateSonIndex[i]).getBrand();
            }
        }
    }

    /**
     * 记录品牌Id 再次打开分类筛选时查询它的位置 ，得到其索引，用于推出分类时刷新对应viewpager 的数据
     *
     * @param i 第几个fragmnet
     */
    public void restoreBrandIndex(int i) {   //  第二次进入相应fragment，取出其品牌Index
        // Requires categoryData[i] to be set, which holds because it is only called from the
        // apply*Data callbacks. On the main-category path, brandIndex[i] stays unchanged when
        // brandIds[i] is not in the list.
        if (cateSonIndex[i] == -1) {   // 如果该fragment里面的是主分类就取出相应主分类的品牌
            for (int j = 0; j < categoryData[i].getBrand().size(); j++) {
                if (categoryData[i].getBrand().get(j).getId().equals(brandIds[i])) {
                    brandIndex[i] = j;
                    break;
                }
            }
        } else {  //  否则是子分类
            // Each mismatch sets -1 and a match stops the loop. Example: brandIds "b7" against ids
            // ["b3","b7"] sets -1 at j=0, then 1 at j=1. If the sub-category has no brands, the
            // loop never runs and brandIndex[i] stays as it was.
            for (int j = 0; j < categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand().size(); j++) {
                if (categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand().get(j).getId().equals(brandIds[i])) {  //  找到对应品牌的Index
                    brandIndex[i] = j;
                    break;
                } else {   //  如果子分类里面没有对应的品牌，就置为-1，再次访问这个fragment就不查找品牌
                    brandIndex[i] = -1;
                }
            }

        }

    }

    /**
     * 切换子分类，品牌数据同样更新 保持代表主分类或子分类的下标同步
     */
    public void syncBrandSelection(int i) {
        // With a sub-category selected, the tab always uses that sub-category's brand list. The
        // brand index is only re-resolved when a brand is also selected.
        if (cateSonIndex[i] != -1) {
            brandLists[i] = categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand();
        }
        // This block only runs when a sub-category and a brand are both selected; with no
        // sub-category, brandLists[i] and brandIndex[i] are left as they are. Example: brandIds
        // "b7" and a new sub-category with brand ids ["b2","b5"] end with brandIndex -1, so the
        // next loadGoods sends "0" as the brand.
        if (brandIndex[i] != -1 && cateSonIndex[i] != -1) {
            if (categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand().size() != 0) {   //  是子分类，且品牌的size不为0
                for (int j = 0; j < categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand().size(); j++) {
                    if (categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand().get(j).getId().equals(brandIds[i])) {
                        // The tab's brand list is the sub-category's list here. This keeps
                        // brandIndex pointing into the list that is actually in brandLists.
                        brandLists[i] = categoryData[i].getCate_son().get(cateSonIndex[i]).getBrand();
                        brandIndex[i] = j;
                        break;
                    } else {
                        brandIndex[i] = -1;
                    }
                }
            } else {     //   点击了子分类  但是它没有品牌  将品牌下标置为-1
                brandIndex[i] = -1;
            }
        }
    }

    /**
     * Shared by the two filter-bar buttons and the popup's cancel, confirm and outside-area views.
     * Those three popup views exist only after initPopup, so recyclerView is set whenever their
     * cases run.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_classify:   //  点击分类
                if (popupWindow != null && popupWindow.isShowing() && popupType == POP_TYPE_CLASSIFY) {   //  如果分类pop正在显示，再次点击分类时关闭
                    popupWindow.dismiss();
                } else {
                    showPopup(POP_TYPE_CLASSIFY);   //  点击分类显示分类
                }
                break;
            case R.id.rl_brand:     //  点击品牌
                if (popupWindow != null && popupWindow.isShowing() && popupType == POP_TYPE_BRAND) {   //  如果品牌pop正在显示，再次点击品牌时关闭
                    popupWindow.dismiss();
                } else {
                    showPopup(POP_TYPE_BRAND);     //  点击品牌显示品牌
                }
                break;
            // The adapter now attached to recyclerView tells which popup was open. For the
            // category popup, syncBrandSelection runs first so that brandIndex points into the
            // sub-category's list before its id is read. Example: tab 1 with cateSonIndex[1]=2 and
            // brandIndex[1]=-1 calls loadGoods(id of sub-category 2, "0", 1).
            case R.id.tv_ok:
            case R.id.view:    //  点击列表以外的部分也执行确定操作
                if (recyclerView.getAdapter() instanceof CateSonFilterAdapter) {   // 如果是CateSonFilterAdapter，不论是点击空白、还是确定都需要将其子分类的品牌数据更新
                    if (currentTab == 0) {   //  用户点击了子分类，不论品牌是否选中，品牌的数据都该更新
                        syncBrandSelection(0);     //  更新品牌数据其代表索引
                        firstFragment.loadGoods(cateSonIndex[0] != -1 ? categoryData[0].getCate_son().get(cateSonIndex[0]).getId() : "0", brandIndex[0] != -1 ? brandLists[0].get(brandIndex[0]).getId() : "0", 1);
                    } else if (currentTab == 1) {
                        syncBrandSelection(1);
                        secondFragment.loadGoods(cateSonIndex[1] != -1 ? categoryData[1].getCate_son().get(cateSonIndex[1]).getId() : "0", brandIndex[1] != -1 ? brandLists[1].get(brandIndex[1]).getId() : "0", 1);
                    } else if (currentTab == 2) {
                        syncBrandSelection(2);
                        thirdFragment.loadGoods(cateSonIndex[2] != -1 ? categoryData[2].getCate_son().get(cateSonIndex[2]).getId() : "0", brandIndex[2] != -1 ? brandLists[2].get(brandIndex[2]).getId() : "0", 1);
                    }
                    initNetErrorView();  //  刷新分类和品牌的显示
                    registerNetworkReceiver();
                } else if (recyclerView.getAdapter() instanceof BrandFilterAdapter) {  //  如果是品牌
                    if (currentTab == 0) {
                        firstFragment.loadGoods(cateSonIndex[0] != -1 ? categoryData[0].getCate_son().get(cateSonIndex[0]).getId() : "0", brandIndex[0] != -1 ? brandLists[0].get(brandIndex[0]).getId() : "0", 1);
                    } else if (currentTab == 1) {
                        secondFragment.loadGoods(cateSonIndex[1] != -1 ? categoryData[1].getCate_son().get(cateSonIndex[1]).getId() : "0", brandIndex[1] != -1 ? brandLists[1].get(brandIndex[1]).getId() : "0", 1);
                    } else if (currentTab == 2) {
                        thirdFragment.loadGoods(cateSonIndex[2] != -1 ? categoryData[2].getCate_son().get(cateSonIndex[2]).getId() : "0", brandIndex[2] != -1 ? brandLists[2].get(brandIndex[2]).getId() : "0", 1);
                    }
                    registerNetworkReceiver();     //  刷新品牌的显示
                }
                // Dismissing fires the listener set in initPopup, which restores both buttons to
                // their idle style.
                popupWindow.dismiss();
                break;
            // Cancel resets the selection and reloads, but does not dismiss the popup; only
            // confirm or a tap outside the list closes it.
            case R.id.tv_cancle:
                if (recyclerView.getAdapter() instanceof CateSonFilterAdapter) {   //  如果是分类
                    // Clearing the category also clears the brand, so the reload is loadGoods("0",
                    // "0", 1). brandIds is left as it was.
                    cateAdapter.selectPosition(-1);  // 取消原来的状态
                    if (currentTab == 0) {
                        cateSonIndex[0] = -1;
                        brandIndex[0] = -1;    //  点击取消时，需要刷新数据
                        firstFragment.loadGoods(cateSonIndex[0] != -1 ? categoryData[0].getCate_son().get(cateSonIndex[0]).getId() : "0", brandIndex[0] != -1 ? brandLists[0].get(brandIndex[0]).getId() : "0", 1);
                    } else if (currentTab == 1) {
                        cateSonIndex[1] = -1;
                        brandIndex[1] = -1;    //  置为默认情况
                        secondFragment.loadGoods(cateSonIndex[1] != -1 ? categoryData[1].getCate_son().get(cateSonIndex[1]).getId() : "0", brandIndex[1] != -1 ? brandLists[1].get(brandIndex[1]).getId() : "0", 1);
                    } else if (currentTab == 2) {
                        cateSonIndex[2] = -1;
                        brandIndex[2] = -1;
                        thirdFragment.loadGoods(cateSonIndex[2] != -1 ? categoryData[2].getCate_son().get(cateSonIndex[2]).getId() : "0", brandIndex[2] != -1 ? brandLists[2].get(brandIndex[2]).getId() : "0", 1);
                    }
                    initNetErrorView();
                    registerNetworkReceiver();
                } else if (recyclerView.getAdapter() instanceof BrandFilterAdapter) {  //  如果是品牌，点击取消时重置品牌并重新刷新数据
                    // Clearing the brand keeps the sub-category, so the call is
                    // loadGoods(sub-category id or "0", "0", 1).
                    brandAdapter.selectPosition(-1); // 取消原来的状态
                    if (currentTab == 0) {
                        brandIndex[0] = -1;
                        firstFragment.loadGoods(cateSonIndex[0] != -1 ? categoryData[0].getCate_son().get(cateSonIndex[0]).getId() : "0", brandIndex[0] != -1 ? brandLists[0].get(brandIndex[0]).getId() : "0", 1);
                    } else if (currentTab == 1) {
                        brandIndex[1] = -1;
                        secondFragment.loadGoods(cateSonIndex[1] != -1 ? categoryData[1].getCate_son().get(cateSonIndex[1]).getId() : "0", brandIndex[1] != -1 ? brandLists[1].get(brandIndex[1]).getId() : "0", 1);
                    } else if (currentTab == 2) {
                        brandIndex[2] = -1;
                        thirdFragment.loadGoods(cateSonIndex[2] != -1 ? categoryData[2].getCate_son().get(cateSonIndex[2]).getId() : "0", brandIndex[2] != -1 ? brandLists[2].get(brandIndex[2]).getId() : "0", 1);
                    }
                    registerNetworkReceiver();
                }
                break;
        }
    }

    /**
     * 显示分类或品牌 popup
     *
     * @param type 2代表分类 4代表品牌
     */
    public void showPopup(int type) {
        // The popup is built on first use. The span count takes the type value directly: 2 columns
        // for categories, 4 for brands.
        if (popupWindow == null)
            initPopup();
        gridLayoutManager.setSpanCount(type);
        if (type == POP_TYPE_CLASSIFY) {
            popupType = POP_TYPE_CLASSIFY;
            if (currentTab == 0) {
                // Until that tab's data has arrived there is nothing to list, so the method
                // returns without showing the popup. popupType has already been updated at this
                // point.
                if (categoryData[0] == null) return;
                cateAdapter.setCateSons(categoryData[0].getCate_son());
                cateAdapter.selectPosition(cateSonIndex[0]);
            } else if (currentTab == 1) {
                if (categoryData[1] == null) return;
                cateAdapter.setCateSons(categoryData[1].getCate_son());
                cateAdapter.selectPosition(cateSonIndex[1]);
            } else if (currentTab == 2) {
                if (categoryData[2] == null) return;
                cateAdapter.setCateSons(categoryData[2].getCate_son());
                cateAdapter.selectPosition(cateSonIndex[2]);
            }
            // A margin of 0 gives the button of the open popup its active style; the other button
            // gets 12, the idle style.
            setLayoutStyle(classifyLayout, 0);
            setLayoutStyle(brandLayout, 12);   //  选择样式
            recyclerView.setAdapter(cateAdapter);
        } else if (type == POP_TYPE_BRAND) {
            popupType = POP_TYPE_BRAND;
            if (currentTab == 0) {
                if (brandLists[0] == null) return;
                brandAdapter.setBrands(brandLists[0]);
                brandAdapter.selectPosition(brandIndex[0]);  //  设置选中
            } else if (currentTab == 1) {
                if (brandLists[1] == null) return;
                brandAdapter.setBrands(brandLists[1]);
                brandAdapter.selectPosition(brandIndex[1]);
            } else if (currentTab == 2) {
                if (brandLists[2] == null) return;
                brandAdapter.setBrands(brandLists[2]);
                brandAdapter.selectPosition(brandIndex[2]);
            }
            setLayoutStyle(classifyLayout, 12);
            setLayoutStyle(brandLayout, 0);
            recyclerView.setAdapter(brandAdapter);   //  recyclerview显示品牌列表
        }
        // When the popup is already open, for example when switching from categories to brands,
        // only the adapter and selection change; it is not shown again.
        if (!popupWindow.isShowing()) {
            if (android.os.Build.VERSION.SDK_INT < 24) {
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAsDropDown(filterBar);  //  显示在filterBar底部
            } else {
                //  获取控件在屏幕上的位置
                Rect visibleRect = new Rect();
                filterBar.getGlobalVisibleRect(visibleRect);
                //  popup高度为filterBar底部到屏幕底部的距离
                int height = filterBar.getResources().getDisplayMetrics().heightPixels - visibleRect.bottom;
                popupWindow.setHeight(height);
                popupWindow.showAsDropDown(filterBar, 0, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing here keeps the popup from outliving the activity's visible state; the dismiss
        // listener also resets the button styles.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 刷新分类按钮的文字和箭头
     */
    private void initNetErrorView() {
        // Redraws the category button for currentTab only. A selected sub-category shows its
        // nav_name in stytecolor with the red arrow; otherwise it shows "分类" in black with the
        // black arrow. cateSonIndex is only set once categoryData for that slot exists, so the
        // lookup has data.
        if (currentTab == 0) {   //  viewpager分别对应自己的分类
            if (cateSonIndex[0] != -1) {  //  选择了一个子分类
                classifyText.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                classifyText.setText(categoryData[0].getCate_son().get(cateSonIndex[0]).getNav_name());
                setArrowDrawable(classifyText, true);
            } else if (cateSonIndex[0] == -1) {  //  默认状态
                classifyText.setTextColor(ContextCompat.getColor(this, R.color.black));
                classifyText.setText("分类");
                setArrowDrawable(classifyText, false);
            }
        } else if (currentTab == 1) {
            if (cateSonIndex[1] != -1) {
                classifyText.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                classifyText.setText(categoryData[1].getCate_son().get(cateSonIndex[1]).getNav_name());
                setArrowDrawable(classifyText, true);
            } else if (cateSonIndex[1] == -1) {  //  默认状态
                classifyText.setTextColor(ContextCompat.getColor(this, R.color.black));
                classifyText.setText("分类");
                setArrowDrawable(classifyText, false);
            }
        } else if (currentTab == 2) {
            if (cateSonIndex[2] != -1) {
                classifyText.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                classifyText.setText(categoryData[2].getCate_son().get(cateSonIndex[2]).getNav_name());
                setArrowDrawable(classifyText, true);
            } else if (cateSonIndex[2] == -1) {  //  默认状态
                classifyText.setTextColor(ContextCompat.getColor(this, R.color.black));
                classifyText.setText("分类");
                setArrowDrawable(classifyText, false);
            }
        }
    }

    /**
     * 刷新品牌按钮的文字和箭头
     */
    private void registerNetworkReceiver() {

        // Redraws the brand button for currentTab, using the same colours and arrows as
        // initNetErrorView. The name comes from brandLists, which is why brandIndex must always
        // index the list currently stored there.
        if (currentTab == 0) {  //  对应分类fragment的品牌选中
            if (brandIndex[0] != -1) {
                brandText.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                brandText.setText(brandLists[0].get(brandIndex[0]).getBrand_name());
                setArrowDrawable(brandText, true);
            } else if (brandIndex[0] == -1) {
                brandText.setTextColor(ContextCompat.getColor(this, R.color.black));
                brandText.setText("品牌");
                setArrowDrawable(brandText, false);
            }
        } else if (currentTab == 1) {
            if (brandIndex[1] != -1) {
                brandText.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                brandText.setText(brandLists[1].get(brandIndex[1]).getBrand_name());
                setArrowDrawable(brandText, true);
            } else if (brandIndex[1] == -1) {
                brandText.setTextColor(ContextCompat.getColor(this, R.color.black));
                brandText.setText("品牌");
                setArrowDrawable(brandText, false);
            }
        } else if (currentTab == 2) {
            if (brandIndex[2] != -1) {
                brandText.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
                brandText.setText(brandLists[2].get(brandIndex[2]).getBrand_name());
                setArrowDrawable(brandText, true);
            } else if (brandIndex[2] == -1) {
                brandText.setTextColor(ContextCompat.getColor(this, R.color.black));
                brandText.setText("品牌");
                setArrowDrawable(brandText, false);
            }
        }

    }


    /**
     * Boolean is unboxed here, so a null argument would throw.
     */
    private void setArrowDrawable(TextView textview, Boolean isCheck) {
        Drawable arrowDrawable;
        if (isCheck) {
            arrowDrawable = getResources().getDrawable(R.mipmap.arrow_bottom_red);
        } else {
            arrowDrawable = getResources().getDrawable(R.mipmap.arrow_bottom_black);
        }
        // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
        // its minimum size first.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    private void initPopup() {
        // Runs once, on the first showPopup. It creates the popup, the grid and both adapters,
        // which are reused for every later opening.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_classify_brand, null);
        // The constructor's focusable flag is overridden by the setFocusable(false) call below, so
        // the final popup is not focusable and uses a transparent background.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {   //  分类 品牌消失时的回调
            @Override
            public void onDismiss() {
                setLayoutStyle(classifyLayout, 12);
                setLayoutStyle(brandLayout, 12);
            }
        });

        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_pop);
        recyclerView.setLayoutManager(gridLayoutManager);
        cateAdapter = new CateSonFilterAdapter(this);
        cateAdapter.setOnItemClickListener(new CateSonFilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Only the index for the current tab is recorded here. Nothing is loaded until
                // confirm or a tap outside the list, and cancel can still clear it.
                cateAdapter.selectPosition(position);
                if (currentTab == 0) {
                    cateSonIndex[0] = position;      //  只需记录，确定点击事件使用它，点击中其它区域也执行确定事件
                } else if (currentTab == 1) {
                    cateSonIndex[1] = position;
                } else if (currentTab == 2) {
                    cateSonIndex[2] = position;
                }
            }
        });
        brandAdapter = new BrandFilterAdapter(this);
        brandAdapter.setOnItemClickListener(new BrandFilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The brand id is saved at once so that restoreBrandIndex and syncBrandSelection
                // can find the same brand in a reloaded or different list.
                brandAdapter.selectPosition(position);
                if (currentTab == 0) {
                    brandIndex[0] = position;
                    brandIds[0] = brandLists[0].get(position).getId();  //  点击时及时保存品牌
                } else if (currentTab == 1) {
                    brandIndex[1] = position;
                    brandIds[1] = brandLists[1].get(position).getId();
                } else if (currentTab == 2) {
                    brandIndex[2] = position;
                    brandIds[2] = brandLists[2].get(position).getId();
                }
            }
        });
        // Added a single time because initPopup runs once; calling it again would stack another
        // decoration on each item.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));  //  item间距
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);     //  数据改变时取消item 改变动画

        TextView tvCustom = (TextView) contentView.findViewById(R.id.tv_cancle);
        TextView tvConform = (TextView) contentView.findViewById(R.id.tv_ok);
        tvCustom.setOnClickListener(this);
        tvConform.setOnClickListener(this);
        // The area outside the list is routed to onClick, where it acts the same as confirm.
        contentView.findViewById(R.id.view).setOnClickListener(this);
    }

    /**
     * 选择相应的item代表选中
     */
    public void setLayoutStyle(RelativeLayout relativeLayout, int margin) {
        // The margin argument works as a flag: 12 selects the idle style with 12px top and bottom
        // margins and bg_fillet_while, and any other value selects bg_fillet_while2 with no bottom
        // margin. Weight 1 with width 0 splits the filter bar evenly between the buttons, and
        // AutoUtils.autoMargin then rescales the pixel margins.
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.width = 0;
        if (margin == 12) {
            params.setMargins(40, 12, 40, 12);
            relativeLayout.setBackground(getResources().getDrawable(R.drawable.bg_fillet_while));    //  设置圆角背景
        } else {
            params.setMargins(40, 12, 40, 0);
            relativeLayout.setBackground(getResources().getDrawable(R.drawable.bg_fillet_while2));
        }
        relativeLayout.setLayoutParams(params);
        AutoUtils.autoMargin(relativeLayout);    //  进行布局变化
    }
}
