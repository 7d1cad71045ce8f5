/*
 * Shows the shop's income log as a paged list with pull-to-refresh and load-more. initViews sets
 * up the title bar and list, then calls loadData for the first page. The refresh listener resets
 * page to 1 and maxPage to Integer.MAX_VALUE before loading again. The load-more listener loads
 * only while page is below maxPage. loadData reads the logged-in username from preferences,
 * requests the page held in page on an IO thread and handles the reply on the main thread, where a
 * successful reply advances page and either replaces or appends adapter rows.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.ShopIncomeAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99ShopIncomeRecord;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 商家进账记录
 */
public class ShopIncomeRecordActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private ShopIncomeAdapter incomeAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Next page number to request; only a reply with code 200 advances it.
     */
    private int page = 1;
    /**
     * One past the last page that returned records; stays at Integer.MAX_VALUE until a page comes
     * back empty.
     */
    private int maxPage = Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_recommend_relation_list;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setTilteCenter("进账记录");
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);
        incomeAdapter = new ShopIncomeAdapter(MyApplication.getAppContext());
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The list is given this LRecyclerViewAdapter wrapper around incomeAdapter rather than
        // incomeAdapter itself.
        recyclerViewAdapter = new LRecyclerViewAdapter(incomeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                maxPage = Integer.MAX_VALUE;
                loadData(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 3 came back empty, so page and maxPage are both 4; the next
                // load-more finds 4 < 4 false and marks the list as having no more.
                if (page < maxPage) {
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));
        // Only this first load passes true as CallbackObserver's dialog flag; the refresh and
        // load-more listeners pass false.
        loadData(true);
    }

    private void loadData(boolean showDialog) {
        // Captures the page this request is for, so that a reply arriving after a refresh has
        // reset page can be recognised as stale.
        final int requestedPage = page;
        ApiClient.getInstance().getApiService().GetV99ShopIncomeLog(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), String.valueOf(page)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99ShopIncomeRecord>() {
                    @Override
                    public void onSuccess(final V99ShopIncomeRecord v99ShopIncomeRecord) {
                        // Example: page 3 is in flight when the user pulls to refresh and page
                        // drops to 1; the page-3 reply sees 3 != 1 and returns before touching the
                        // adapter or calling refreshComplete.
                        if (requestedPage != page) {
                            return;
                        }
                        if (v99ShopIncomeRecord.getCode() == 200) {
                            // Page advances before the row count is checked, so after an empty
                            // page the assignment below sets maxPage to one past that page.
                            page++;
                            if (v99ShopIncomeRecord.getData().getInfo().size() > 0) {
                                // The server's page field, a string, decides what happens to the
                                // rows: "1" replaces them and reopens paging by resetting maxPage,
                                // and later pages are appended.
                                if (v99ShopIncomeRecord.getData().getPage().equals("1")) {
                                    maxPage = Integer.MAX_VALUE;
                                    incomeAdapter.setData(v99ShopIncomeRecord.getData().getInfo());
                                } else {
                                    incomeAdapter.addData(v99ShopIncomeRecord.getData().getInfo());
                                }
                            } else {
                                // An empty first page is still handed to setData as the empty
                                // list, while an empty later page adds nothing.
                                if (v99ShopIncomeRecord.getData().getPage().equals("1")) {
                                    incomeAdapter.setData(v99ShopIncomeRecord.getData().getInfo());
                                }
                                maxPage = page;
                            }
                        } else {
                            // On a non-200 code page is not advanced, so a retry requests the same
                            // page again.
                            ToastUtils.showToast(v99ShopIncomeRecord.getMessage());
                            // Past the first page, the list's network-error listener is set to an
                            // action that calls loadData again with no dialog.
                            if (page != 1) {
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadData(false);
                                    }
                                });
                            }
                        }
                        // Ends the list's refresh or load-more state, passing 10 as the page size
                        // argument.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A transport failure shows no message. It only ends the loading state
                        // and, past page 1, installs the same retry action.
                        recyclerView.refreshComplete(10);
                        if (page != 1) {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadData(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        // Stores the disposable in the BaseActivity field, so the base class holds
                        // the current request.
                        ShopIncomeRecordActivity.this.subscription = subscription;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        ShopIncomeRecordActivity.this.loadingDialog = dialog;
                    }
                }, showDialog));
    }
}
