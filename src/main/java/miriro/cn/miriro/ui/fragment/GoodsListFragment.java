/*
 * Shows a paged list of goods for one category and classify id, fetched from the API service with
 * pull-to-refresh and load-more. initViews reads the arguments and wires the list callbacks,
 * initData requests the first page, and every request goes through loadGoods, whose success path
 * hands the reply to showGoods. The page, maxPage, classifyId and filter fields are shared by
 * these paths: page is the next page to ask for, and maxPage caps load-more once an empty page
 * comes back. For categories "2", "3" and "5", each loaded page is also passed to the host
 * ClassifyActivity.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ClassifyGoodsAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.ClassifyGoods;
import miriro.cn.miriro.ui.activity.ClassifyActivity;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;

public class GoodsListFragment extends BaseFragment implements View.OnClickListener {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ClassifyGoodsAdapter goodsAdapter;

    /**
     * Replaced by the "classifyId" argument in initViews; loadGoods compares its argument against
     * this value to decide whether to send a request.
     */
    private String classifyId = "-1";    //提供出来的分类ID，加载数据用到
    /**
     * Starts as "-1", so the "0" passed by initData counts as a change and is then stored here for
     * refresh and load-more to reuse.
     */
    private String filter = "-1";
    /**
     * Next page to request; showGoods raises it after each successful page and refresh sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * Load-more sends a request only while page is below this; showGoods lowers it to the page
     * that came back empty.
     */
    private int maxPage = Integer.MAX_VALUE;
    private ImageView backToTopButton;

    private String category;    //传过来的cate

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        category = getArguments().getString("cate");
        classifyId = getArguments().getString("classifyId");
        backToTopButton = v.findViewById(R.id.img_top);
        backToTopButton.setOnClickListener(this);

        recyclerView = (LRecyclerView) v.findViewById(R.id.tv_shangpin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new ClassifyGoodsAdapter(getActivity());
        wrapperAdapter = new LRecyclerViewAdapter(goodsAdapter);

        recyclerView.setAdapter(wrapperAdapter);
        // Refresh restarts at page 1 with the stored classify id and filter, lifts the cap so
        // load-more works again, and hides the back-to-top button.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                maxPage = Integer.MAX_VALUE;
                loadGoods(classifyId, filter, page);
                backToTopButton.setVisibility(View.GONE);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("stopPage = " + maxPage);
                // Example: page 5 came back empty, so maxPage is 5 and page is 6; here 6 < 5 fails
                // and the footer switches to no-more instead of requesting.
                if (page < maxPage) {
                    loadGoods(classifyId, filter, page);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        DividerDecoration divider = new DividerDecoration.Builder(getContext())
                .setHeight(R.dimen.default_divider_padding)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.bggray)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {
                backToTopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onScrolled(int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visiblePosition = layoutManager.findFirstVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // The button shows once the first visible row is at position 3 or later in a list
                // of at least 8 rows; the two other branches both hide it. Example: 20 rows with
                // row 5 at the top shows it, while row 2 at the top, or a list of 6 rows, hides
                // it.
                if (visiblePosition >= 3 && visiblePosition < itemCount && itemCount >= 8) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else if (visiblePosition <= 3 && visiblePosition < itemCount && itemCount >= 8) {
                    backToTopButton.setVisibility(View.GONE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_list;
    }

    @Override
    protected void initData() {
        loadGoods(classifyId, "0", page);
    }

    /**
     * 加载商品列表
     */
    public void loadGoods(String classifyId, String filter, int page) {
        // A request goes out if the classify id or filter changed, if the page equals the stored
        // page, or if it is page 1. The list callbacks always pass the stored page, so they always
        // pass; an outside call with the same id and filter for a different page above 1 is
        // ignored.
        if (!this.classifyId.equals(classifyId) || !this.filter.equals(filter) || this.page == page || page == 1) {
            this.page = page;
            this.classifyId = classifyId;
            this.filter = filter;
            // Captured so onSuccess can tell whether page moved on, for example after a refresh
            // reset it to 1, while this request was in flight.
            final int requestedPage = this.page;

            ApiClient.getInstance().getApiService().getClassifyGoods(category, classifyId, filter, String.valueOf(this.page))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver<ClassifyGoods>(
                            new ResultCallback<ClassifyGoods>() {
                                @Override
                                public void onSuccess(ClassifyGoods classifyGoods) {
                                    // Stale reply: dropped without touching the list or calling
                                    // refreshComplete. Example: page 3 is in flight, a refresh
                                    // sets page to 1, and the page 3 reply sees 3 != 1 and
                                    // returns.
                                    if (requestedPage != GoodsListFragment.this.page) {
                                        return;
                                    }
                                    // Stops the refresh or load-more indicator before the code is
                                    // checked, so it also stops when a non-200 message is toasted.
                                    recyclerView.refreshComplete(10);
                                        if (classifyGoods.getCode() == 200) {
                                            showGoods(classifyGoods);
                                        } else {
                                            ToastUtils.showToast(classifyGoods.getMessage());
                                        }
                                }

                                @Override
                                public void onFailure(Throwable function) {
                                    // On failure only the indicator stops; page and maxPage are
                                    // unchanged, so the next load-more asks for the same page
                                    // again.
                                    recyclerView.refreshComplete(10);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription and the loading dialog are stored on the
                                    // host activity through baseActivity, not in this fragment.
                                    baseActivity.subscription = d;
                                }

                                @Override
                                public void onShowDialog(Dialog dialog) {
                                    baseActivity.loadingDialog = dialog;
                                }
                            }, false));
        }
    }

    /**
     * Applies one successful page: a server page of "1" replaces the adapter data and resets the
     * no-more footer and the cap, and any other page is appended.
     */
    private void showGoods(ClassifyGoods goods) {
        if (goods.getData().getPage().equals("1")) {
            recyclerView.setNoMore(false);
            maxPage = Integer.MAX_VALUE;
            goodsAdapter.setData(goods.getData().getGoods());
        } else {
            goodsAdapter.addData(goods.getData().getGoods());
        }
        goodsAdapter.setCurrentId(goods.getData().getCorner_img());
        // An empty page sets the cap to the current page before page is incremented, so the next
        // load-more sees page above maxPage and stops.
        if (goods.getData().getGoods().size() <= 0) {
            maxPage = page;
        }
        page++;
        // These casts require the host activity to be a ClassifyActivity whenever category is "2",
        // "3" or "5"; each category sends the same data object to a different apply method.
        if (category.equals("2")) {
            ((ClassifyActivity) getActivity()).applyFirstData(goods.getData());
        }
        if (category.equals("3")) {
            ((ClassifyActivity) getActivity()).applySecondData(goods.getData());
        }
        if (category.equals("5")) {
            ((ClassifyActivity) getActivity()).applyThirdData(goods.getData());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_top:
                // Jumps straight to the first row with no scroll animation.
                recyclerView.scrollToPosition(0);
                break;
        }
    }
}
