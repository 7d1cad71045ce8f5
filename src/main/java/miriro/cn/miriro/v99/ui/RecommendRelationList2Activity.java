/*
 * Shows a paged list of relation records fetched for the username and pid given in the intent,
 * with a total-count label and an eye icon that toggles a flag in the adapter. Paging works as in
 * the receive list: pageIndex names the page to request and advances only after a 200 response, an
 * empty page sets totalPages so load-more stops, and responses whose page no longer matches
 * pageIndex are dropped. The count label is updated only from responses the server marks as page
 * "1". Clicking the eye flips isVisible, swaps the icon, passes the flag to the adapter and
 * redraws all rows.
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
import miriro.cn.miriro.adapter2.RecommendRelationAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteRelationList;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class RecommendRelationList2Activity extends BaseActivity implements View.OnClickListener{
    private CustomTitleBar titleBar;
    private RecommendRelationAdapter relationAdapter;
    private LRecyclerView listView;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Username and pid come from the launching intent, not from the saved login, and are sent
     * unchanged with every page request.
     */
    private String username;
    private String pid;
    private ImageView eyeImage;
    private int pageIndex=1;//页码
    private int totalPages =Integer.MAX_VALUE;
    private TextView countText;
    /**
     * Starts false; onClick flips it, and it is passed unchanged to the adapter's setHideName.
     */
    private Boolean isVisible=false;


    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_recommend_relation_list;
    }

    @Override
    public void initViews() {

        // Both extras are read before any request, since loadRelations sends them with the first
        // page.
        username=getIntent().getStringExtra("username");
        pid=getIntent().getStringExtra("pid");

        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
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
        titleBar.setShow_right_button(false);
        listView=(LRecyclerView) findViewById(R.id.recyclerView);
        relationAdapter =new RecommendRelationAdapter(activityContext);
        recyclerAdapter = new LRecyclerViewAdapter(relationAdapter);
        listView.setLayoutManager(new LinearLayoutManager(activityContext));
        listView.setAdapter(recyclerAdapter);
        //下拉刷新
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Refresh restarts at page 1 and clears the end-of-list marker before asking
                // again.
                totalPages = Integer.MAX_VALUE;
                loadRelations(false);
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once an empty page has set totalPages equal to pageIndex, load-more only marks
                // the list complete and sends no request.
                if (pageIndex<totalPages){
                    loadRelations(false);
                }else {
                    listView.setNoMore(true);
                }
            }
        });
        listView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置颜色
        listView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);//设置颜色
        listView.addItemDecoration(new SpaceItemDecoration(0, 0, 0,15));//设置分割线
        countText=(TextView)findViewById(R.id.tv_num);
        eyeImage=(ImageView)findViewById(R.id.img_see);
        eyeImage.setOnClickListener(this);
        // isVisible is still false here, so the first icon is material_eye; the branch keeps the
        // icon in step with the flag.
        if (isVisible){
            eyeImage.setImageResource(R.mipmap.eye);
        }else {
            eyeImage.setImageResource(R.mipmap.material_eye);
        }
        // The adapter gets the current flag before the first data arrives, so the first rows drawn
        // already use it.
        relationAdapter.setHideName(isVisible);
        // Only this first request shows a loading dialog; refresh and load-more pass false.
        loadRelations(true);
    }

    private void loadRelations(boolean isShowDialog){
        // The page number is captured when the request is sent, so its response can be checked
        // against later changes to pageIndex.
        final int requestedPage=pageIndex;

        ApiClient.getInstance().getApiService().getAuthorizedRegisterRelationList(username,pid,String.valueOf(pageIndex)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<V99AuthorizedRegisteRelationList>(new ResultCallback<V99AuthorizedRegisteRelationList>() {
            @Override
            public void onSuccess(V99AuthorizedRegisteRelationList v99AuthorizedRegisteRelationList) {
                // A response is ignored if a refresh or another load has changed pageIndex
                // meanwhile, so rows from an older request are never added.
                if (requestedPage!=pageIndex){
                    return;
                }
                if(v99AuthorizedRegisteRelationList.getCode()==200){
                    // pageIndex advances only after a 200 response, so an error leaves it on the
                    // failed page for reload.
                    pageIndex++;
                    if (v99AuthorizedRegisteRelationList.getData().getList().size()>0){
                        // Whether to replace or append depends on the page value echoed by the
                        // server; page "1" also resets totalPages and updates the count label.
                        if (v99AuthorizedRegisteRelationList.getData().getPage().equals("1")){
                            totalPages=Integer.MAX_VALUE;
                            relationAdapter.setData(v99AuthorizedRegisteRelationList.getData().getList());
                            countText.setText("总授权人数："+v99AuthorizedRegisteRelationList.getData().getCount()+"人");
                        }else {
                            relationAdapter.addData(v99AuthorizedRegisteRelationList.getData().getList());
                        }
                    }else {
                        // pageIndex has already been incremented, so, for example, an empty page 2
                        // leaves both at 3 and load-more stops; an empty page "1" still clears the
                        // list and updates the count.
                        totalPages=pageIndex;
                        if (v99AuthorizedRegisteRelationList.getData().getPage().equals("1")){
                            relationAdapter.setData(v99AuthorizedRegisteRelationList.getData().getList());
                            countText.setText("总授权人数："+v99AuthorizedRegisteRelationList.getData().getCount()+"人");
                        }
                    }
                }else {
                    ToastUtils.showToast(v99AuthorizedRegisteRelationList.getMessage());
                    // Error codes past the first page register a retry listener that requests the
                    // same page again.
                    if (pageIndex!=1){
                        listView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                loadRelations(false);
                            }
                        });
                    }
                }
                // Ends the refresh or load-more indicator for both the success and the error-code
                // paths.
                listView.refreshComplete(10);
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure ends the indicator too and, past page 1, sets the same retry
                // listener.
                listView.refreshComplete(10);
                if (pageIndex!=1){
                    listView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void reload() {
                            loadRelations(false);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_see:
                // Flips the flag and shows eye when it is true and material_eye when it is false,
                // matching the setup in initViews.
                if (isVisible){
                    isVisible=false;
                    eyeImage.setImageResource(R.mipmap.material_eye);
                }else {
                    isVisible=true;
                    eyeImage.setImageResource(R.mipmap.eye);
                }
                relationAdapter.setHideName(isVisible);
                // Changing the adapter flag alone does not redraw rows already on screen, so all
                // rows are rebound here.
                relationAdapter.notifyDataSetChanged();
                break;
        }
    }
}
