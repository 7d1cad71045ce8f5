/*
 * Shows one product's detail page: a banner of its images, its prices and name with free-shipping
 * and promotion tags, packaging facts, member-only commissions, gift and popularity activities,
 * and a presale block with a live countdown. initViews binds the views and registers with
 * EventBus; setData then fills everything from a GoodsDetails.Data, parsing the promotion,
 * popularity and presale values with Gson, and ends with updatePresell so the presale title can
 * override the name set earlier. Later "Specification" events and presale callbacks from the host
 * activity's spec dialog rewrite the spec summary and prices. A single StringBuffer and a single
 * Handler are shared by all of these paths. The Handler drives the tips auto-hide and the
 * once-per-second countdown.
 */
package miriro.cn.miriro.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.martin.ads.vrlib.ui.Pano360ConfigBundle;
import com.martin.ads.vrlib.ui.PanoPlayerActivity;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.GiftBagAdapter;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.GoodsDetails;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.Promotion;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.dialog.SpecDialog;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.GlideImageLoader;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.WeakHandler;
import miriro.cn.miriro.widget.LargeTagSpan;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import android.support.constraint.ConstraintLayout;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * The tips icon, the rule text and the tv_see id all share onClick below; the other clickable
 * views have their own inline listeners.
 */
public class GoodsDetailsFragment extends BaseFragment implements View.OnClickListener {

    //预售倒计时
    private TextView tvEndTime;
    //活动规则
    private TextView tvRule;
    //预售价格
    private TextView tvAdvancePrice;
    private TextView tvDepositPrice;
    private TextView tvEarnestMoney;
    private ConstraintLayout advanceLayout;
    private View divider;
    private LinearLayout llPrice;
    //广告banner
    private Banner banner;
    //商城价格
    private TextView tvGoodsPrice;
    //商品名称
    private TextView tvGoodsName;
    //特惠价格
    private TextView tvSpecialPrice;
    //预估佣金
    private TextView tvCommission;
    //人气佣金
    private TextView tvPopularityCommission;
    //商品规格
    private TextView tvSpecification;
    //促销描述
    private TextView tvDescribe;
    /**
     * Banner image URLs; setData appends every entry of the data's small_img list before handing
     * the list to the banner.
     */
    private List<String> smallImages;
    //VR效果
    private ImageView imgVr;
    private ImageView imgTips;
    //顶部提示文字
    private TextView tvTips;
    //拼接字符,避免产生多个StringBuffer
    private StringBuffer builder;
    private LinearLayout llContainer;
    private RelativeLayout contentLayout;
    private NestedScrollView scrollView;
    /**
     * Null until setData runs. showTipsPopup checks for null, but onEventMainThread and the tv_see
     * click read it directly, so they assume data has arrived.
     */
    private GoodsDetails.Data goodsData;
    /**
     * An empty value means the tv_see click does nothing; it is reset to empty when the product
     * has no gifts.
     */
    private String seeGoodsId = "";
    private ImageView imgGiftIcon;
    private TextView tvGiftsTime;
    private TextView tvPopularActivity;
    private RecyclerView giftRecycler;
    /**
     * Touch coordinates recorded by the scroll view's touch listener; only the Y values decide
     * whether a release counts as a swipe.
     */
    float downX;
    float downY;
    float moveX;
    float moveY;
    /**
     * Starts true and is then maintained by the scroll-change listener; the touch listener shows
     * the top tip only while this is true.
     */
    private boolean atBottom = true;
    //显示tips
    private View popupView;
    /**
     * 提示图标在屏幕上的位置
     */
    private int[] popupLocation;
    /**
     * 窗口高度
     */
    protected int popupHeight;
    /**
     * 窗口宽度
     */
    protected int popupWidth;
    private TextView tvPopupContent;
    //商品包装
    private TextView tvGoodsNo;
    private TextView tvWeightUnit;
    private TextView tvWeight;
    private TextView tvSalesNum;
    //促销信息
    Promotion promotion;
    //预售倒计时
    private long diffMillis, days, hours, minutes, seconds;
    private Long nowSeconds;
    /**
     * Stays null unless the product carries presale data. setPresellPrice and the 10001 tick
     * dereference it, so both must run only after updatePresell has parsed it.
     */
    private GoodsDetails.Data.Presell_ginfo presellInfo = null;
    private TextView tvTitle;

    /**
     * Created on the first showTipsPopup call and reused afterwards, together with popupView and
     * tvPopupContent.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_details;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // against view re-creation; onDestroyView unregisters again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        builder = new StringBuffer();
        banner = view.findViewById(R.id.banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader(MyApplication.getAppContext()));
        // The banner advances every 2000 ms; onHiddenChanged pauses and resumes this while the
        // fragment is hidden.
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);

        llContainer = view.findViewById(R.id.ll);
        llPrice = view.findViewById(R.id.ll_price);
        imgTips = view.findViewById(R.id.img_tips);
        imgTips.setOnClickListener(this);

        tvPopularityCommission = view.findViewById(R.id.tv_popularity_commission);

        //商品包装
        tvGoodsNo = view.findViewById(R.id.huohao);
        tvWeightUnit = view.findViewById(R.id.jiliangdanwei);
        tvWeight = view.findViewById(R.id.zhongliang);
        tvSalesNum = view.findViewById(R.id.xiaoliang);

        tvGoodsPrice = view.findViewById(R.id.goods_price);
        tvGoodsName = view.findViewById(R.id.tv_goods_name);
        tvSpecialPrice = view.findViewById(R.id.tv_tehui);

        // The strike-through flag is ORed into the existing paint flags so the other flags
        // survive; the special price is always drawn struck through.
        tvSpecialPrice.getPaint().setFlags(tvSpecialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvSpecification = view.findViewById(R.id.tv_guige);
        tvTitle = view.findViewById(R.id.tv_title);


        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // setCompoundDrawables uses the drawable's bounds as given, so the arrow has to be sized
        // first, here to 30 scaled units each way.
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentHeightSize(30));
        tvSpecification.setCompoundDrawables(null, null, drawable, null);
        tvDescribe = view.findViewById(R.id.tv_describe);
        tvSpecification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GoodsDetailsActivity) getActivity()).registerNetworkReceiver();
            }
        });
        smallImages = new ArrayList<>();
        imgVr = view.findViewById(R.id.img_vr);
        imgVr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the panorama player on vrUrl; the icon is only visible when setData found
                // a non-blank VR address.
                registerNetworkReceiver();
            }
        });
        tvTips = view.findViewById(R.id.tv_tips);
        tvCommission = view.findViewById(R.id.tv_commission);
        contentLayout = view.findViewById(R.id.rl);
        scrollView = view.findViewById(R.id.scrollView);
        //滑动到底部时显示顶部提示
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:       //手指按下
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:     //手指松开
                        // Drops any pending hide so that a hide queued by an earlier gesture
                        // cannot cut the new two-second display short.
                        handler.removeMessages(2000);
                        if (atBottom) {
                            // Only vertical movement counts, and either direction has the same
                            // effect. For example, down at y=400 and last move at y=360 gives -40,
                            // |−40| > 25, so the tip is shown; a 20 px drag is ignored.
                            if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
                                tvTips.setVisibility(View.VISIBLE);
                                //两秒后隐藏顶部提示文字
                                handler.sendEmptyMessageDelayed(2000, 2000);
                            } else if (moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                                tvTips.setVisibility(View.VISIBLE);
                                //两秒后隐藏顶部提示文字
                                handler.sendEmptyMessageDelayed(2000, 2000);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:   //手指滑动
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                }
                return false;
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom means the content's measured height equals the scroll offset plus the
                // viewport height. For example, 3000 = 1800 + 1200. Each scroll event that lands
                // exactly at the bottom queues another hide message.
                if (v.getChildAt(0).getMeasuredHeight() == v.getScrollY() + v.getHeight()) {
                    atBottom = true;
                    tvTips.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(2000, 2000);
                } else {
                    atBottom = false;
                }
            }
        });

        //公用满赠信息
        tvGiftsTime = view.findViewById(R.id.tv_gifts_time);
        //公用人气信息
        tvPopularActivity = view.findViewById(R.id.tv_popular_activity);
        imgGiftIcon = view.findViewById(R.id.img_gift_icon);
        // Hidden until setData finds at least one gift.
        tvGiftsTime.setVisibility(View.GONE);
        //预售倒计时
        tvEndTime = view.findViewById(R.id.tv_end_time);
        //活动规则
        tvRule = view.findViewById(R.id.tv_rule);
        tvRule.setOnClickListener(this);
        // The clock icon is 28 scaled units square and sits to the left of the countdown text.
        tvEndTime.setCompoundDrawables(loadDrawable(R.mipmap.time1, 28), null, null, null);
        //预售信息
        advanceLayout = view.findViewById(R.id.cont_advance);
        tvAdvancePrice = view.findViewById(R.id.tv_advance_price1);
        tvDepositPrice = view.findViewById(R.id.tv_earnest_money1);
        divider = view.findViewById(R.id.view2);
        tvEarnestMoney = view.findViewById(R.id.tv_earnest_money);

        //公用赠品信息
        giftRecycler = view.findViewById(R.id.rcv_gift);
        giftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        giftAdapter = new GiftBagAdapter(getContext());
        giftRecycler.setAdapter(giftAdapter);
        giftRecycler.addItemDecoration(new SpaceItemDecoration(0, 5, 0, 0));
        giftRecycler.setHasFixedSize(true);
        //禁止滑动,防止和父布局滑动冲突
        giftRecycler.setNestedScrollingEnabled(false);

    }

    /**
     * Both bounds use the width-based percentage, so the icon is always square; the padding
     * argument is actually its edge size.
     */
    private Drawable loadDrawable(int drawable, int padding) {
        Drawable time = getContext().getResources().getDrawable(drawable);
        time.setBounds(0, 0, AutoUtils.getPercentWidthSize(padding), AutoUtils.getPercentWidthSize(padding));
        return time;
    }

    @Override
    protected void initData() {
    }

    /**
     * Requires initViews to have run and the host activity's specDialog to exist. Presale price
     * changes picked in the dialog are routed back through setPresellPrice, which in turn needs
     * presellInfo to be set.
     */
    public void setData(GoodsDetails.Data datas) {
        goodsData = datas;
        ((GoodsDetailsActivity) getContext()).specDialog.setPresellListener(new SpecDialog.PresellListener() {
            @Override
            public void onPresellChanged(String memberPrice, String GoodsPrice, String PrePrice, String BalancePrice) {
                setPresellPrice(memberPrice, GoodsPrice, PrePrice, BalancePrice);
            }
        });
        for (int i = 0; i < datas.getSmall_img().size(); i++) {
            smallImages.add(datas.getSmall_img().get(i));
        }
        banner.setImages(smallImages);
        //开始轮播
        banner.start();
        //无促销信息
        if (datas.getPro_info().toString().equals("\"\"")) {

            //商城价格
            builder.setLength(0);
            builder.append("商城价格:￥").append(datas.getMember_price());
            tvGoodsPrice.setText(builder);

            tvDescribe.setVisibility(View.GONE);

            if (datas.getIs_freepost().equals("1")) {
                // The two-character 包邮 prefix is drawn as a red tag with white text by the span
                // over indices 0 to 2; the name follows unchanged.
                SpannableString spannableString = new SpannableString("包邮" + datas.getGoods_name());
                spannableString.setSpan(new LargeTagSpan(Color.parseColor("#ff0000"),
                        Color.parseColor("#ffffff"), AutoUtils.getPercentWidthSize(25)), 0, 2, Spanned.SPAN_COMPOSING);

                tvGoodsName.setText(spannableString);
            } else {
                tvGoodsName.setText(datas.getGoods_name());
            }

            //人气和佣金
            setCommission("预估佣金：" + datas.getEst_str(), "人气佣金："+datas.getActsprice());
        } else {
            // Kept in a field because onEventMainThread falls back to its estimated commission
            // later.
            promotion = new Gson().fromJson(datas.getPro_info().toString(), Promotion.class);
            //商城价格
            builder.setLength(0);
            builder.append("商城价格:￥").append(promotion.getPromotion_price());
            tvGoodsPrice.setText(builder);
            //商品名称,如果有促销标题,前缀加上角标
            builder.setLength(0);
            if (promotion.getPro_title().length() > 0) {
                // This red HTML title prefix is only used on the non-free-shipping path; the
                // free-shipping path below builds the same text with spans instead.
                builder.append("<font color=\"#ff0000\">【").append(promotion.getPro_title())
                        .append("】</font>").append(datas.getGoods_name());
            } else {
                builder.append(datas.getGoods_name());
            }

            tvDescribe.setText(promotion.getPromotion_desc());
            tvDescribe.setVisibility(View.VISIBLE);
            if (datas.getIs_freepost().equals("1")) {
                SpannableString spannableString;
                if (promotion.getPro_title().length() > 0) {
                    spannableString = new SpannableString("包邮" + "【" + promotion.getPro_title()
                            + "】" + datas.getGoods_name());
                    spannableString.setSpan(new LargeTagSpan(Color.parseColor("#ff0000"),
                            Color.parseColor("#ffffff"), AutoUtils.getPercentWidthSize(25)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
                    // The red span runs from index 2 to title length + 4, which covers 【, the
                    // title and 】. For the title 秒杀 in 包邮【秒杀】…, that is indices 2 to 6, exclusive.
                    spannableString.setSpan(colorSpan, 2, promotion.getPro_title().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString = new SpannableString("包邮" + datas.getGoods_name());
                    spannableString.setSpan(new LargeTagSpan(Color.parseColor("#ff0000"),
                            Color.parseColor("#ffffff"), AutoUtils.getPercentWidthSize(25)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvGoodsName.setText(spannableString);
            } else {
                tvGoodsName.setText(Html.fromHtml(builder.toString()));
            }

            //人气和佣金
            setCommission("预估佣金：" + promotion.getPro_est(), "人气佣金："+datas.getActsprice());

        }
        // 货号
        tvGoodsNo.setText("商品货号：" + datas.getGoods_no());
        // 计量单位
        tvWeightUnit.setText("计量单位：" + datas.getWeight_type());
        // 重量
        tvWeight.setText("商品重量：" + datas.getGoods_weight() + "kg");
        // 销量
        tvSalesNum.setText("商品销量：" + datas.getSalenum());

        tvSpecialPrice.setText("￥" + datas.getGoods_price());
        // The address is trimmed first, so a whitespace-only value also hides the VR icon; a real
        // address replaces the default vrUrl.
        if (!datas.getVr_url().trim().equals("")) {
            imgVr.setVisibility(View.VISIBLE);
            vrUrl = datas.getVr_url();
        } else {
            imgVr.setVisibility(View.GONE);
        }

        // The activity dates shown come from the first gift only, formatted by DateFormatUtils.
        if (datas.getGift().size() > 0) {
            giftAdapter.setGoodsId(goodsData.getIdx());
            giftAdapter.setGifts(datas.getGift());
            tvGiftsTime.setVisibility(View.VISIBLE);
            imgGiftIcon.setVisibility(View.VISIBLE);
            builder.setLength(0);
            builder.append("活动时间：").append(DateFormatUtils.formatTimestamp(datas.getGift().get(0).getStart_date()))
                    .append("-").append(DateFormatUtils.formatTimestamp(datas.getGift().get(0).getEnd_date()));
            tvGiftsTime.setText(builder);
        } else {
            tvGiftsTime.setVisibility(View.GONE);
            imgGiftIcon.setVisibility(View.GONE);
            seeGoodsId = "";
        }
        // The same quoted-empty-string test as for pro_info decides whether a popularity activity
        // exists.
        if (!datas.getPopu_info().toString().equals("\"\"")) {
            tvPopularActivity.setVisibility(View.VISIBLE);
            GoodsDetails.Data.Popu_info popuInfo = new Gson().fromJson(datas.getPopu_info().toString(), GoodsDetails.Data.Popu_info.class);

            builder.setLength(0);
            // The points line is added only when the text is non-empty and parses above zero. A
            // non-numeric value makes Double.valueOf throw NumberFormatException.
            if (popuInfo.getPopularity_points().length() > 0 && Double.valueOf(popuInfo.getPopularity_points()) > 0) {
                builder.append(getResources().getString(R.string.popular_pon)).append(popuInfo.getPopularity_points()).append("\n");
            }
            builder.append("活动时间：").append(DateFormatUtils.formatTimestamp(popuInfo.getStart_date()))
                    .append("-").append(DateFormatUtils.formatTimestamp(popuInfo.getEnd_date()));
            if (popuInfo.getDesc().length() > 0) {
                builder.append("\n温馨提示：").append(popuInfo.getDesc());
            }

            tvPopularActivity.setText(builder);
        } else {
            tvPopularActivity.setVisibility(View.GONE);
        }

        // Runs last so a presale title can replace the product name written above.
        updatePresell();

    }

    /**
     * Commissions are shown only to a logged-in user whose stored level is 4, 5 or 6. A label of
     * exactly five characters means the value was empty, so ￥0.00 is appended; for example,
     * "预估佣金：" + "" becomes 预估佣金：￥0.00. llContainer is hidden on every path.
     */
    public void setCommission(String great, String commission) {
        if (PreferenceUtils.getBoolean2(baseActivity, PreferenceUtils.isLoginKey)) {//用户已登录
            if (((Login.Data) PreferenceUtils.getObject(baseActivity, PreferenceUtils.loginKey)).getLevel().equals("4")
                    || ((Login.Data) PreferenceUtils.getObject(baseActivity, PreferenceUtils.loginKey)).getLevel().equals("5")
                    || ((Login.Data) PreferenceUtils.getObject(baseActivity, PreferenceUtils.loginKey)).getLevel().equals("6")) {
                tvCommission.setText(great.length() == 5 ? great+"￥0.00":great);
                tvCommission.setVisibility(View.VISIBLE);
                llContainer.setVisibility(View.GONE);
                tvPopularityCommission.setText(commission.length() == 5 ? commission+"￥0.00":commission);
            } else {
                tvCommission.setVisibility(View.GONE);
                llContainer.setVisibility(View.GONE);
            }

        } else {//用户未登录
            tvCommission.setVisibility(View.GONE);
            llContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so the view updates here
     * assume a main-thread post. Only the "Specification" string is acted on.
     */
    @Subscribe()
    public void onEventMainThread(String str) {
        if (str.equals("Specification")) {
            builder.setLength(0);
            // With specs, the summary is the chosen-spec text, a comma, the quantity and the unit.
            // Without specs, 已选 stands in for the chosen text.
            if (((GoodsDetailsActivity) getContext()).specDialog.hasSpecs) {
                builder.append(((GoodsDetailsActivity) getContext()).specDialog.chooseView.getText()).append(",").
                        append(((GoodsDetailsActivity) getContext()).specDialog.numberEdit.getText().toString())
                        .append(goodsData.getWeight_type());
                tvSpecification.setText(builder);
            } else {
                builder.append("已选,").append(((GoodsDetailsActivity) getContext()).specDialog.numberEdit.getText().toString())
                        .append(goodsData.getWeight_type());
                tvSpecification.setText(builder);
            }

            // The dialog's chosen text contains 请选择 while nothing is picked yet, so the whole
            // summary is replaced by a prompt in the darker colour.
            if (tvSpecification.getText().toString().contains("请选择")) {
                tvSpecification.setText("请选择商品规格");
                tvSpecification.setTextColor(ContextCompat.getColor(baseActivity, R.color.blcak383838));
            } else {
                tvSpecification.setTextColor(ContextCompat.getColor(baseActivity, R.color.stytecolor));
            }

            //商城价格
            tvGoodsPrice.setText(((GoodsDetailsActivity) getContext()).specDialog.numberEdit.getText());
            //人气和佣金
            //无促销信息
            if (goodsData.getPro_info().toString().equals("\"\"")) {
                // Values from the dialog win when non-empty; otherwise the product's own estimate
                // and popularity commission are used.
                setCommission("预估佣金：" + (((GoodsDetailsActivity) getContext()).specDialog.getProsest().length() > 0 ?
                        ((GoodsDetailsActivity) getContext()).specDialog.getProsest() : goodsData.getEst_str()),
                        "人气佣金："+(((GoodsDetailsActivity) getContext()).specDialog.getActsPrice().length() > 0 ?
                                ((GoodsDetailsActivity) getContext()).specDialog.getActsPrice() : goodsData.getActsprice()));
            } else {
                // promotion is non-null here because setData parsed it on this same non-empty
                // pro_info branch; the popularity commission always comes from the product.
                setCommission("预估佣金：" + (((GoodsDetailsActivity) getContext()).specDialog.getProsest().length() > 0 ?
                        ((GoodsDetailsActivity) getContext()).specDialog.getProsest() : promotion.getPro_est()),
                        "人气佣金："+goodsData.getActsprice());
            }

            //商城价格
            builder.setLength(0);
            builder.append("商城价格：￥").append(((GoodsDetailsActivity) getContext()).specDialog.getMemberPrice());
            tvGoodsPrice.setText(builder);


            //特惠价格
            builder.setLength(0);
            builder.append("￥").append(((GoodsDetailsActivity) getContext()).specDialog.getGoodsPrice());
            tvSpecialPrice.setText(builder);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //实现对 banner 图的 作用与取消控制
        if (hidden) {
            banner.stopAutoPlay();
        } else {
            banner.startAutoPlay();
        }
    }

    private String vrUrl = "https://vr.example/VR/sample2.mp4";
    /**
     * Passed unchanged to the player configuration.
     */
    private int mimeType = 513;
    //是否开启平面模式
    private boolean planeModeEnabled = false;
    //视频热点本地地址
    private String videoHotspotPath;
    private GiftBagAdapter giftAdapter;
    /**
     * Bundles the VR address and display flags into a Pano360ConfigBundle and starts
     * PanoPlayerActivity with it under the "configBundle" extra.
     */
    private void registerNetworkReceiver() {
        Pano360ConfigBundle configBundle = Pano360ConfigBundle.newInstance()
                .setFilePath(vrUrl)
                .setMimeType(mimeType)
                .setPlaneModeEnabled(planeModeEnabled)
                .setRemoveHotspot(true)
                .setVideoHotspotPath(videoHotspotPath)
                .setWindowModeEnabled(true);

        Intent intent = new Intent(getContext(), PanoPlayerActivity.class);
        intent.putExtra("configBundle", configBundle);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message codes: 2000 hides the top tip, 10001 is one countdown tick, and 10003 shows the
     * ended text. Returning true marks each message as handled.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    tvTips.setVisibility(View.GONE);
                    break;
                case 10001:
                    // formatCountdown refreshes diffMillis in this same call, so the check below
                    // sees the up-to-date remaining time.
                    tvEndTime.setText("距离预定结束还剩下" + formatCountdown(presellInfo.getEnd_date()));
                    // Re-posts itself every 1000 ms until the end time has passed. Each tick
                    // recomputes the text from the current clock, so delays between ticks do not
                    // add up.
                    if (diffMillis >= 0) {
                        handler.sendEmptyMessageDelayed(10001, 1000);
                    }
                    break;
                case 10003:
                    tvEndTime.setText("预定活动已结束");
                    break;
            }
            return true;
        }
    };
    /**
     * Java runs field initializers in textual order, so messageCallback already exists here;
     * declaring it after this field would pass null.
     */
    private Handler handler = new WeakHandler(messageCallback);

    private void showTipsPopup() {

        if (popupWindow == null) {
            popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_tishi2, null);
            // The last argument makes the popup focusable. Together with the background drawable,
            // this lets a touch outside dismiss it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            tvPopupContent = popupView.findViewById(R.id.tv_content);
        }
        //商品数据未加载时提示网络错误
        if (goodsData != null) {
            tvPopupContent.setText(goodsData.getYqtxt());
        } else {
            ToastUtils.showToast("网络错误");
            return;
        }

        // Measuring with 0, 0 (UNSPECIFIED) gives the popup's natural size before it is shown,
        // which the placement needs.
        popupView.measure(0, 0);
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();
        popupLocation = new int[2];
        imgTips.getLocationOnScreen(popupLocation);
        // The popup is placed above the icon, shifted left by half the icon's width. For example,
        // an icon at (500, 800) that is 40 wide, with a 120-high popup, gives (480, 680).
        popupWindow.showAtLocation(imgTips, Gravity.NO_GRAVITY,
                popupLocation[0] - imgTips.getWidth() / 2,
                popupLocation[1] - popupHeight);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_tips:
                showTipsPopup();
                break;
            case R.id.tv_rule:
                ((GoodsDetailsActivity) getContext()).specDialog.showRuleDialog();
                break;
            case R.id.tv_see:
                // Opens a new details screen only for a different, non-empty product id, so the
                // current product is never reopened on top of itself.
                if (!seeGoodsId.equals("") && !seeGoodsId.equals(goodsData.getIdx())) {
                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    intent.putExtra("id", seeGoodsId);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * 预售活动信息处理，分为预售商品和普通商品
     */
    private void updatePresell() {
        // Presale data is treated as absent when it is a quoted empty string or the text null.
        // Otherwise it is parsed and the regular price row is swapped for the presale block.
        if (!goodsData.getPresell_ginfo().equals("\"\"") && !goodsData.getPresell_ginfo().equals("null")) {
            advanceLayout.setVisibility(View.VISIBLE);
            presellInfo = new Gson().fromJson(goodsData.getPresell_ginfo().toString(), GoodsDetails.Data.Presell_ginfo.class);
            tvEndTime.setText("距离预定结束还剩下" + formatCountdown(presellInfo.getEnd_date()));
            Message message = new Message();
            message.what = 10001;
            message.arg1 = Integer.parseInt(presellInfo.getEnd_date());
            // Sent without delay so the first tick runs at once; each tick then re-posts itself
            // every second.
            handler.sendMessage(message);
            //预售价
            setPresellPrice(presellInfo.getMember_price(), presellInfo.getMarket_price(),
                    presellInfo.getDeposit(), presellInfo.getOffset_price());
            llPrice.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // Shown first, then hidden again when the subheading is empty.
            if (presellInfo.getSubheading().length() <= 0) {
                tvTitle.setVisibility(View.GONE);
            }
            tvTitle.setText(presellInfo.getSubheading());
            if (presellInfo.getTitle().length() > 0) {
                // With free shipping the title is wrapped in 【】 after a tagged 包邮 prefix; without
                // it, the title is prefixed to the name with no brackets.
                if (goodsData.getIs_freepost().equals("1")) {
                    builder.setLength(0);
                    builder.append("包邮【").append(presellInfo.getTitle()).append("】").append(goodsData.getGoods_name());
                    SpannableString spannableString = new SpannableString(builder);
                    spannableString.setSpan(new LargeTagSpan(Color.parseColor("#ff0000"),
                            Color.parseColor("#ffffff"), AutoUtils.getPercentWidthSize(25)), 0, 2, Spanned.SPAN_COMPOSING);

                    tvGoodsName.setText(spannableString);
                } else {
                    tvGoodsName.setText(presellInfo.getTitle() + goodsData.getGoods_name());
                }
            }

        } else {
            advanceLayout.setVisibility(View.GONE);
            llPrice.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The type selects the deposit layout. Type 1 shows the deposit and its offset, type 2 hides
     * the deposit views, and type 3 shows the deposit only. Any other type leaves the deposit text
     * as it was.
     */
    private void setPresellPrice(String memberPrice, String marketPrice, String deposit, String offsetPrice) {

        if (presellInfo.getType().equals("1")) {
            tvDepositPrice.setText("￥" + deposit + " 抵￥" + offsetPrice);
        } else if (presellInfo.getType().equals("2")) {
            divider.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            tvEarnestMoney.setVisibility(View.GONE);
            tvDepositPrice.setVisibility(View.GONE);
        } else if (presellInfo.getType().equals("3")) {
            tvDepositPrice.setText("￥" + deposit);
        }

        // The layout is ￥member space ￥market. For member 99 and market 129, the text is ￥99 ￥129.
        // The first ￥ shrinks, indices 3 to 8 shrink and turn grey, and indices 4 to 8 (the market
        // price with its ￥) are struck through.
        tvAdvancePrice.setText("￥" + memberPrice + " ￥" + marketPrice);
        //预售价格设置字体大小
        SpannableString strecgisterRule = new SpannableString(tvAdvancePrice.getText().toString());
        strecgisterRule.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strecgisterRule.setSpan(new RelativeSizeSpan(0.6f), memberPrice.length() + 1, tvAdvancePrice.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strecgisterRule.setSpan(new StrikethroughSpan(), memberPrice.length() + 2, tvAdvancePrice.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strecgisterRule.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.gray666)),
                memberPrice.length() + 1, tvAdvancePrice.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAdvancePrice.setText(strecgisterRule);

        // The leading ￥ is always shrunk. For type 1, 抵 and the ￥ after it are shrunk too; in ￥50
        // 抵￥80 that is indices 4 to 6.
        SpannableString strecgisterRule2 = new SpannableString(tvDepositPrice.getText().toString());
        strecgisterRule2.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (presellInfo.getType().equals("1")) {
            strecgisterRule2.setSpan(new RelativeSizeSpan(0.6f), tvDepositPrice.getText().toString().indexOf("抵"),
                    tvDepositPrice.getText().toString().indexOf("抵") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvDepositPrice.setText(strecgisterRule2);
    }


    /**
     * 格式化倒计时
     *
     * @param countdown 结束时间戳（秒）
     * @return 格式化后的天时分秒
     */
    public String formatCountdown(String countdown) {
        nowSeconds = System.currentTimeMillis() / 1000;
        diffMillis = (Long.parseLong(countdown) - nowSeconds) * 1000;
        days = diffMillis / (24 * 60 * 60 * 1000);
        hours = diffMillis / (60 * 60 * 1000) - days * 24;
        minutes = diffMillis / (60 * 1000) - days * 24 * 60 - hours * 60;
        seconds = diffMillis / (1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        String result = "";
        builder.setLength(0);
        // The absolute uptime 1000 ms has already passed, so 10003 is handled as soon as the queue
        // reaches it. Its ended text replaces the countdown, and the tick stops re-posting because
        // diffMillis is negative.
        if (diffMillis < 0) {
            handler.sendEmptyMessageAtTime(10003, 1000);
            result = "已结束";
        } else {
            if (days > 0) {
                builder.append(days).append("天");
            }
            if (hours > 0) {
                builder.append(hours).append("时");
            }
            if (minutes > 0) {
                builder.append(minutes).append("分");
            }
            if (seconds > 0) {
                builder.append(seconds).append("秒");
            }
            result = builder.toString();
        }

        return result;
    }



}
