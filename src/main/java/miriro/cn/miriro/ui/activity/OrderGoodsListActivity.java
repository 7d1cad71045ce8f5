/*
 * Shows the goods of one order as a vertical list, using the list another screen placed in the
 * serializable "goodsList" extra. initViews reads that extra first, then wires the title bar and
 * the RecyclerView, and passes the list to the adapter last.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.OrderGoodsListAdapter;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.OrderList;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.SpaceItemDecoration;

/**
 * 订单中商品集合页
 */
public class OrderGoodsListActivity extends BaseActivity {

    protected CustomTitleBar titleBar;

    private RecyclerView goodsRecyclerView;
    private OrderGoodsListAdapter goodsAdapter;
    private List<OrderList.Data.Cont.Goods> goodsList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_goods_list;
    }

    @Override
    public void initViews() {
        // The cast is unchecked; whatever was stored under "goodsList" goes to the adapter as is,
        // and a missing extra yields null.
        goodsList = (List<OrderList.Data.Cont.Goods>)getIntent().getSerializableExtra("goodsList");

        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left title icon closes this screen; the right one opens MainActivity.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rcv_order_goods_list);
        goodsAdapter = new OrderGoodsListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        goodsRecyclerView.setLayoutManager(manager);
        goodsRecyclerView.setAdapter(goodsAdapter);
        goodsRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));

        // The data goes in only after the adapter is attached to the RecyclerView.
        goodsAdapter.setData(goodsList);
    }

}
