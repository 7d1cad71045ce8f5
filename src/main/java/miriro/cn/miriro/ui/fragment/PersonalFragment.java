/*
 * Runs the personal-center screen: it fills a profile header with user details and order counts,
 * and it shows or hides menu panels based on the member level the server returns. Each time the
 * fragment resumes or becomes visible, it checks the stored login flag; if the user is logged in,
 * it requests user info through ApiClient, caches the reply in PreferenceUtils, and hands it to
 * showUserInfo. If the user is logged out, it resets the labels instead. Every click goes through
 * one onClick switch that first sends logged-out users to LoginActivity. Logging out, either from
 * the confirm dialog or from "Logout"/"LogoutToLogin" bus events, clears the stored login state
 * and posts cart-related String events.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.ui.activity.AddAuthorizedActivity;
import miriro.cn.miriro.ui.activity.AdvanceOrderActivity;
import miriro.cn.miriro.ui.activity.AgentLedgerRecordActivity;
import miriro.cn.miriro.ui.activity.AuthorizationListActivity;
import miriro.cn.miriro.ui.activity.AuthorizationUpgradeActivity;
import miriro.cn.miriro.ui.activity.CarActivity;
import miriro.cn.miriro.ui.activity.ConsumptionBonusActivity;
import miriro.cn.miriro.ui.activity.CouponActivity;
import miriro.cn.miriro.ui.activity.DifferenceOptionActivity;
import miriro.cn.miriro.ui.activity.DistributionCartActivity;
import miriro.cn.miriro.ui.activity.DistributionGoodActivity;
import miriro.cn.miriro.ui.activity.ExchangeActivity;
import miriro.cn.miriro.ui.activity.ExclusiveCustomerServiceActivity;
import miriro.cn.miriro.ui.activity.ExclusiveCustomerServiceActivity2;
import miriro.cn.miriro.ui.activity.IntegralOptionActivity;
import miriro.cn.miriro.ui.activity.LedgerRecordActivity;
import miriro.cn.miriro.ui.activity.LoginActivity;
import miriro.cn.miriro.ui.activity.MarginCartActivity;
import miriro.cn.miriro.ui.activity.MarginGoodActivity;
import miriro.cn.miriro.ui.activity.MarginMoneyActivity;
import miriro.cn.miriro.ui.activity.MyRecommendationActivity;
import miriro.cn.miriro.ui.activity.Order1Activity;
import miriro.cn.miriro.ui.activity.OrderCenterActivity;
import miriro.cn.miriro.ui.activity.PopularHeroActivity;
import miriro.cn.miriro.ui.activity.RechargeOptionActivity;
import miriro.cn.miriro.ui.activity.RecommendedListActivity;
import miriro.cn.miriro.ui.activity.ReturnRepairActivity;
import miriro.cn.miriro.ui.activity.SalesChampionActivity;
import miriro.cn.miriro.ui.activity.SetupActivity;
import miriro.cn.miriro.ui.activity.ShareCenterActivity;
import miriro.cn.miriro.ui.activity.ShareRecordActivity;
import miriro.cn.miriro.utils.GlideUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import android.support.constraint.ConstraintLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the single click listener for every tappable view found in initViews, so onClick must
 * dispatch on the view id.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    private TextView loginText;             // 登录/退出
    private TextView setupText;             // 设置
    private TextView nicknameText;          // 昵称
    private TextView gradeText;             // 等级
    private TextView numberText;            // 幸运号
    private TextView balanceText;           // 余额
    private TextView paymentNumText;        // 待付款的数量
    private TextView getGoodsNumText;       // 待收货的数量
    private TextView returnNumText;         // 退货维修的数量
    private TextView paymentText;           // 待付款
    private TextView getGoodsText;          // 待收货
    private TextView returnText;            // 退货退款
    private TextView allOrdersText;         // 我的订单
    private TextView advanceText;

    private ImageView headImage;            // 头像
    private ImageView paymentImage;         // 待付款
    private ImageView getGoodsImage;        // 待收货
    private ImageView returnImage;          // 退货退款
    private ImageView advanceImage;

    private TextView addAuthorizationText;          // 增加授权
    private TextView authorizationListText;         // 授权列表
    private TextView transferAuthorizationText;     // 转让授权
    private TextView authorizationUpdateText;      // 授权升级

    private TextView rechargeText;          // 充值
    private TextView differenceText;        // 差价
    private TextView marginMoneyText;       // 保证金
    private TextView distributionGoodsText; // 分销商货
    private TextView agentLoanText;         // 代理贷款
    private TextView couponText;            // 优惠券

    private TextView distributionGoodText;  // 分销商品
    private TextView distributionOrderText; // 分销订单
    private TextView orderShareText;
    private TextView distributionCarText;


    private TextView myRecommendText;       // 我的推荐
    private TextView recommendListText;     // 推荐列表
    private TextView exclusiveText;         // 专属客服


    private TextView carPrizeText;
    private TextView order1Text;
    private TextView consumptionBonusText;
    private TextView salesChampionText;
    private TextView popularHeroText;

    private TextView marginGoodsText;
    private TextView marginCartText;

    private TextView myIntegralText;        // 我的积分
    private TextView integralExchangeText;  // 积分兑换
    private TextView integralListText;      // 积分明细

    /**
     * Cleared only by the "NoNetwork" event. While false, onResume() shows the logged-out texts and sends
     * no user-info request. The hidden-state handler does not check this flag.
     */
    private boolean networkOk = true;

    /**
     * Created on the first logout tap and reused afterwards; its button listeners are set again on
     * every tap, before show().
     */
    private CustomDialog confirmDialog;
    /**
     * Shared scratch buffer for the three profile labels; showUserInfo clears it before each label
     * so earlier text never leaks into the next one.
     */
    private StringBuffer nameBuffer;

    /**
     * Panels looked up in initViews; showUserInfo sets the visibility of agentContainer and
     * distributionContainer, while financeContainer is only looked up here.
     */
    private ConstraintLayout agentContainer;
    private ConstraintLayout financeContainer;
    private ConstraintLayout distributionContainer;

    // 推荐面板
    private ConstraintLayout recommendContainer;
    // 活动面板
    private ConstraintLayout activityContainer;
    // 其他面板
    private ConstraintLayout otherContainer;
    // 城市面板
    private ConstraintLayout cityContainer;

    /**
     * Supplies the layout that BaseFragment inflates and passes to initViews as the parent view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so the subscription spans one
     * view lifetime; if the view is rebuilt, registration pairs up again with the next destroy.
     */
    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 初始化
        nameBuffer = new StringBuffer();
        // All lookups use the inflated parent, so every id must exist in fragment_personal or the
        // later setOnClickListener calls fail with a NullPointerException.
        loginText = (TextView) parent.findViewById(R.id.tv_login);
        setupText = (TextView) parent.findViewById(R.id.tv_setup);
        nicknameText = (TextView) parent.findViewById(R.id.tv_nickname);
        gradeText = (TextView) parent.findViewById(R.id.tv_grade);
        numberText = (TextView) parent.findViewById(R.id.tv_number);
        balanceText = (TextView) parent.findViewById(R.id.tv_balance);
        paymentNumText = (TextView) parent.findViewById(R.id.tv_payment_num);
        getGoodsNumText = (TextView) parent.findViewById(R.id.tv_get_goods_num);
        returnNumText = (TextView) parent.findViewById(R.id.tv_return_num);
        paymentText = (TextView) parent.findViewById(R.id.tv_payment);
        getGoodsText = (TextView) parent.findViewById(R.id.tv_get_goods);
        returnText = (TextView) parent.findViewById(R.id.tv_return);
        allOrdersText = (TextView) parent.findViewById(R.id.tv_all);
        advanceText = (TextView) parent.findViewById(R.id.tv_advance);
        headImage = (ImageView) parent.findViewById(R.id.img_head);
        paymentImage = (ImageView) parent.findViewById(R.id.img_payment);
        getGoodsImage = (ImageView) parent.findViewById(R.id.img_get_good);
        returnImage = (ImageView) parent.findViewById(R.id.img_return);
        advanceImage = (ImageView) parent.findViewById(R.id.img_advance);
        // 添加事件
        loginText.setOnClickListener(this);
        setupText.setOnClickListener(this);
        paymentImage.setOnClickListener(this);
        paymentNumText.setOnClickListener(this);
        paymentText.setOnClickListener(this);
        getGoodsImage.setOnClickListener(this);
        getGoodsNumText.setOnClickListener(this);
        getGoodsText.setOnClickListener(this);
        returnImage.setOnClickListener(this);
        returnNumText.setOnClickListener(this);
        returnText.setOnClickListener(this);
        advanceImage.setOnClickListener(this);
        allOrdersText.setOnClickListener(this);
        advanceText.setOnClickListener(this);

        addAuthorizationText = (TextView) parent.findViewById(R.id.tv_add_authorization);
        authorizationListText = (TextView) parent.findViewById(R.id.tv_authorization_list);
        transferAuthorizationText = (TextView) parent.findViewById(R.id.tv_transfer_authorization);
        authorizationUpdateText = (TextView) parent.findViewById(R.id.tv_authorization_update);
        addAuthorizationText.setOnClickListener(this);
        authorizationListText.setOnClickListener(this);
        transferAuthorizationText.setOnClickListener(this);
        authorizationUpdateText.setOnClickListener(this);
        // Each icon goes above its text; the second argument is the height on the AutoUtils
        // percent scale, and the width is fixed at 60, so 65 gives a slightly taller icon than 60.
        addAuthorizationText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem1, 65), null, null);
        authorizationListText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem2, 65), null, null);
        transferAuthorizationText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem20, 60), null, null);
        authorizationUpdateText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem18, 65), null, null);

        rechargeText = (TextView) parent.findViewById(R.id.tv_recharge);
        differenceText = (TextView) parent.findViewById(R.id.tv_difference);
        marginMoneyText = (TextView) parent.findViewById(R.id.tv_margin_money);
        distributionGoodsText = (TextView) parent.findViewById(R.id.tv_distribution_goods);
        agentLoanText = (TextView) parent.findViewById(R.id.tv_agent_loan);
        couponText = (TextView) parent.findViewById(R.id.tv_coupon);
        rechargeText.setOnClickListener(this);
        differenceText.setOnClickListener(this);
        marginMoneyText.setOnClickListener(this);
        distributionGoodsText.setOnClickListener(this);
        agentLoanText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        rechargeText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem4, 60), null, null);
        differenceText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem6, 60), null, null);
        marginMoneyText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem7, 60), null, null);
        distributionGoodsText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem8, 60), null, null);
        agentLoanText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem9, 60), null, null);
        couponText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem23, 60), null, null);

        distributionGoodText = (TextView) parent.findViewById(R.id.tv_distribution_good);
        distributionOrderText = (TextView) parent.findViewById(R.id.tv_distribution_order);
        orderShareText = (TextView) parent.findViewById(R.id.tv_order_share);
        distributionCarText = (TextView) parent.findViewById(R.id.tv_distribution_car);
        distributionGoodText.setOnClickListener(this);
        distributionOrderText.setOnClickListener(this);
        orderShareText.setOnClickListener(this);
        distributionCarText.setOnClickListener(this);
        distributionGoodText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem10, 65), null, null);
        distributionOrderText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem11, 65), null, null);
        orderShareText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem12, 65), null, null);
        distributionCarText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem17, 65), null, null);

        myRecommendText = (TextView) parent.findViewById(R.id.tv_my_recommend);
        recommendListText = (TextView) parent.findViewById(R.id.tv_recommend_list);
        exclusiveText = (TextView) parent.findViewById(R.id.tv_exclusive);
        myRecommendText.setOnClickListener(this);
        recommendListText.setOnClickListener(this);
        exclusiveText.setOnClickListener(this);
        myRecommendText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem14, 65), null, null);
        recommendListText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem13, 65), null, null);
        exclusiveText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem22, 65), null, null);

        carPrizeText = (TextView) parent.findViewById(R.id.tv_car_prize);
        order1Text = (TextView) parent.findViewById(R.id.tv_order_1);
        consumptionBonusText = (TextView) parent.findViewById(R.id.tv_consumption_bonus);
        salesChampionText = (TextView) parent.findViewById(R.id.tv_sales_champion);
        popularHeroText = (TextView) parent.findViewById(R.id.tv_popular_hero);
        carPrizeText.setOnClickListener(this);
        order1Text.setOnClickListener(this);
        consumptionBonusText.setOnClickListener(this);
        salesChampionText.setOnClickListener(this);
        popularHeroText.setOnClickListener(this);
        carPrizeText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem26, 60), null, null);
        order1Text.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem27, 60), null, null);
        consumptionBonusText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem28, 60), null, null);
        salesChampionText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem29, 60), null, null);
        popularHeroText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem30, 60), null, null);

        marginGoodsText = (TextView) parent.findViewById(R.id.tv_margin_goods);
        marginCartText = (TextView) parent.findViewById(R.id.tv_margin_cart);
        marginGoodsText.setOnClickListener(this);
        marginCartText.setOnClickListener(this);
        marginGoodsText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem21, 60), null, null);
        marginCartText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem19, 60), null, null);

        // Containers are only looked up here; nothing is shown or hidden until showUserInfo runs
        // with server or cached data, so the layout's own default visibility applies until then.
        agentContainer = (ConstraintLayout) parent.findViewById(R.id.cont_agent);
        financeContainer = (ConstraintLayout) parent.findViewById(R.id.cont_finance);
        distributionContainer = (ConstraintLayout) parent.findViewById(R.id.cont_distribution);
        recommendContainer = (ConstraintLayout) parent.findViewById(R.id.cont_recommend);
        activityContainer = (ConstraintLayout) parent.findViewById(R.id.cont_activity);
        otherContainer = (ConstraintLayout) parent.findViewById(R.id.cont_other);
        cityContainer = (ConstraintLayout) parent.findViewById(R.id.cont_city);

        // 积分
        myIntegralText = (TextView) parent.findViewById(R.id.tv_my_integral);
        integralExchangeText = (TextView) parent.findViewById(R.id.tv_integral_exchange);
        integralListText = (TextView) parent.findViewById(R.id.tv_integral_list);
        myIntegralText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem31, 60), null, null);
        integralExchangeText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem32, 60), null, null);
        integralListText.setCompoundDrawables(null, getScaledDrawable(R.mipmap.personitem33, 60), null, null);
        // The points entries get the same top-icon treatment as the other panels; their clicks
        // route to the points cases near the end of onClick.
        myIntegralText.setOnClickListener(this);
        integralExchangeText.setOnClickListener(this);
        myIntegralText.setOnClickListener(this);

    }

    /**
     * Nothing is loaded here; user data is fetched on every onResume and on every unhide, so the
     * screen refreshes each time it comes back into view.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two ways lead to the logged-out texts: the stored login flag is false, or a "NoNetwork"
        // event cleared networkOk. In either case no request is sent.
        if (!PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey) || !networkOk) {
            showLoggedOut();
            return;
        }
        // 从后台获取用户信息
        registerNetworkReceiver();
    }

    /**
     * setCompoundDrawables draws a drawable only within the bounds already set on it, so this
     * method sets them before returning. For example, a height of 65 gives bounds of
     * getPercentWidthSize(60) wide by getPercentWidthSize(65) high.
     */
    private Drawable getScaledDrawable(int resourceId, int height) {
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(60), AutoUtils.getPercentWidthSize(height));
        return drawable;
    }

    /**
     * Covers fragments that are shown and hidden instead of resumed, such as tab switching, where
     * onResume is not called again; it acts only when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only the login flag is checked here, so the request goes out while logged in, even
            // after a "NoNetwork" event.
            if (!PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
                showLoggedOut();
                return;
            }
            registerNetworkReceiver();
        }
    }

    /**
     * 显示未登录的界面
     */
    private void showLoggedOut() {
        // Resets only the header texts and counters; the head image and panel visibility keep
        // whatever the last showUserInfo or logout set.
        loginText.setText("登录");
        nicknameText.setText("昵    称：");
        gradeText.setText("等    级：");
        numberText.setText("幸运号：");
        balanceText.setText("0.00");
        paymentNumText.setText("0");
        getGoodsNumText.setText("0");
        returnNumText.setText("0");
    }

    /**
     * 从后台获取用户信息
     */
    public void registerNetworkReceiver() {
        // Sends the stored user id to getUserInfo; the call runs on the RxJava io scheduler and
        // the result is delivered on the Android main thread, so the callbacks may touch views
        // directly.
        ApiClient.getInstance().getApiService().getUserInfo(PreferenceUtils.getString2(getContext(), PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Login>() {
                    @Override
                    public void onSuccess(Login response) {
                        // A response of any kind sets networkOk back to true, so the next onResume
                        // fetches again after an earlier "NoNetwork" event.
                        networkOk = true;

                        // Only code 200 is treated as fresh data: the login flag, the whole
                        // Login.Data object, the member id and the is_vnn value are persisted
                        // before the UI is drawn, so later reads from PreferenceUtils see the new
                        // values.
                        if (response.getCode() == 200) {
                            PreferenceUtils.putBoolean(getContext(), PreferenceUtils.isLoginKey, true);
                            PreferenceUtils.putObject(getContext(), PreferenceUtils.loginKey, response.getData());
                            PreferenceUtils.putString(getContext(), PreferenceUtils.userIdKey, response.getData().getMember_id());
                            PreferenceUtils.putString(getContext(), PreferenceUtils.isVnnKey, response.getData().getIs_vnn());

                            showUserInfo(response.getData());
                            return;
                        }
                        // For any other code, the last Login.Data cached under loginKey is drawn,
                        // which is the same object that logout and the customer-service click read
                        // back.
                        showUserInfo((Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey));
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed request changes no labels, so the screen keeps whatever it
                        // showed before.
                        networkOk = true;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the Disposable in the subscription field inherited from
                        // BaseFragment.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, false));
    }

    /**
     * 显示用户个人信息
     */
    private void showUserInfo(Login.Data data) {
        // Fills the header from a Login.Data object, then uses its level string to choose which
        // panels and entries are visible, and finally loads the avatar and posts "UpdataCartNum"
        // on the bus.
        loginText.setText("退出");
        nameBuffer.setLength(0);
        nicknameText.setText(nameBuffer.append("昵    称：").append(data.getNickname()));
        nameBuffer.setLength(0);
        gradeText.setText(nameBuffer.append("等    级：").append(data.getLevel_name()));
        nameBuffer.setLength(0);
        numberText.setText(nameBuffer.append("幸运号：").append(data.getMember_id()));
        // The balance string from the server is shown as it is, with no number formatting.
        balanceText.setText(data.getBlance());

        // Each count must be an empty string or a decimal integer, because Integer.valueOf throws
        // on any other text. An empty count is shown empty, "120" becomes "99+", and "99" stays
        // "99".
        if (data.getPay_count().length() != 0 && Integer.valueOf(data.getPay_count()) > 99) {
            paymentNumText.setText("99+");
        } else {
            paymentNumText.setText(data.getPay_count());
        }
        if (data.getGet_count().length() != 0 && Integer.valueOf(data.getGet_count()) > 99) {
            getGoodsNumText.setText("99+");
        } else {
            getGoodsNumText.setText(data.getGet_count());
        }
        if (data.getBack_count().length() != 0 && Integer.valueOf(data.getBack_count()) > 99) {
            returnNumText.setText("99+");
        } else {
            returnNumText.setText(data.getBack_count());
        }

        if (data.getLevel().equals("1") || data.getLevel().equals("9")) {
            agentContainer.setVisibility(View.GONE);
        } else {
            agentContainer.setVisibility(View.GONE);
        }

        // Levels 1, 9, 2 and 3 always hide the city panel, and the other panel follows
        // service_show. For example, level "2" with service_show "0" ends up with other hidden,
        // despite the VISIBLE set just before.
        if (data.getLevel().equals("1") || data.getLevel().equals("9") ||
                data.getLevel().equals("2") || data.getLevel().equals("3")) {
            otherContainer.setVisibility(View.VISIBLE);
            cityContainer.setVisibility(View.GONE);
            if (data.getService_show().equals("0")) {
                otherContainer.setVisibility(View.GONE);
            } else {
                otherContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // For every other level, the other panel is hidden, and the city panel shows for level
            // 5 or 6, or for level 4 with margin_money above zero. Level "4" with "0.00" stays
            // hidden, and Float.valueOf throws if margin_money is not numeric.
            otherContainer.setVisibility(View.GONE);
            // 城市
            if (data.getLevel().equals("4") && Float.valueOf(data.getMargin_money()) > 0) {
                cityContainer.setVisibility(View.VISIBLE);
            } else if (data.getLevel().equals("5") || data.getLevel().equals("6")) {
                cityContainer.setVisibility(View.VISIBLE);
            } else {
                cityContainer.setVisibility(View.GONE);
            }
        }

        // 授权升级
        if (data.getLevel().equals("4") || data.getLevel().equals("5") || data.getLevel().equals("6")) {
            // The margin-money entry is visible only for levels 4, 5 and 6.
            marginMoneyText.setVisibility(View.VISIBLE);
            authorizationUpdateText.setVisibility(View.GONE);
        } else {
            // 保证金
            marginMoneyText.setVisibility(View.GONE);
            authorizationUpdateText.setVisibility(View.GONE);
        }

        // 授权转让
        if (data.getLevel().equals("5") || data.getLevel().equals("6")) {
            // The transfer-authorization entry is visible only for levels 5 and 6.
            transferAuthorizationText.setVisibility(View.VISIBLE);
        } else {
            transferAuthorizationText.setVisibility(View.GONE);
        }

        // 分销商货、差价、代理贷款
        if (data.getLevel().equals("1") || data.getLevel().equals("9")) {
            // Levels 1 and 9 lose the distribution panel and the distribution goods, difference
            // and agent loan entries. Every other level gets the three entries, plus the panel
            // unless can_distribution is "0".
            distributionContainer.setVisibility(View.GONE);
            distributionGoodsText.setVisibility(View.GONE);
            differenceText.setVisibility(View.GONE);
            agentLoanText.setVisibility(View.GONE);
        } else {
            distributionGoodsText.setVisibility(View.VISIBLE);
            differenceText.setVisibility(View.VISIBLE);
            agentLoanText.setVisibility(View.VISIBLE);
            // 分销
            if (data.getCan_distribution().equals("0")) {
                distributionContainer.setVisibility(View.GONE);
            } else {
                distributionContainer.setVisibility(View.VISIBLE);
            }
        }
        // Loads the head URL into headImage, with image2 as both placeholder and error image, so
        // an empty or failing URL still shows a picture. After this, "UpdataCartNum" is posted,
        // and this fragment also receives that String event but ignores it.
        GlideUtils.getRequestManager(getContext())
                .loadString(data.getHead_url())
                .applyDiskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .applyOptionOne()
                .applyPlaceholder(R.mipmap.image2)
                .applyErrorResource(R.mipmap.image2)
                .into(headImage);
        // 更新购物车
        EventBus.getDefault().post("UpdataCartNum");
    }

    /**
     * The login check runs before the switch, so a logged-out tap on any entry opens
     * LoginActivity. This includes tv_login, which then reads "登录"; the logout dialog is reachable
     * only while logged in.
     */
    @Override
    public void onClick(View view) {
        if (!PreferenceUtils.getBoolean2(getContext(), PreferenceUtils.isLoginKey)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            // The order-center entries all pass check_distribution "0" and a "no" extra of 0, 1 or
            // 2 (all orders, awaiting payment, awaiting goods), so the receiving screen gets both
            // extras.
            case R.id.tv_all:
                Intent allIntent = new Intent(getContext(), OrderCenterActivity.class);
                allIntent.putExtra("check_distribution", "0");
                allIntent.putExtra("no", 0);
                startActivity(allIntent);
                break;
            case R.id.tv_payment_num:
            case R.id.tv_payment:
            case R.id.img_payment:
                Intent paymentIntent = new Intent(getContext(), OrderCenterActivity.class);
                paymentIntent.putExtra("no", 1);
                paymentIntent.putExtra("check_distribution", "0");
                startActivity(paymentIntent);
                break;
            case R.id.tv_get_goods_num:
            case R.id.tv_get_goods:
            case R.id.img_get_good:
                Intent getGoodsIntent = new Intent(getContext(), OrderCenterActivity.class);
                getGoodsIntent.putExtra("no", 2);
                getGoodsIntent.putExtra("check_distribution", "0");
                startActivity(getGoodsIntent);
                break;
            case R.id.tv_return_num:
            case R.id.tv_return:
            case R.id.img_return:
                // The return group opens a separate screen, and its "no" extra is 0.
                Intent repairIntent = new Intent(getContext(), ReturnRepairActivity.class);
                repairIntent.putExtra("no", 0);
                startActivity(repairIntent);
                break;
            case R.id.tv_advance:
            case R.id.img_advance:
                Intent advanceIntent = new Intent(getContext(), AdvanceOrderActivity.class);
                startActivity(advanceIntent);
                break;

            case R.id.tv_add_authorization:
                // 增加授权
                startActivity(new Intent(getContext(), AddAuthorizedActivity.class));
                break;
            case R.id.tv_authorization_list:
                // 授权列表
                startActivity(new Intent(getContext(), AuthorizationListActivity.class));
                break;
            case R.id.tv_transfer_authorization:
                // 转让授权
                startActivity(new Intent(getContext(), ShareCenterActivity.class));
                break;
            case R.id.tv_authorization_update:
                // 授权升级
                startActivity(new Intent(getContext(), AuthorizationUpgradeActivity.class));
                break;

            case R.id.tv_recharge:
                Intent rechargeIntent = new Intent(getContext(), RechargeOptionActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.tv_difference:
                // 差价
                startActivity(new Intent(getContext(), DifferenceOptionActivity.class));
                break;
            case R.id.tv_margin_money:
                // 保证金
                startActivity(new Intent(getContext(), MarginMoneyActivity.class));
                break;
            case R.id.tv_distribution_goods:
                // 分销金
                startActivity(new Intent(getContext(), LedgerRecordActivity.class));
                break;
            case R.id.tv_agent_loan:
                // 代理贷款
                startActivity(new Intent(getContext(), AgentLedgerRecordActivity.class));
                break;
            case R.id.tv_coupon:
                startActivity(new Intent(getContext(), CouponActivity.class));
                break;

            case R.id.tv_distribution_good:
                // 分销商品
                startActivity(new Intent(getContext(), DistributionGoodActivity.class));
                break;
            case R.id.tv_distribution_order:
                // 分销订单
                Intent disIntent = new Intent(getContext(), OrderCenterActivity.class);
                // The distribution-order entry reuses OrderCenterActivity with check_distribution
                // "1" and sets no "no" extra.
                disIntent.putExtra("check_distribution", "1");
                startActivity(disIntent);
                break;
            case R.id.tv_order_share:
                startActivity(new Intent(getContext(), ShareRecordActivity.class));
                break;
            case R.id.tv_distribution_car:
                startActivity(new Intent(getContext(), DistributionCartActivity.class));
                break;


            case R.id.tv_my_recommend:
                // 我的推荐
                startActivity(new Intent(getContext(), MyRecommendationActivity.class));
                break;
            case R.id.tv_recommend_list:
                // 推荐列表
                startActivity(new Intent(getContext(), RecommendedListActivity.class));
                break;
            case R.id.tv_exclusive:
                // 专属客服
                String level = ((Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey)).getLevel();
                // Levels 1, 9, 2 and 3 open the first customer-service screen; every other level,
                // including the empty string, opens the second. The return skips break but has the
                // same effect.
                if (level.equals("1") || level.equals("9") ||
                        level.equals("2") || level.equals("3")) {
                    startActivity(new Intent(getContext(), ExclusiveCustomerServiceActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), ExclusiveCustomerServiceActivity2.class));

                break;

            case R.id.tv_car_prize:
                // 汽车奖金
                startActivity(new Intent(getContext(), CarActivity.class));
                break;
            case R.id.tv_order_1:
                startActivity(new Intent(getContext(), Order1Activity.class));
                break;
            case R.id.tv_consumption_bonus:
                // 消费奖金
                startActivity(new Intent(getContext(), ConsumptionBonusActivity.class));
                break;
            case R.id.tv_sales_champion:
                // 销售冠军
                startActivity(new Intent(getContext(), SalesChampionActivity.class));
                break;
            case R.id.tv_popular_hero:
                // 人气英雄
                startActivity(new Intent(getContext(), PopularHeroActivity.class));
                break;
            case R.id.tv_margin_goods:
                startActivity(new Intent(getContext(), MarginGoodActivity.class));
                break;
            case R.id.tv_margin_cart:
                startActivity(new Intent(getContext(), MarginCartActivity.class));
                break;
            case R.id.tv_my_integral:
                // 我的积分
                startActivity(new Intent(getContext(), IntegralOptionActivity.class));
                break;
            case R.id.tv_integral_exchange:
                // 积分兑换
                startActivity(new Intent(getContext(), ExchangeActivity.class));
                break;
            case R.id.tv_login:
                // 退出
                if (confirmDialog == null)
                    confirmDialog = new CustomDialog(getActivity());
                // The right button logs out and then dismisses the dialog, and the left button
                // only dismisses it. Because confirmDialog is a field, the anonymous listeners can
                // reach the same instance.
                confirmDialog.setTitle("提示").setMessage("确定要退出?").setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        ToastUtils.showCustomToast("退出登录", R.mipmap.tips2);
                        logout();
                        confirmDialog.dismiss();
                    }
                }).setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_setup:
                // 设置
                startActivity(new Intent(getContext(), SetupActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The login flag is cleared first, so any click during the steps that follow already hits
        // the login gate in onClick.
        PreferenceUtils.putBoolean(getContext(), PreferenceUtils.isLoginKey, false);
        // The cached Login.Data is kept but edited: the cart count becomes "0" and the level
        // becomes empty, and it is written back, so later reads of loginKey see a level that
        // matches none of the level checks.
        Login.Data data = (Login.Data) PreferenceUtils.getObject(getContext(), PreferenceUtils.loginKey);
        data.setCart_num("0");
        data.setLevel("");
        PreferenceUtils.putObject(getContext(), PreferenceUtils.loginKey, data);
        // Blanking the user id means a later getUserInfo sends an empty id until a new login
        // stores one.
        PreferenceUtils.putString(getContext(), PreferenceUtils.userIdKey, "");
        // 更新购物车
        EventBus.getDefault().post("UpdataCartNum");
        // 清空购物车数据
        EventBus.getDefault().post("clearCartData");
        // 显示未登录
        showLoggedOut();
        // showLoggedOut leaves the avatar alone, so it is reset here to the default head image.
        headImage.setImageResource(R.mipmap.head_default);
        // Posts "0" as a String event after the cart events and before LoginActivity is opened.
        EventBus.getDefault().post("0");
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * 退出登录和无网络事件
     */
    @Subscribe
    public void onEventMainThread(String event) {
        // Receives every String posted on the default bus, including this fragment's own
        // "UpdataCartNum" and "0" posts, which match no branch. With no threadMode given,
        // @Subscribe delivers on the thread that posts.
        if (event.equals("Logout")) {
            logout();
        } else if (event.equals("LogoutToLogin")) {
            logout();
        } else if (event.equals("NoNetwork")) {
            // Only this flag is set; the labels change at the next onResume, which then shows the
            // logged-out texts.
            networkOk = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register call in initViews; a second register without
        // this call would throw in EventBus.
        super.onDestroyView();
        // 去掉EventBus
        EventBus.getDefault().unregister(this);
    }

}
