/*
 * Drives a shop home screen. One home-data request fills a banner carousel, a flash-sale strip
 * with its goods row, a rotating notice list, hot goods, three shop grids, an advert image, an
 * embedded web page and an optional full-screen popup. initViews builds every view and adapter,
 * then calls loadHomeData, whose success path runs bindHomeData and updateWebVisibility. The web
 * page calls back through named JavaScript bridge handlers that open screens or post EventBus
 * strings, and the fragment also listens on EventBus to reload or to open the page. Sharing
 * fetches share info, downloads its image with Glide and sends a webpage message through the
 * WeChat SDK.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.GoodsAdapter;
import miriro.cn.miriro.adapter.HomeAdapter;
import miriro.cn.miriro.adapter.HomePromotionAdapter;
import miriro.cn.miriro.adapter.NoticeAdapter;
import miriro.cn.miriro.adapter.RushAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.HomeActivity11;
import miriro.cn.miriro.bean.HomeBean;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Share;
import miriro.cn.miriro.ui.activity.ClassifyActivity2;
import miriro.cn.miriro.ui.activity.CustomerServiceActivity;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.NoticeActivity;
import miriro.cn.miriro.ui.activity.NotiveListActivity;
import miriro.cn.miriro.ui.activity.RealTimeDataActivity;
import miriro.cn.miriro.ui.activity.SearchActivity;
import miriro.cn.miriro.ui.activity.WangYiActivity;
import miriro.cn.miriro.ui.activity.YueGouActivityActivity;
import miriro.cn.miriro.ui.activity.ZeroGoodDetailsActivity;
import miriro.cn.miriro.utils.BitmapCompressor;
import miriro.cn.miriro.utils.CustomWebViewClient;
import miriro.cn.miriro.utils.GlideImageLoader2;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.LoadingDialogHelper;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.ShareDialogFragment;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import android.support.v7.widget.LinearSmoothScroller;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks for its own views and for the banner; the banner reports the tapped index to
 * OnBannerClick.
 */
public class HomeFragment2 extends BaseFragment implements OnClickListener,OnBannerListener{

    /**
     * Switches between content and error views: loadHomeData shows content on any server reply,
     * and shows an error page with retry only before the first good reply.
     */
    private ProgressActivity progressView;

    private TextView moreText;
    private EditText searchEdit;
    /**
     * 轮播图相关
     */
    private LinearLayout rootLayout;
    private Banner banner;
    /**
     * Rebuilt on every bind from the banner entries' image URLs in server order, so a banner
     * position indexes the same entry in homeBean that OnBannerClick reads.
     */
    private List<String> bannerImages;
    /**
     * 限时抢购
     */
    private RecyclerView rushList;
    private RecyclerView activityList;
    private RushAdapter rushAdapter;
    /**
     * Shared by bindHomeData and the flash-sale click listener. Each clears it and refills it with
     * one promotion's goods before handing it to promotionAdapter.
     */
    List<HomeBean.Data.NewPromotion.Goods> promotionGoods ;
    private HomePromotionAdapter promotionAdapter;

    //广告相关
    private ImageView yuegouImage;

    private ImageView shareImage;
    private ShareDialogFragment shareDialog;

    /**
     * 热卖
     */
    private RecyclerView hotList;
    private GoodsAdapter hotAdapter;
    /**
     * Padded with nulls to at least three entries before it reaches hotAdapter.
     */
    List<HomeBean.Data.GoodHot> hotGoods;
    List<String> titles;
    /**
     * 人气
     */
    private RecyclerView popularityList;
    private HomeAdapter popularityAdapter;
    /**
     * newShops is rebuilt on each bind as a null first entry followed by the new shops, and is the
     * list popularityAdapter shows.
     */
    List<HomeBean.Shop> newShops,popularityShops;

    /**
     * 精选
     */
    private RecyclerView fineList;
    private HomeAdapter newAdapter;
    List<HomeBean.Shop> selfShops;

    private RecyclerView publicList;
    private HomeAdapter yxAdapter;
    List<HomeBean.Shop> yxShops;

    /**
     * 公告
     */
    private RecyclerView noticeList;
    private NoticeAdapter noticeAdapter;
    /**
     * Holds the last reply with code 200. While it is null, failures replace the screen with an
     * error view. Once it is set, failed refreshes leave the old content in place. OnBannerClick
     * also reads banners from it.
     */
    private HomeBean homeBean;

    /**
     * Used by the notice rotation to find the first visible row; its slower smooth scroll sets the
     * pace of each step.
     */
    private SmoothScrollLayoutManager layoutManager;

    private SwipeRefreshLayout refreshLayout;

    private NestedScrollView scrollView;
    private TextView selfSupportText,wangyiText,serviceText;
    private RelativeLayout moreLayout;

    private LinearLayout contentLayout;

    private Dialog loadingDialog5;
    private BridgeWebView webView;
    /**
     * Page loaded into webView whenever the server flag or an OpenWeb event makes the view
     * visible.
     */
    private String webUrl ;

    /**
     * Drives the notice rotation with message code 1000; bindHomeData restarts it and
     * onDestroyView clears it.
     */
    private Handler handler;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Must be set before showPopout runs, because that method unboxes this Boolean field,
        // which starts out null.
        popoutShown = false;
        // Paired with the unregister in onDestroyView; while registered, onEventMainThread
        // receives the reload and open-web strings.
        EventBus.getDefault().register(this);
        progressView = (ProgressActivity) rootView.findViewById(R.id.progressActivity);
        popAnchorView=rootView.findViewById(R.id.viewpop);
        loadingDialog5 = LoadingDialogHelper.createLoadingDialog(getContext());


        // Every backing list is created before the first loadHomeData, so bindHomeData can clear
        // and refill them.
        promotionGoods=new ArrayList<>();
        titles=new ArrayList<>();
        hotGoods=new ArrayList<>();
        newShops=new ArrayList<>();
        popularityShops=new ArrayList<>();
        selfShops=new ArrayList<>();
        yxShops=new ArrayList<>();

        searchEdit= (EditText) rootView.findViewById(R.id.et_search);
        searchEdit.setOnClickListener(this);
        rootLayout= (LinearLayout) rootView.findViewById(R.id.ll_all);
        banner = (Banner) rootView.findViewById(R.id.banner);

        // Banner height keeps a 340:750 ratio to the usable width, which is the screen width less
        // rootLayout's side margins. On a 1080-pixel screen with 30-pixel margins, (1080 - 30 -
        // 30) * 340 / 750 = 462.4, which is cast down to 462. The casts require rootLayout's
        // params to be FrameLayout.LayoutParams.
        final float scale =( ScreenUtils.getScreenWidth(getContext()) - ((FrameLayout.LayoutParams)rootLayout.getLayoutParams()).leftMargin
                - ((FrameLayout.LayoutParams)rootLayout.getLayoutParams()).rightMargin) * 340f/750f ;
        Logger.log("bannerHeigth = " + scale);
        banner.getLayoutParams().height= (int) scale ;
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader2(getContext()));
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(this);

        moreLayout=(RelativeLayout) rootView.findViewById(R.id.rl_more);
        moreLayout.setOnClickListener(this);
        rushList = (RecyclerView) rootView.findViewById(R.id.rcv_rush_activity);
        activityList = (RecyclerView) rootView.findViewById(R.id.rcv_activity);
        hotList= (RecyclerView) rootView.findViewById(R.id.rcv_hot);
        popularityList = (RecyclerView) rootView.findViewById(R.id.rcv_popularity);
        fineList= (RecyclerView) rootView.findViewById(R.id.rcv_fine);
        publicList= (RecyclerView) rootView.findViewById(R.id.rcv_public);
        noticeList= (RecyclerView) rootView.findViewById(R.id.rcv_notice);


        rushAdapter = new RushAdapter(getContext());
        promotionAdapter = new HomePromotionAdapter(getContext());
        hotAdapter = new GoodsAdapter(getContext(),((FrameLayout.LayoutParams)rootLayout.getLayoutParams()).leftMargin);
        popularityAdapter = new HomeAdapter(getContext(),"popularity");
        newAdapter = new HomeAdapter(getContext(),"new");
        // yxAdapter and newAdapter both use the "new" mode string; only popularityAdapter uses
        // "popularity".
        yxAdapter = new HomeAdapter(getContext(),"new");
        noticeAdapter = new NoticeAdapter(getContext());
        layoutManager=new SmoothScrollLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noticeList.setLayoutManager(layoutManager);
        noticeList.setAdapter(noticeAdapter);
        noticeList.setItemAnimator(new DefaultItemAnimator());
        noticeList.setNestedScrollingEnabled(false);
        // Runs the notice ticker. Each 1000 message scrolls to the row after the first visible
        // one, wrapping to 0 past the end, then queues itself again 3000 ms later. Once started,
        // it keeps running until its messages are removed. With 5 notices and row 4 first visible,
        // next becomes 5, which is not below 5, so it wraps to row 0.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    int next = layoutManager.findFirstVisibleItemPosition() + 1;
                    if (next >= noticeAdapter.getItemCount()) {
                        next = 0;
                    }
                    noticeList.smoothScrollToPosition(next);
                    sendEmptyMessageDelayed(1000, 3000);
                }
            }
        };


        // The last four ints go to SpaceItemDecoration as configSpacing, spacing, bottom and top,
        // in that order.
        setupLinearRecycler(rushList, rushAdapter,0,0,0,0);
        setupLinearRecycler(activityList, promotionAdapter,0,0,20,0);
        setupLinearRecycler(hotList, hotAdapter,0,20,((FrameLayout.LayoutParams)rootLayout.getLayoutParams()).leftMargin,0);
        setupFlexRecycler(popularityList, popularityAdapter,0,0);
        setupFlexRecycler(fineList, newAdapter,0,0);
        setupFlexRecycler(publicList, yxAdapter,0,0);


        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_home);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        // Pull-to-refresh reloads without the loading dialog; both the success and failure
        // callbacks stop the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData(false);
            }
        });

        scrollView=(NestedScrollView)rootView.findViewById(R.id.scrollView);
        moreText=(TextView)rootView.findViewById(R.id.tv_more);
        selfSupportText=(TextView)rootView.findViewById(R.id.tv_self_support);
        wangyiText=(TextView)rootView.findViewById(R.id.tv_wangyi);
        serviceText=(TextView)rootView.findViewById(R.id.tv_service);

        moreText.setOnClickListener(this);
        selfSupportText.setOnClickListener(this);
        wangyiText.setOnClickListener(this);
        serviceText.setOnClickListener(this);

        selfSupportText.setCompoundDrawables(null, loadIconDrawable(R.mipmap.self_support), null, null);
        wangyiText.setCompoundDrawables(null, loadIconDrawable(R.mipmap.wangyi), null, null);
        serviceText.setCompoundDrawables(null, loadIconDrawable(R.mipmap.kefu), null, null);
        // The arrow is 25 units per side, but x is scaled by width and y by height, so it is not
        // square on every screen.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        leftDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(25),AutoUtils.getPercentHeightSize(25));
        moreText.setCompoundDrawables(null,null,leftDrawable, null);
        // With no key listener the field takes no typing, so the search box acts only as a button
        // that opens SearchActivity.
        searchEdit.setKeyListener(null);
        // Re-enables pull-to-refresh when the page reaches the top. updateWebVisibility and the
        // web view callbacks are the places that turn it off.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY==0&&refreshLayout!=null){
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }


            }
        });


        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        shareImage=(ImageView)rootView.findViewById(R.id.img_share);
        shareImage.setOnClickListener(this);

        yuegouImage=(ImageView)rootView.findViewById(R.id.img_yuegou);
        yuegouImage.setOnClickListener(this);


        // Must run before loadHomeData, because a successful load may show webView and load
        // webUrl.
        initNetErrorView(rootView);

        // Called last, after every view, adapter and list the callbacks use exists. It passes true
        // as showDialog to CallbackObserver; pull-to-refresh passes false.
        loadHomeData(true);



    }
    /**
     * Sets up the embedded page and its JavaScript bridge. Navigations carrying showfullstatus=0
     * or =1 are consumed and turned into "Hide" or "Nohide" EventBus posts, and other URLs go to
     * CustomWebViewClient. Named handlers let page script open native screens or trigger the same
     * events. Each handler replies by passing the received data back through its callback.
     */
    private void initNetErrorView(View rootView){
        webUrl="https://test.shop.example/Apphtml/Index/actindex.html";
        webView=(BridgeWebView)rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new CustomWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("showfull ==" + url);
                // The markers are checked in order, so a URL holding both counts as 0. Returning
                // true stops the web view from navigating.
                if( url.contains("showfullstatus=0")){
                    EventBus.getDefault().post("Hide");
                    return true;
                }else if(url.contains("showfullstatus=1")) {
                    EventBus.getDefault().post("Nohide");
                    return true;
                }else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Messages sent without a handler name are only logged.
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.log("da = "+data);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Parses the payload into HomeActivity11. utype "0" opens goods details and "1" opens
        // zero-good details, both with the id; "6" opens search with the id as search text. Other
        // utype values open nothing, but the data is still echoed back.
        webView.registerHandler("link", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.log("data" + data);
                HomeActivity11 activity11=new Gson().fromJson(data,HomeActivity11.class);
                if (activity11.getUtype().equals("0")){
                    Intent intent=new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra("id",activity11.getId());
                    HomeFragment2.this.startActivity(intent);
                }else if (activity11.getUtype().equals("1")){
                    Intent intent=new Intent(getContext(), ZeroGoodDetailsActivity.class);
                    intent.putExtra("id",activity11.getId());
                    HomeFragment2.this.startActivity(intent);
                }else if(activity11.getUtype().equals("6")){
                    Intent intent=new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("content",activity11.getId());
                    HomeFragment2.this.startActivity(intent);
                }

                function.onCallBack(data);
            }
        });
        // openjingpin, openyx and openkefu reuse the native shortcut buttons through performClick,
        // so they follow the same onClick routes.
        webView.registerHandler("openjingpin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                selfSupportText.performClick();
                function.onCallBack(data);
            }
        });
        webView.registerHandler("openyx", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                wangyiText.performClick();

                function.onCallBack(data);
            }
        });
        webView.registerHandler("openkefu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                serviceText.performClick();

                function.onCallBack(data);
            }
        });
        // A status of "0" posts "Hide" and every other status posts "Nohide". If the payload is
        // not JSON or lacks status, nothing is posted, but the callback still runs.
        webView.registerHandler("showfull", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.log("showfull"+data);

                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(data);
                    if (jsonObject1.getString("status").equals("0")){
                        EventBus.getDefault().post("Hide");
                    }else if (jsonObject1.getString("status").equals("1")){
                        EventBus.getDefault().post("Nohide");
                    }else {
                        EventBus.getDefault().post("Nohide");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(data);
            }
        });
        // Reads url from the JSON payload and opens RealTimeDataActivity with it. If parsing
        // fails, the url extra is null and the activity still starts.
        webView.registerHandler("openurl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.log("da = "+data);
                String url=null;
                try {
                    JSONObject object = new JSONObject(data);
                    url=object.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent=new Intent(getContext(), RealTimeDataActivity.class);
                intent.putExtra("url",url);
                HomeFragment2.this.startActivity(intent);
                function.onCallBack(data);
            }
        });
        // Opens a fixed activity in another app by explicit package and class name, but only after
        // isMiriroTeInstalled finds that package; otherwise it shows a toast.
        webView.registerHandler("opentechan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {


                if (isMiriroTeInstalled(getContext())){
                    ToastUtils.showToast("正打开为尔特产");
                    Intent intent = new Intent();
                    intent.setClassName("yiming.cn.com.willshopte", "yiming.cn.com.willshopte.ui.activity.StartActivity");
                    HomeFragment2.this.startActivity(intent);
                }else {
                    ToastUtils.showToast("未安装为尔特产");
                }

                function.onCallBack(data);
            }
        });

        // Any scroll inside the web page turns pull-to-refresh off, whatever the offset. It stays
        // off until updateWebVisibility hides the page or the outer scroll view reaches the top.
        webView.setonScrollChanged(new BridgeWebView.OnScrollChangedCallback() {


            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (webView.getScrollY()==0){
                    refreshLayout.setEnabled(false);
                }else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }
    /**
     * Sizes the icon to 140 units on both sides using AutoUtils' width scale, so it stays square.
     * setCompoundDrawables draws with these bounds as given.
     */
    private Drawable loadIconDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(140),AutoUtils.getPercentWidthSize(140));
        return drawable;
    }

    @Override
    protected int getLayoutId() {
        showNetError = true;
        return R.layout.fragment_home2;
    }

    @Override
    protected void initData() {


    }


    /**
     * Carousel playback follows visibility: it stops while hidden or paused and starts on show,
     * start and resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            banner.stopAutoPlay();
        }else{
            banner.startAutoPlay();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }


    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();

    }

    @Override
    public void onStart() {
        // 开始轮播
        super.onStart();
        banner.startAutoPlay();
    }


    /**
     * Requests home data for the stored user id on the io scheduler and handles the reply on the
     * main thread; showDialog goes to CallbackObserver. A code 200 reply updates the cached cart
     * count, stores the reply in homeBean, binds all sections and sets web visibility. Any other
     * code shows a toast, plus an empty-data error page only if nothing was shown before. A
     * failure shows a network error page under the same condition. Both error pages offer a retry
     * that reloads with the dialog.
     */
    public void loadHomeData(final boolean showDialog) {
        ApiClient.getInstance().getApiService().getHomeData(
                PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<HomeBean>() {


                    @Override
                    public void onSuccess(HomeBean model) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        progressView.showContent();
                        if (model.getCode() == 200) {
                            // Runs only when logged in with a stored login object. The reply's
                            // cart count is written into that object (an empty string is stored as
                            // "0"), saved back and announced with "UpdataCartNum".
                            if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)&&PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey)!=null) {
                                Login.Data loginData= (Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey);
                                loginData.setCart_num(model.getData().getMember().getCart().equals("")?"0":model.getData().getMember().getCart());
                                PreferenceUtils.putObject(getContext(),PreferenceUtils.loginKey,loginData);
                                EventBus.getDefault().post("UpdataCartNum");
                            }


                            homeBean = model;
                            bindHomeData(model.getData());

                            updateWebVisibility(model.getData());
                        } else {
                            if (homeBean == null) {
                                progressView.showError(getContext().getResources().getDrawable(R.mipmap.null_order), "", "暂无数据",
                                        "重试", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadHomeData(true);
                                            }
                                        });
                            }
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (homeBean == null) {
                            progressView.showError(getContext().getResources().getDrawable(R.mipmap.network_error), "", "网络异常",
                                    "重试", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadHomeData(true);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable and the dialog are handed to BaseFragment's subscription
                        // and loadingDialog fields.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }

                },showDialog));
    }
    /**
     * Only a deleven value of "2" shows the page and loads webUrl; "1", "3" and any other value
     * hide it. Pull-to-refresh is then enabled only while the page is hidden.
     */
    private void updateWebVisibility(HomeBean.Data data){
        if (data.getDeleven().equals("1")){
            //不显示
            webView.setVisibility(View.GONE);
        }else if (data.getDeleven().equals("2")){
            //显示
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(webUrl);
        }else if (data.getDeleven().equals("3")){
            //不显示
            webView.setVisibility(View.GONE);
        }else {
            webView.setVisibility(View.GONE);

        }
        if (webView.getVisibility()==View.GONE){
            refreshLayout.setEnabled(true);
        }else {
            refreshLayout.setEnabled(false);
        }

    }

    /**
     * Fills every section from one Data object in this order: popup, member flag, refresh and
     * dialog cleanup, banner, advert, flash sale, notices, hot goods, then the three shop grids.
     * Each list is cleared before it is refilled, so binding again on refresh replaces content
     * instead of appending.
     */
    private void bindHomeData(HomeBean.Data data) {
        // A popout value made of just two quote characters means no popup. Only logged-in users go
        // on to the level check in showPopout.
        if (!data.getPopout().equals("\"\"")&&PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)){
            showPopout(data.getPopout());
        }

        PreferenceUtils.putString(getContext(),PreferenceUtils.isVnnKey,data.getMember().getIs_vnn());
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingDialog5.isShowing()){
            loadingDialog5.dismiss();
        }
        scrollView.setVisibility(View.VISIBLE);
        //banner 轮播图
        bannerImages = new ArrayList<>();
        for (int i=0;i<data.getBanner().size();i++){
            String url = data.getBanner().get(i).getImage();
            bannerImages.add(url);
        }
        banner.setImages(bannerImages);
        banner.start();

        //  悦购广告
        if (data.getYuepro()!=null&&data.getYuepro().getCover_image()!=null&&data.getYuepro().getCover_image().length()>0){
            // With a cover image, the advert keeps its current laid-out width (0 before the first
            // layout pass), wraps its height under a top margin, and is capped at the screen width
            // and five times that for height. Without one, a height of 0 collapses it. Both
            // branches overwrite the 200 passed to the constructor.
            LinearLayout.LayoutParams paramsLayout4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
            paramsLayout4.width=yuegouImage.getWidth();
            Logger.log("widthimg = "+paramsLayout4.width);
            paramsLayout4.height=LinearLayout.LayoutParams.WRAP_CONTENT;
            paramsLayout4.setMargins(0, AutoUtils.getPercentWidthSize(20), 0, 0);
            yuegouImage.setLayoutParams(paramsLayout4);
            yuegouImage.setMaxWidth(ScreenUtils.getScreenWidth(getContext()));
            yuegouImage.setMaxHeight(ScreenUtils.getScreenWidth(getContext())*5);
            ImageLoader2.loadImageWithoutPlaceholder(getContext(), data.getYuepro().getCover_image(), yuegouImage);
            Logger.log("heightimg = "+paramsLayout4.height);
        }else {
            LinearLayout.LayoutParams paramsLayout4=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
            paramsLayout4.width=yuegouImage.getWidth();
            paramsLayout4.height=0;
            paramsLayout4.setMargins(0, 0, 0, 0);
            yuegouImage.setLayoutParams(paramsLayout4);
        }

        //限时抢购
        promotionGoods.clear();
        // Both sale rows show only when every promotion has goods. One promotion with an empty
        // goods list hides both, though the adapter still gets the full list.
        if (data.getNewpromotion().size()>0){
            rushList.setVisibility(View.VISIBLE);
            activityList.setVisibility(View.VISIBLE);
            for (int i=0;i<data.getNewpromotion().size();i++){
                if (data.getNewpromotion().get(i).getGoods().size()>0){

                }else {
                    rushList.setVisibility(View.GONE);
                    activityList.setVisibility(View.GONE);
                    break;
                }
            }
            rushAdapter.setPromotions(data.getNewpromotion());
            // Tapping a promotion swaps the goods row to that promotion's goods. The adapter's
            // state for that index picks the mode: 0 gives "end", 1 "start" and 2 "begin"; any
            // other value skips updateGoods.
            rushAdapter.setOnPromotionClickListener(new RushAdapter.OnPromotionClickListener() {
                @Override
                public void onPromotionClick(List<HomeBean.Data.NewPromotion> promotions, int position) {
                    promotionGoods.clear();
                    promotionGoods.addAll(promotions.get(position).getGoods());
                    if (rushAdapter.getStates().get(position)==0){
                        promotionAdapter.updateGoods(promotionGoods, "end");

                    }else if(rushAdapter.getStates().get(position)==1){
                        promotionAdapter.updateGoods(promotionGoods, "start");

                    }else if(rushAdapter.getStates().get(position)==2){
                        promotionAdapter.updateGoods(promotionGoods, "begin");
                    }
                }
            });
            //判断进行中活动的状态
            long time= System.currentTimeMillis()/1000;
            // The first promotion with is_conduct "1" supplies the initial goods and is selected;
            // later ones are ignored. Times are epoch seconds. With start 1000, end 2000 and now
            // 1500 the state is "start"; now 900 gives "begin" and now 2500 gives "end". At
            // exactly 2000 no branch matches and no state is set. A date that is not a number
            // throws NumberFormatException.
            for (int i=0;i<data.getNewpromotion().size();i++){
                if (data.getNewpromotion().get(i).getIs_conduct().equals("1")){
                    promotionGoods.addAll(data.getNewpromotion().get(i).getGoods());
                    if (Long.parseLong(data.getNewpromotion().get(i).getStart_date())<= time&&time<Long.parseLong(data.getNewpromotion().get(i).getEnd_date())){
                        updatePromotionState(i,"start");
                    }else if (Long.parseLong(data.getNewpromotion().get(i).getStart_date())>time){
                        updatePromotionState(i,"begin");
                    }else if (Long.parseLong(data.getNewpromotion().get(i).getEnd_date())<time){
                        updatePromotionState(i,"end");

                    }
                    break;
                }
            }

        }else {
            rushList.setVisibility(View.GONE);
            activityList.setVisibility(View.GONE);
        }

        //公告
        noticeAdapter.setNotices(data.getNotice());
        // Each bind resets the ticker. Pending messages are removed first so repeated binds do not
        // stack several rotation loops, then the first step is queued 3000 ms out.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1000, 3000);
        }

        //热卖
        hotGoods.clear();
        hotGoods.addAll(data.getGood_hot());
        // Pads to three slots with nulls: one hot item becomes that item followed by two nulls.
        // Longer lists are kept whole.
        if (hotGoods.size()<3){
            for (int i=hotGoods.size();i<3;i++){
                hotGoods.add(null);
            }
        }
        hotAdapter.setGoods(hotGoods);

        //今日上新
        newShops.clear();
        // A null first entry comes before the new shops. The first ban entry, if there is one,
        // goes to the adapter as its banner.
        newShops.add(null);
        newShops.addAll(data.getGood_new().getShop());
        if (data.getGood_new().getBan().size()>0){
            popularityAdapter.setBanner(data.getGood_new().getBan().get(0));
        }

        //精选
        newAdapter.setShops(data.getGood_self().getShop());
        newAdapter.setTitle(data.getCorner_img());

        //优选
        yxAdapter.setShops(data.getGood_yx().getShop());
        yxAdapter.setTitle(data.getCorner_img());

        // popularityAdapter gets newShops, built from the good_new list, while fineList and
        // publicList get the self and yx shop lists. All three use the same corner image as title.
        popularityAdapter.setShops(newShops);
        popularityAdapter.setTitle(data.getCorner_img());


    }
    /**
     * Assumes promotionGoods already holds the chosen promotion's goods. Marks position as
     * rushAdapter's selected item, redraws only that item and scrolls the strip to it.
     */
    public  void updatePromotionState(int position,String state){
        promotionAdapter.updateGoods(promotionGoods, state);
        rushAdapter.selectedPosition=position;
        rushAdapter.selected.set(position,true);
        rushAdapter.notifyItemChanged(position);
        rushList.smoothScrollToPosition(position);
    }

    /**
     * Every list built here is horizontal. Nested scrolling is off, so the outer NestedScrollView
     * does all vertical scrolling. Each call adds another decoration, so calling it twice on one
     * RecyclerView stacks the spacing.
     */
    private void setupLinearRecycler(RecyclerView recyclerView, RecyclerView.Adapter adapter,int configSpacing, int spacing,int bottom, int top){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(configSpacing, spacing, bottom, top));
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Uses a FlexboxLayoutManager whose direction is set again after construction, replacing the
     * constructor value. Items get a fixed SpaceItemDecoration of 0, 20, 0, 0.
     */
    public void setupFlexRecycler(RecyclerView recyclerView, RecyclerView.Adapter adapter,int configSpacing, int spacing) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), 3);
        flexboxLayoutManager.setFlexDirection(LinearLayoutManager.HORIZONTAL);
        flexboxLayoutManager.setJustifyContent(3);
        flexboxLayoutManager.setAlignItems(4);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,20, 0, 0));
        recyclerView.setNestedScrollingEnabled(false);

    }


    /**
     * Acts on the banner entry's infotype. "1" opens goods details with the entry's url as id plus
     * the user id, "2" opens a notice with it as noticeId, and "3" opens a search with it as text.
     * Other types, or a null homeBean, do nothing. The position indexes the same reply's banner
     * list that built the carousel images.
     */
    @Override
    public void OnBannerClick(int position) {
        if (homeBean!=null&&homeBean.getData().getBanner().get(position).getInfotype().equals("1")){
            Intent intent=new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("id",homeBean.getData().getBanner().get(position).getUrl());
            intent.putExtra("user_id",PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey));
            startActivity(intent);
        }else if(homeBean!=null&&homeBean.getData().getBanner().get(position).getInfotype().equals("2")){
            Intent intent=new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra("noticeId",homeBean.getData().getBanner().get(position).getUrl());
            startActivity(intent);

        }else if(homeBean!=null&&homeBean.getData().getBanner().get(position).getInfotype().equals("3")){
            Intent intent=new Intent(getContext(), SearchActivity.class);
            intent.putExtra("content",homeBean.getData().getBanner().get(position).getUrl());
            startActivity(intent);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                // Sharing needs login. A logged-in tap starts the share-info request, which leads
                // on to the image download and then the dialog.
                if (PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)){
                    registerNetworkReceiver();
                }else {
                    ToastUtils.showToast("请先登录");
                }
                break;
            case R.id.et_search:
                Intent intent = new Intent(getContext(),SearchActivity.class);
                intent.putExtra("content","");
                startActivity(intent);
                break;

            case R.id.img_yuegou:
                Intent intent2 = new Intent(getContext(),YueGouActivityActivity.class);
                intent2.putExtra("pid","0");
                startActivity(intent2);
                break;

            // The notice list screen opens from both the whole row and its text.
            case R.id.rl_more:
            case R.id.tv_more:
                Intent intentNotice=new Intent(getContext(),NotiveListActivity.class);
                startActivity(intentNotice);
                break;

            case R.id.tv_self_support:
                startActivity(new Intent(getContext(),ClassifyActivity2.class));
                break;

            case R.id.tv_wangyi:
                startActivity(new Intent(getContext(),WangYiActivity.class));
                break;

            case R.id.tv_service:
                startActivity(new Intent(getContext(),CustomerServiceActivity.class));
                break;

        }
    }




    /**
     * Reuses one dialog instance but replaces its listener on each call, so the buttons always use
     * the latest share data and bitmap. The chat and timeline buttons set shareScene before
     * calling shareToWeixin, which reads it; cancel only dismisses.
     */
    private void showShareDialog(final Share share, final Bitmap bitmap){

        if (shareDialog==null){
            shareDialog=new ShareDialogFragment();
        }
        shareDialog.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShareClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_wx:
                        shareScene = SendMessageToWX.Req.WXSceneSession;
                        shareToWeixin(share,bitmap);
                        shareDialog.dismiss();
                        break;

                    case R.id.tv_wxp:
                        shareScene = SendMessageToWX.Req.WXSceneTimeline;
                        shareToWeixin(share,bitmap);
                        shareDialog.dismiss();
                        break;
                    case R.id.img_cancel:
                        shareDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        shareDialog.show(getActivity().getFragmentManager(), "Share");
    }

    /**
     * 获取分享信息
     */
    private void registerNetworkReceiver() {
        // Requests share data for type "1" and the stored user id. Code 200 moves on to
        // loadShareImage and other codes show the server message; network failures are dropped
        // without feedback. The final true is CallbackObserver's showDialog argument.
        ApiClient.getInstance().getApiService().getShareInfo("1",
                PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey),"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Share>() {


                    @Override
                    public void onSuccess(Share model) {
                        if (model.getCode() == 200) {
                            loadShareImage(model);
                        }else {
                            ToastUtils.showToast(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                    }
                },true));
    }

    /**
     * Downloads the share image with Glide and opens the share dialog with its bitmap.
     * onResourceReady forwards to showDrawable, which expects a BitmapDrawable. A failed load
     * shows a toast instead.
     */
    private void loadShareImage(final Share share){
        Glide.with(getContext()).load(share.getData().getImg()).into(new SimpleTarget(){

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                showDrawable((Drawable) resource, transition);
            }

            public void showDrawable(Drawable  drawable, Transition<? super Drawable > transition){
                BitmapDrawable bitmapDrawable= (BitmapDrawable) drawable;
                showShareDialog(share,bitmapDrawable.getBitmap());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ToastUtils.showToast("获取分享图片失败");
                super.onLoadFailed(errorDrawable);
            }
        });
    }


    /**
     * Undoes initViews: stops the flash-sale timer, unregisters from EventBus and removes queued
     * ticker messages, so the handler stops posting to a torn-down view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rushAdapter.stopTimer();
        EventBus.getDefault().unregister(this);
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Set in showShareDialog just before each shareToWeixin call, which copies it into the request
     * scene.
     */
    private int shareScene;

    /**
     * Builds a webpage share from the server url and title, with the image compressed by
     * BitmapCompressor as the thumbnail, and sends it through an IWXAPI created on each call. The
     * transaction id is "webpage" followed by the current millisecond count.
     */
    public void shareToWeixin(Share share, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getData().getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.getData().getTitle();
        msg.thumbData = BitmapCompressor.compressBelowLimit(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = shareScene;
        api.sendReq(req);

    }
    /**
     * Appends the millisecond clock to type, or returns the bare count for null. Two calls with
     * the same type in the same millisecond get the same id.
     */
    private String buildTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }



    /**
     * 继承线性布局管理器，重写平滑滚动方法以控制滚动速度。
     */
    public class SmoothScrollLayoutManager extends LinearLayoutManager{


        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        /**
         * LinearSmoothScroller's speed is in milliseconds per pixel, so 150 divided by density dpi
         * means 150 ms per inch. At 480 dpi each pixel takes 0.3125 ms, and a 200-pixel row
         * scrolls in about 62 ms.
         */
        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()){
                //控制移动速度
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
                    return 150f/displayMetrics.densityDpi;
                }
            };
            //设置目标view
            scroller.setTargetPosition(position);
            //将其设置给layoutManager
            startSmoothScroll(scroller);
        }
    }


    @Subscribe
    public void onEventMainThread(String str) {
        if (str.equals("HomeNotice")){
            popoutShown=false;
            loadHomeData(false);
        }else if(str.equals("OpenWeb")){
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(webUrl);
            if (webView.getVisibility()==View.GONE){
                refreshLayout.setEnabled(true);
            }else {
                refreshLayout.setEnabled(false);
            }
        }
    }

   /**
    * Anchor view under which the popup is dropped.
    */
   private View popAnchorView;
    private PopupWindow popupWindow;
    /**
     * Tracks whether the popup has shown since the view was built or since the last "HomeNotice"
     * event, so repeated refreshes do not reopen it.
     */
    private Boolean popoutShown;
    private ImageView popupCancelImage,popupImage;

    /**
     * Parses the popup JSON and shows it once if the stored user's level appears in limit_level, a
     * comma-separated list. With "1,3", a level "3" user sees it and a level "2" user does not.
     * The window is built on first use and the activity dims to 0.5 while it shows. Tapping the
     * image opens goods details with the popup's url and dismisses it, which restores full
     * opacity.
     */
    public void showPopout(final Object pop) {
        if (pop==null||pop.equals("\"\"")){
            return;
        }
        final HomeBean.Data.Popout popout = new Gson().fromJson(pop.toString(), HomeBean.Data.Popout.class);
        String[] userLevel=popout.getLimit_level().split(",");
        // Reads the stored login object twice; a null object skips the popup before its level is
        // read.
        if (!popoutShown&&(Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey) != null&&Arrays.asList(userLevel).contains(((Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey)).getLevel())) {
            if (popupWindow==null){
                initPopupWindow();
            }
            popupWindow.showAsDropDown(popAnchorView);
            popoutShown=true;
            if (popupWindow.isShowing()) {
                setWindowAlpha(getActivity(),0.5f);
            }
            ImageLoader2.loadImageWithoutPlaceholder(getContext(), popout.getImage(), popupImage);

            popupImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra("id",popout.getUrl());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
        }

    }

    /**
     * Builds the full-screen popup once. It takes no focus and ignores outside touches, so it
     * closes only through the cancel image or the image tap. Every dismissal restores window alpha
     * through the dismiss listener.
     */
    private void initPopupWindow() {
        View pushView=View.inflate(getContext(), R.layout.pop_home_notice, null);
        //创建PopupWindow并设置宽高为全屏
        popupWindow=new PopupWindow(pushView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow是否获得焦点
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在这里恢复透明度
                setWindowAlpha(getActivity(),1.0f);
            }
        });


        popupCancelImage=(ImageView) pushView.findViewById(R.id.img_cancel);
        popupCancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(getActivity(),1.0f);

                }

            }
        });
        // Returning false leaves every key event unhandled by the popup view.
        pushView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        popupImage=(ImageView) pushView.findViewById(R.id.img);

    }

    /**
     * 设置窗口是否透明
     * @param alpha 0.0-1.0
     */
    public static void setWindowAlpha(Activity mContext, float alpha) {
        // The new alpha applies only once the changed attributes are written back with
        // setAttributes. Exactly 1.0 clears FLAG_DIM_BEHIND; any other value sets it.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1.0f) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(params);
    }

    /**
     * Scans every installed package for that name. Returns true on the first match, and false for
     * a null list or no match.
     */
    public static boolean isMiriroTeInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String packageName = packageInfoList.get(i).packageName;
                if (packageName.equals("yiming.cn.com.willshopte")) return true;
            }
        }
        return false;
    }
}
