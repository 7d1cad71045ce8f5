/*
 * Lists notices and filters them by a row of tabs. fetchNoticeList runs from onCreate, and on code
 * 200 bindNoticeData fills both the tab grid and the notice list. Both come from the same
 * notice_list array. Tab position 0 shows every notice, and any other position shows only the
 * notice at position minus one. A shared noticeItems list is cleared and refilled on every change,
 * then handed to the list adapter.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.NoticeCategoryAdapter;
import miriro.cn.miriro.adapter.NoticeTabAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.NoticeList;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class NotiveListActivity extends BaseActivity {

    private RecyclerView categoryRecycler, noticeRecycler;

    private CustomTitleBar titleBar;

    private NoticeCategoryAdapter noticeAdapter;

    private NoticeTabAdapter categoryAdapter;

    /**
     * The working list given to noticeAdapter. It is cleared and refilled in place on each bind
     * and on each tab click.
     */
    private List<NoticeList.Data.NoticeListX> noticeItems;

    /**
     * The last successful response. Tab clicks read it, so a tap before the fetch succeeds would
     * find it null.
     */
    private NoticeList noticeList;


    /**
     * Uses categoryAdapter, noticeAdapter and noticeItems, so initViews must have created them
     * before the request returns.
     */
    private void bindNoticeData() {
        categoryAdapter.setCategories(noticeList.getData().getNotice_list());
        noticeItems.clear();
        noticeItems.addAll(noticeList.getData().getNotice_list());
        noticeAdapter.setCategories(noticeItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts here, after super.onCreate, rather than from initViews.
        fetchNoticeList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    private void fetchNoticeList() {
        ApiClient.getInstance()
                .getApiService()
                .getNoticeList("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<NoticeList>() {
                    @Override
                    public void onSuccess(NoticeList value) {
                        if (value.getCode() == 200) {
                            noticeList = value;
                            bindNoticeData();
                        } else {
                            ToastUtils.showToast(value.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    @Override
    public void initViews() {
        noticeItems = new ArrayList<>();
        categoryRecycler = findViewById(R.id.rcv_name);
        // Tabs are laid out three per row, with spacing from SpaceItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        categoryAdapter = new NoticeTabAdapter(this);
        categoryRecycler.setLayoutManager(gridLayoutManager);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryRecycler.addItemDecoration(new SpaceItemDecoration(30, 10, 30, 10));

        noticeRecycler = findViewById(R.id.rcv_noticeList);
        noticeRecycler = findViewById(R.id.rcv_noticeList);

        noticeAdapter = new NoticeCategoryAdapter(this);

        categoryAdapter.setOnTabClickListener(new NoticeTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                noticeItems.clear();
                // Position 0 restores the full list. For a tab at position 3, only notice_list
                // element 2 is shown, as a single-item list.
                if (position == 0) {
                    noticeItems.addAll(noticeList.getData().getNotice_list());
                    noticeAdapter.setCategories(noticeItems);
                } else {
                    // This mapping assumes the tab adapter places one extra tab before the
                    // notices, so position k maps to element k minus 1.
                    noticeItems.add(noticeList.getData().getNotice_list().get(position - 1));
                    noticeAdapter.setCategories(noticeItems);
                }
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        // Notices are stacked vertically, and SpaceItemDecoration adds an argument of 15 as the
        // top spacing.
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        noticeRecycler.setLayoutManager(layoutManager2);
        noticeRecycler.setAdapter(noticeAdapter);
        noticeRecycler.addItemDecoration(new SpaceItemDecoration(0, 15, 0, 0));

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon finishes the list. The right icon starts MainActivity on top of it.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent2 = new Intent(NotiveListActivity.this, MainActivity.class);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }
}
