/*
 * Drives the category screen: a list of top categories loaded on first display, a two-column
 * sub-category grid opened by picking one, and a two-column goods grid for the current cid that
 * pages forward with pull-to-refresh and load-more. currentCid starts as "0", the hot tab's value.
 * Choosing a sub-category or the hot tab resets pageNo to 1 and maxPage to unlimited before
 * loadClassifyGoods(boolean) requests the page. Each response is matched against the cid and page
 * it was sent for, and every finished request sets canLoad back to true. initData() is empty, so
 * onResume() and onHiddenChanged(boolean) do the fetching, and only while an adapter is still
 * empty.
 */
package miriro.cn.miriro.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ClassifyAdapter;
import miriro.cn.miriro.adapter.ClassifyGoodsAdapter2;
import miriro.cn.miriro.adapter.ClassifySonAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseFragment;
import miriro.cn.miriro.bean.Classify;
import miriro.cn.miriro.bean.ClassifyGoods2;
import miriro.cn.miriro.ui.activity.SearchActivity;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.ProgressActivity;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    private EditText etSearch;
    private ProgressActivity progressView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private ClassifyGoodsAdapter2 goodsAdapter;
    private RecyclerView rcvClassify;
    private RecyclerView rcvClassifySon;
    private ClassifyAdapter classifyAdapter;
    private ImageView ivHotIcon;
    private TextView tvHot;
    private TextView tvCheckClassify1;
    private TextView tvCheckClassify2;
    private View viewBg;
    private List<Classify.Data> classifyList;
    /**
     * Set to "0" both at start and by the hot tab, and to the tapped sub-category's cid otherwise.
     */
    private String currentCid; //当前显示的商品分类的cid
    private ConstraintLayout contCheckClassify;
    private ClassifySonAdapter sonAdapter;
    /**
     * The next page to request, not the last one loaded; it moves up only after a page is
     * accepted.
     */
    private int pageNo = 1;
    /**
     * Lowered to the first page that came back empty; load-more stops once pageNo passes it.
     */
    private int maxPage = Integer.MAX_VALUE; //最大页数
    private boolean classifyLoaded = false;
    /**
     * Index in classifyList of the parent whose sub-categories were last opened; -1 after the hot
     * tab.
     */
    private int selectedPos = -1;
    /**
     * Set false by the "NoNetwork" flag and back to true when a request finishes. The automatic
     * loads in onHiddenChanged(boolean) and onResume() check it.
     */
    private boolean canLoad = true;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        etSearch =  view.findViewById(R.id.et_search);
        etSearch.setOnClickListener(this);
        ivHotIcon =  view.findViewById(R.id.img);
        tvHot =  view.findViewById(R.id.tv_hot);
        tvCheckClassify1 =  view.findViewById(R.id.tv_check_classify1);
        tvCheckClassify2 =  view.findViewById(R.id.tv_check_classify2);
        contCheckClassify =  view.findViewById(R.id.cont_check_classify);
        contCheckClassify.setVisibility(View.GONE);
        tvHot.setOnClickListener(this);
        tvCheckClassify1.setOnClickListener(this);
        viewBg =  view.findViewById(R.id.view_bg);
        viewBg.setOnClickListener(this);
        progressView =  view.findViewById(R.id.progressActivity);
        recyclerView =  view.findViewById(R.id.rcv_classify_data);
        goodsAdapter = new ClassifyGoodsAdapter2(getContext());
        recyclerView.addItemDecoration(new miriro.cn.miriro.widget.SpaceItemDecoration(AutoUtils.getPercentWidthSize(10), 0, 0, AutoUtils.getPercentWidthSize(10)));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        lRecyclerAdapter = new LRecyclerViewAdapter(goodsAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() { //刷新
                // Paging is reset so the page-1 response replaces the grid instead of appending to
                // it.
                pageNo = 1;
                maxPage = Integer.MAX_VALUE;
                loadClassifyGoods(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() { //加载更多
                // Example: pages 1 and 2 return goods and page 3 returns none, so maxPage becomes
                // 3 and pageNo 4; the next load-more sees 4 < 3 as false and shows the no-more
                // footer.
                if (pageNo < maxPage) {
                    loadClassifyGoods(false);
                } else {
                    //the end
                    recyclerView.setNoMore(true);//显示没有更多数据的footView
                }
            }
        });
        recyclerView.setHeaderViewColor(miriro.cn.miriro.R.color.stytecolor, miriro.cn.miriro.R.color.stytecolor, miriro.cn.miriro.R.color.bggray);
        recyclerView.setFooterViewColor(miriro.cn.miriro.R.color.stytecolor, miriro.cn.miriro.R.color.stytecolor, miriro.cn.miriro.R.color.bggray);
        rcvClassify =  view.findViewById(R.id.rcv_classify);
        rcvClassify.setLayoutManager(new LinearLayoutManager(getContext()));
        classifyAdapter = new ClassifyAdapter(getContext());
        rcvClassify.setAdapter(classifyAdapter);
        classifyAdapter.setListener(new ClassifyAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // Picking a parent only opens its sub-category grid over the backdrop; the goods
                // grid keeps the previous category until a sub-category is chosen.
                recyclerView.setNoMore(false);
                ivHotIcon.setVisibility(View.GONE);
                tvHot.setBackground(null);

                selectedPos = pos;
                rcvClassifySon.setVisibility(View.VISIBLE);
                //滑动到指定位置
                rcvClassify.scrollToPosition(selectedPos);
                // classifyList is assigned in showClassify(List), and the adapter's rows come from
                // that same list, so pos indexes it directly.
                sonAdapter.setData(classifyList.get(pos).getSon());
                viewBg.setVisibility(View.VISIBLE);
            }
        });
        currentCid = "0";
        rcvClassifySon =  view.findViewById(R.id.rcv_classify_son);
        rcvClassifySon.setLayoutManager(new GridLayoutManager(getContext(), 2));
        sonAdapter = new ClassifySonAdapter(getContext());
        rcvClassifySon.setAdapter(sonAdapter);
        sonAdapter.setOnSonClickListener(new ClassifySonAdapter.OnSonClickListener() {
            @Override
            public void onClick(int pos, String cid) {
                rcvClassifySon.setVisibility(View.GONE);
                viewBg.setVisibility(View.GONE);

                pageNo = 1;
                maxPage = Integer.MAX_VALUE;
                // The paging reset and the new cid are set before the request, so it fetches page
                // 1 of the new category and any response still in flight for the old one is
                // dropped.
                currentCid = cid;
                //滚动到顶部
                recyclerView.scrollToPosition(0);
                contCheckClassify.setVisibility(View.VISIBLE);
                // Parent name from the selectedPos set in onItemSelected(int), child name from the
                // tapped sub-category.
                tvCheckClassify1.setText(classifyList.get(selectedPos).getNav_name());
                tvCheckClassify2.setText(sonAdapter.getData().get(pos).getNav_name());
                loadClassifyGoods(false);
            }
        });
        rcvClassifySon.setVisibility(View.GONE);
    }

    private void loadClassifyGoods(final boolean showProgress) {
        // Captured so the callback can tell whether the category changed or paging moved on while
        // this request was in flight.
        final String requestCid = currentCid;
        final int requestPage = pageNo;
        ApiClient.getInstance().getApiService().getClassifyGoods2(currentCid, "", "", String.valueOf(pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ClassifyGoods2>() {
                    @Override
                    public void onSuccess(ClassifyGoods2 result) {
                        canLoad = true;
                        // A response for a category or page that is no longer current is dropped.
                        if (!requestCid.equals(currentCid) || requestPage != pageNo) {
                            return;
                        }
                        if (result.getCode() == 200) {
                            // Page 1 replaces the grid; later pages append to it.
                            if (pageNo == 1) {
                                goodsAdapter.setData(result.getData().getGoods_res());
                            } else {
                                goodsAdapter.addData(result.getData().getGoods_res());
                            }
                            if (result.getData().getGoods_res().size() <= 0) {
                                maxPage = pageNo;
                            }
                            // pageNo advances even after an empty page, which is what lets pageNo
                            // exceed maxPage at the next load-more check; a non-200 code leaves it
                            // alone so the same page is asked for again.
                            pageNo++;
                            // Hands the response's corner_img to the adapter on every accepted
                            // page.
                            goodsAdapter.setKeyword(result.getData().getCorner_img());
                        } else {
                            ToastUtils.showToast(result.getMessage());  //显示服务器返回的信息
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        canLoad = true;
                        // A failed first page only ends the refresh; for later pages the
                        // network-error footer retries the same pageNo, which did not advance.
                        if (pageNo != 1) {
                            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    loadClassifyGoods(false);
                                }
                            });
                        }
                        recyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                    }
                }, showProgress));
    }

    @Override
    protected int getLayoutId() {
        showNetError = true;
        return R.layout.fragment_classify2;
    }

    @Override
    protected void initData() {
    }

    /**
     * 加载商品分类数据
     */
    private void registerNetworkReceiver() {
        // Fetches the top-level category list; a code-200 response goes to showClassify(List).
        ApiClient.getInstance().getApiService().getClassify("", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<Classify>() {
                    @Override
                    public void onSuccess(Classify result) {
                        // Reset whatever the code, so a later resume can retry while the category
                        // list stays empty.
                        canLoad = true;
                        if (result.getCode() == 200) {
                            classifyLoaded = true;
                            showClassify(result.getData());
                        } else {
                            ToastUtils.showToast(result.getMessage());  //显示服务器返回的信息
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        canLoad = true;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                    }
                }, true));
    }

    /**
     * @param data 商品分类数据集合
     */
    private void showClassify(List<Classify.Data> data) {
        // Kept for the later lookups by selectedPos and by sub-category taps, as well as being
        // given to the adapter.
        classifyList = data;
        classifyAdapter.setData(classifyList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { //本Fragment显示
            if (classifyAdapter.getItemCount() == 0 && canLoad) { //之前加载数据失败了 或者 刚开始没有加载数据
                //加载商品分类数据
                registerNetworkReceiver();
            }
            // Goods load only while the grid is empty, starting over from page 1 with the no-more
            // footer cleared.
            if (goodsAdapter.getItemCount() == 0 && canLoad) {
                pageNo = 1;
                maxPage = Integer.MAX_VALUE;
                recyclerView.setNoMore(false);
                loadClassifyGoods(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same checks as onHiddenChanged(boolean); canLoad is cleared only by the "NoNetwork"
        // flag, not by starting a request.
        if (classifyAdapter.getItemCount() == 0 && canLoad) { //之前加载数据失败了 或者 刚开始没有加载数据
            //加载商品分类数据
            registerNetworkReceiver();
        }
        if (goodsAdapter.getItemCount() == 0 && canLoad) {
            pageNo = 1;
            maxPage = Integer.MAX_VALUE;
            recyclerView.setNoMore(false);
            loadClassifyGoods(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("content", "");
                startActivity(intent);
                break;
            case R.id.tv_check_classify1:
                // Reopens the sub-category grid for the parent in the breadcrumb; the breadcrumb
                // is shown only after a sub-category tap, when selectedPos holds that parent's
                // index.
                rcvClassify.scrollToPosition(selectedPos);
                rcvClassifySon.setVisibility(View.VISIBLE);
                sonAdapter.setData(classifyList.get(selectedPos).getSon());
                viewBg.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_hot:
                recyclerView.setNoMore(false);
                pageNo = 1;
                maxPage = Integer.MAX_VALUE;
                currentCid = "0";
                ivHotIcon.setVisibility(View.VISIBLE);
                tvHot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                // selectedPos briefly takes the adapter's highlighted row so notifyItemChanged
                // redraws that row without its highlight, then it is set to -1 below.
                if (classifyAdapter.getSelectedPos() != -1) {
                    selectedPos = classifyAdapter.getSelectedPos();
                    classifyAdapter.setSelectedPos(-1);
                    classifyAdapter.notifyItemChanged(selectedPos);
                }
                contCheckClassify.setVisibility(View.GONE);
                rcvClassifySon.setVisibility(View.GONE);
                viewBg.setVisibility(View.GONE);
                selectedPos = -1;
                // Loads page 1 of cid "0" into the grid.
                loadClassifyGoods(false);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(String flag) {
        if (flag.equals("NoNetwork")) {
            // Stops the automatic loads in onResume() and onHiddenChanged(boolean) until some
            // request finishes; taps and pull-to-refresh still send requests.
            canLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews(View, Bundle).
        EventBus.getDefault().unregister(this);
    }
}
