/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and offers a button to add
 * a new one. The list is fetched when the screen starts, on each pull-down, and whenever an
 * EventBus message says addresses changed. AddressActivity sends that message after a successful
 * save. Registration with EventBus happens in initViews and is undone in onDestroy, so events
 * reach the screen only while it exists.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.AddressAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.Address;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 地址管理
 */

public class AddressManagement extends BaseActivity implements View.OnClickListener {
    private AddressAdapter addressAdapter;
    private CustomTitleBar titleBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView addButton;
    /**
     * Read from the launching intent's "type" extra and passed unchanged to AddressAdapter.
     */
    private String addressType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_management;
    }

    @Override
    public void initViews() {
        // Must pair with the unregister in onDestroy. Otherwise EventBus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this);

        //获取地址用途
        addressType = getIntent().getStringExtra("type");

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent i = new Intent(activityContext, MainActivity.class);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
            }
        });

        addressAdapter = new AddressAdapter(activityContext, addressType);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_address);
        LinearLayoutManager manager = new LinearLayoutManager(activityContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        recyclerView.setAdapter(addressAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.stytecolor,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner travels from 0 to 24 dp, converted to pixels by TypedValue. For example, at
        // a density of 3 it ends 72 px down.
        refreshLayout.setProgressViewOffset(true,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24,
                        getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull simply re-fetches the whole list. The spinner is stopped in both the
                // success and the failure callbacks.
                initNetErrorView();
            }
        });

        addButton = (TextView) findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);

        //获取地址列表
        initNetErrorView();
    }

    /**
     * With no thread mode given, EventBus runs this on the posting thread. AddressActivity posts
     * from its main-thread success callback, so the reload starts on the main thread.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        // Every String event reaches this method, but only this one message triggers a reload.
        if ("UpdataAddressM".equals(msg)) {
            initNetErrorView();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 获取地址列表
     */
    private void initNetErrorView() {
        ApiClient.getInstance().getApiService()
                .getAddressList(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Address>(new ResultCallback<Address>() {
                    @Override
                    public void onSuccess(Address bean) {
                        // The spinner is stopped before checking the response code, so it stops
                        // even when the server reports an error.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                        if (bean.getCode() == 200) {
                            // Replaces the adapter's entire data with the returned list.
                            addressAdapter.setData(bean.getData().getCont());
                        } else {
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                Intent i = new Intent(activityContext, AddressActivity.class);
                // Opens the add form with the "type" extra set to "Add".
                i.putExtra("type", "Add");
                startActivity(i);
                break;
            default:
                break;
        }
    }
}
