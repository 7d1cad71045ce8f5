/*
 * Shows one fixed goods category as a pull-to-refresh, load-more list, fetching one page at a time
 * from getClassifyGoods. currentPage and stopPage hold the shared paging state: a refresh resets
 * both, each accepted reply advances currentPage, and an empty page pins stopPage so later
 * load-more calls only mark the list finished. Every request goes through initNetErrorView, and
 * handleGoods uses the page number the server returns to decide whether to replace or append rows.
 * A floating top button appears once the list is scrolled a few rows down, and tapping it jumps
 * back to the first row.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ClassifyGoodsAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.ClassifyGoods;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class ClassifyActivity2 extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private ClassifyGoodsAdapter adapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private ImageView topButton;

    /**
     * Next page to request. It starts at 1 and goes up by one after every reply that handleGoods
     * accepts.
     */
    private int currentPage = 1;
    /**
     * Page at which the data ran out. Integer.MAX_VALUE means no end has been seen yet, so the
     * currentPage < stopPage test in load-more passes until an empty page arrives.
     */
    private int stopPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify2;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        ClassifyActivity2.this.finish();
                        break;
                    case R.id.iv_right:
                        // The right title icon opens SearchActivity with an empty "content" extra.
                        Intent intent = new Intent(activityContext, SearchActivity.class);
                        intent.putExtra("content", "");
                        startActivity(intent);
                        break;
                }
            }
        });
        topButton = findViewById(R.id.img_top);
        topButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.tv_shangpin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyGoodsAdapter(this);
        lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both counters go back to their starting values before the request, because
                // initNetErrorView reads currentPage when it builds the call.
                currentPage = 1;
                stopPage = Integer.MAX_VALUE;
                initNetErrorView();
                topButton.setVisibility(View.GONE);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("stopPage = " + stopPage);
                // Example: page 3 came back empty, so stopPage is 3 and currentPage is 4. Here 4 <
                // 3 fails, and the footer switches to its no-more state without sending a request.
                if (currentPage < stopPage) {
                    initNetErrorView();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        DividerDecoration divider = new DividerDecoration.Builder(activityContext).setHeight(R.dimen.default_divider_padding).setPadding(R.dimen.default_divider_padding).setColorResource(R.color.bggray).build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {
                topButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount =layoutManager.getItemCount();
                // visibleItemCount holds the first visible position. Example: with 20 rows and
                // position 3 at the top, the button shows. At position 2, or with fewer than 8
                // rows in total, both remaining branches hide it.
                if(visibleItemCount>=3&&visibleItemCount<totalItemCount&&totalItemCount>=8){
                    topButton.setVisibility(View.VISIBLE);
                }else if(visibleItemCount<=3&&visibleItemCount<totalItemCount&&totalItemCount>=8){
                    topButton.setVisibility(View.GONE);
                }else {
                    topButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });
        initNetErrorView();
    }

    public void initNetErrorView() {
        // The page is captured at send time so that onSuccess can tell whether currentPage has
        // moved on while this request was in flight.
        final int requestedPage = currentPage;
        ApiClient.getInstance().getApiService().getClassifyGoods("2","0","0",String.valueOf(currentPage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<ClassifyGoods>() {

                    @Override
                    public void onSuccess(ClassifyGoods goods) {
                        // Stale replies are dropped. If a refresh resets currentPage to 1 while
                        // page 3 is loading, the page 3 reply arrives with requestedPage 3 and is
                        // ignored rather than appended after the fresh first page.
                        if (requestedPage != currentPage) {
                            return;
                        }
                        if (goods.getCode() == 200) {
                            handleGoods(goods);
                        } else {
                            ToastUtils.showToast(goods.getMessage());
                        }
                        // Ends the header or footer loading state after both a 200 reply and any
                        // other code.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failure leaves the paging counters untouched, so the next load-more
                        // asks for the same page again.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the Disposable in the activity's subscription field.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, false));
    }

    /**
     * 分类数据
     */
    private void handleGoods(ClassifyGoods goods) {
        // The server's page value, compared as the string "1", chooses between replacing and
        // appending. A first page also clears the no-more footer and stopPage, so paging can start
        // over.
        if (goods.getData().getPage().equals("1")) {
            recyclerView.setNoMore(false);
            stopPage = Integer.MAX_VALUE;
            adapter.setData(goods.getData().getGoods());
        } else {
            adapter.addData(goods.getData().getGoods());
        }
        // setCurrentId receives the corner image value from every accepted reply, so the value
        // from the most recent page is the one kept.
        adapter.setCurrentId(goods.getData().getCorner_img());
        // 空页说明已无更多数据
        if (goods.getData().getGoods().size() <= 0) {
            stopPage = currentPage;
        }
        // Runs for every accepted reply, including an empty one. After an empty page 3,
        // currentPage becomes 4 while stopPage stays 3.
        currentPage++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                // Jumps straight to the first row without a smooth scroll.
                recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }
}
