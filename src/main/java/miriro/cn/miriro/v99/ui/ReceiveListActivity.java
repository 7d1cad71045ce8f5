/*
 * Shows the logged-in user's receive records in a paged list that supports pull-to-refresh and
 * load-more. Each page is requested by the current pageIndex; the success handler either replaces
 * the list (server page "1") or appends to it, then advances pageIndex. An empty page sets
 * totalPages so that the next load-more shows the end of the list and sends no request. Failed
 * pages after the first register a reload listener that asks for the same page again.
 */
package miriro.cn.miriro.v99.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter2.ReceiveListAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.bean.V99.V99ReceiveList;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class ReceiveListActivity extends BaseActivity {
    private CustomTitleBar titleBar;
    private ReceiveListAdapter receiveAdapter;
    private RelativeLayout emptyLayout;
    private LRecyclerView listView;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Next page to request; it only advances after a 200 response, so a failed page is requested
     * again on reload.
     */
    private int pageIndex=1;//页码
    /**
     * Unknown until an empty page arrives; the load-more check compares pageIndex against it.
     */
    private int totalPages =Integer.MAX_VALUE;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_recommend_relation_list;
    }

    @Override
    public void initViews() {
        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setTilteCenter("领取列表");
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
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
        emptyLayout = (RelativeLayout) findViewById(R.id.rl);
        emptyLayout.setVisibility(View.GONE);
        titleBar.setShow_right_button(false);
        // The adapter holds the list rows and is wrapped by LRecyclerViewAdapter, which the
        // LRecyclerView needs for its header and footer.
        receiveAdapter = new ReceiveListAdapter(MyApplication.getAppContext());
        listView = (LRecyclerView) findViewById(R.id.recyclerView);
        recyclerAdapter = new LRecyclerViewAdapter(receiveAdapter);
        listView.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        listView.setAdapter(recyclerAdapter);
        //下拉刷新
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and forgets the earlier end-of-list marker.
                pageIndex = 1;
                totalPages = Integer.MAX_VALUE;
                loadReceiveList(false);
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: page 3 came back empty, so pageIndex became 4 and totalPages 4; the
                // next load-more finds 4 < 4 false and only marks the list as complete.
                if (pageIndex< totalPages){
                    loadReceiveList(false);
                }else {
                    listView.setNoMore(true);
                }
            }
        });

        listView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置颜色
        listView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置颜色
        listView.addItemDecoration(new SpaceItemDecoration(0, 0, 0,15));//设置分割线
        // The first load passes true to show a dialog; refresh and load-more pass false and rely
        // on the list's own indicators.
        loadReceiveList(true);
    }

    private void loadReceiveList(boolean isShowDialog){
        // The page number is captured when the request is sent, so its response can be checked
        // against later changes to pageIndex.
        final int requestedPage=pageIndex;
        ApiClient.getInstance().getApiService().getReceiveList(((Login.Data)PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey)).getUsername(),String.valueOf(pageIndex)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<V99ReceiveList>(new ResultCallback<V99ReceiveList>() {
            @Override
            public void onSuccess(V99ReceiveList v99ReceiveList) {
                // A response is dropped if pageIndex changed while it was in flight, for example a
                // refresh resetting to 1 during a page 3 request, so stale rows are never mixed
                // into the new list.
                if (requestedPage!=pageIndex){
                    return;
                }
                if(v99ReceiveList.getCode()==200){
                    pageIndex++;
                    // Whether to replace or append depends on the page value echoed by the server,
                    // not on requestedPage.
                    if (v99ReceiveList.getData().getInfo().size()>0){
                        if (v99ReceiveList.getData().getPage().equals("1")){
                            totalPages=Integer.MAX_VALUE;
                            receiveAdapter.setData(v99ReceiveList.getData().getInfo());
                        }else {
                            receiveAdapter.addData(v99ReceiveList.getData().getInfo());
                        }
                    }else {
                        // pageIndex has already been incremented, so totalPages equals it and
                        // load-more stops; an empty first page also clears rows left from before.
                        totalPages=pageIndex;
                        if ("1".equals(v99ReceiveList.getData().getPage())){
                            receiveAdapter.setData(v99ReceiveList.getData().getInfo());
                        }
                    }
                }else {
                    ToastUtils.showToast(v99ReceiveList.getMessage());
                    // Only later pages get a retry listener; reload repeats the same page because
                    // pageIndex was not advanced.
                    if (pageIndex!=1){
                        listView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                loadReceiveList(false);
                            }
                        });
                    }
                }
                // Ends the refresh or load-more indicator after both success and error codes.
                listView.refreshComplete(10);
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure also ends the indicator and, past page 1, sets up the same
                // retry as an error code.
                listView.refreshComplete(10);
                if (pageIndex!=1){
                    listView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void reload() {
                            loadReceiveList(false);
                        }
                    });
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscription=d;
            }

            @Override
            public void onShowDialog(Dialog d) {
                loadingDialog=d;
            }
        },isShowDialog));
    }

}
