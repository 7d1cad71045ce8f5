/*
 * Runs a paged goods search. The text in the search box is sent with a page number, and each page
 * from the server either replaces the list (server page "1") or is appended to it. Typing,
 * pull-to-refresh and the starting keyword from the "content" extra each reset the page to 1 and
 * call loadData. Load-more asks for the current page until maxPage is reached. loadData remembers
 * the query and page it sent, so a response that arrives after the text or page has moved on is
 * dropped. firstLoad decides whether a request asks for a dialog and whether a failure replaces
 * the screen with an error view that has a retry button.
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
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;
    private ImageView backButton, homeButton,
            topButton;
    private ProgressActivity progressView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private ClassifyGoodsAdapter adapter;

    /**
     * Next page number to request. It is reset to 1 before every new search and advanced by one
     * after each successful response that still matches the current search text and page.
     */
    private int page = 1;
    /**
     * Page number at which load-more stops. It is set to the already advanced page when a response
     * brings no goods, and put back to unlimited whenever a first page arrives.
     */
    private int maxPage = Integer.MAX_VALUE;
    /**
     * True until the first response has been handled. Until then the text watcher asks for a
     * loading dialog, a success switches progressView to its content, and a failure shows the
     * error view.
     */
    private boolean firstLoad = true;

    /**
     * Starting search text from the "content" intent extra; it is only used to fill the search box
     * at the end of initViews.
     */
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        showNetError = true;

        keyword = getIntent().getStringExtra("content");

        searchEdit = findViewById(R.id.et_search);
        backButton = findViewById(R.id.img_back);
        homeButton = findViewById(R.id.img_home);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        topButton = findViewById(R.id.img_top);
        topButton.setOnClickListener(this);
        progressView = findViewById(R.id.progress);

        recyclerView = findViewById(R.id.tv_shangpin);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ClassifyGoodsAdapter(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {///刷新
                // Refresh restarts from page 1 with no dialog. With an empty box nothing is
                // requested, but refreshComplete is still called so the list leaves its refreshing
                // state.
                if (searchEdit.getText().toString().length() != 0) {
                    page = 1;
                    loadData(false);
                    topButton.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToast("请输入要搜索的内容");
                    recyclerView.refreshComplete(10);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {// 上拉加载
                if (searchEdit.getText().toString().length() != 0) {
                    // Example: after the request for page 3 came back empty, page is 4 and maxPage
                    // is 4, so the next pull shows the no-more footer instead of sending a
                    // request.
                    if (page < maxPage) {
                        loadData(false);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    ToastUtils.showToast("请输入要搜索的内容");
                    recyclerView.refreshComplete(10);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);// 刷新中样式
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);// 加载中样式
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));

        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

                // onScrolled applies its position rule on each scroll, so it can hide the button
                // again.
                topButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                int lastItem = manager.getItemCount();
                // The back-to-top button shows only when the first visible row is at index 3 or
                // later in a list of at least 8 items. For example, row 5 of 20 shows it, while
                // row 2 of 20, or any row of a 6-item list, hides it. Row 3 matches the first
                // branch, so it is shown.
                if (firstVisibleItem >= 3 && firstVisibleItem < lastItem && lastItem >= 8) {
                    topButton.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem <= 3 && firstVisibleItem < lastItem && lastItem >= 8) {
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int i) {

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves the box non-empty starts a new search from page 1, and
                // the dialog is requested only while firstLoad is still true. Clearing the box
                // sends nothing and keeps the old results.
                if (!searchEdit.getText().toString().equals("")) {
                    page = 1;
                    loadData(firstLoad);
                }
            }
        });
        // This must come after the watcher is attached: setting the text fires afterTextChanged,
        // which runs the first search when the keyword is not empty.
        searchEdit.setText(keyword);
    }

    /**
     * Requests the page held in page for the current box text on an io thread and handles the
     * result on the main thread. query and requestPage are captured at call time so onSuccess can
     * tell whether the response still belongs to the latest search.
     */
    public void loadData(final boolean showDialog) {
        final String query = searchEdit.getText().toString();
        final int requestPage = page;
        ApiClient.getInstance().getApiService().searchGoods(query, String.valueOf(requestPage))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<ClassifyGoods>() {

                    @Override
                    public void onSuccess(ClassifyGoods model) {
                        // A stale response (the box text was edited, or page was already advanced
                        // by another response) changes nothing but still ends the refresh or
                        // load-more state.
                        if (!query.equals(searchEdit.getText().toString()) || requestPage != page) {
                            recyclerView.refreshComplete(10);
                            return;
                        }
                        if (model.getCode() == 200) {
                            // page is advanced before the empty check, so maxPage becomes the
                            // number one past the empty page.
                            page += 1;

                            if (model.getData().getGoods().size() <= 0) {
                                maxPage = page;
                            }
                            // This is decided by the server's page string, not by requestPage.
                            // Page "1" replaces the list and lifts any earlier maxPage limit, so
                            // even an empty first page leaves load-more enabled; other pages are
                            // appended.
                            if (model.getData().getPage().equals("1")) {
                                maxPage = Integer.MAX_VALUE;
                                adapter.setData(model.getData().getGoods());
                            } else {
                                adapter.addData(model.getData().getGoods());
                            }
                            adapter.setCurrentId(model.getData().getCorner_img());
                        }else{
                            ToastUtils.showToast(model.getMessage());
                        }
                        recyclerView.refreshComplete(10);
                        // firstLoad is cleared on any handled response, including a non-200 code,
                        // so later failures no longer show the error view.
                        if (firstLoad) {
                            progressView.showContent();
                            firstLoad = false;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                        if (firstLoad) {
                            // This happens only before the first handled response. Retry calls
                            // loadData with the dialog and the unchanged page, so it asks for the
                            // same page again.
                            progressView.showError(getResources().getDrawable(R.mipmap.logo), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable and the dialog to the fields inherited from
                        // BaseActivity.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        loadingDialog = d;
                    }
                }, showDialog));
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen, home opens MainActivity, and the top button jumps the list to
        // its first row.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.img_top:
                recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }
}
