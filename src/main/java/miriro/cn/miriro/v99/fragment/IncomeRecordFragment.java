/*
 * Shows the records for one status as a list of the user's income records, fetched page by page
 * from the API service for the logged-in username. The list supports pull-to-refresh and
 * load-more. The status comes from the fragment arguments. loadRecords requests page pageNum, and
 * its callback does four things: it replaces the list for server page "1", appends later pages,
 * records the last page in maxPage, and chooses between a full-screen error and a footer retry.
 * Refresh, load-more, retry buttons and EventBus string events all feed back into loadRecords
 * through the shared pageNum and maxPage. For status "1", the text of the first-page response is
 * also passed to an OnTxtListener if one was set.
 */
package miriro.cn.miriro.v99.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.UserIncomeAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99UserIncomeRecord;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.schedulers.Schedulers;

public class IncomeRecordFragment extends BaseFragment {


    private LRecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. It only advances after a response with code 200, so a
     * failed request retries the same page.
     */
    private int pageNum = 1;
    /**
     * Page number at which load-more stops. It stays at Integer.MAX_VALUE until an empty page
     * arrives, and is then set to pageNum after that page's increment.
     */
    private int maxPage = Integer.MAX_VALUE;
    private UserIncomeAdapter incomeAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;

    private ProgressActivity progressView;
    /**
     * Optional pool the owner can set before the views are built, so several lists share recycled
     * item views. When it is null, the list keeps its own pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Status read from the "statu" argument. It is sent with every request and decides which
     * broadcast events trigger a reload.
     */
    private String statu;
    private OnTxtListener txtListener;


    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, giving one registration per view
        // lifetime; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();

        statu = bundle.getString("statu");


        Logger.log("statu == " + statu);




        incomeAdapter = new UserIncomeAdapter(getContext());
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.rvc_order);
        if (recycledViewPool != null)
            recyclerView.setRecycledViewPool(recycledViewPool);
        progressView = (ProgressActivity) rootView.findViewById(R.id.progressActivity);

        lRecyclerAdapter = new LRecyclerViewAdapter(incomeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting maxPage as well lets load-more work again after an earlier empty page
                // capped it.
                pageNum = 1;
                maxPage = Integer.MAX_VALUE;
                loadRecords(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 4 came back empty, pageNum and maxPage are both 5. The check
                // fails, and the footer shows no more data instead of sending another request.
                if (pageNum < maxPage) {
                    loadRecords(false);
                } else {
                    recyclerView.setNoMore(true);
                }

            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor,
                R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));
        // The first load asks for the loading dialog. Refresh and load-more pass false because the
        // list widget shows its own indicator.
        loadRecords(true);
    }

    /**
     * Receives the text field of the record response. It is only called for status "1" on the
     * first page.
     */
    public interface OnTxtListener {
        void onTxtReceived(String txt);
    }

    public void setOnTxtListener(OnTxtListener listener) {
        this.txtListener = listener;
    }

    /**
     * Requests page pageNum for the stored login username and statu on the IO scheduler, and
     * handles the result on the main thread. showDialog is handed to CallbackObserver to decide
     * whether a loading dialog is used.
     */
    private void loadRecords(final boolean showDialog) {
        // Captures the page this request is for, so a late reply can be matched against the
        // current page.
        final int requestedPage = pageNum;
        ApiClient.getInstance().getApiService().getUserIncomeRecord(((Login.Data) (PreferenceUtils.getObject
                (getContext(), PreferenceUtils.loginKey))).getUsername(), statu, String.valueOf(pageNum))

                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(new ResultCallback<V99UserIncomeRecord>() {


                    @Override
                    public void onSuccess(V99UserIncomeRecord data) {
                        // Drops stale replies. If a refresh resets pageNum to 1 while page 3 is
                        // still in flight, the page-3 reply sees 3 != 1 and returns, so it cannot
                        // append into the fresh list.
                        if (requestedPage != pageNum) {
                            return;
                        }
                        progressView.showContent();
                        if (data.getCode() == 200) {
                            // pageNum is checked before the increment below, so this only fires
                            // for the reply to page 1.
                            if (txtListener != null && statu.equals("1") && pageNum == 1)
                                txtListener.onTxtReceived(data.getData().getTxt());
                            pageNum++;
                            if (data.getData().getInfo().size() > 0) {
                                // The server's page string, not pageNum, decides whether the
                                // adapter's data is replaced or appended to. Page "1" also clears
                                // any earlier no-more state.
                                if (data.getData().getPage().equals("1")) {
                                    maxPage = Integer.MAX_VALUE;
                                    recyclerView.setNoMore(false);
                                    incomeAdapter.setData(data.getData().getInfo());
                                } else {
                                    incomeAdapter.addData(data.getData().getInfo());
                                }
                            } else {//最后一页
                                // pageNum was already incremented, so maxPage ends up one past the
                                // empty page and the next load-more sees pageNum equal to maxPage.
                                maxPage = pageNum;
                                if (data.getData().getPage().equals("1")) {                                        //如果是第一页，显示没有数据的layout
                                    progressView.showError(getContext()
                                                    .getResources().getDrawable(R
                                                    .mipmap.network_error),
                                            "", "暂无数据", "重试", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    // The reset is needed because pageNum was advanced
                                                    // before this empty first page was handled.
                                                    pageNum = 1;
                                                    loadRecords(true);
                                                }
                                            });

                                }
                            }
                        } else {
                            // For a non-200 code on the first page, the server message is shown as
                            // a full-screen error. On later pages only the footer retry is wired,
                            // and pageNum is unchanged, so retry asks for the same page again.
                            if (pageNum == 1) {
                                progressView.showError(getContext()
                                                .getResources().getDrawable(R
                                                .mipmap.network_error),
                                        "", data.getMessage(), "重试", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                loadRecords(true);
                                            }
                                        });

                            } else {
                                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                    @Override
                                    public void reload() {
                                        loadRecords(false);
                                    }
                                });


                            }
                        }
                        // Ends the refresh or load-more indicator for every reply that passed the
                        // stale check, whether its code was 200 or not.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport failures leave pageNum alone, so both retry paths reload the
                        // page that failed. The full-screen error is only used while nothing is
                        // listed; otherwise the footer's network-error reload is set.
                        recyclerView.refreshComplete(10);
                        if (pageNum == 1 && incomeAdapter.getData().size() <= 0) {
                            progressView.showError(getContext()
                                            .getResources().getDrawable(R
                                            .mipmap.network_error),
                                    "", "网络错误", "重试", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            loadRecords(true);
                                        }
                                    });
                        } else if (pageNum != 1 || incomeAdapter.getData().size() > 0) {

                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadRecords(false);
                                }
                            });


                        }
                    }


                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores this request's disposable in the inherited subscription field,
                        // overwriting the one from any earlier request.
                        subscription = d;

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        // Each request overwrites the inherited loadingDialog field with its own
                        // dialog.
                        loadingDialog = dialog;

                    }
                }, showDialog));


    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_center;
    }

    @Override
    protected void initData() {
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // "V99updataIncomeRecord1" reloads only status "1", while "V99updataIncomeRecord2" reloads
        // statuses "1" and "2". Both restart at page 1 without a dialog, and maxPage stays as it
        // is until a non-empty page "1" reply resets it.
        if (event.equals("V99updataIncomeRecord1")) {
            if (statu.equals("1")) {
                pageNum = 1;
                loadRecords(false);
            }
        } else if (event.equals("V99updataIncomeRecord2")) {
            if (statu.equals("2") || statu.equals("1")) {
                pageNum = 1;
                loadRecords(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);

    }
}
