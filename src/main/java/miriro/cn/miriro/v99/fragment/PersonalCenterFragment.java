/*
 * Shows the logged-in member's profile summary along with links to related screens. initData
 * fetches member info for the stored username. On code 200 it fills the real name, username,
 * V-coin and frozen V-coin texts and the avatar, keeps the data for the tips popup, and sets
 * isMemberLoaded. onClick checks that flag and ignores clicks until a load has succeeded. After
 * that, a click opens the matching activity, shows a toast, or shows the tips popup built in
 * registerNetworkReceiver. Showing the fragment again after it was hidden re-runs initData, so the
 * figures refresh.
 */
package miriro.cn.miriro.v99.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99MemberInfo;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.v99.ui.IncomeRecordActivity;
import miriro.cn.miriro.v99.ui.ReceiveListActivity;
import miriro.cn.miriro.v99.ui.RecommendedListActivity;
import miriro.cn.miriro.v99.ui.SmallChangeActivity;
import miriro.cn.miriro.v99.ui.V99CashCouponActivity;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.schedulers.Schedulers;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {


    private TextView priceView, smallChangeView, projectView, receiveView, authorizationView, cashCouponView, nickView, userNameView, tipsContentView;
    private CustomTitleBar titleBar;
    private ImageView headView, tipsView;
    private Context context;
    private PopupWindow tipsPopup;
    /**
     * Data from the last successful member request. It is kept through later failures and supplies
     * the tips popup text.
     */
    private V99MemberInfo.Data memberData;
    /**
     * Set to true only when the latest member request returns code 200. A non-200 reply or a
     * failure sets it back to false.
     */
    private boolean isMemberLoaded = false;


    /**
     * Returns the drawable with square bounds of AutoUtils.getPercentWidthSize(width) on each
     * side. setCompoundDrawables draws nothing for a drawable without bounds, so this must run
     * first.
     */
    private Drawable setDrawableSize(int res, int width) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(width), AutoUtils.getPercentWidthSize(width));
        return drawable;
    }

    @Override
    public void onClick(View v) {
        // Gate for all clicks: before a successful member load, or after a reload that failed,
        // every click is ignored.
        if (!isMemberLoaded)
            return;
        switch (v.getId()) {
            case R.id.small_change:
                // Tells the user that V-coin withdrawal is done in the micro-mall, so no screen is
                // opened here.
                ToastUtils.showToast("提现v币请在微商城操作！");
                break;
            case R.id.price:
                startActivity(new Intent(context, IncomeRecordActivity.class));
                break;
            case R.id.tv_project:
                Intent intent1 = new Intent(context, SmallChangeActivity.class);
                // The target activity gets its mode from the "type" extra.
                intent1.putExtra("type", "SmallChange");
                startActivity(intent1);
                break;
            case R.id.tv_receive:
                startActivity(new Intent(context, ReceiveListActivity.class));
                break;
            case R.id.tv_authorization:
                startActivity(new Intent(context, RecommendedListActivity.class));
                break;
            case R.id.tv_cash_coupon:
                startActivity(new Intent(context, V99CashCouponActivity.class));
                break;
            case R.id.img_tips:
                registerNetworkReceiver();
                break;
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        context = getContext();
        titleBar = (CustomTitleBar) rootView.findViewById(R.id.customtitlebar);
        titleBar.setShow_left_button(false);
        titleBar.setShow_right_button(false);

        headView = ((ImageView) rootView.findViewById(R.id.img_head));
        nickView = (TextView) rootView.findViewById(R.id.tv_nick);
        userNameView = (TextView) rootView.findViewById(R.id.tv_name);
        nickView.setOnClickListener(this);
        smallChangeView = (TextView) rootView.findViewById(R.id.small_change);
        priceView = (TextView) rootView.findViewById(R.id.price);
        smallChangeView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        projectView = (TextView) rootView.findViewById(R.id.tv_project);
        receiveView = (TextView) rootView.findViewById(R.id.tv_receive);
        authorizationView = (TextView) rootView.findViewById(R.id.tv_authorization);
        cashCouponView = (TextView) rootView.findViewById(R.id.tv_cash_coupon);
        tipsView = (ImageView) rootView.findViewById(R.id.img_tips);


        projectView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
        authorizationView.setOnClickListener(this);
        cashCouponView.setOnClickListener(this);
        tipsView.setOnClickListener(this);

        // One arrow drawable with 30-unit scaled bounds is shared as the right-hand icon of the
        // four link rows; the two balance rows only get a left icon.
        Drawable right = getResources().getDrawable(R.mipmap
                .arrow_right_black);

        right.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));

        smallChangeView.setCompoundDrawables(setDrawableSize(R.mipmap.v99_small_change, 30), null, null, null);
        priceView.setCompoundDrawables(setDrawableSize(R.mipmap.v99_price, 30), null, null, null);
        projectView.setCompoundDrawables(setDrawableSize(R.mipmap.v99_project, 30), null, right, null);
        receiveView.setCompoundDrawables(setDrawableSize(R.mipmap.v99_receive, 30), null, right, null);
        authorizationView.setCompoundDrawables(setDrawableSize(R.mipmap.v99_authorization, 30), null, right, null);
        cashCouponView.setCompoundDrawables(setDrawableSize(R.mipmap
                .v99_youhuiquan, 30), null, right, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v99_fragment_personal_center;
    }

    @Override
    protected void initData() {
        // Runs on the IO scheduler, delivers on the main thread, and passes false so that no
        // loading dialog is requested.
        ApiClient.getInstance().getApiService().getMemberInfo(((Login.Data) (PreferenceUtils.getObject
                (context, PreferenceUtils.loginKey))).getUsername())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<V99MemberInfo>() {


                    @Override
                    public void onSuccess(V99MemberInfo data) {
                        if (data.getCode() == 200) {
                            isMemberLoaded = true;
                            memberData = data.getData();
                            nickView.setText("真实姓名：" + data.getData().getTruename());
                            userNameView.setText("用户名：" + data.getData().getUsername());
                            smallChangeView.setText("V币：" + data.getData().getMoney());
                            priceView.setText("冻结V币：" + data.getData().getBlockedmoney());
                            ImageLoader2.loadImage(context, data.getData().getHead_url(), headView);
                        } else {
                            // For a non-200 reply, the flag is cleared and the username text falls
                            // back to the stored login data. memberData keeps any earlier value.
                            isMemberLoaded = false;
                            userNameView.setText("用户名：" + (((Login.Data) (PreferenceUtils.getObject(context, PreferenceUtils.loginKey))).getUsername()));
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On a transport failure only the flag changes, so the views keep whatever
                        // text they already showed.
                        isMemberLoaded = false;
                    }


                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores this request's disposable in the inherited subscription field,
                        // replacing any earlier one.
                        subscription = d;

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;

                    }


                }, false));

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches member info each time the fragment becomes visible again, so the balances are
        // refreshed after switching back.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds the popup from pop_tishi on the first call and reuses it afterwards. It is created
     * focusable, and the empty ColorDrawable background lets it close on touches outside it.
     */
    private void registerNetworkReceiver() {
        if (tipsPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_tishi, null);
            tipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            tipsPopup.setTouchable(true);
            tipsPopup.setBackgroundDrawable(new ColorDrawable());
            tipsContentView = (TextView) view.findViewById(R.id.tv_content);
        }
        // Sets the latest member text and shows the popup under the tips icon, shifted
        // horizontally by AutoUtils.getPercentHeightSize(25). Without member data, a network-error
        // toast is shown instead.
        if (memberData != null) {
            tipsContentView.setText(memberData.getTxt());
            tipsPopup.showAsDropDown(tipsView, AutoUtils.getPercentHeightSize(25), 0);
        } else {
            ToastUtils.showToast("网络错误");
        }
    }

}
