/*
 * Shows a paged, searchable list of goods with category and brand filters, plus a dialog that adds
 * a chosen goods item and quantity to a cart. initViews wires the search box, pull-to-refresh and
 * load-more to getNetData, and each successful response both fills the list and rebuilds the
 * filter data through BindNavData. Both filters share one lazily created PopupWindow whose grid
 * swaps adapters. Selections are held as list positions plus a saved brand idx, and confirming or
 * cancelling resets to page 1 and requests again. The add-to-cart dialog, also built on first use,
 * checks the typed quantity against stock and per-spec limits; getCartNetData then posts EventBus
 * strings, one of which makes getTheCartNum refresh the badge.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.MarginBrandFilterAdapter;
import miriro.cn.miriro.adapter.MarginGoodsAdapter;
import miriro.cn.miriro.adapter.MarginNavFilterAdapter;
import miriro.cn.miriro.adapter.SpecificationAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AddCart;
import miriro.cn.miriro.bean.MarginCart;
import miriro.cn.miriro.bean.MarginGoods;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * Implements View.OnClickListener so that a single onClick dispatches by view id for the header,
 * the popup's cancel/confirm/mask views and the dialog's quantity buttons.
 */
public class MarginGoodActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back, img_cart;//返回图片
    private TextView tv_classify, tv_brand, tv_num;
    private EditText et_search;

    //遍历列表时暂存的列表长度
    int listSize;
    /**
     * Grid inside the filter popup; whichever adapter it currently holds decides what tv_cancle
     * and tv_ok act on in onClick.
     */
    RecyclerView rcv_pop;
    private MarginGoodsAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * page is the next page to request and only advances after a non-empty response; theLoad
     * records the page of the last sent request; MaxPage stays at Integer.MAX_VALUE until an empty
     * page arrives, then holds that page number so load-more stops.
     */
    private int page = 1, theLoad = 1, MaxPage = Integer.MAX_VALUE;
    private LRecyclerView recyclerView;
    private ConstraintLayout contentLayout;//第一个布局

    private RelativeLayout rl_classify;//第二个布局
    private RelativeLayout rl_brand;//第三个布局


    /**
     * Created in creatPop; showFilterPopup sets its span to 2 for categories and 4 for brands.
     */
    GridLayoutManager gridLayoutManager;

    MarginNavFilterAdapter marginNavFilterAdapter;//导航兼筛选接口

    MarginBrandFilterAdapter marginBrandFilterAdapter;
    //全部分类
    private List<MarginGoods.Data.NavResBean.SonBean> navSonBeanList;
    //用于存放选择的分类
    private int CheckPositionNavSon = -1;
    //上次请求所用的分类idx
    private String cachePositionNavSon = "-1";
    //选择的品牌
    private List<MarginGoods.Data.NavResBean.SonBean.BrandBeanX> navBrandBeanXes;
    //全部数据下面品牌的列表
    private List<MarginGoods.Data.NavResBean.SonBean.BrandBeanX> navBrandBeanXes_All;
    //选择的品牌
    private int CheckPositionNavSonBrand = -1;
    /**
     * Holds the idx of the brand picked in the popup, so the same brand can be found by idx after
     * the brand list is replaced and its positions shift.
     */
    private String cachePositionNavSonBrand = "";//用于展示，与品牌匹配的数据
    /**
     * idx string sent for the brand in the last request, "0" when none is selected; starts as
     * "-1".
     */
    private String cacheCachePositionNavSonBrand = "-1";//上次请求所用的品牌idx
    /**
     * Built once by creatPop and reused for both filters.
     */
    PopupWindow pw;
    /**
     * Set by updateUI: true when the goods has spec entries; together with storage 0 it makes the
     * quantity buttons show a toast instead of changing the amount.
     */
    public boolean havaSpec;   //标识商品是否有规格

    private ConstraintSet constraintSet;
    /**
     * 2 while the category grid is shown, 4 while the brand grid is shown; onClick uses it to tell
     * a second tap on the same tab (dismiss) from a switch to the other tab.
     */
    private int popStaus;//多选类型

    /**
     * Quantity last accepted by checkAmount or stepped by the +/- buttons; starts at 1.
     */
    private int amount = 1;

    /**
     * leastNum and maxNum are 0 when the goods has no specs, and checkAmount skips a limit that is
     * 0.
     */
    private int leastNum;//最少购买数量
    private int maxNum;//最大购买数量
    /**
     * Upper bound for the quantity; amounts above it are rejected in checkAmount and by the
     * increase button.
     */
    private int storage = 0;//存储库存量
    /**
     * Used with runnable to delay checkAmount by 500 ms after typing, so the check sees the
     * finished number rather than each keystroke.
     */
    private Handler handler = new Handler();
    private String amountStr;
    private Editable paramEditable;
    /**
     * Set by showText so that the next afterTextChanged runs checkAmount at once instead of
     * waiting for the delay; the watcher resets it after each non-empty change.
     */
    private boolean changeByAmount = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkAmount(amountStr, paramEditable);
        }
    };

    /**
     * Spec id sent with the add-to-cart request; updateUI sets it to "" for goods without specs.
     */
    private String specID;         //选中的规格参数ID
    private Button btnIncrease;
    private Button btnDecrease;
    private EditText etAmount;
    private TextView tvSpecifications;
    private RecyclerView specRecyclerView;
    private Dialog resultDialog;
    private List<MarginGoods.Data.GoodsList.SpecInfo> spec_infos;
    private TextView tv_price;
    private SpecificationAdapter adapter1;
    /**
     * Goods row whose add button opened the dialog; its idx is sent by the add-to-cart button.
     */
    private MarginGoods.Data.GoodsList checkedGoods;

    @Override
    public int getLayoutId() {
        return R.layout.activity_margin_goods;
    }

    /**
     * Order matters here: the lists are created before the first request so BindNavData can fill
     * them, and constraintSet is cloned before setFilterStyle applies it.
     */
    @Override
    public void initViews() {
        // Registers for onEventMainThread; balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        navSonBeanList = new ArrayList<>();
        navBrandBeanXes = new ArrayList<>();
        navBrandBeanXes_All = new ArrayList<>();
        img_back = (ImageView) findViewById(R.id.img_back);
        img_cart = (ImageView) findViewById(R.id.img_cart);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_search = (EditText) findViewById(R.id.et_search2);
        rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
        contentLayout = (ConstraintLayout) findViewById(R.id.cont);
        //顶部
        img_back.setOnClickListener(this);
        img_cart.setOnClickListener(this);
        tv_classify.setOnClickListener(this);
        tv_brand.setOnClickListener(this);
        tv_num.setOnClickListener(this);
        rl_classify.setOnClickListener(this);
        rl_brand.setOnClickListener(this);
        //搜索框
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit resets paging and sends a request with isFilter true, so the keyword's
                // first page replaces the list.
                page = 1;
                MaxPage = Integer.MAX_VALUE;
                getNetData(false, true);
            }
        });
        //******************************************************************************************
        //下方列表
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        //设置布局管理器
        adapter = new MarginGoodsAdapter(activityContext);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        //下拉刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 with the current filters and keyword.
                page = 1;
                MaxPage = Integer.MAX_VALUE;
                getNetData(false, false);
            }
        });
        //加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after pages 1 and 2 returned items, page is 3; if page 3 comes back
                // empty MaxPage becomes 3, so the next load-more finds 3 < 3 false and shows
                // no-more.
                if (page < MaxPage) {
                    getNetData(false, false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        //******************************************************************************************
        //刷新数据
        getNetData(true, false);
        //调整约束
        constraintSet = new ConstraintSet();
        // The set must be cloned from contentLayout before any setFilterStyle call, because
        // applyTo writes the whole set back onto that layout.
        constraintSet.clone(contentLayout);
        //改变筛选样式
        setFilterStyle(rl_classify, 12);
        setFilterStyle(rl_brand, 12);

        //点击事件
        adapter.setOnAddClickListener(new SpecificationAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // The dialog is built once and reused; building it also binds tvSpecifications,
                // tv_price, etAmount and adapter1, which updateUI needs, so this must run before
                // updateUI.
                if (resultDialog == null) {
                    createResultDialog();
                }
                // spec_infos and checkedGoods must both be set before updateUI reads them.
                spec_infos = ((MarginGoods.Data.GoodsList) adapter.getData().get(position)).getSpec_info();
                checkedGoods = (MarginGoods.Data.GoodsList) adapter.getData().get(position);
                updateUI();
                resultDialog.show();
            }
        });
        // The cart badge is fetched once here and again whenever onEventMainThread receives its
        // event.
        getTheCartNum();
    }

    /**
     * Preselects the first spec and loads its price, limits and stock. Example: least_num "3" puts
     * 3 in the quantity box, while "0" puts 1. Goods without specs take stock from the goods
     * itself and get limits of 0, meaning none.
     */
    public void updateUI() {
        if (spec_infos != null && spec_infos.size() > 0) {
            tvSpecifications.setText(spec_infos.get(0).getSpec_namestr());
            specID = spec_infos.get(0).getSpec_id();
            tv_price.setText("￥" + spec_infos.get(0).getBuy_price());
            leastNum = Integer.valueOf(spec_infos.get(0).getLeast_num());
            maxNum = Integer.valueOf(spec_infos.get(0).getMax_num());
            havaSpec = true;
            storage = Integer.valueOf(spec_infos.get(0).getSpec_goods_storage());
            if (leastNum != 0) {
                // showText triggers the amount watcher synchronously with changeByAmount set, so
                // checkAmount runs at once and stores the new value in amount if it passes.
                showText(true, String.valueOf(leastNum));
            } else {
                showText(true, "1");
            }

        } else {
            havaSpec = false;
            storage = Integer.valueOf(checkedGoods.getGoods_storage());
            leastNum = 0;
            maxNum = 0;
            showText(true, "1");
            tvSpecifications.setText("无规格");
            tv_price.setText("￥" + checkedGoods.getBuy_price());
            specID = "";
        }
        // The spec list is refreshed even when it is empty or null, so a previous goods' specs are
        // not left in the dropdown.
        adapter1.setData(spec_infos);
    }

    /**
     * Sends the goods idx, spec id and quantity along with the stored user id; the dialog is
     * already dismissed when this runs.
     */
    private void getCartNetData(String idx, String spec_id, String goods_num) {
        ApiClient.getInstance().getApiService()
                .addMarginCart(idx, spec_id, goods_num, "2", PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())         //在子线程请求网络
                .observeOn(AndroidSchedulers.mainThread())            //显示再UI线程
                .subscribe(new CallbackObserver<AddCart>(new ResultCallback<AddCart>() {
                    @Override
                    public void onSuccess(AddCart response) {
                        if (response.getCode() == 200) {
                            ToastUtils.showToast("添加成功");
                            // Of the three strings posted, only "UpdataDistributionCartNum" is
                            // handled in this class, where it refetches the badge count.
                            EventBus.getDefault().post("UpdataDistributionCartNum");
                            EventBus.getDefault().post("getCartData");
                            EventBus.getDefault().post("UpdataCartNum");//更新购物车
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    // A failed request gives no feedback in this callback.
                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable mSubscription) {

                    }

                    @Override
                    public void onShowDialog(Dialog mLoadingDialog) {

                    }
                }, true));
    }

    /**
     * Loads one page of goods for the current keyword, category and brand. A filter with no
     * selection is sent as "0", and page 1 replaces the list while later pages append to it.
     */
    private void getNetData(boolean isCache, final boolean isFilter) {
        // Because the last clause compares page with itself, this guard passes on every call, so a
        // request is always sent and the cache fields below are always rewritten.
        if (isFilter || (!cacheCachePositionNavSonBrand.equals(CheckPositionNavSonBrand != -1 ? navBrandBeanXes.get(CheckPositionNavSonBrand).getIdx() : "0")
                || !cachePositionNavSon.equals(CheckPositionNavSon != -1 ? navSonBeanList.get(CheckPositionNavSon).getIdx() : "0")
                || theLoad == page
                || page == page)) {
            theLoad = page;
            // Captured so the callbacks work with the page that was requested even if page is
            // reset to 1 by a new search or filter while this request is in flight.
            final int requestPage = page;
            // Records the idx values used for this request; "0" stands for no selection, matching
            // what is sent.
            cacheCachePositionNavSonBrand = CheckPositionNavSonBrand != -1 ? navBrandBeanXes.get(CheckPositionNavSonBrand).getIdx() : "0";
            cachePositionNavSon = CheckPositionNavSon != -1 ? navSonBeanList.get(CheckPositionNavSon).getIdx() : "0";
            ApiClient.getInstance().getApiService()
                    .getMarginGoods(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                            CheckPositionNavSonBrand != -1 ? navBrandBeanXes.get(CheckPositionNavSonBrand).getIdx() : "0",
                            et_search.getText().toString(),
                            CheckPositionNavSon != -1 ? navSonBeanList.get(CheckPositionNavSon).getIdx() : "0",
                            String.valueOf(page))
                    .subscribeOn(Schedulers.io())         //在子线程请求网络
                    .observeOn(AndroidSchedulers.mainThread())            //显示再UI线程
                    .subscribe(new CallbackObserver<MarginGoods>(new ResultCallback<MarginGoods>() {
                        @Override
                        public void onSuccess(MarginGoods response) {
                            // Ends the header/footer loading state on success and on failure
                            // alike, so the list never stays stuck in refresh.
                            recyclerView.refreshComplete(10);
                            if (response.getCode() == 200) {
                                // Filter data is rebuilt from every successful response, including
                                // later pages, and the stored selections are remapped onto it.
                                BindNavData(response);
                                // An empty page ends paging at that number; on page 1 it also
                                // replaces the list with the empty result so stale rows from an
                                // earlier filter disappear.
                                if (response.getData().getGoods_list().size() <= 0) {
                                    MaxPage = requestPage;
                                    if (requestPage == 1) {
                                        adapter.setData(response.getData().getGoods_list());
                                    }
                                } else {
                                    // A non-empty first page clears any earlier no-more state,
                                    // since a new filter or keyword may have more pages than the
                                    // last one.
                                    if (requestPage == 1) {
                                        MaxPage = Integer.MAX_VALUE;
                                        recyclerView.setNoMore(false);
                                        adapter.setData(response.getData().getGoods_list());
                                    } else {
                                        adapter.addData(response.getData().getGoods_list());
                                    }
                                    // page only advances here, so an empty or failed page is
                                    // requested again on the next load-more.
                                    page = requestPage + 1;
                                }
                                adapter.setKeyword(response.getData().getCorner_img());
                            } else {
                                ToastUtils.showToast(response.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            recyclerView.refreshComplete(10);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Kept in the inherited subscription field; the same happens in
                            // getTheCartNum, so the later of the two requests replaces the earlier
                            // one.
                            subscription = disposable;
                        }

                        @Override
                        public void onShowDialog(Dialog mLoadingDialog) {
                            loadingDialog = mLoadingDialog;
                        }
                    }, isCache));
        }
    }

    /**
     * 更新数据
     *
     * @param baesn 导航栏数据
     */
    private void BindNavData(MarginGoods baesn) {
        //更新品牌的数据
        navBrandBeanXes.clear();
        // navBrandBeanXes may be the same object as navBrandBeanXes_All or as one category's own
        // brand list, so these clears can hit shared lists; both fields are reassigned below.
        navBrandBeanXes_All.clear();
        //更新最小筛选的选择的数据
        navSonBeanList.clear();
        // Categories from every top-level nav entry are flattened into one list, so
        // CheckPositionNavSon is an index into this combined list, not into a single parent.
        listSize = baesn.getData().getNav_res().size();
        for (int i = 0; i < listSize; i++) {
            //更新分类列表
            navSonBeanList.addAll(baesn.getData().getNav_res().get(i).getSon());
        }
        //显示全部品牌的数据以做好缓存
        for (int i = 0; i < navSonBeanList.size(); i++) {
            // Brands of all categories are concatenated in order; a brand listed under several
            // categories appears once for each of them.
            navBrandBeanXes_All.addAll(navSonBeanList.get(i).getBrand());
        }
        //标识如果选择了分类的数据
        //判断浏览过后，再选择的分类时候，仍然有该品牌的数据。如果有就按照品牌显示到数据。没有就初始品牌数据。
        if (CheckPositionNavSon == -1) {
            // This assigns the same list object, not a copy, so both fields then point to one
            // list.
            navBrandBeanXes = navBrandBeanXes_All;
        } else {
            // The selected category is kept as a position, so it refers to whatever category sits
            // at that index in the new response.
            navBrandBeanXes = navSonBeanList.get(CheckPositionNavSon).getBrand();
        }
        // Must run after navBrandBeanXes is replaced, because it looks up the saved brand idx in
        // the new list.
        findBrandIndex();
        //更新显示的Lable
        updateFilterLabels();
    }

    /**
     * Maps the saved brand idx onto a position in navBrandBeanXes. Example: brand idx "b7" at
     * position 3 among all brands moves to position 0 in a category list that starts with it, and
     * becomes -1 if that list lacks it. An empty list leaves the old position untouched.
     */
    private void findBrandIndex() {
        //更新品牌判断品牌是否筛选过，并有改品牌，有就显示改品牌的数据没有就显示给的数据
        if (CheckPositionNavSonBrand != -1) {
            // listSize is a field shared with BindNavData and registerNetworkReceiver as a scratch
            // length.
            listSize = navBrandBeanXes.size();
            for (int i = 0; i < listSize; i++) {
                //判断缓存是否有这个数据
                if (navBrandBeanXes.get(i).getIdx().equals(cachePositionNavSonBrand)) {
                    CheckPositionNavSonBrand = i;
                    break;
                } else {
                    //更新为最初的数据
                    CheckPositionNavSonBrand = -1;
                }
            }
        }
    }

    /**
     * 更新展示的数据
     */
    private void updateFilterLabels() {
        //分类部分*******************************************************************************************************
        if (CheckPositionNavSon == -1) {
            // With no category chosen the tab shows the plain label and the black arrow.
            tv_classify.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv_classify.setText("分类");
            setArrowIcon(tv_classify, false);
        } else if (CheckPositionNavSon != -1) {
            tv_classify.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
            // For three fixed parent ids the label gets a prefix before the category name; any
            // other parent id shows the bare name.
            if ((navSonBeanList.get(CheckPositionNavSon).getParentid()).equals("2")) {
                tv_classify.setText("精品-" + navSonBeanList.get(CheckPositionNavSon).getNav_name());
            } else if ((navSonBeanList.get(CheckPositionNavSon).getParentid()).equals("3")) {
                tv_classify.setText("大众-" + navSonBeanList.get(CheckPositionNavSon).getNav_name());
            } else if ((navSonBeanList.get(CheckPositionNavSon).getParentid()).equals("5")) {
                tv_classify.setText("粤购-" + navSonBeanList.get(CheckPositionNavSon).getNav_name());
            } else {
                tv_classify.setText(navSonBeanList.get(CheckPositionNavSon).getNav_name());
            }
            setArrowIcon(tv_classify, true);
        }
        //品牌部分****************************************************************************************************
        if (CheckPositionNavSonBrand == -1) {
            tv_brand.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv_brand.setText("品牌");
            setArrowIcon(tv_brand, false);
        } else if (CheckPositionNavSonBrand != -1) {
            tv_brand.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
            // Reads navBrandBeanXes at the stored position, so that list and
            // CheckPositionNavSonBrand must be updated together before this runs.
            tv_brand.setText(navBrandBeanXes.get(CheckPositionNavSonBrand).getBrand_name());
            setArrowIcon(tv_brand, true);
        }
    }

    /**
     * 初始化筛选框的右边的样式
     *
     * @param iconColor 箭头的颜色标识
     */
    private void setArrowIcon(TextView forView, Boolean iconColor) {
        // Puts the red arrow on a selected filter tab and the black arrow otherwise, drawn on the
        // right side of the text.
        Drawable drawable;
        if (iconColor) {
            drawable = getResources().getDrawable(R.mipmap.arrow_bottom_red);
        } else {
            drawable = getResources().getDrawable(R.mipmap.arrow_bottom_black);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without this setBounds
        // call the arrow would have empty bounds and not appear.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        forView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Shows the category grid (span 2) or the brand grid (span 4) in the shared popup, marking the
     * active tab. Any other span only changes the grid's columns.
     */
    public void showFilterPopup(int spanCount) {
        if (pw == null) {
            creatPop();
        }
        // pw and gridLayoutManager exist only after creatPop, which the check above guarantees.
        gridLayoutManager.setSpanCount(spanCount);

        //分类筛选
        if (spanCount == 2) {
            // The adapter receives the current list and selection each time the popup opens,
            // because BindNavData may have replaced both since the last time.
            popStaus = 2;
            marginNavFilterAdapter.setSons(navSonBeanList);
            marginNavFilterAdapter.selectPosition(CheckPositionNavSon);
            // The active tab gets a bottom margin of 0 and the alternate background, and the other
            // tab is reset to 12.
            setFilterStyle(rl_brand, 12);
            setFilterStyle(rl_classify, 0);
            rcv_pop.setAdapter(marginNavFilterAdapter);
            //品牌筛选
        } else if (spanCount == 4) {
            popStaus = 4;
            marginBrandFilterAdapter.setBrands(navBrandBeanXes);
            marginBrandFilterAdapter.selectPosition(CheckPositionNavSonBrand);
            setFilterStyle(rl_classify, 12);
            setFilterStyle(rl_brand, 0);
            rcv_pop.setAdapter(marginBrandFilterAdapter);
        }

        // If the popup is already open (switching between tabs), only the adapter and the tab
        // styles change and it is not shown again.
        if (!pw.isShowing()) {
            if (Build.VERSION.SDK_INT < 24) {
                pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                pw.showAsDropDown(contentLayout);//Android 7.0以下直接弹出
            } else {
                Rect rect = new Rect();
                contentLayout.getGlobalVisibleRect(rect);
                // The popup height is set to the space below contentLayout. Example: a screen 1920
                // px high with the layout's visible bottom at 400 gives a popup 1520 px high.
                int h = contentLayout.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                pw.setHeight(h);
                pw.showAsDropDown(contentLayout, 0, 0);//弹出位置
            }
        }
    }

    /**
     * Builds the popup, its grid and both filter adapters once; the item clicks only record a
     * selection, and the request is sent from onClick on cancel, confirm or the mask.
     */
    private void creatPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_classify_brand, null);//设置PopupWindow布局
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(colorDrawable);
        // Overrides the focusable true given to the constructor.
        pw.setFocusable(false);
        pw.setOutsideTouchable(false);
        // However the popup closes, both tabs return to the 12 margin and default background.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setFilterStyle(rl_classify, 12);
                setFilterStyle(rl_brand, 12);
            }
        });
        // Starts with span 2; showFilterPopup overwrites the span before every display.
        gridLayoutManager = new GridLayoutManager(this, 2);
        rcv_pop = (RecyclerView) view.findViewById(R.id.rcv_pop);
        rcv_pop.setLayoutManager(gridLayoutManager);
        marginNavFilterAdapter = new MarginNavFilterAdapter(this);
        marginNavFilterAdapter.setOnItemClickListener(new MarginNavFilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Only the selection changes here; the labels, brand list and goods list change
                // when tv_ok or the mask is clicked.
                marginNavFilterAdapter.selectPosition(position);
                CheckPositionNavSon = position;
            }
        });

        marginBrandFilterAdapter = new MarginBrandFilterAdapter(this);
        marginBrandFilterAdapter.setOnItemClickListener(new MarginBrandFilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                marginBrandFilterAdapter.selectPosition(position);
                //提交参数
                CheckPositionNavSonBrand = position;
                // The brand idx is saved so that registerNetworkReceiver and findBrandIndex can
                // find this brand again in another brand list.
                cachePositionNavSonBrand = navBrandBeanXes.get(position).getIdx();
            }
        });
        // Added only here, and creatPop runs once, so the spacing is not stacked.
        rcv_pop.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));
        ((SimpleItemAnimator) rcv_pop.getItemAnimator()).setSupportsChangeAnimations(false);
        //取消
        TextView cancelTextView = (TextView) view.findViewById(R.id.tv_cancle);
        //确定
        TextView textView_ok = (TextView) view.findViewById(R.id.tv_ok);
        //点击事件
        cancelTextView.setOnClickListener(this);
        // tv_ok and the mask view share one case in onClick, so tapping outside the grid also
        // confirms the current selection.
        textView_ok.setOnClickListener(this);
        //蒙层
        view.findViewById(R.id.view).setOnClickListener(this);
    }

    /**
     * 更改筛选按钮的位置
     */
    public void setFilterStyle(RelativeLayout view, int marginTop) {
        // Only a margin of exactly 12 selects the resting style; any other value gets a margin of
        // 0 and the active background.
        if (marginTop == 12) {

            // Side 4 is ConstraintSet.BOTTOM; the 12 is scaled to the screen by
            // AutoUtils.getPercentHeightSize.
            constraintSet.setMargin(view.getId(), 4, AutoUtils.getPercentHeightSize(12));
            view.setBackground(getResources().getDrawable(R.drawable.bg_fillet_while));

        } else {

            constraintSet.setMargin(view.getId(), 4, 0);
            view.setBackground(getResources().getDrawable(R.drawable.bg_fillet_while2));
        }
        // Applies the whole cloned set to contentLayout, so the constraints of every view in it
        // are rewritten, not just this tab's.
        constraintSet.applyTo(contentLayout);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the header, the popup's cancel/confirm/mask views and the dialog's
        // quantity buttons, told apart by view id.
        switch (v.getId()) {
            //数量
            case R.id.btnDecrease:
                // When a spec list exists but storage is 0, the buttons only prompt for a spec.
                if (havaSpec && storage == 0) {
                    ToastUtils.showToast("请选择规格");
                } else {
                    if (amount > 1) {
                        // amount changes first; showText then runs checkAmount, which may rewrite
                        // the box to a limit value.
                        amount--;
                        showText(true, String.valueOf(amount));
                    }
                }
                break;
            case R.id.btnIncrease:
                if (havaSpec && storage == 0) {
                    ToastUtils.showToast("请选择规格");
                } else {
                    // Example: with storage 5 and amount 5, the press shows "超过库存" and the amount
                    // stays 5.
                    if (amount < storage) {
                        amount++;
                        showText(true, String.valueOf(amount));
                    } else {
                        ToastUtils.showToast("超过库存");
                    }
                }
                break;
            //顶部
            case R.id.img_back:
                finish();
                break;
            case R.id.img_cart:
            case R.id.tv_num:
                startActivity(new Intent(activityContext, MarginCartActivity.class));
                break;
            case R.id.rl_brand:
            case R.id.tv_brand:
                // Tapping the brand tab while the brand grid is showing closes the popup;
                // otherwise it opens or switches to the brand grid.
                if (!(pw != null && pw.isShowing() && popStaus == 4)) {
                    showFilterPopup(4);
                } else {
                    pw.dismiss();
                }
                break;
            case R.id.rl_classify:
            case R.id.tv_classify:
                if (!(pw != null && pw.isShowing() && popStaus == 2)) {
                    showFilterPopup(2);
                } else {
                    pw.dismiss();
                }

                break;
            // Clears the selection of whichever filter the grid currently shows and reloads page
            // 1; the popup stays open. If that filter had no selection nothing is requested.
            case R.id.tv_cancle:
                if (rcv_pop.getAdapter() instanceof MarginNavFilterAdapter) {
                    //判断是否是 全体数据的情况，是就不做请求数据操作
                    if (CheckPositionNavSon == -1) {
                        break;
                    }
                    // Clearing the category also brings back the full brand list and clears the
                    // brand, since a brand position is only valid within its own list.
                    marginNavFilterAdapter.selectPosition(-1);
                    CheckPositionNavSon = -1;
                    navBrandBeanXes = navBrandBeanXes_All;
                    CheckPositionNavSonBrand = -1;
                    findBrandIndex();
                } else if (rcv_pop.getAdapter() instanceof MarginBrandFilterAdapter) {
                    //判断是否是 全体数据的情况，是就不做请求数据操作
                    if (CheckPositionNavSonBrand == -1) {
                        break;
                    }
                    marginBrandFilterAdapter.selectPosition(-1);
                    CheckPositionNavSonBrand = -1;
                }
                //跟新展示
                updateFilterLabels();
                //回第一页
                page = 1;
                // Paging restarts so the filtered result replaces the list instead of being
                // appended to the old one.
                MaxPage = Integer.MAX_VALUE;
                getNetData(false, false);
                break;
            case R.id.tv_ok:
            case R.id.view:
                // For the category grid, the chosen brand is first remapped into the chosen
                // category's brands, and only then is navBrandBeanXes switched to that list, so
                // label and position stay consistent.
                if (rcv_pop.getAdapter() instanceof MarginNavFilterAdapter) {
                    //以选择的品牌在所选分类的品牌中继续匹配，如果没有值，就初始化
                    registerNetworkReceiver();
                    navBrandBeanXes = CheckPositionNavSon != -1 ? navSonBeanList.get(CheckPositionNavSon).getBrand() : navBrandBeanXes_All;
                } else if (rcv_pop.getAdapter() instanceof MarginBrandFilterAdapter) {

                }
                // The brand grid needs no step here, because its item click already stored both
                // the position and the idx.
                updateFilterLabels();
                pw.dismiss();
                //回第一页
                page = 1;
                MaxPage = Integer.MAX_VALUE;
                getNetData(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * 用于更新购物车数量
     */
    @Subscribe
    public void onEventMainThread(String state) {
        // Only "UpdataDistributionCartNum" is handled; any other string posted on the bus is
        // ignored here.
        if (state.equals("UpdataDistributionCartNum")) {
            getTheCartNum();
        }
    }

    /**
     * Only when both a category and a brand are chosen, finds the saved brand idx in that
     * category's brands and stores its position there, or -1 if it is absent or the category has
     * no brands. Example: idx "b7" second in the category's list gives position 1.
     */
    public void registerNetworkReceiver() {
        if (CheckPositionNavSonBrand != -1 && CheckPositionNavSon != -1) {
            //这里底下的brand有可能不是分类的brand
            listSize = navSonBeanList.get(CheckPositionNavSon).getBrand().size();
            if (listSize != 0) {
                for (int i = 0; i < listSize; i++) {
                    //判断缓存是否有这个数据
                    if ((navSonBeanList.get(CheckPositionNavSon).getBrand().get(i).getIdx()).equals(cachePositionNavSonBrand)) {
                        CheckPositionNavSonBrand = i;
                        break;
                    } else {
                        CheckPositionNavSonBrand = -1;
                    }
                }
            } else {
                //没有品牌就初始化
                CheckPositionNavSonBrand = -1;
                return;
            }
        }
    }

    /**
     * 创建dialog
     */
    public void createResultDialog() {
        // Builds the add-to-cart dialog once; the same instance is reused for every goods row,
        // with updateUI refreshing its content.
        View view = LayoutInflater.from(activityContext).inflate(R.layout.dialog_margin_addcart, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resultDialog = new Dialog(this, R.style.ShareDialog);
        resultDialog.setContentView(view);
        resultDialog.setCanceledOnTouchOutside(true);
        // Closing the dialog by any route also collapses the spec dropdown, so the next goods
        // opens with it hidden.
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (specRecyclerView.getVisibility() == View.VISIBLE) {
                    specRecyclerView.setVisibility(View.GONE);
                    tvSpecifications.setBackgroundResource(R.drawable.bg_edittext_grayd1d1);
                }
            }
        });
        initView(view);
    }

    /**
     * 初始化dialog
     */
    public void initView(View view) {
        // Binds the dialog views and wires cancel, add-to-cart, quantity editing, the +/- buttons
        // and the spec dropdown.
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
            }
        });
        specRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        etAmount = (EditText) view.findViewById(R.id.etAmount);
        TextView tv_add_car = (TextView) view.findViewById(R.id.tv_add_car);

        tv_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty quantity box blocks the request; any other text is sent as typed.
                if (etAmount.getText().toString().equals("")) {
                    ToastUtils.showToast("请选择数量");
                } else {
                    // The dialog closes before the request is sent, so the result appears only as
                    // a toast.
                    resultDialog.dismiss();
                    getCartNetData(checkedGoods.getIdx(), specID, etAmount.getText().toString());
                }
            }
        });

        etAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable etd) {
                // Any pending check is cancelled first, so only the last edit within 500 ms gets
                // validated.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                amountStr = etd.toString();
                if (!amountStr.equals("")) {
                    paramEditable = etd;
                    // Typed edits wait 500 ms; edits made through showText, or made while
                    // checkAmount runs from the changeByAmount path, are checked at once.
                    if (!changeByAmount) {
                        handler.postDelayed(runnable, 500);
                    } else {
                        checkAmount(amountStr, paramEditable);
                    }
                    // Reset after each non-empty change so the flag applies to one edit only; an
                    // empty box leaves it set until the next non-empty edit.
                    changeByAmount = false;
                }
            }
        });

        btnIncrease = (Button) view.findViewById(R.id.btnIncrease);
        btnDecrease = (Button) view.findViewById(R.id.btnDecrease);

        btnIncrease.setOnClickListener(MarginGoodActivity.this);
        btnDecrease.setOnClickListener(MarginGoodActivity.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        specRecyclerView.setLayoutManager(linearLayoutManager);
        adapter1 = new SpecificationAdapter(this);
        specRecyclerView.setAdapter(adapter1);
        adapter1.setListener(new SpecificationAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking a spec closes the dropdown and loads that spec's price, limits and
                // stock, like updateUI does for the first spec.
                specRecyclerView.setVisibility(View.GONE);
                tvSpecifications.setBackgroundResource(R.drawable.bg_edittext_grayd1d1);
                tvSpecifications.setText(((MarginGoods.Data.GoodsList.SpecInfo) adapter1.getData().get(position)).getSpec_namestr());
                tv_price.setText("￥" + ((MarginGoods.Data.GoodsList.SpecInfo) adapter1.getData().get(position)).getBuy_price());
                specID = ((MarginGoods.Data.GoodsList.SpecInfo) adapter1.getData().get(position)).getSpec_id();
                leastNum = Integer.valueOf(((MarginGoods.Data.GoodsList.SpecInfo) adapter1.getData().get(position)).getLeast_num());
                maxNum = Integer.valueOf(((MarginGoods.Data.GoodsList.SpecInfo) adapter1.getData().get(position)).getMax_num());
                storage = Integer.valueOf(((MarginGoods.Data.GoodsList.SpecInfo) adapter1.getData().get(position)).getSpec_goods_storage());
                // Resets the box to 1; the immediate checkAmount raises it to leastNum when that
                // is higher.
                showText(true, "1");
            }
        });

        tvSpecifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the spec list under the spec label and swaps the label background;
                // opening it reloads spec_infos into the adapter.
                if (specRecyclerView.getVisibility() == View.VISIBLE) {                  //下方的规格面板是显示的
                    tvSpecifications.setBackgroundResource(R.drawable.bg_edittext_grayd1d1);      //要执行的操作-隐藏面板
                    specRecyclerView.setVisibility(View.GONE);
                } else {                                //下方的规格面板是隐藏的。
                    tvSpecifications.setBackgroundResource(R.drawable.bg_edittext_grayd1d12);      //要执行的操作-显示面板
                    specRecyclerView.setVisibility(View.VISIBLE);
                    adapter1.setData(spec_infos);
                }
            }
        });

    }

    /**
     * Sets the flag before setText, because setText fires the watcher synchronously and the
     * watcher reads the flag during that call.
     */
    private void showText(boolean status, CharSequence text) {
        this.changeByAmount = status;
        etAmount.setText(text);
    }

    /**
     * Runs the quantity checks in order: below 1, then leastNum and maxNum inside the stock range,
     * then the value 1, then above stock. Only a value that passes all of them is stored in
     * amount. Text that does not parse as an int counts as above stock.
     */
    private void checkAmount(String etd, Editable paramEditable) {
        int temp;
        try {
            temp = Integer.valueOf(etd);
        } catch (NumberFormatException e) {
            temp = Integer.MAX_VALUE;
        }
        // Example: typing "0" deletes the last character, leaving an empty box, and then showText
        // writes "1"; the decrease button is turned off.
        if (temp < 1) {
            paramEditable.delete(etd.length() - 1, etd.length());
            showText(true, "1");
            btnDecrease.setEnabled(false);
            // Here temp is at most 0, so this only turns the increase button off when storage is 0
            // or negative.
            if (temp >= storage) {
                btnIncrease.setEnabled(false);
            } else {
                btnIncrease.setEnabled(true);
            }
        } else {
            // The leastNum and maxNum checks run only for values inside 1 to storage; each
            // rewrites the box to its limit and returns without storing amount.
            if (1 <= temp && temp <= storage) {
                btnIncrease.setEnabled(true);
                btnDecrease.setEnabled(true);
                // Example: leastNum 3 with a typed "2" shows the minimum toast and writes "3",
                // which re-enters this method and passes.
                if (leastNum != 0) {
                    if (temp < leastNum) {
                        ToastUtils.showToast("最小购买数量是" + leastNum);
                        showText(true, String.valueOf(leastNum));
                        btnDecrease.setEnabled(false);
                        return;
                    } else if (temp == leastNum) {
                        btnDecrease.setEnabled(true);
                    } else {
                        btnDecrease.setEnabled(true);
                    }
                }

                // Example: maxNum 10 with a typed "12" and storage 20 shows the maximum toast and
                // writes "10".
                if (maxNum != 0) {
                    if (temp > maxNum) {
                        ToastUtils.showToast("最大购买数量是" + maxNum);
                        showText(true, String.valueOf(maxNum));
                        btnIncrease.setEnabled(false);
                        return;
                    } else if (temp == maxNum) {
                        btnIncrease.setEnabled(true);
                    } else {
                        btnIncrease.setEnabled(true);
                    }
                }
            }

            if (temp == 1) {
                btnIncrease.setEnabled(true);
                btnDecrease.setEnabled(false);
            }
            // Example: storage 5 with "12" deletes the last digit, leaving "1". That deletion
            // fires the watcher again, which checks "1" on the delayed or immediate path depending
            // on changeByAmount.
            if (temp > storage) {
                paramEditable.delete(etd.length() - 1, etd.length());
                ToastUtils.showToast("超过库存");
                btnIncrease.setEnabled(true);
                btnDecrease.setEnabled(true);
                return;
            }

            // Only a value that passes every check reaches this point; the cursor then moves to
            // the end of the text.
            amount = temp;
            Selection.setSelection(paramEditable, paramEditable.length());
        }
    }

    /**
     * Fetches the user's cart count into the header badge.
     */
    private void getTheCartNum() {
        ApiClient.getInstance().getApiService().getMarginCartNum(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())         //在子线程请求网络
                .observeOn(AndroidSchedulers.mainThread())            //显示再UI线程
                .subscribe(new CallbackObserver<MarginCart>(new ResultCallback<MarginCart>() {
                    @Override
                    public void onSuccess(MarginCart resultbean) {
                        if (resultbean.getCode() == 200) {
                            // Counts above 99 show "99+"; any other count shows the returned
                            // string as is. A non-200 code shows "0".
                            tv_num.setText(Integer.valueOf(resultbean.getData().getCartsum()) > 99 ? "99+" : resultbean.getData().getCartsum());
                        } else {
                            tv_num.setText("0");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }


                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog mLoadingDialog) {
                        loadingDialog = mLoadingDialog;
                    }
                }, false));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber registered in initViews.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
