/*
 * Browses goods for one navigation section, taken from the launching Intent's "nav_id". The screen
 * has a row of category tabs above a two-column goods grid, plus a search box that narrows the
 * same query. Start-up happens in two stages: initNetErrorView loads the tabs, and only after they
 * arrive does loadGoods fetch the first goods page. Tabs, search text, pull-to-refresh and
 * load-more all share currentPage, pageCount, categoryId and selectedIndex. Each entry point
 * resets the counters it needs before calling loadGoods, which sends categoryId, navId, the
 * current search text and the page together.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ClassifyGoodsAdapter3;
import miriro.cn.miriro.adapter.ClassifyTabAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Classify;
import miriro.cn.miriro.bean.ClassifyGoods2;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class ClassifyActivity3 extends BaseActivity {
    private CustomTitleBar titleBar;
    private EditText searchEditText;

    private RecyclerView classifyRecyclerView;
    private List<Classify.Data> classifyList;
    private ClassifyTabAdapter classifyAdapter;

    private PopupWindow popupWindow;

    private LRecyclerView recyclerView;
    private ClassifyGoodsAdapter3 goodsAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;

    private int currentPage = 1;
    /**
     * Last page worth asking for. It stays Integer.MAX_VALUE until a reply comes back empty, then
     * holds that page number.
     */
    private int pageCount = Integer.MAX_VALUE;
    /**
     * Position of the tab last chosen, or -1 when none is current. A value of -1 makes the next
     * tap on any tab reload, even a tap on the previous tab.
     */
    private int selectedIndex = -1;

    /**
     * Category sent with every goods request. It stays empty until a tab is chosen, so the first
     * load after the tabs arrive uses an empty id.
     */
    private String categoryId = "";
    /**
     * Replaced in initViews by the "nav_id" Intent extra before any request is made.
     */
    private String navId = "2";

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify3;
    }

    @Override
    public void initViews() {
        navId = getIntent().getStringExtra("nav_id");
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        ClassifyActivity3.this.finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Only "2" and "3" set a title. Any other nav_id leaves the title bar's own text in place.
        if(navId.equals("2"))
        titleBar.setTilteCenter("示例自营");
        else if(navId.equals("3"))
        titleBar.setTilteCenter("示例严选");

        searchEditText = findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves text in the box starts a new search from page 1 with the
                // chosen category still applied. Clearing the box does not reload, so the last
                // results stay until something else triggers a load.
                if (!searchEditText.getText().toString().equals("")) {
                    currentPage = 1;
                    pageCount = Integer.MAX_VALUE;
                    loadGoods(false);
                    // Resetting selectedIndex means a later tap on the tab that was selected
                    // reloads that category instead of being ignored.
                    selectedIndex = -1;
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focus listener covers the first tap into the box. The click listener
                    // below covers later taps, once the box already has focus.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        classifyRecyclerView = findViewById(R.id.rcv_classify);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(activityContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyRecyclerView.setLayoutManager(linearLayoutManager);
        classifyAdapter = new ClassifyTabAdapter(activityContext);
        classifyRecyclerView.setAdapter(classifyAdapter);
        // classifyList and the tab adapter receive the same list in initNetErrorView, so a tab
        // position indexes directly into classifyList to get its id.
        classifyAdapter.setListener(new ClassifyTabAdapter.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Tapping the tab already shown does not reload or reset the page counters.
                if (selectedIndex != position) {
                    currentPage = 1;
                    pageCount = Integer.MAX_VALUE;
                    categoryId = classifyList.get(position).getId();
                    loadGoods(false);
                }
                selectedIndex = position;
            }
        });

        recyclerView = findViewById(R.id.rcv_shangpin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new ClassifyGoodsAdapter3(this);
        lRecyclerAdapter = new LRecyclerViewAdapter(goodsAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, AutoUtils.getPercentWidthSize(10), 0));
        // Goods are laid out two per row in a grid.
        recyclerView.setLayoutManager(new GridLayoutManager(activityContext, 2));
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the chosen categoryId and the search text, and reloads only from
                // page 1.
                currentPage = 1;
                pageCount = Integer.MAX_VALUE;
                loadGoods(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 2 came back empty, so pageCount is 2 and currentPage is 3. Here 3
                // < 2 fails, and the footer shows no more without sending a request.
                if (currentPage < pageCount) {
                    loadGoods(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor,
                R.color.stytecolor,
                R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor,
                R.color.stytecolor,
                R.color.bggray);

        initNetErrorView();
    }

    private void loadGoods(final boolean showDialog) {
        // The page is fixed here so the reply logic works with the page actually requested, even
        // if currentPage is reset while the call runs.
        final int page = currentPage;
        // The search text is read at send time, so the typed keyword and the selected category are
        // combined in one query.
        ApiClient.getInstance().getApiService().searchClassifyGoods(categoryId, navId, searchEditText.getText().toString(), String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<ClassifyGoods2>() {

                    @Override
                    public void onSuccess(ClassifyGoods2 goods) {
                        if (goods.getCode() == 200) {
                            // The page sent decides whether to replace or append here. Every reset
                            // to 1 must therefore happen before the call.
                            if (page == 1) {
                                goodsAdapter.setData(goods.getData().getGoods_res());
                            } else {
                                goodsAdapter.addData(goods.getData().getGoods_res());
                            }
                            if (goods.getData().getGoods_res().size() <= 0) {
                                // Example: page 4 returns no goods, so pageCount becomes 4 and
                                // currentPage becomes 5, and load-more stops.
                                pageCount = page;
                            }
                            // currentPage is set from the page that was sent, as page + 1, rather
                            // than incremented.
                            currentPage = page + 1;
                        } else {
                            ToastUtils.showToast(goods.getMessage());
                        }

                        // Closes the loading state after a 200 reply and after any other code.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // After a failed load-more, the list gets a reload hook that retries
                        // loadGoods with the unchanged currentPage. A failure while currentPage is
                        // 1 adds no hook.
                        if (currentPage != 1) {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadGoods(false);
                                }
                            });
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, showDialog));
    }

    private void initNetErrorView() {
        // Requests the tab list for navId. The goods grid stays empty until this succeeds, because
        // the first goods load starts from its onSuccess.
        ApiClient.getInstance().getApiService()
                .getClassify("",navId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<Classify>() {

                    @Override
                    public void onSuccess(Classify classify) {
                        if (classify.getCode() == 200) {
                            classifyList = classify.getData();
                            classifyAdapter.setData(classify.getData());

                            // First goods request, made only after the tabs exist. It passes true,
                            // unlike the later loads, and uses the empty categoryId together with
                            // whatever search text is present.
                            loadGoods(true);
                        } else {
                            // A non-200 reply only shows the message and starts no goods load. A
                            // pull-to-refresh is then the way goods get requested.
                            ToastUtils.showToast(classify.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // At start-up currentPage is still 1, so a failed tab request adds no
                        // reload hook. When a hook is added, it retries goods, not the tab list.
                        if (currentPage != 1) {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadGoods(false);
                                }
                            });
                        }
                        recyclerView.refreshComplete(10);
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
}
