/*
 * Shows one goods item: every onResume fetches its details and fills the bottom bar with the
 * collection state, the cart count and the presell button. It also passes the data to three pager
 * pages (info, detail images, comments), which the top tabs switch between. On each successful
 * load the in-stock SKU lists and a new SpecDialog are rebuilt. That dialog flashes under the buy
 * button for one second. Buy, add-to-cart and presell clicks then either reopen it at the bottom
 * or run its own button. Dismissing the dialog posts "Specification" on EventBus, which this
 * activity receives itself. Sharing fetches share info, loads its image with Glide and sends a
 * webpage message to WeChat.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.GoodsDetails;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Share;
import miriro.cn.miriro.ui.dialog.SkuSpecData;
import miriro.cn.miriro.ui.dialog.SpecDialog;
import miriro.cn.miriro.ui.fragment.CommentFragment;
import miriro.cn.miriro.ui.fragment.GoodsDetailImgFragment;
import miriro.cn.miriro.ui.fragment.GoodsDetailsFragment;
import miriro.cn.miriro.utils.BitmapCompressor;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.ShareDialogFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener itself, so every view registered with this in initViews is handled by
 * the single switch on view id in onClick.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Swaps between content and error states. showContent runs for every response before its code
     * is checked, and each error page offers a retry that calls initNetErrorView again.
     */
    private ProgressActivity progressView;

    //顶部栏返回和首页
    private ImageView backIv, homeIv, collectionIv, cartIv;
    //详情"商品","详情","评价"三个tab
    private TextView goodsTv, detailTv, evaluateTv,goods_collectiontv,goods_cartNumTv,goods_cartTv,addCartTv,buyTv,presellTv;
    private LinearLayout collectionLayout,catLayout;
    private RelativeLayout cartLayout;
    //ViewPager界面展示
    private ViewPager viewPager;
    /**
     * Underline drawable, fetched again on each initTabItem call and set as the bottom compound
     * drawable of the selected tab.
     */
    Drawable mDrawable;
    /**
     * The list order fixes the pager positions: 0 goods info, 1 detail images, 2 comments.
     * initTabItem and the tab clicks use the same indexes.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Taken from the "id" intent extra and sent with every request in this activity: details,
     * collection add/remove and share info.
     */
    private String goodsId;

    /**
     * Set in the share dialog listener just before sendToWeChat copies it into the request's
     * scene.
     */
    private int shareScene = 0;

    //商品详情数据
    private GoodsDetails goodsDetails;

    //判断商品是否收藏
    private boolean isCollection;

    /**
     * Created once and reused; each showShareDialog call replaces its listener so the callbacks
     * capture the latest share data and bitmap.
     */
    private ShareDialogFragment shareDialog;

    /**
     * 有库存的商品规格参数
     */
    private List<GoodsDetails.Data.Skudata> skuDatas;

    /**
     * 规格值
     */
    private List<SkuSpecData.Spec> skuSpecDatas;
    /**
     * 规格属性ID值
     */
    private String[] delay;

    /**
     * Rebuilt on each successful details load and null before the first one. onClick,
     * onEventMainThread and registerNetworkReceiver all read it; onDestroy clears it only when it
     * was showing.
     */
    public SpecDialog specDialog;

    /**
     * The fragment instances are kept so showGoodsDetails can push fresh data into them after each
     * load, since only item3 gets arguments at creation.
     */
    private GoodsDetailsFragment item1;

    private GoodsDetailImgFragment item2;

    private CommentFragment item3;

    private FragmentPagerAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_good_detail1;
    }

    /**
     * Binds views and listeners, builds the three-page pager and styles tab 0 as selected. Loading
     * data is left to onResume, which runs after this.
     */
    @Override
    public void initViews() {
        showNetError = true;
        goodsId = getIntent().getStringExtra("id");
        // Registered here and unregistered in onDestroy, so the handler also receives the
        // "Specification" posts from this activity's own dialog dismiss listeners.
        EventBus.getDefault().register(this);

        progressView = (ProgressActivity) findViewById(R.id.progressActivity);
        backIv = (ImageView) findViewById(R.id.img_back);
        homeIv = (ImageView) findViewById(R.id.img_home);
        collectionIv = (ImageView) findViewById(R.id.img_collection);
        cartIv= (ImageView) findViewById(R.id.img_cart);
        backIv.setOnClickListener(this);
        homeIv.setOnClickListener(this);

        goodsTv= (TextView) findViewById(R.id.tv_goods);
        detailTv= (TextView) findViewById(R.id.tv_good_detail);
        evaluateTv= (TextView) findViewById(R.id.tv_good_evaluate);
        goods_collectiontv= (TextView) findViewById(R.id.tv_shoucang);
        goods_cartNumTv= (TextView) findViewById(R.id.tv_num);
        goods_cartTv= (TextView) findViewById(R.id.tv_cart);
        addCartTv= (TextView) findViewById(R.id.tv_join);
        buyTv= (TextView) findViewById(R.id.tv_buy);
        presellTv= (TextView) findViewById(R.id.tv_advance_buy);

        goodsTv.setOnClickListener(this);
        detailTv.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);
        addCartTv.setOnClickListener(this);
        buyTv.setOnClickListener(this);
        goods_cartTv.setOnClickListener(this);
        presellTv.setOnClickListener(this);

        collectionLayout= (LinearLayout) findViewById(R.id.ll_collection);
        catLayout= (LinearLayout) findViewById(R.id.ll_cat);
        cartLayout= (RelativeLayout) findViewById(R.id.rl_cart);
        collectionLayout.setOnClickListener(this);
        catLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);


        viewPager= (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every page's fragment view alive instead of tearing
        // down pages out of range while swiping.
        viewPager.setOffscreenPageLimit(3);
        item1=new GoodsDetailsFragment();
        item2=new GoodsDetailImgFragment();
        item3=new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goodId", goodsId);
        // Only the comment fragment gets the id up front. The other two receive their data later
        // through setData and showDetails.
        item3.setArguments(bundle);
        fragments.add(item1);
        fragments.add(item2);
        fragments.add(item3);
        // Returns the pre-built instances by position rather than creating new ones, so item1 to
        // item3 remain the objects the activity sends data to.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager())  {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }

        };
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        // On every page change all three tabs are reset to the plain style and then the new one is
        // highlighted. The same pair runs at the end of initViews for page 0.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initTab();
                initTabItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Allocated once here; buildSpecDialog clears and refills them, so they must exist before
        // the first response arrives.
        skuDatas = new ArrayList<>();
        skuSpecDatas = new ArrayList<>();
        initTab();
        initTabItem(0);
    }

    /**
     * Handles String events. "UpdataCartNum" reloads the cart badge from the stored login object's
     * cart_num. "Specification" copies the spec dialog's advance-buy label onto the bottom presell
     * button when that view is visible. Any other string, including the "2" this activity posts,
     * is ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(String message) {
        if (message.equals("UpdataCartNum")){
            goods_cartNumTv.setText(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getCart_num());
        }
        else if (message.equals("Specification")){
            if (specDialog.getAdvanceBuyView().getVisibility() == View.VISIBLE) {
                presellTv.setText(specDialog.getAdvanceBuyView().getText().toString());
            }
        }
    }

    /**
     * Unregisters from EventBus and dismisses a spec dialog that is still showing, so the popup is
     * not left attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (specDialog != null && specDialog.isShowing()){
            specDialog.dismiss();
            specDialog = null;
        }
    }

    /**
     * Fetches details for goodsId and the stored user id. It is called from onResume and from both
     * retry buttons. Code 200 stores and renders the result, and 401 toasts the server message and
     * closes the activity. Any other code shows the empty-order error page with retry. A transport
     * failure logs both ids and shows the network-error page with retry. onSubscribe and
     * onShowDialog hand the disposable and loading dialog to the inherited fields.
     */
    public void initNetErrorView() {
        ApiClient.getInstance().getApiService()
                .getGoodsDetails(goodsId,
                        PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<GoodsDetails>(new ResultCallback<GoodsDetails>() {
                    @Override
                    public void onSuccess(GoodsDetails result) {
                        // Restores content first, so the error branch below must replace it again
                        // for non-200 codes.
                        progressView.showContent();
                        if (result.getCode() == 200) {
                            goodsDetails = result;
                            showGoodsDetails(result);
                        } else if (result.getCode() == 401){
                            ToastUtils.showToast(result.getMessage());
                            finish();
                        }else {
                            progressView.showError(getResources().getDrawable(R.mipmap.null_order), "",
                                    "获取商品失败", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            initNetErrorView();
                                        }
                                    });
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Logger.log("goodsId == " + goodsId + " id ==" +
                                PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey));
                        progressView.showError(getResources().getDrawable(R.mipmap.network_error), "", "网络异常",
                                "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        initNetErrorView();
                                    }
                                });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * Renders a 200 response. is_collect is turned into text with String.valueOf, so it counts as
     * collected only when that text is exactly "1". goods_num sets the cart icon, badge and label
     * colour. The spec dialog is then rebuilt, the first two fragments receive the data, and the
     * presell button is toggled.
     */
    private void showGoodsDetails(GoodsDetails result){
        if ("1".equals(String.valueOf(result.getData().getIs_collect()))) {
            updateCollectState(true);
        } else {
            updateCollectState(false);
        }

        // Only the exact text "0" counts as an empty cart; anything else, e.g. "3", shows that
        // number on the badge and colours the cart label.
        if (!("0".equals(result.getData().getGoods_num()))){
            cartIv.setImageResource(R.mipmap.cart);
            goods_cartNumTv.setText(result.getData().getGoods_num());
            goods_cartTv.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
        }else {
            goods_cartNumTv.setText("0");
            goods_cartTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        // Runs on every 200 response, so each resume replaces specDialog with one built from the
        // fresh data.
        buildSpecDialog(result);

        item1.setData(result.getData());
        item2.showDetails(result.getData());
        // Presell is off when presell_ginfo is the two-character text "" or the text "null".
        // buildSpecDialog uses the same test to choose presell storage over stock, so the button
        // and the stock source agree.
        if (result.getData().getPresell_ginfo().equals("\"\"") || result.getData().getPresell_ginfo().equals("null")){
            presellTv.setVisibility(View.GONE);
        }else {
            presellTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Keeps isCollection in step with the label, colour and icon; onClick reads isCollection to
     * choose between removing and adding.
     */
    private void updateCollectState(boolean isCollected) {
        if (isCollected) {
            goods_collectiontv.setText("已收藏");
            goods_collectiontv.setTextColor(ContextCompat.getColor(this, R.color.stytecolor));
            collectionIv.setImageResource(R.mipmap.shoucang_selected);
            isCollection = true;
        } else {
            goods_collectiontv.setText("收藏");
            collectionIv.setImageResource(R.mipmap.shoucang);
            goods_collectiontv.setTextColor(ContextCompat.getColor(this, R.color.black));
            isCollection = false;
        }
    }
    /**
     * Filters the SKUs by stock, maps each kept SKU's cid to display spec values, then creates the
     * SpecDialog from the response and both lists.
     */
    private void buildSpecDialog(GoodsDetails result) {
        // 每次重新加载详情时重建规格数据，避免重复添加
        skuDatas.clear();
        skuSpecDatas.clear();

        // Only SKUs with positive stock go into skuDatas. When presell_ginfo is anything other
        // than the two-character text "" (a pair of quote marks) or the text "null", stock comes
        // from the SKU's presell_spec JSON storage field; otherwise it comes from stock. Empty and "0" are
        // skipped before parsing. Other values must be integer text, and negative counts are
        // dropped by the > 0 check.
        for (int i = 0; i < result.getData().getSkudata().size(); i++) {
            if (!result.getData().getPresell_ginfo().equals("\"\"") && !result.getData().getPresell_ginfo().equals("null")){
                // presell_spec is turned into text and parsed again with Gson into PresellSpec, so
                // its toString must yield JSON of that shape.
                GoodsDetails.Data.Skudata.PresellSpec presellSpec = new Gson().fromJson(result.getData().getSkudata().get(i).getPresell_spec().toString(),GoodsDetails.Data.Skudata.PresellSpec.class);
                if (!("0".equals(presellSpec.getStorage()) || "".equals(presellSpec.getStorage()))){
                    if (Integer.valueOf(presellSpec.getStorage()) > 0) {
                        skuDatas.add(result.getData().getSkudata().get(i));
                    }
                }

            }else {
                if (!("0".equals(result.getData().getSkudata().get(i).getStock()) || "".equals(result.getData().getSkudata().get(i).getStock()))){
                    if (Integer.valueOf(result.getData().getSkudata().get(i).getStock()) > 0) {
                        skuDatas.add(result.getData().getSkudata().get(i));
                    }
                }
            }
        }

        // A kept SKU's cid is a dash-separated list of value ids, one per spec group, in spec_name
        // order. For cid "12-34", "12" is matched among the values of spec_name[0] and "34" among
        // those of spec_name[1]. Each match becomes a SpecValue holding the value text as cont and
        // the group name as cid, inserted at index j. delay is overwritten for each SKU.
        for (int i = 0; i < skuDatas.size(); i++) {
            delay = skuDatas.get(i).getCid().split("-");
            List<SkuSpecData.Spec.SpecValue> specValues = new ArrayList<>(delay.length);
            SkuSpecData.Spec skuSpecData = new SkuSpecData.Spec();
            for (int j = 0; j < delay.length; j++) {
                for (int k = 0;k < result.getData().getSpec_name().get(j).getCont().size();k++) {
                        if (delay[j].equals(result.getData().getSpec_name().get(j).getCont().get(k).getCid())) {
                            SkuSpecData.Spec.SpecValue spDto = new SkuSpecData.Spec.SpecValue();
                            spDto.setCont(result.getData().getSpec_name().get(j).getCont().get(k).getCont());
                            spDto.setCid(result.getData().getSpec_name().get(j).getName());
                            specValues.add(j, spDto);
                        }
                }
            }
            skuSpecData.setValues(specValues);
            skuSpecDatas.add(skuSpecData);
        }
        // skuSpecDatas[i] describes skuDatas[i], because the second list is filled from the first
        // in the same order.
        specDialog = new SpecDialog(GoodsDetailsActivity.this,result,skuDatas,skuSpecDatas);
        // The dialog's dismissal posts "Specification", which onEventMainThread turns into a
        // presell label update. registerNetworkReceiver later replaces this listener.
        specDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post("Specification");
            }
        });
        // Shown under the buy button after every load; the delayed task below closes it after 1000
        // ms.
        specDialog.showAsDropDown(findViewById(R.id.tv_buy),0,0);
        // The handler is created on the main thread, so the task runs there. The null and
        // isShowing checks cover the dialog already closed by onPause, onDestroy or the user
        // within that second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 一秒后关闭规格弹窗
                 */
                if (null != specDialog && specDialog.isShowing()) {
                    specDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Does nothing until a load has built specDialog. Otherwise it shows the dialog at the bottom
     * of ll_container, starts its countdown and dims the window to alpha 0.5. The listener set
     * here replaces the one from buildSpecDialog: it restores alpha 1.0 and still posts
     * "Specification".
     */
    public void registerNetworkReceiver() {
            if (null != specDialog) {
            specDialog.showAtLocation((View) findViewById(R.id.ll_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            specDialog.startCountdown();
            setWindowAlpha(0.5f);
                specDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1.0f);
                        EventBus.getDefault().post("Specification");
                    }
                });
            }
    }
    /**
     * Reloads on every resume, not only at creation, so returning from another screen refreshes
     * the collection state, cart count and stock and rebuilds the spec dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initNetErrorView();
    }

    /**
     * Closes a showing spec dialog; the next onResume builds a new one from the reloaded data.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != specDialog && specDialog.isShowing()) {
            specDialog.dismiss();
        }
    }
    /**
     * Changes the alpha of the whole activity window: 0.5 while the spec dialog is open from
     * registerNetworkReceiver, back to 1.0 when it is dismissed.
     */
    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = f;
        getWindow().setAttributes(params);
    }
    /**
     * Highlights one tab with the theme colour, size 35 and the underline drawable. initTab uses
     * size 30 for the plain style. It expects initTab to have reset the other tabs first;
     * positions outside 0 to 2 change nothing.
     */
    private void initTabItem(int position) {
        mDrawable=getResources().getDrawable(R.drawable.lines_horizontal);
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the drawable's
        // own bounds, so without this call the underline would have zero size.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        if (position == 0) {
            goodsTv.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size passed in is already pixels scaled
            // by AutoUtils against screen width.
            goodsTv.setTextSize(0,AutoUtils.getPercentWidthSize(35));
            goodsTv.setCompoundDrawables(null,null,null,mDrawable);
        } else if (position == 1) {
            detailTv.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
            detailTv.setTextSize(0,AutoUtils.getPercentWidthSize(35));
            detailTv.setCompoundDrawables(null,null,null,mDrawable);
        } else if (position == 2) {
            evaluateTv.setTextColor(ContextCompat.getColor(this,R.color.stytecolor));
            evaluateTv.setTextSize(0,AutoUtils.getPercentWidthSize(35));
            evaluateTv.setCompoundDrawables(null,null,null,mDrawable);
        }
    }
    /**
     * Returns all three tabs to black, size 30 and no underline before initTabItem styles the
     * chosen one.
     */
    private void initTab(){
        goodsTv.setTextColor(Color.BLACK);
        goodsTv.setTextSize(0,AutoUtils.getPercentWidthSize(30));
        detailTv.setTextColor(Color.BLACK);
        detailTv.setTextSize(0,AutoUtils.getPercentWidthSize(30));
        evaluateTv.setTextColor(Color.BLACK);
        evaluateTv.setTextSize(0,AutoUtils.getPercentWidthSize(30));
        goodsTv.setCompoundDrawables(null,null,null,null);
        detailTv.setCompoundDrawables(null,null,null,null);
        evaluateTv.setCompoundDrawables(null,null,null,null);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_home:
                // 微信分享
                if (PreferenceUtils.getBoolean2(activityContext,PreferenceUtils.isLoginKey)) {
                    shareGoods();
                }else {
                    ToastUtils.showToast("请先登录");
                }
                break;
            case R.id.ll_collection:
                // Collection changes need the login flag; the request is chosen from isCollection,
                // which updateCollectState keeps current.
                if (PreferenceUtils.getBoolean2(GoodsDetailsActivity.this,PreferenceUtils.isLoginKey)) {
                    // 收藏商品
                    if (isCollection) {
                        removeFromCollection();
                    } else {
                        addToCollection();
                    }
                }else {
                    ToastUtils.showToast("请先登录");
                }
                break;
            // Both cart views open MainActivity and then post "2" on EventBus; this activity's own
            // handler ignores that string.
            case R.id.rl_cart:
            case R.id.tv_cart:
                Intent intent =new Intent(GoodsDetailsActivity.this,MainActivity.class);
                startActivity(intent);
                EventBus.getDefault().post("2");
                break;
            // Tab clicks only move the pager; the highlight is applied by onPageSelected.
            case R.id.tv_goods:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_good_detail:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_good_evaluate:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_join:
                // If the goods has specs and the label no longer contains "请选择", the dialog's own
                // button action runs directly; otherwise the dialog is opened so a spec can be
                // picked.
                if (specDialog != null && specDialog.hasSpecs){
                    if (specDialog.chooseView.getText().toString().contains("请选择")){
                        registerNetworkReceiver();
                    }else {
                        specDialog.onClick(specDialog.joinCartBtn);
                    }
                }else {
                    registerNetworkReceiver();
                }
                break;
            // Same rule as add-to-cart, but the direct path runs the dialog's buy button.
            case R.id.tv_buy:
                if (specDialog != null && specDialog.hasSpecs){
                    if (specDialog.chooseView.getText().toString().contains("请选择")){
                        registerNetworkReceiver();
                    }else {
                        specDialog.onClick(specDialog.buyBtn);
                    }
                }else {
                    registerNetworkReceiver();
                }
                break;
            // Same rule again, with the direct path running the dialog's advance-buy view.
            case R.id.tv_advance_buy:
                if (specDialog != null && specDialog.hasSpecs){
                    if (specDialog.chooseView.getText().toString().contains("请选择")){
                        registerNetworkReceiver();
                    }else {
                        specDialog.onClick(specDialog.advanceBuyView);
                    }
                }else {
                    registerNetworkReceiver();
                }
            default:
                break;
        }
    }

    /**
     * 添加到收藏
     */
    private void addToCollection() {
        // Only a 200 response switches the icon to collected. Other codes toast the server
        // message, and transport failures do nothing, so the previous state stays.
        ApiClient.getInstance().getApiService()
                .addCollection(goodsId, PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        if (result.getCode() == 200) {
                            updateCollectState(true);
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    /**
     * 删除收藏
     */
    private void removeFromCollection() {
        // Mirror of addToCollection: only a 200 response clears the collected state, and other
        // codes toast the message.
        ApiClient.getInstance().getApiService()
                .deleteCollection(goodsId, PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        if (result.getCode() == 200) {
                            updateCollectState(false);
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }


    /**
     * Requests share info with type "2", the user id and goodsId. On 200 the share image is loaded
     * before any dialog appears. The loading dialog passed to onShowDialog is not stored here.
     */
    private void shareGoods() {
        ApiClient.getInstance().getApiService()
                .getShareInfo("2",
                        PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey),
                        goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Share>(new ResultCallback<Share>() {
                    @Override
                    public void onSuccess(Share result) {
                        if (result.getCode() == 200) {
                            loadShareImage(result);
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, true));
    }

    /**
     * Glide delivers the image to a raw SimpleTarget as an Object. It must be a BitmapDrawable so
     * its Bitmap can become the WeChat thumbnail. A failed load only toasts, so no share dialog
     * opens.
     */
    private void loadShareImage(Share share) {
        Glide.with(activityContext)
                .load(share.getData().getImg())
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        onImageReady((Drawable) resource, transition);
                    }

                    // Helper that casts the resource to BitmapDrawable and passes its Bitmap,
                    // together with the share data, to the dialog.
                    public void onImageReady(Drawable bitmap, Transition<? super Drawable> transition) {
                        BitmapDrawable drawable = (BitmapDrawable) bitmap;
                        showShareDialog(share, drawable.getBitmap());
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        ToastUtils.showToast("获取分享图片失败");
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    /**
     * The dialog's three outcomes are WeChat chat, WeChat Moments timeline, or cancel; each closes
     * the dialog.
     */
    private void showShareDialog(final Share share, final Bitmap bitmap) {
        if (shareDialog == null) {
            shareDialog = new ShareDialogFragment();
        }
        shareDialog.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShareClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_wx:
                        // The scene is stored in the field before sendToWeChat, which reads it
                        // rather than taking it as a parameter.
                        shareScene = SendMessageToWX.Req.WXSceneSession;
                        sendToWeChat(share, bitmap);
                        shareDialog.dismiss();
                        break;
                    case R.id.tv_wxp:
                        shareScene = SendMessageToWX.Req.WXSceneTimeline;
                        sendToWeChat(share, bitmap);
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
        shareDialog.show(getFragmentManager(), "Share");
    }

    /**
     * Creates the API object on each call and builds a webpage message from the share url and
     * title. The thumbnail comes from BitmapCompressor.compressBelowLimit, and the transaction tag
     * and the last chosen scene complete the request before it is sent.
     */
    public void sendToWeChat(Share share, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(activityContext, "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getData().getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = share.getData().getTitle();
        message.thumbData = BitmapCompressor.compressBelowLimit(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = shareScene;
        api.sendReq(req);
    }

    /**
     * Appends the current milliseconds to the type, e.g. "webpage" at 1234 ms gives "webpage1234";
     * a null type yields the bare millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
