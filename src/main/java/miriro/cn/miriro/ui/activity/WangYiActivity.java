package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.b.e;
import com.github.jdsjlzx.b.g;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ClassifyGoodsListAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.bean.WangYi;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

public class WangYiActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private ClassifyGoodsListAdapter adapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter;
    private ImageView topImage;
    private int currentPage = 1;//将要加载的页数默认为第一页
    private int maxPage = Integer.MAX_VALUE;//加载的最大页数，默认为无线大

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify2;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onActionClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, SearchActivity.class);
                        intent.putExtra("content","");
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setTilteCenter("");
        topImage = (ImageView) findViewById(R.id.img_top);
        topImage.setOnClickListener(this);
        recyclerView = (LRecyclerView) findViewById(R.id.tv_shangpin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyGoodsListAdapter(WangYiActivity.this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new g() {
            @Override
            public void a() {
                currentPage = 1;
                maxPage = Integer.MAX_VALUE;
                initNetErrorView();
                topImage.setVisibility(View.GONE);
            }
        });
        recyclerView.setOnLoadMoreListener(new e() {
            @Override
            public void a() {
                Logger.log("stopPage = " + maxPage);
                if (currentPage < maxPage) {
                    initNetErrorView();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.b(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        recyclerView.a(R.color.stytecolor, R.color.stytecolor, R.color.bggray);
        //设置分割线
        com.github.jdsjlzx.a.a divider = new com.github.jdsjlzx.a.a.a(activityContext)
                .a(R.dimen.default_divider_padding)
                .b(R.dimen.default_divider_padding)
                .e(R.color.bggray)
                .a();
        recyclerView.a(divider);
        recyclerView.setLScrollListener(new LRecyclerView.b() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                topImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(int dx, int dy) {
                LinearLayoutManager mm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int topItemPosition = mm.m();
                int lastItemPosition = mm.I();
                if (topItemPosition >= 3 &&
                        topItemPosition < lastItemPosition && lastItemPosition >= 8) {
                    topImage.setVisibility(View.VISIBLE);
                } else if (topItemPosition <= 3 &&
                        topItemPosition < lastItemPosition && lastItemPosition >= 8) {
                    topImage.setVisibility(View.GONE);
                } else {
                    topImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int scrollState) {
            }
        });
        initNetErrorView();
    }

    public void initNetErrorView() {
        ApiClient.getInstance().getApiService().getWangYiGoods(String.valueOf(currentPage))
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(io.reactivex.a.b.a.a())
                .subscribe(new CallbackObserver<WangYi>(new ResultCallback<WangYi>() {
                    @Override
                    public void onSuccess(WangYi main) {
                        if (main.getCode() == 200) {
                            bindData(main);
                        } else {
                            ToastUtils.showToast(main.getMessage());
                        }
                        recyclerView.k(10);
                    }

                    @Override
                    public void onError(Throwable e) {
                        recyclerView.k(10);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.b.b disposable) {
                        subscription = disposable;
                    }

                    @Override
                    public void onDialogCreated(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, false));
    }

    private void bindData(WangYi main) {
        if (main.getData().getPage().equals("1")) {
            recyclerView.setNoMore(false);
            maxPage = Integer.MAX_VALUE;
            adapter.setData(main.getData().getGoods_res());
        } else {
            adapter.addData(main.getData().getGoods_res());
        }
        adapter.setCurrentId(main.getData().getCorner_img());
        if (main.getData().getGoods_res().size() <= 0) {
            maxPage = currentPage;
        }
        currentPage++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                recyclerView.c(0);
                break;
        }
    }
}
