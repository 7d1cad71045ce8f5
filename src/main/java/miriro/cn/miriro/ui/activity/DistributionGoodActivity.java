/*
 * Lists distribution goods page by page, with pull-to-refresh, load-more and a search box, and
 * shows the distribution cart count in the header. Every goods request stamps itself with an
 * increasing requestSeq, so only the latest response updates the list. page holds the next page to
 * request, and maxPage stays unbounded until an empty page comes back. The cart count is fetched
 * at start and again whenever "UpdataDistributionCartNum" is posted, as the cart screen does after
 * a delete.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.DistributionGoodsAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.CartNum;
import miriro.cn.miriro.bean.DistributionGoods;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;

public class DistributionGoodActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private ImageView imgCart;
    private TextView tvNum;      //购物车数量
    private EditText etSearch;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private DistributionGoodsAdapter adapter;
    private int page = 1;             //当前要加载的页码
    /**
     * Page number sent by the most recent goods request.
     */
    private int lastRequestPage = 1;
    /**
     * Raised by every goods request; a response whose captured number differs from it is stale and
     * dropped.
     */
    private int requestSeq = 0;
    /**
     * Integer.MAX_VALUE means no end has been found yet; it is set to the page that came back
     * empty.
     */
    private int maxPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_distribution_goods;
    }

    @Override
    public void initViews() {
        //注册事件
        EventBus.getDefault().register(this);
        imgBack = findViewById(R.id.img_back);
        imgCart = findViewById(R.id.img_cart);
        tvNum = findViewById(R.id.tv_num);
        etSearch = findViewById(R.id.et_search2);
        imgBack.setOnClickListener(this);
        imgCart.setOnClickListener(this);
        tvNum.setOnClickListener(this);

        //搜索内容变化时从第一页重新加载
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts from page 1 with no end known and forces a request without
                // the dialog; responses to earlier keystrokes are dropped by the sequence check.
                page = 1;
                maxPage = Integer.MAX_VALUE;
                loadGoods(false, true);
            }
        });

        //商品列表
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new DistributionGoodsAdapter(activityContext);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        adapter.setWrapperAdapter(lRecyclerViewAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));

        //刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging the same way but is not forced.
                page = 1;
                maxPage = Integer.MAX_VALUE;
                loadGoods(false, false);
            }
        });

        //加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: pages 1 and 2 have goods, so page reaches 3; page 3 comes back empty
                // and maxPage becomes 3; the next load-more finds 3 < 3 false and shows the
                // no-more footer.
                if (page < maxPage) {
                    loadGoods(false, false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        // The first load shows the dialog; the cart badge is loaded alongside it.
        loadGoods(true, false);
        loadCartNum();
    }

    /**
     * 商品数据加载
     */
    private void loadGoods(final boolean showDialog, boolean force) {
        if (force || lastRequestPage == page || page == page) {
            // Records the requested page, and seq captures this request's number for the callbacks
            // to compare.
            lastRequestPage = page;
            final int seq = ++requestSeq;
            // Search text is read at request time; the user id comes from preferences and the
            // other two filters are sent empty.
            ApiClient.getInstance().getApiService().getDistributionGoods(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), "", etSearch.getText().toString(), "", String.valueOf(page))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<DistributionGoods>(new ResultCallback<DistributionGoods>() {
                @Override
                public void onSuccess(DistributionGoods result) {
                    // A newer request has started, so this result is ignored and the list is left
                    // for that request to fill.
                    if (seq != requestSeq) {
                        return;
                    }
                    if (result.getCode() == 200) {
                        // Empty page: the end is this page and page is not advanced; on page 1 the
                        // list is replaced with the empty result so items from a previous search
                        // disappear.
                        if (result.getData().getGoods_list().size() <= 0) {     //没有更多数据
                            maxPage = page;
                            if (page == 1) {
                                adapter.setGoods(result.getData().getGoods_list());
                            }
                        } else {
                            // Page 1 replaces the list and clears a no-more footer set earlier,
                            // while later pages append; page advances only after goods arrive.
                            if (page == 1) {
                                maxPage = Integer.MAX_VALUE;
                                recyclerView.setNoMore(false);
                                adapter.setGoods(result.getData().getGoods_list());
                            } else {
                                adapter.appendGoods(result.getData().getGoods_list());
                            }
                            ++page;
                        }
                        adapter.setCornerImg(result.getData().getCorner_img());
                    } else {
                        ToastUtils.showToast(result.getMessage());
                    }
                    // Ends the refresh or load-more indicator for the latest request, whatever the
                    // code was.
                    recyclerView.refreshComplete(10);
                }

                @Override
                public void onFailure(Throwable e) {
                    // A failure of a stale request leaves the indicator for the newer request to
                    // end.
                    if (seq == requestSeq) {
                        recyclerView.refreshComplete(10);
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    subscription = disposable;
                }

                @Override
                public void onShowDialog(Dialog dialog) {
                    loadingDialog = dialog;
                }
            }, showDialog));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:    //返回
                finish();
                break;
            case R.id.img_cart:
            case R.id.tv_num:      //购物车
                startActivity(new Intent(activityContext, DistributionCartActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(String eventData) {
        // Posted by the cart screen after a successful delete.
        if (eventData.equals("UpdataDistributionCartNum")) {
            loadCartNum();
        }
    }

    /**
     * 获取购物车数量
     */
    private void loadCartNum() {
        ApiClient.getInstance().getApiService().getDistributionCartNum(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<CartNum>(new ResultCallback<CartNum>() {
            @Override
            public void onSuccess(CartNum result) {
                if (result.getCode() == 200) {
                    // The count string from the response is shown as is; any non-200 code shows 0,
                    // and a failure leaves the old value.
                    tvNum.setText(result.getData().getCart_num());
                } else {
                    tvNum.setText("0");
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
            public void onShowDialog(Dialog dialog) {
                loadingDialog = dialog;
            }
        }, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
