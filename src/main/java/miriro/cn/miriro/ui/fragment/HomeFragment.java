/*
 * Builds the app's home screen and fills it from one home-data request. initViews finds every
 * view, wires the adapters and listeners, and ends by calling loadHomeData. On success,
 * loadHomeData stores the response in homeBean and hands its data to renderHomeData, which fills
 * the banner, notice flipper, promotion strip, hot-goods pager and three goods grids. homeBean is
 * shared state: banner taps read from it, and whether it is null decides if a failed load replaces
 * the page with an error view. The banner and notice rotation are started and stopped by the
 * lifecycle, by hidden state and by scroll position. The share icon fetches share info, loads its
 * image, shows a dialog and then sends a webpage message to WeChat.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.GoodsGridAdapter;
import miriro.cn.miriro.adapter.HomePromotionGridAdapter;
import miriro.cn.miriro.adapter.HotGoodsAdapter;
import miriro.cn.miriro.adapter.PromotionAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Notice;
import miriro.cn.miriro.bean.Share;
import miriro.cn.miriro.ui.activity.ActivityMoreActivity;
import miriro.cn.miriro.ui.activity.ClassifyActivity3;
import miriro.cn.miriro.ui.activity.CustomerServiceActivity;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.LoginActivity;
import miriro.cn.miriro.ui.activity.NoticeActivity;
import miriro.cn.miriro.ui.activity.NotiveListActivity;
import miriro.cn.miriro.ui.activity.SearchActivity;
import miriro.cn.miriro.ui.activity.YueGouActivityActivity;
import miriro.cn.miriro.utils.BitmapCompressor;
import miriro.cn.miriro.utils.GlideImageLoader2;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.v99.ui.MemberInfoActivity;
import miriro.cn.miriro.v99.ui.V99MainActivity;
import miriro.cn.miriro.widget.GridSpaceItemDecoration;
import miriro.cn.miriro.widget.PagerLayoutManager.PagerGridLayoutManager;
import miriro.cn.miriro.widget.PagerLayoutManager.PagerSnapHelper;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.ShareDialogFragment;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import android.support.constraint.ConstraintLayout;

/**
 * One onClick switch serves the search box, the share icon, the category entries and the "more"
 * links, and banner taps arrive through OnBannerClick with the slide's position.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {

    private Banner banner;

    private ViewFlipper noticeFlipper;

    private LinearLayout llNotice;

    private ImageView imgYuegou;

    private RecyclerView rcvActivity;

    private RecyclerView rcvHot;

    private LinearLayout imgLayout;

    private ConstraintLayout contHot;

    private ConstraintLayout contActivity;

    private RecyclerView rcvRushActivity;

    private NestedScrollView scrollView;

    private LinearLayout llAll;

    private TextView tvSelfSupport;

    private TextView tvWangyi;

    private TextView tvTechang;

    private TextView tvService;

    private TextView tvV99;

    private TextView tvSelfSupport2;

    private TextView tvYanxuan;

    private TextView tvMore1;

    private TextView tvMore2;

    private TextView tvMore3;

    private TextView tvMore4;

    private RecyclerView rcvSelfSupport;

    private RecyclerView rcvYanxuan;

    private RecyclerView rcvRecommend;

    private SwipeRefreshLayout swipeRefresh;

    private EditText etSearch;

    private ImageView imgShare;

    private ProgressActivity progressActivity;

    private PagerGridLayoutManager pagerLayoutManager;

    private List<String> bannerImages;

    private PromotionAdapter newPromotionAdapter;

    private HomePromotionGridAdapter activityAdapter;

    private HotGoodsAdapter hotAdapter;

    private GoodsGridAdapter selfSupportAdapter;

    private GoodsGridAdapter yanxuanAdapter;

    private GoodsGridAdapter recommendAdapter;

    /**
     * Recomputed on every scroll event as the notice bar's bottom edge plus its bottom margin.
     * Scroll positions at or past it pause the banner and the notice flipper.
     */
    private int noticeBottom;

    /**
     * Holds one ImageView per page of the hot-goods pager. setupIndicators rebuilds it and
     * updateIndicator reads it, so its length always equals the latest page count reported by the
     * pager.
     */
    ImageView[] indicators;

    /**
     * These two LayoutParams objects are shared by every indicator. The selected indicator gets
     * the wide one (30 percent units against 15) and both are 6 units high, so a change to either
     * object affects every indicator that uses it.
     */
    LinearLayout.LayoutParams smallIndicatorParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(15), AutoUtils.getPercentWidthSize(6));
    LinearLayout.LayoutParams bigIndicatorParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(6));

    /**
     * Set to true once the popup has been shown, so later reloads don't pop it up again. Only a
     * "HomeNotice" event resets it.
     */
    private Boolean popupShown;

    private View popupAnchor;

    private PopupWindow popupWindow;

    private ImageView imgPopup;
    private ImageView imgPopupCancel;

    /**
     * Level of the logged-in user, read again on each tap of the v99 entry.
     */
    private String userLevel;

    /**
     * The share dialog sets this just before calling shareToWeixin, which copies it into
     * req.scene. In the WeChat SDK, 0 is WXSceneSession (a chat) and 1 is WXSceneTimeline.
     */
    private int shareScene = 0;

    private ShareDialogFragment shareDialog;

    /**
     * The last response whose code was 200, and null until the first one arrives. While it is
     * null, a failed or rejected load swaps the page for an error view; once it is set, old
     * content stays on screen.
     */
    private HomeBean homeBean;

    private String webUrl;

    private BridgeWebView webView;

    @Override
    protected int getLayoutId() {
        showNetError = true;
        return R.layout.fragment_home3;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // The registration is needed for onEventMainThread to receive string events. It is undone
        // in onDestroyView().
        EventBus.getDefault().register(this);

        // popupShown is a Boolean object, so giving it a value here keeps the !popupShown test in
        // showPopout from unboxing null.
        popupShown = false;

        popupAnchor = view.findViewById(R.id.viewpop);

        //初始化刷新
        swipeRefresh = view.findViewById(R.id.srl_home);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner starts at 30 px and ends at 30 dp converted to pixels, so on a density-3
        // screen the end offset is 90 px.
        swipeRefresh.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the loading dialog because the spinner already
                // shows progress. Both result callbacks stop the spinner.
                loadHomeData(false);
            }
        });

        progressActivity = view.findViewById(R.id.progressActivity);

        etSearch = view.findViewById(R.id.et_search);
        imgShare = view.findViewById(R.id.img_share);

        etSearch.setOnClickListener(this);
        imgShare.setOnClickListener(this);

        scrollView = view.findViewById(R.id.scrollView);
        llNotice = view.findViewById(R.id.ll_notice);


        //初始化分类
        tvSelfSupport = view.findViewById(R.id.tv_self_support);
        tvWangyi = view.findViewById(R.id.tv_wangyi);
        tvTechang = view.findViewById(R.id.tv_techang);
        tvService = view.findViewById(R.id.tv_service);
        tvV99 = view.findViewById(R.id.tv_v99);

        tvSelfSupport2 = view.findViewById(R.id.tv_self_support2);
        tvYanxuan = view.findViewById(R.id.tv_yanxuan);
        tvMore1 = view.findViewById(R.id.tv_more1);
        tvMore2 = view.findViewById(R.id.tv_more2);
        tvMore3 = view.findViewById(R.id.tv_more3);
        tvMore4 = view.findViewById(R.id.tv_more4);

        // createIconDrawable makes square icons in percent units: 33 for the section-title icons
        // on the left, 95 for the category icons on top and 20 for the arrows on the right.
        tvSelfSupport2.setCompoundDrawables(createIconDrawable(R.mipmap.self, 33), null, null, null);
        tvYanxuan.setCompoundDrawables(createIconDrawable(R.mipmap.yanxuanicon, 33), null, null, null);

        tvSelfSupport.setOnClickListener(this);
        tvWangyi.setOnClickListener(this);
        tvTechang.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvV99.setOnClickListener(this);
        tvMore1.setOnClickListener(this);
        tvMore2.setOnClickListener(this);
        tvMore3.setOnClickListener(this);
        tvMore4.setOnClickListener(this);

        tvSelfSupport.setCompoundDrawables(null, createIconDrawable(R.mipmap.self_support, 95), null, null);
        tvWangyi.setCompoundDrawables(null, createIconDrawable(R.mipmap.wangyi, 95), null, null);
        tvTechang.setCompoundDrawables(null, createIconDrawable(R.mipmap.techan, 95), null, null);
        tvService.setCompoundDrawables(null, createIconDrawable(R.mipmap.kefu, 95), null, null);
        tvV99.setCompoundDrawables(null, createIconDrawable(R.mipmap.v99_icon, 95), null, null);

        tvMore2.setCompoundDrawables(null, null, createIconDrawable(R.mipmap.arrow_right, 20), null);
        tvMore3.setCompoundDrawables(null, null, createIconDrawable(R.mipmap.arrow_right, 20), null);


        llAll = (LinearLayout) view.findViewById(R.id.ll_all);

        banner = view.findViewById(R.id.banner);
        //banner按照屏幕宽度比例缩放
        float bannerH = (ScreenUtils.getScreenWidth(getContext()) - ((FrameLayout.LayoutParams) llAll.getLayoutParams()).leftMargin
                - ((FrameLayout.LayoutParams) llAll.getLayoutParams()).rightMargin) * 340.0F / 750.0F;
        banner.getLayoutParams().height = (int) bannerH;
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader2(getContext()));
        banner.isAutoPlay(true);
        // Slides advance every 2000 ms while auto-play is on. Scrolling, onPause and
        // onHiddenChanged stop it, and onResume restarts it.
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(this);

        noticeFlipper = view.findViewById(R.id.vf_notice);

        imgYuegou = view.findViewById(R.id.img_yuegou);

        imgYuegou.setOnClickListener(this);

        //整点秒杀
        rcvRushActivity = view.findViewById(R.id.rcv_rush_activity);
        // A horizontal strip of promotions. Tapping one swaps the goods shown in rcvActivity below
        // it, as set up in renderHomeData.
        LinearLayoutManager newPromotionLayoutManager = new LinearLayoutManager(getContext());
        newPromotionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvRushActivity.setLayoutManager(newPromotionLayoutManager);
        newPromotionAdapter = new PromotionAdapter(getContext());
        rcvRushActivity.setAdapter(newPromotionAdapter);

        contActivity = view.findViewById(R.id.cont_activity);
        rcvActivity = view.findViewById(R.id.rcv_activity);
        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(getContext());
        activityLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvActivity.setLayoutManager(activityLayoutManager);
        // This adapter, the hot-goods adapter and the three grid adapters are all given llAll's
        // left margin in pixels.
        activityAdapter = new HomePromotionGridAdapter(getContext(), ((FrameLayout.LayoutParams) llAll.getLayoutParams()).leftMargin);
        rcvActivity.setAdapter(activityAdapter);
        rcvActivity.addItemDecoration(new SpaceItemDecoration(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(5), 0));

        //热门
        pagerLayoutManager = new PagerGridLayoutManager(
                1, 3, 1);

        rcvHot = view.findViewById(R.id.rcv_hot);
        // The pager drives the indicator dots. A new page count rebuilds them and highlights the
        // first dot, and each page selection moves the highlight.
        pagerLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                //设置指示点
                Logger.log("pageSize == " + pageSize);
                setupIndicators(pageSize);
                updateIndicator(0);
            }

            @Override
            public void onPageSelect(int i) {
                updateIndicator(i);
            }
        });
        pagerLayoutManager.scrollToFirstPage();
        pagerLayoutManager.setChangeSelectInScrolling(false);
        rcvHot.setLayoutManager(pagerLayoutManager);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rcvHot);
        contHot = view.findViewById(R.id.cont_hot);
        hotAdapter = new HotGoodsAdapter(getContext(), ((FrameLayout.LayoutParams) llAll.getLayoutParams()).leftMargin);
        rcvHot.addItemDecoration(new SpaceItemDecoration(AutoUtils.getPercentWidthSize(5), 0, AutoUtils.getPercentWidthSize(5), 0));
        rcvHot.setAdapter(hotAdapter);

        imgLayout = (LinearLayout) view.findViewById(R.id.img_layout);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reaching the very top of the scroll view turns pull-to-refresh on, so the pull
                // gesture starts only from the top of the page.
                if (scrollY == 0 && swipeRefresh != null) {
                    swipeRefresh.setEnabled(scrollView.getScrollY() == 0);
                }

                //滚动到公告栏以下时，停止滚动广告
                noticeBottom = llNotice.getBottom() + ((LinearLayout.LayoutParams) llNotice.getLayoutParams()).bottomMargin;
                if (scrollY >= noticeBottom) {
                    noticeFlipper.stopFlipping();
                    banner.stopAutoPlay();
                } else {
                    noticeFlipper.startFlipping();
                    banner.startAutoPlay();
                }
            }
        });

        rcvSelfSupport = view.findViewById(R.id.rcv_self_support);
        rcvYanxuan = view.findViewById(R.id.rcv_yanxuan);
        rcvRecommend = view.findViewById(R.id.rcv_recommend);

        // The three goods sections are two-column vertical staggered grids.
        rcvSelfSupport.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rcvYanxuan.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rcvRecommend.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        selfSupportAdapter = new GoodsGridAdapter(getContext(), ((FrameLayout.LayoutParams) llAll.getLayoutParams()).leftMargin);
        yanxuanAdapter = new GoodsGridAdapter(getContext(), ((FrameLayout.LayoutParams) llAll.getLayoutParams()).leftMargin);
        recommendAdapter = new GoodsGridAdapter(getContext(), ((FrameLayout.LayoutParams) llAll.getLayoutParams()).leftMargin);

        rcvSelfSupport.setAdapter(selfSupportAdapter);
        rcvYanxuan.setAdapter(yanxuanAdapter);
        rcvRecommend.setAdapter(recommendAdapter);

        rcvSelfSupport.addItemDecoration(new GridSpaceItemDecoration(AutoUtils.getPercentWidthSize(5), 0, AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(10)));
        rcvYanxuan.addItemDecoration(new GridSpaceItemDecoration(AutoUtils.getPercentWidthSize(5), 0, AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(10)));
        rcvRecommend.addItemDecoration(new GridSpaceItemDecoration(AutoUtils.getPercentWidthSize(5), 0, AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(10)));

        // Nested scrolling is turned off so the grids don't scroll on their own and flings go to
        // the outer NestedScrollView.
        rcvSelfSupport.setNestedScrollingEnabled(false);
        rcvYanxuan.setNestedScrollingEnabled(false);
        rcvRecommend.setNestedScrollingEnabled(false);

        // The first load runs last, with a loading dialog, so every view and adapter that the
        // callbacks touch already exists.
        loadHomeData(true);
    }

    /**
     * Returns a square drawable whose side is the given percent-width size. setCompoundDrawables
     * draws using these bounds rather than the drawable's intrinsic size.
     */
    private Drawable createIconDrawable(int id, int width) {
        Drawable drawable = getResources().getDrawable(id);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(width), AutoUtils.getPercentWidthSize(width));
        return drawable;
    }

    /**
     * Highlights the dot at screenNum and resets every other dot. For example, with three dots and
     * screenNum 1, dot 1 becomes selected and wide while dots 0 and 2 become unselected and
     * narrow.
     */
    private void updateIndicator(int screenNum) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == screenNum) {
                indicators[i].setSelected(true);
                indicators[i].setLayoutParams(bigIndicatorParams);
            } else {
                indicators[i].setSelected(false);
                indicators[i].setLayoutParams(smallIndicatorParams);
            }
        }
    }

    /**
     * Rebuilds the dots from scratch for screenCount pages. Removing the old views first keeps a
     * repeated call from piling up extra dots, and a count of 0 leaves an empty array and no
     * views.
     */
    private void setupIndicators(int screenCount) {
        //每次都重新创建指示器
        imgLayout.removeAllViews();

        if (indicators != null && indicators.length > 0) {
            indicators = null;
        }

        indicators = new ImageView[screenCount];

        // Each dot gets a 5 px margin on both sides. The margin is set on the shared params, so it
        // applies to every dot once updateIndicator assigns them.
        smallIndicatorParams.setMargins(5, 0, 5, 0);
        bigIndicatorParams.setMargins(5, 0, 5, 0);

        for (int i = 0; i < screenCount; i++) {
            //循环设置每一个指示器
            ImageView imageView = new ImageView(getContext());
            // The selector drawable changes the dot's look with setSelected, which updateIndicator
            // toggles.
            imageView.setBackgroundResource(R.drawable.selector_indicator);
            indicators[i] = imageView;

            imgLayout.addView(imageView);
        }
    }

    /**
     * Requests home data for the stored user id on an IO thread and handles the result on the main
     * thread. isShowDialog is passed to CallbackObserver, which decides whether a loading dialog
     * appears; that dialog and the disposable come back through onShowDialog and onSubscribe.
     */
    public void loadHomeData(boolean isShowDialog) {
        ApiClient.getInstance().getApiService().getHomeData(PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<HomeBean>(new ResultCallback<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean entity) {

                        // The spinner is stopped on every result, whether or not this load came
                        // from a pull.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // The loading state is cleared before the code is checked, so a rejected
                        // response still leaves the progress view. When there is no earlier data,
                        // the error view then replaces it.
                        progressActivity.showContent();

                        if (entity.getCode() == 200) {
                            // The cart count is synced into the stored login object only when the
                            // user is logged in and that object exists.
                            if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey) &&
                                    PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey) != null) {
                                Login.Data user = (Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey);
                                // An empty cart string from the server is stored as "0". For
                                // example, "" becomes "0" and "3" stays "3".
                                user.setCart_num(entity.getData().getMember().getCart().equals("") ? "0" : entity.getData().getMember().getCart());
                                PreferenceUtils.putObject(getContext(), PreferenceUtils.loginKey, user);
                                // Listeners elsewhere get the "UpdataCartNum" string event to
                                // refresh their cart badge from the updated login object.
                                EventBus.getDefault().post("UpdataCartNum");
                            }

                            // The response is stored before rendering, so banner taps during or
                            // after rendering index the same data.
                            homeBean = entity;
                            //渲染数据
                            renderHomeData(entity.getData());
                        } else {
                            // With earlier data present, a rejected response leaves the old
                            // content on screen and only shows the toast. The retry button reloads
                            // with the dialog.
                            if (homeBean == null) {
                                progressActivity.showError(getContext().getResources().getDrawable(R.mipmap.null_order), "",
                                        "暂无数据", "重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadHomeData(true);
                                            }
                                        });
                            }

                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // A network failure follows the same rule without a toast: the error view
                        // appears only if nothing has loaded yet, and otherwise the old page
                        // stays.
                        if (homeBean == null) {
                            progressActivity.showError(getContext().getResources().getDrawable(R.mipmap.network_error), "",
                                    "网络异常", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadHomeData(true);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable goes into the BaseFragment field subscription.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        // The dialog is stored in the fragment's loadingDialog field.
                        HomeFragment.this.loadingDialog = loadingDialog;
                    }
                }, isShowDialog));
    }

    private void renderHomeData(HomeBean.Data data) {
        //悬浮广告
        if (!data.getPopout().equals("\"\"") && PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
            showPopout(data.getPopout());
        }

        //是否vnn开通状态
        PreferenceUtils.putString(getContext(), PreferenceUtils.isVnnKey, data.getMember().getIs_vnn());
        //11节活动参数列表
        PreferenceUtils.putObject(getContext(), PreferenceUtils.isActivity11Key, data.getDeleven());

        // The list is reused and cleared, so it always mirrors the current banners in server
        // order. That is what lets OnBannerClick use a slide position as an index into homeBean's
        // banners.
        if (bannerImages == null) {
            bannerImages = new ArrayList<String>();
        } else {
            bannerImages.clear();
        }

        for (int i = 0; i < data.getBanner().size(); i++) {
            String pic = data.getBanner().get(i).getImage();
            bannerImages.add(pic);
        }

        banner.setImages(bannerImages);

        // start() must follow setImages for the banner to show the new list.
        banner.start();

        // The promotion cover shows only when a non-empty cover image URL exists. Its height
        // follows the loaded image, with a top margin of 15 percent-height units.
        if (data.getYuepro() != null && data.getYuepro().getCover_image() != null && data.getYuepro().getCover_image().length() > 0) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200); //创建LinearLayout.LayoutParams对象来控制组件的位置、大小
            linearParams.width = imgYuegou.getWidth();
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;//设定高度
            linearParams.setMargins(0, AutoUtils.getPercentHeightSize(15), 0, 0); //设置间距
            imgYuegou.setLayoutParams(linearParams);

            imgYuegou.setMaxWidth(ScreenUtils.getScreenWidth(getContext()));
            // Caps the image at the screen width and at twice that height.
            imgYuegou.setMaxHeight(ScreenUtils.getScreenWidth(getContext()) * 2);

            ImageLoader2.loadImageWithTransform(getContext(), data.getYuepro().getCover_image(), imgYuegou, 6);
        } else {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200); //创建LinearLayout.LayoutParams对象来控制组件的位置、大小
            linearParams.width = imgYuegou.getWidth();//设定宽度
            // A height of 0 with no margins collapses the image when there is no cover, so it
            // takes no space in the layout.
            linearParams.height = 0;//设定高度
            linearParams.setMargins(0, 0, 0, 0); //设置间距
            imgYuegou.setLayoutParams(linearParams);
        }

        // Old notices are removed first, so each reload replaces them instead of adding to them.
        noticeFlipper.removeAllViews();
        if (data.getNotice() != null) {
            for (int i = 0; i < data.getNotice().size(); i++) {
                // Each notice adds exactly one single-line, end-ellipsized TextView, in list
                // order.
                TextView textViewContent = new TextView(getContext());
                textViewContent.setText(data.getNotice().get(i).getTitle());
                textViewContent.setGravity(Gravity.CENTER_VERTICAL);
                textViewContent.setMaxLines(1);
                textViewContent.setEllipsize(TextUtils.TruncateAt.END);
                textViewContent.setTextColor(ContextCompat.getColor(getContext(), R.color.gray999999));
                noticeFlipper.addView(textViewContent);
            }
            noticeFlipper.setFlipInterval(2000);
            noticeFlipper.startFlipping();
            noticeFlipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NoticeActivity.class);
                    // The displayed child's index is used as an index into the notice list. This
                    // works because the flipper's children were added one per notice in the same
                    // order.
                    intent.putExtra("noticeId", data.getNotice().get(noticeFlipper.getDisplayedChild()).getId());
                    startActivity(intent);
                }
            });
        }

        // When there are no promotions, the strip and its activity section are hidden and the
        // selection logic below is skipped.
        if (data.getNewpromotion().size() > 0) {
            rcvRushActivity.setVisibility(View.VISIBLE);
            contActivity.setVisibility(View.VISIBLE);
            newPromotionAdapter.setData(data.getNewpromotion());
            boolean conductFound = false;
            // The first promotion whose is_conduct is "1" is selected and its goods go to
            // rcvActivity. Any later running promotions are ignored because of the break.
            for (int i = 0; i < data.getNewpromotion().size(); i++) {
                if (data.getNewpromotion().get(i).getIs_conduct().equals("1")) {
                    newPromotionAdapter.selectedPosition = i;
                    newPromotionAdapter.selectedFlags.set(i, true);
                    newPromotionAdapter.notifyItemChanged(i);
                    activityAdapter.updateGoods(data.getNewpromotion().get(i).getGoods(), "start");
                    conductFound = true;
                    break;
                }
            }


            // If no promotion is marked running, the first promotion is selected instead and its
            // goods are shown. The same happens if the running promotion has no
            // goods. This assumes getNewpromotion() is non-empty, which the enclosing size check
            // guarantees.
            if (!conductFound || activityAdapter.getItemCount() <= 0) {
                newPromotionAdapter.selectedPosition = 0;
                newPromotionAdapter.selectedFlags.set(0, true);
                newPromotionAdapter.notifyItemChanged(0);
                activityAdapter.updateGoods(data.getNewpromotion().get(0).getGoods(), "start");
            }

        } else {
            rcvRushActivity.setVisibility(View.GONE);
            contActivity.setVisibility(View.GONE);
        }

        // The listener is set again on each render. A tap shows the tapped promotion's goods and
        // scrolls rcvActivity to the same position.
        newPromotionAdapter.setOnPromotionClickListener(new PromotionAdapter.PromotionClickListener() {
            @Override
            public void onPromotionClick(List<HomeBean.Data.NewPromotion> newpromotions, int position) {
                activityAdapter.updateGoods(newpromotions.get(position).getGoods(), "start");
                rcvActivity.smoothScrollToPosition(position);
            }
        });

        // The hot list and the three grids (self-run, yanxuan and recommended) take their lists
        // straight from the response.
        hotAdapter.setData(data.getGood_hot());

        selfSupportAdapter.setData(data.getGood_self().getShop());
        yanxuanAdapter.setData(data.getGood_yx().getShop());
        recommendAdapter.setData(data.getGood_tj().getShop());
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. tv_self_support and tv_more2 open the classify screen with
        // nav_id "2", and tv_wangyi and tv_more3 open it with nav_id "3".
        switch (view.getId()) {
            case R.id.et_search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("content", "");
                startActivity(intent);
                break;
            case R.id.img_share:
                // Sharing needs a login. registerNetworkReceiver starts the share flow by fetching
                // share info.
                if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
                    registerNetworkReceiver();
                } else {
                    ToastUtils.showToast("请先登录");
                }
                break;
            case R.id.img_yuegou:
                Intent intent1 = new Intent(getContext(), YueGouActivityActivity.class);
                intent1.putExtra("pid", "0");
                startActivity(intent1);
                break;
            case R.id.tv_self_support:
            case R.id.tv_more2:
                Intent intent2 = new Intent(getContext(), ClassifyActivity3.class);
                intent2.putExtra("nav_id", "2");
                startActivity(intent2);
                break;
            case R.id.tv_wangyi:
            case R.id.tv_more3:
                Intent intent3 = new Intent(getContext(), ClassifyActivity3.class);
                intent3.putExtra("nav_id", "3");
                startActivity(intent3);
                break;
            case R.id.tv_v99:
                if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
                    Login.Data user = (Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey);
                    userLevel = user.getLevel();
                    // Levels "0" and "1" go to V99MainActivity only when the stored vnn flag is
                    // "1", and to MemberInfoActivity otherwise. Every other level goes straight to
                    // V99MainActivity, and logged-out users go to LoginActivity.
                    if (userLevel.equals("0") || userLevel.equals("1")) {
                        //判断是否vnn开通状态
                        if (PreferenceUtils.getString2(getContext(), PreferenceUtils.isVnnKey).equals("1")) {
                            startActivity(new Intent(getContext(), V99MainActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), MemberInfoActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getContext(), V99MainActivity.class));
                    }
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_techang:
                // The installed-package check runs first, so the explicit intent below is sent
                // only when the target package exists.
                if (isMiriroTeInstalled(getContext())) {
                    ToastUtils.showToast("正打开为尔特产");
                    //按包名和完整类名打开特产App
                    Intent intents = new Intent();
                    // An explicit component intent opens a named activity in another app's
                    // package.
                    intents.setClassName("yiming.cn.com.willshopte", "yiming.cn.com.willshopte.ui.activity.StartActivity");
                    startActivity((intents));
                } else {
                    ToastUtils.showToast("未安装为尔特产");
                }
                break;
            case R.id.tv_service:
                startActivity(new Intent(getContext(), CustomerServiceActivity.class));
                break;
            case R.id.tv_more1:
                startActivity(new Intent(getContext(), NotiveListActivity.class));
                break;
            case R.id.tv_more4:
                Intent intentMore = new Intent(getContext(), ActivityMoreActivity.class);
                intentMore.putExtra("pid", "0");
                startActivity(intentMore);
                break;
        }
    }

    /**
     * 获取分享信息并调用分享
     */
    private void registerNetworkReceiver() {
        // Fetches share info with type "1" and the stored user id, and shows the loading dialog.
        // Success with code 200 moves on to loadShareImage; a failure is ignored without any
        // message.
        ApiClient.getInstance().getApiService().getShareInfo("1", PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Share>(new ResultCallback<Share>() {
                    @Override
                    public void onSuccess(Share entity) {

                        if (entity.getCode() == 200) {
                            loadShareImage(entity);
                        } else {
                            ToastUtils.showToast(entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {

                    }
                }, true));
    }

    private void loadShareImage(Share shareInfo) {
        // Glide loads the share image into a SimpleTarget, so the dialog opens only after the
        // image is ready. A load failure shows a toast instead.
        Glide.with(getContext()).load(shareInfo.getData().getImg()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                //将Drawable转成bitmap
                BitmapDrawable bd = (BitmapDrawable) resource;
                // This bitmap is carried through the dialog and later compressed into the WeChat
                // thumbnail.
                Bitmap bitmap = bd.getBitmap();

                showShareDialog(shareInfo, bitmap);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtils.showToast("获取分享图片失败");
                super.onLoadFailed(errorDrawable);
            }
        });
    }

    private void showShareDialog(Share shareInfo, Bitmap shareImg) {
        // The dialog is created once and reused. Its listener is replaced on every call, so the
        // buttons always share the latest shareInfo and bitmap.
        if (shareDialog == null) {
            shareDialog = new ShareDialogFragment();
        }

        shareDialog.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShareClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_wx:
                        shareScene = 0;
                        shareToWeixin(shareInfo, shareImg);
                        shareDialog.dismiss();
                        break;
                    case R.id.tv_wxp:
                        shareScene = 1;
                        shareToWeixin(shareInfo, shareImg);
                        shareDialog.dismiss();
                        break;
                    case R.id.img_cancel:
                        shareDialog.dismiss();
                        break;
                }
            }
        });

        // The dialog is shown with the activity's framework FragmentManager under the tag "Share".
        shareDialog.show(getActivity().getFragmentManager(), "Share");
    }

    /**
     * 分享网页到微信
     */
    public void shareToWeixin(Share shareInfo, Bitmap shareImg) {

        // A new IWXAPI instance is created for each share and sends a webpage message with the
        // share URL, title and thumbnail.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");

        //初始化一个WXWebpageObject对象
        WXWebpageObject webPage = new WXWebpageObject();

        // 设置分享的链接
        webPage.webpageUrl = shareInfo.getData().getUrl();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        //分享 标题
        msg.title = shareInfo.getData().getTitle();

        // 设置缩略图
        Bitmap thumbBmp = shareImg;
        // The compressed bytes of the share image become the message thumbnail.
        byte[] bytes = BitmapCompressor.compressBelowLimit(thumbBmp);
        msg.thumbData = bytes; // 设置缩略图

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives the request a transaction id built from "webpage" and the current time in
        // milliseconds.
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // shareScene was set by the dialog button just before this call.
        req.scene = shareScene;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "webpage" at millis 12345 gives
        // "webpage12345". A null type gives just the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 判断特产App是否安装
     */
    public static boolean isMiriroTeInstalled(Context context) {
        //获取PackageManager对象
        PackageManager pkManager = context.getPackageManager();

        //通过包名检查是否安装
        List<PackageInfo> installedPackages = pkManager.getInstalledPackages(0);
        // A linear scan of all installed packages for an exact package-name match. A null list
        // counts as not installed.
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("yiming.cn.com.willshopte")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void OnBannerClick(int position) {
        //在这里编写图片的跳转
        if (homeBean != null && homeBean.getData().getBanner().get(position).getInfotype().equals("1")) {
            Intent intent4 = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent4.putExtra("id", homeBean.getData().getBanner().get(position).getUrl());
            intent4.putExtra("user_id", PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey));
            startActivity(intent4);
        } else if (homeBean != null && homeBean.getData().getBanner().get(position).getInfotype().equals("2")) {
            Intent intent5 = new Intent(getActivity(), NoticeActivity.class);
            intent5.putExtra("noticeId", homeBean.getData().getBanner().get(position).getUrl());
            startActivity(intent5);
        } else if (homeBean != null && homeBean.getData().getBanner().get(position).getInfotype().equals("3")) {
            Intent intent6 = new Intent(getContext(), SearchActivity.class);
            intent6.putExtra("content", homeBean.getData().getBanner().get(position).getUrl());
            startActivity(intent6);
        }
    }

    public void showPopout(Object object) {
        // A null value or the quoted empty JSON string means there is no popout to show.
        if (object == null || object.equals("\"\"")) {
            return;
        }

        Gson gson = new Gson();
        // The popout value is turned into text and parsed with Gson into a Popout.
        final HomeBean.Data.Popout popout = gson.fromJson(object.toString(), HomeBean.Data.Popout.class);

        // limit_level is a comma-separated list of user levels. For example, "1,2" lets a user
        // whose stored level is "2" see the popup and keeps it from a level "3" user.
        String[] levelId = popout.getLimit_level().split(",");

        if (!popupShown && PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey) != null && Arrays.asList(levelId).contains(((Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey)).getLevel())) {
            // The PopupWindow is built once and reused by later calls.
            if (popupWindow == null) {
                initPopup();
            }
            // Shown anchored below popupAnchor, after which popupShown blocks repeats until a
            // "HomeNotice" event.
            popupWindow.showAsDropDown(popupAnchor);

            popupShown = true;

            if (popupWindow.isShowing()) {
                // The activity window is dimmed to 0.5 alpha only when the popup really is
                // showing. Dismissing it restores full alpha.
                setWindowAlpha(getActivity(), 0.5f);
            }

            ImageLoader2.loadImageWithoutPlaceholder(getContext(), popout.getImage(), imgPopup);

            // Tapping the ad opens goods details with the popout's url as the id and then closes
            // the popup.
            imgPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent7 = new Intent(getContext(), GoodsDetailsActivity.class);
                    intent7.putExtra("id", popout.getUrl());
                    startActivity(intent7);
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void initPopup() {
        View popupView = View.inflate(getContext(), R.layout.pop_home_notice, null);
        // The popup fills the screen and is built from the pop_home_notice layout.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //popupWindow外部区域点击不消失
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //不获取焦点
        popupWindow.setFocusable(false);

        //监听popwindow的消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(getActivity(), 1.0f);
            }
        });
        //取消按钮
        imgPopupCancel = popupView.findViewById(R.id.img_cancel);
        imgPopupCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cancel button closes the popup only if it is showing, then resets the alpha.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(getActivity(), 1.0f);
                }
            }
        });

        // Returning false leaves every key event unconsumed.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int event, KeyEvent keyEvent) {
                return false;
            }
        });

        imgPopup = popupView.findViewById(R.id.img);
    }

    /**
     * 设置窗口透明度，非完全不透明时加上背景变暗标志
     *
     * @param activity
     * @param f
     */
    public static void setWindowAlpha(final Activity activity, float f) {
        // An alpha of exactly 1.0f clears FLAG_DIM_BEHIND, and any other value sets it. The
        // callers in this class pass only 1.0f or 0.5f, so the exact float comparison holds.
        final float alpha = f;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the fragment restarts both rotations. Scrolling below the notice bar stops
        // them again on the next scroll event.
        banner.startAutoPlay();
        noticeFlipper.startFlipping();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Rotation follows visibility: it resumes when the fragment is shown and stops when it is
        // hidden. onResume() and onPause() do the same.
        super.onHiddenChanged(hidden);

        if (!hidden) {
            //相当于onResume()
            banner.startAutoPlay();
            noticeFlipper.startFlipping();
        } else {
            //相当于onPause();
            banner.stopAutoPlay();
            noticeFlipper.stopFlipping();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        banner.stopAutoPlay();
        noticeFlipper.stopFlipping();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in initViews, so a later initViews can
        // register again.
        super.onDestroyView();

        //解注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // "HomeNotice" clears popupShown and reloads silently, so the popup can be shown again
        // after the data returns.
        if (msg.equals("HomeNotice")) {
            popupShown = false;
            loadHomeData(false);
        } else if (msg.equals("OpenWeb") && webView != null) {
            // "OpenWeb" loads webUrl into webView only when webView is set, then sets
            // pull-to-refresh to match the web view's visibility.
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(webUrl);
            if (webView.getVisibility() == View.GONE) {
                swipeRefresh.setEnabled(true);
            } else {
                swipeRefresh.setEnabled(false);
            }
        }
    }
}
