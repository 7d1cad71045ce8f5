/*
 * Shows the reviews of one product in two tabs, all reviews and reviews with pictures, inside a
 * pull-to-refresh list with load-more paging. Each tab keeps its own cached list, next-page
 * counter and page limit, and currentTab decides which set the refresh, load-more and reply
 * handlers touch. loadComments sends the request: a 200 reply goes to showComments, which updates
 * both tab counts and replaces or appends items, and a 402 reply goes to handleNoMoreData, which
 * caps paging. The picture tab is fetched lazily on its first selection, and switching back to a
 * tab only redisplays its cached list.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.CommentAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.Comment;
import miriro.cn.miriro.utils.ToastUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CommentFragment extends BaseFragment implements View.OnClickListener {
    private Button allButton;
    private Button picButton;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private LRecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private int currentTab = 0;/*0:全部评论 1:有图评论 */
    private String goodsId;
    /**
     * Next page to request for each tab. Each starts at 1 and is advanced by showComments after
     * every 200 reply for that tab.
     */
    private int allPage = 1;
    private int picPage = 1;
    /**
     * Upper bound for allPage: load more stops once allPage reaches it. It starts unbounded and is
     * lowered when a page comes back empty or with code 402.
     */
    private int maxAllPage = Integer.MAX_VALUE;
    private int maxPicPage = Integer.MAX_VALUE;
    private TextView emptyView;
    private List<Comment.Data.Vote.Info> allComments = new ArrayList<>();
    private List<Comment.Data.Vote.Info> picComments = new ArrayList<>();
    /**
     * True until the picture tab's first request has been started. It is set back to true when
     * that reply arrives after the user has left the tab, so the next switch fetches again.
     */
    private boolean picNotLoaded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_detail_evaluate;
    }

    @Override
    protected void initData() {
        loadComments(allPage);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // goodsId is read here and used by every loadComments call, so initViews must run before
        // the first load.
        goodsId = getArguments().getString("goodId");
        allButton = (Button) view.findViewById(R.id.btn_pinglun);
        picButton = (Button) view.findViewById(R.id.btn_pinglun_youtu);
        allButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        emptyView=(TextView)view.findViewById(R.id.tv_no_content);
        // Tab 0 is shown first, and the disabled button marks the active tab; onClick swaps which
        // button is disabled.
        allButton.setEnabled(false);
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        commentAdapter = new CommentAdapter(getContext(),emptyView);
        lRecyclerAdapter = new LRecyclerViewAdapter(commentAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts only the active tab at page 1 and lifts its page limit, so a
                // tab that had reached its end can page again.
                if (currentTab == 0) {
                    allPage = 1;
                    maxAllPage = Integer.MAX_VALUE;
                    loadComments(allPage);
                } else if (currentTab == 1) {
                    picPage = 1;
                    maxPicPage = Integer.MAX_VALUE;
                    loadComments(picPage);
                }
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (currentTab == 0) {
                    // Load more asks for the next page of the active tab until its counter reaches
                    // the limit. For example, with allPage 3 and maxAllPage 3 it shows the no-more
                    // footer instead of sending a request.
                    if (allPage < maxAllPage) {
                        loadComments(allPage);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else if (currentTab == 1) {
                    if (picPage < maxPicPage) {
                        loadComments(picPage);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
        recyclerView.setFooterViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.setHeaderViewColor(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
    }

    /**
     * The page comes in as an argument, but the tab is read from currentTab. A reply that arrives
     * after the tab has changed is dropped.
     */
    public void loadComments(final int page) {
        // The tab is captured at send time so the reply can be compared with whichever tab is
        // active when it arrives.
        final int tab = currentTab;
        ApiClient.getInstance().getApiService()
                .getGoodsComments(goodsId,String.valueOf(currentTab),String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Comment>() {
                    @Override
                    public void onSuccess(Comment data) {
                        if (tab != currentTab) {
                            // A dropped picture-tab reply leaves picComments unfilled, so
                            // picNotLoaded is set back to let the next switch to that tab request
                            // again.
                            if (tab == 1) {
                                picNotLoaded = true;
                            }
                            // The loading header or footer is still finished, so the list does not
                            // stay in its busy state.
                            recyclerView.refreshComplete(10);
                            return;
                        }
                        if (data.getCode() == 200) {
                            showComments(data);
                        } else if (data.getCode() == 402) {
                            handleNoMoreData(data);
                        } else {
                            // Any other code ends loading and shows the server's message, leaving
                            // the cached list and the counters unchanged.
                            recyclerView.refreshComplete(10);
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, false));
    }

    public void showComments(Comment data) {
        // Both tab labels are refreshed from every successful reply, whichever tab asked for it.
        allButton.setText("全部评论(" + data.getData().getVote().getCount() + ")");
        picButton.setText("有图评论(" + data.getData().getVote().getImgcount() + ")");
        if (currentTab == 0) {
            // The counter advances even for an empty page. Example: page 1 with items replaces
            // allComments and sets allPage to 2; load more sends page 2, which comes back empty,
            // so allPage becomes 3 and maxAllPage 3, and the next load more stops.
            allPage++;
            // Replace or append is decided by the page number the server reports, not by allPage,
            // so a refreshed page 1 drops the old list.
            if (data.getData().getVote().getInfo().size() > 0 && data.getData().getPage().equals("1")) {
                allComments.clear();
                allComments.addAll(data.getData().getVote().getInfo());
            } else if (data.getData().getVote().getInfo().size() > 0 && !data.getData().getPage().equals("1")) {
                allComments.addAll(data.getData().getVote().getInfo());
            } else if (data.getData().getVote().getInfo().size() == 0) {
                maxAllPage = allPage;
            }
            commentAdapter.setComments(allComments, currentTab);
            recyclerView.refreshComplete(10);
        } else if (currentTab == 1) {
            // Same paging rules as the tab-0 branch, applied to picComments and the picture
            // counters.
            picPage++;
            if (data.getData().getVote().getInfo().size() > 0 && data.getData().getPage().equals("1")) {
                picComments.clear();
                picComments.addAll(data.getData().getVote().getInfo());
            } else if (data.getData().getVote().getInfo().size() > 0 && !data.getData().getPage().equals("1")) {
                picComments.addAll(data.getData().getVote().getInfo());
            } else if (data.getData().getVote().getInfo().size() == 0) {
                maxPicPage = picPage;
            }
            commentAdapter.setComments(picComments, currentTab);
        }
        recyclerView.refreshComplete(10);
    }


    /**
     * Caps the active tab at its current counter, which is not advanced here, so onLoadMore's
     * check fails and the no-more footer shows. The cached list is handed to the adapter again
     * unchanged.
     */
    public void handleNoMoreData(Comment data) {
        recyclerView.refreshComplete(10);
        if (currentTab == 0) {
            maxAllPage = allPage;
            recyclerView.setNoMore(true);
            commentAdapter.setComments(allComments, currentTab);
        } else if (currentTab == 1) {
            maxPicPage = picPage;
            recyclerView.setNoMore(true);
            commentAdapter.setComments(picComments, currentTab);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pinglun:
                // Switching tabs clears the no-more footer, since that state belongs to the list
                // and not to a tab, and shows the all-reviews cache without a request.
                allButton.setEnabled(false);
                picButton.setEnabled(true);
                currentTab = 0;
                recyclerView.setNoMore(false);
                commentAdapter.setComments(allComments, currentTab);
                break;
            case R.id.btn_pinglun_youtu:
                allButton.setEnabled(true);
                picButton.setEnabled(false);
                currentTab = 1;
                recyclerView.setNoMore(false);
                // The first visit to the picture tab starts a load. The flag is cleared right away
                // so a second tap before the reply does not send another request.
                if (picNotLoaded) {
                    loadComments(picPage);
                    picNotLoaded = false;
                } else {
                    commentAdapter.setComments(picComments, currentTab);
                }
                break;
        }
    }
}
