/*
 * Shows a paged goods list from getWangYiGoods with pull-to-refresh, load-more and a back-to-top
 * image. initNetErrorView requests currentPage. bindData then replaces or appends rows, depending
 * on the page number the server echoes, and advances currentPage. An empty page sets maxPage so
 * that onLoadMore stops asking. Refresh resets the paging state and hides the top image, while the
 * scroll listener shows or hides it by list position.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ClassifyGoodsListAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.WangYi;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WangYiActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private ClassifyGoodsListAdapter adapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ImageView topImage;
    private int currentPage = 1;//将要加载的页数默认为第一页
    private int maxPage = Integer.MAX_VALUE;//加载的最大页数，默认为无线大

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify2;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, SearchActivity.class);
                        intent.putExtra("content","");
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setTilteCenter("");
        topImage = (ImageView) findViewById(R.id.img_top);
        topImage.setOnClickListener(this);
        recyclerView = (LRecyclerView) findViewById(R.id.tv_shangpin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyGoodsListAdapter(WangYiActivity.this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets both counters before it requests, so the stale-response check
                // drops any load-more still in flight and the page-1 branch in bindData replaces
                // the list.
                currentPage = 1;
                maxPage = Integer.MAX_VALUE;
                initNetErrorView();
                topImage.setVisibility(View.GONE);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("stopPage = " + maxPage);
                // Example: an empty page 3 leaves maxPage at 3 and currentPage at 4, so 4 < 3
                // fails and the no-more footer appears with no request.
                if (currentPage < maxPage) {
                    initNetErrorView();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        //设置分割线
        DividerDecoration divider = new DividerDecoration.Builder(activityContext)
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
                // This shows the image directly, without the position test that onScrolled
                // applies.
                topImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                LinearLayoutManager mm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int topItemPosition = mm.findFirstVisibleItemPosition();
                int lastItemPosition = mm.getItemCount();
                // The image is visible only when the first visible position is at least 3 and the
                // layout manager counts at least 8 items. Position exactly 3 passes the first
                // test, so the second branch only ever hides. Example: with 20 items, position 5
                // shows the image and position 2 hides it, and a 6-item list hides it at any
                // scroll position.
                if (topItemPosition >= 3 &&
                        topItemPosition < lastItemPosition && lastItemPosition >= 8) {
                    topImage.setVisibility(View.VISIBLE);
                } else if (topItemPosition <= 3 &&
                        topItemPosition < lastItemPosition && lastItemPosition >= 8) {
                    topImage.setVisibility(View.GONE);
                } else {
                    topImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
            }
        });
        // The first load runs without the loading flag, as does every request from this screen.
        initNetErrorView();
    }

    public void initNetErrorView() {
        // Snapshots the requested page, so a response whose page no longer equals currentPage, as
        // after a refresh, is ignored before it touches the list.
        final int requestedPage = currentPage;
        ApiClient.getInstance().getApiService().getWangYiGoods(String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<WangYi>(new ResultCallback<WangYi>() {
                    @Override
                    public void onSuccess(WangYi main) {
                        if (requestedPage != currentPage) {
                            return;
                        }
                        if (main.getCode() == 200) {
                            bindData(main);
                        } else {
                            // A non-200 code leaves currentPage unchanged, so the next load-more
                            // asks for the same page.
                            ToastUtils.showToast(main.getMessage());
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failure only ends the spinner, and the same page is retried on the
                        // next refresh or load-more.
                        recyclerView.refreshComplete(10);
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

    private void bindData(WangYi main) {
        // This branch follows the page string in the response, not currentPage. Page 1 clears any
        // no-more footer left by an earlier end of the list, lifts maxPage and replaces the rows,
        // while other pages append.
        if (main.getData().getPage().equals("1")) {
            recyclerView.setNoMore(false);
            maxPage = Integer.MAX_VALUE;
            adapter.setData(main.getData().getGoods_res());
        } else {
            adapter.addData(main.getData().getGoods_res());
        }
        // corner_img is passed to the adapter on every page, so the latest response decides it.
        adapter.setCurrentId(main.getData().getCorner_img());
        // An empty page pins maxPage to the page just requested. Because currentPage still
        // advances below, the load-more guard fails from then on.
        if (main.getData().getGoods_res().size() <= 0) {
            maxPage = currentPage;
        }
        currentPage++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                // Jumps to the first row without a smooth-scroll animation.
                recyclerView.scrollToPosition(0);
                break;
        }
    }
}
