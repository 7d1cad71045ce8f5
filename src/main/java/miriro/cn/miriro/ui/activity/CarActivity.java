/*
 * Shows the cart result for the logged-in user, whose username is read from the Login.Data stored
 * in preferences. loadCartInfo runs once from initViews and again on each pull-to-refresh, and its
 * callbacks switch between two layouts. An is_win of "1" fills winLayout with full details. Any
 * other is_win fills maskedLayout with a masked account and name. Code 500 shows winLayout with
 * only its hint, and other codes toast the message. Both callbacks stop the refresh spinner.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import miriro.cn.miriro.R;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Cart;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.GlideUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CarActivity extends BaseActivity {

    private CustomTitleBar titleBar;
    private ImageView headImage, headImageMasked;
    private TextView accountText, nameText, ticketText, timeText, hintText1, hintText2;
    private TextView accountTextMasked, nameTextMasked, timeTextMasked;
    private ConstraintLayout winLayout, maskedLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Reused for each masked value and cleared with setLength(0) before each one.
     */
    private StringBuffer maskBuffer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    // The right button here has id tv_right, which initViews makes visible.
                    // Clicking it starts MainActivity without finishing this screen.
                    case R.id.tv_right: {
                        //回到首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        maskBuffer = new StringBuffer();
        swipeRefresh = findViewById(R.id.swiperefreshlayout);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉刷新进度条的颜色变化
        swipeRefresh.setColorSchemeResources(R.color.stytecolor, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner starts at 30 px and ends 30 dp down. For example, at a density of 2 the end
        // offset becomes 60 px.
        swipeRefresh.setProgressViewOffset(true, 30, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        // 为刷新控件设置监听
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下拉刷新事件
                loadCartInfo();
            }
        });

        winLayout = findViewById(R.id.cont1);
        maskedLayout = findViewById(R.id.cont2);
        hintText1 = findViewById(R.id.tv1);
        hintText2 = findViewById(R.id.tv2);
        headImage = findViewById(R.id.img_head);
        headImageMasked = findViewById(R.id.img_head1);
        accountText = findViewById(R.id.tv_account);
        accountTextMasked = findViewById(R.id.tv_account1);
        nameText = findViewById(R.id.tv_name);
        nameTextMasked = findViewById(R.id.tv_name1);
        timeText = findViewById(R.id.tv_time);
        timeTextMasked = findViewById(R.id.tv_time1);
        ticketText = findViewById(R.id.tv_no);
        titleBar.setShow_right_button(true);
        loadCartInfo();
    }

    public void loadCartInfo() {
        // Requires a Login.Data under PreferenceUtils.loginKey before this screen opens, because
        // the cast result's username is used directly.
        ApiClient.getInstance().getApiService().getCart(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Cart>(new ResultCallback<Cart>() {
                    @Override
                    public void onSuccess(Cart cart) {
                        // Stops the spinner for both pulled and initial loads; isRefreshing is
                        // false for the first load from initViews.
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                        if (cart.getCode() == 200) {
                            // Only the exact string "1" counts as a win. Any other value,
                            // including "0", takes the masked branch.
                            if (cart.getData().getIs_win().equals("1") ) { //中奖了
                                winLayout.setVisibility(View.VISIBLE);
                                maskedLayout.setVisibility(View.GONE);
                                // Every view is set visible again because a previous 500 reply may
                                // have hidden them.
                                headImage.setVisibility(View.VISIBLE);
                                hintText2.setVisibility(View.VISIBLE);
                                hintText1.setVisibility(View.GONE);
                                accountText.setVisibility(View.VISIBLE);
                                nameText.setVisibility(View.VISIBLE);
                                timeText.setVisibility(View.VISIBLE);
                                ticketText.setVisibility(View.VISIBLE);
                                accountText.setText("账        号："+cart.getData().getUsername());
                                nameText.setText("真实姓名："+cart.getData().getTruename());
                                timeText.setText("兑换时间："+ DateFormatUtils.formatTimestamp(cart.getData().getBuytime()));
                                ticketText.setText("兑  换  码："+cart.getData().getTicket_psd());
                                GlideUtils.getRequestManager(activityContext).load(cart.getData().getHead_url()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop().placeholder(R.mipmap.image2)).into(headImage);
                            } else {//未中奖
                                winLayout.setVisibility(View.GONE);
                                maskedLayout.setVisibility(View.VISIBLE);
                                headImageMasked.setVisibility(View.VISIBLE);
                                maskBuffer.setLength(0);
                                // Usernames of 11 or more characters keep characters 0–2, then
                                // four stars, then everything from index 7. For example,
                                // "abcdefghijk" becomes "abc****hijk". Shorter usernames are shown
                                // unmasked.
                                if (cart.getData().getUsername().length() >= 11) {
                                    maskBuffer.append(cart.getData().getUsername().substring(0, 3)).append("****").append(cart.getData().getUsername().substring(7, cart.getData().getUsername().length()));
                                    accountTextMasked.setText("账        号:" + maskBuffer.toString());
                                } else accountTextMasked.setText("账        号:" + cart.getData().getUsername());
                                maskBuffer.setLength(0);
                                // Names of three or more characters keep the first and last
                                // characters around three stars, so "ABCD" becomes "A***D".
                                // Two-character names keep the first character, so "AB" becomes
                                // "A***". Shorter names are shown as they are.
                                if (cart.getData().getTruename().length() >= 3) {
                                    maskBuffer.append(cart.getData().getTruename().substring(0, 1)).append("***").append(cart.getData().getTruename().substring(cart.getData().getTruename().length() - 1));
                                    nameTextMasked.setText("真实姓名:" + maskBuffer.toString());
                                } else if (cart.getData().getTruename().length() == 2) {
                                    maskBuffer.append(cart.getData().getTruename().substring(0, 1)).append("***");
                                    nameTextMasked.setText("真实姓名:" + maskBuffer.toString());
                                } else nameTextMasked.setText("真实姓名:" + cart.getData().getTruename());
                                // Uses the same buytime formatting as the winning branch, under a
                                // different label.
                                timeTextMasked.setText("购买时间:" + DateFormatUtils.formatTimestamp(cart.getData().getBuytime()));
                                GlideUtils.getRequestManager(activityContext).load(cart.getData().getHead_url()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop().placeholder(R.mipmap.image2)).into(headImageMasked);
                            }

                        } else if (cart.getCode() == 500) {
                            winLayout.setVisibility(View.VISIBLE);
                            maskedLayout.setVisibility(View.GONE);
                            headImage.setVisibility(View.GONE);
                            hintText2.setVisibility(View.GONE);
                            hintText1.setVisibility(View.VISIBLE);
                            accountText.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            timeText.setVisibility(View.GONE);
                            ticketText.setVisibility(View.GONE);
                        } else {
                            // Other codes show the server message and switch to maskedLayout
                            // without rewriting its text, so it keeps whatever a previous load or
                            // the layout put there.
                            ToastUtils.showToast(cart.getMessage());
                            winLayout.setVisibility(View.GONE);
                            maskedLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        loadingDialog = d;
                    }
                }, false));

    }
}
