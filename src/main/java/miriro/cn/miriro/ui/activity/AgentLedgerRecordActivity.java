/*
 * Shows the user's agent ledger records as a paged list with pull-to-refresh and load-more, plus a
 * header line with the agent balance. initViews wires the list and fires the first request.
 * loadRecords fetches the page held in pageIndex and either replaces or appends the adapter data.
 * pageIndex and maxPage are shared by the refresh listener, the load-more listener and the
 * response handler; a page that comes back empty pins maxPage, so later load-more calls stop.
 * onResume rebuilds the balance line from the login data stored in preferences each time the
 * screen returns.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.LedgerRecordAdapter2;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.AgentLedgerRecord;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AgentLedgerRecordActivity extends BaseActivity{
    private CustomTitleBar titleBar;
    private TextView differenceView;
    private LedgerRecordAdapter2 ledgerAdapter;
   private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    /**
     * Next page to request, starting at 1; it only moves forward after a non-empty page arrives.
     */
    private int pageIndex=1;
    /**
     * Page number known to be empty; it stays at Integer.MAX_VALUE until the server returns an
     * empty list, so load-more keeps asking until then.
     */
    private int maxPage=Integer.MAX_VALUE;
    private StringBuffer ledgerText;

    @Override
    public int getLayoutId(){
        return R.layout.activity_agent_ledger_record;
    }

    @Override
    public void initViews(){
        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){
            @Override
            public void onAction(View view){
                // The right icon opens MainActivity and the left icon closes this screen.
                switch(view.getId()){
                    case R.id.iv_right:
                        Intent intent=new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        differenceView=(TextView) findViewById(R.id.tv_difference_price);
        recyclerView=(LRecyclerView) findViewById(R.id.lrcv_agent_ledger);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        ledgerAdapter=new LedgerRecordAdapter2(activityContext);
        recyclerAdapter=new LRecyclerViewAdapter(ledgerAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(){
                // Refresh restarts from page 1 and clears the end marker, so load-more works again
                // after the list ran out earlier.
                pageIndex=1;
                maxPage=Integer.MAX_VALUE;
                loadRecords(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(){
                // Example: pages 1 and 2 held data, so pageIndex is 3; page 3 came back empty, so
                // maxPage is 3; the next load-more sees 3<3 as false and only marks the list as
                // having no more.
                if(pageIndex<maxPage) loadRecords(false);
                else recyclerView.setNoMore(true);
            }
        });
        recyclerView.setHeaderViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
        recyclerView.setFooterViewColor(R.color.stytecolor,R.color.stytecolor,R.color.bggray);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,0,0,20));
        ledgerText=new StringBuffer();
        // The first load passes true to the observer, while refresh and load-more pass false.
        loadRecords(true);
    }

    /**
     * 根据网络返回加载并显示记录
     */
    private void loadRecords(boolean isShow){
        // Copies the page number at request time so the response can be compared with the current
        // pageIndex when it arrives.
        final int requestedPage=pageIndex;
        ApiClient.getInstance().getApiService().getAgentLedgerRecord(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver(
                new ResultCallback<AgentLedgerRecord>(){
                    @Override
                    public void onSuccess(AgentLedgerRecord bean){
                        // If a refresh reset pageIndex while this request was in flight, the
                        // result is stale, so it is dropped instead of being appended to the fresh
                        // list.
                        if(requestedPage!=pageIndex){
                            return;
                        }
                        if(bean.getCode()==200){
                            // On page 1 an empty list still replaces the adapter data, so a
                            // refresh clears the old rows.
                            if(bean.getData().getList().size()<=0){
                                if(pageIndex==1){
                                    ledgerAdapter.setData(bean.getData().getList());
                                }
                                // Marks this page as the end; pageIndex is left unchanged.
                                maxPage=pageIndex;
                            }else{
                                // Page 1 replaces the rows and later pages append; pageIndex then
                                // advances to the next page.
                                if(pageIndex==1){
                                    ledgerAdapter.setData(bean.getData().getList());
                                }else{
                                    ledgerAdapter.addData(bean.getData().getList());
                                }
                                pageIndex++;
                            }
                        }else{
                            // Non-200 responses show the server message and leave pageIndex and
                            // maxPage unchanged, so the same page is asked for again next time.
                            ToastUtils.showToast(bean.getMessage());
                        }
                        // Ends the header or footer loading state for both success and error
                        // codes.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d){
                        // Keeps the request handle in the inherited subscription field.
                        subscription=d;
                    }

                    @Override
                    public void onFailure(Throwable e){
                        // A network failure only ends the loading state; paging state stays as it
                        // was, so a retry asks for the same page.
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onShowDialog(Dialog dialog){
                        loadingDialog=dialog;
                    }
                },isShow));
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Clears the buffer first so each resume replaces the line instead of appending a second
        // copy.
        ledgerText.setLength(0);
        ledgerText.append("代理货款：<font color=\"#ff467a\">");
        // Reads the login data stored in preferences on each resume, so a changed agency_money
        // shows after returning to the screen.
        Login.Data data= (Login.Data) PreferenceUtils.getObject(activityContext,PreferenceUtils.loginKey);
        // The amount sits inside a coloured font tag that Html.fromHtml turns into styled text.
        ledgerText.append(data.getAgency_money()+"</font>");
        differenceView.setText(Html.fromHtml(ledgerText.toString()));
    }
}
