/*
 * Shows a paged, pull-to-refresh list of relation records for the pid passed in the launching
 * Intent, requested under the logged-in username. initViews wires the title bar, the LRecyclerView
 * and its refresh and load-more listeners, then loads the first page with a loading dialog.
 * loadData owns the paging state: page and totalPages change only in its success callback, and a
 * reply is dropped when page has moved since its request was sent. The eye icon flips
 * showSensitive, hands it to the adapter and redraws the rows.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.RecommendRelation2Adapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteRelationList;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 会员列表详情
 */

public class RecommendRelationListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "pid" Intent extra; sent with every list request and also given to the
     * adapter.
     */
    private String pid;

    private CustomTitleBar titleBar;
    private LRecyclerView recyclerView;
    private RecommendRelation2Adapter relationAdapter;
    private LRecyclerViewAdapter recyclerAdapter;

    /**
     * Next page number to request, starting at 1; it only advances after a code-200 reply, so a
     * failed page is requested again under the same number.
     */
    private int page = 1;
    /**
     * Stays at Integer.MAX_VALUE until an empty page arrives. For example, pages 1 and 2 return
     * rows (page becomes 3), then page 3 returns none: page becomes 4 and totalPages 4, so the
     * next load-more finds 4 < 4 false and shows no more.
     */
    private int totalPages = Integer.MAX_VALUE;
    private ImageView eyeView;
    /**
     * Starts false; the eye icon mirrors it and it is passed as is to the adapter's setHideName.
     */
    private Boolean showSensitive = false;
    private TextView totalCountView;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_recommend_relation_list;
    }

    @Override
    public void initViews() {
        pid = getIntent().getStringExtra("pid");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        //首页
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        titleBar.setShow_right_button(false);

        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        // The adapter is built with pid as well as the context.
        relationAdapter = new RecommendRelation2Adapter(activityContext, pid);
        recyclerAdapter = new LRecyclerViewAdapter(relationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both counters are reset before loading, so the page-1 reply replaces the adapter
                // rows through setData instead of appending.
                page = 1;
                totalPages = Integer.MAX_VALUE;
                loadData(false);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests only while more pages may remain; once an empty page has set
                // totalPages, the footer is switched to its no-more state.
                if (page < totalPages) {
                    loadData(false);
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });

        //下拉刷新与加载更多样式颜色
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 15));

        totalCountView = (TextView) findViewById(R.id.tv_num);
        eyeView = (ImageView) findViewById(R.id.img_see);
        eyeView.setOnClickListener(this);
        // Sets the icon and the adapter flag to the initial state before any rows arrive.
        if (showSensitive) {
            eyeView.setImageResource(R.mipmap.eye);
        } else {
            eyeView.setImageResource(R.mipmap.material_eye);
        }
        relationAdapter.setHideName(showSensitive);

        // Only this first load shows the dialog; refresh and load-more rely on the list's own
        // header and footer.
        loadData(true);
    }

    private void loadData(boolean showdialog) {
        // Captured page at request time. If a page-3 load-more is in flight and the user pulls to
        // refresh (page back to 1), the page-3 reply sees 3 != 1 and is ignored.
        final int requestedPage = page;
        // The username comes from the Login.Data object stored under PreferenceUtils.loginKey.
        ApiClient.getInstance().getApiService().getRecommendRelationList(((Login.Data) PreferenceUtils.getObject(activityContext, PreferenceUtils.loginKey)).getUsername(), pid, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<V99AuthorizedRegisteRelationList>() {
                    @Override
                    public void onSuccess(V99AuthorizedRegisteRelationList data) {
                        if (requestedPage != page) {
                            return;
                        }
                        if (data.getCode() == 200) {
                            // Incremented before the list is inspected, so an empty page still
                            // advances and totalPages can be set to the new page value.
                            page++;
                            if (data.getData().getList().size() > 0) {
                                // Uses the page string reported in the reply. The first page
                                // replaces the rows and fills in the total count text; later pages
                                // append.
                                if (data.getData().getPage().equals("1")) {
                                    totalPages = Integer.MAX_VALUE;
                                    relationAdapter.setData(data.getData().getList());
                                    totalCountView.setText("总授权人数："+data.getData().getCount()+"人");
                                } else {
                                    relationAdapter.addData(data.getData().getList());
                                }
                            } else {
                                if (data.getData().getPage().equals("1")) {
                                    // An empty first page still calls setData, so rows left from
                                    // before a refresh are cleared.
                                    relationAdapter.setData(data.getData().getList());
                                }
                                totalPages = page;
                            }
                        } else {
                            // Non-200: the message is shown and page stays put. Beyond the first
                            // page, the list's network-error retry is pointed back at loadData for
                            // the same page.
                            ToastUtils.showToast(data.getMessage());
                            if (page != 1) recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadData(false);
                                }
                            });
                        }
                        // Ends whichever loading state is active, header or footer.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Failure behaves like a non-200 reply, without a toast: page is unchanged
                        // and a retry hook is set only past page 1.
                        recyclerView.refreshComplete(10);
                        if (page != 1) recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                loadData(false);
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the inherited subscription field.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog d) {
                        // Kept in the inherited loadingDialog field.
                        loadingDialog = d;
                    }
                }, showdialog));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_see:
                if(showSensitive){
                    showSensitive = false;
                    eyeView.setImageResource(R.mipmap.material_eye);
                }else{
                    showSensitive = true;
                    eyeView.setImageResource(R.mipmap.eye);
                }
                // The adapter only learns the new flag, so notifyDataSetChanged is needed to
                // redraw rows already bound.
                relationAdapter.setHideName(showSensitive);
                relationAdapter.notifyDataSetChanged();
                break;
        }
    }
}
