/*
 * Binds each recommended order into a row with its number, a coloured summary of item count, total
 * and freight, its status, and a horizontal nested list of its goods. Each row position has one
 * OrderGoodsSingleAdapter kept in itemAdapters at the same index. Orders should therefore be
 * loaded through updateItems, which adjusts that list alongside the order data.
 * onBindItemViewHolder looks up the child adapter by position and hands it that order's goods.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.RecommendOrder;

public class RecommendOrderAdapter extends BaseRecyclerAdapter<RecommendOrder.Data.Info>  {
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Optional pool for the nested goods lists. When it is set, each nested RecyclerView is given
     * it at bind time.
     */
    private RecyclerView.RecycledViewPool sharedPool;
    //子Adapter集合
    private List<OrderGoodsSingleAdapter> itemAdapters = new ArrayList<>();


    public RecommendOrderAdapter(Context context) {
        super(context);
    }
    /**
     * With initData true, one child adapter is appended per incoming order and the orders are
     * appended through addData. Otherwise the child list is adjusted first and the orders replace
     * the data through setData.
     */
    public void updateItems(List<RecommendOrder.Data.Info> list, boolean initData) {
        if (initData) {
            for (int i = 0; i < list.size(); i++) {
                itemAdapters.add(new OrderGoodsSingleAdapter(context));
            }
            addData(list);
        } else {
            if (itemAdapters.size() > list.size()) {
                for (int i = list.size(); i < itemAdapters.size(); i++) {
                    itemAdapters.remove(i);
                }
            } else {
                // Appends list.size() new child adapters after any existing ones, so every index
                // the new data can bind has an adapter.
                for (int i = 0; i < list.size(); i++) {
                    itemAdapters.add(new OrderGoodsSingleAdapter(context));
                }
            }
            setData(list);
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_order,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        textBuffer.setLength(0);
        textBuffer.append("订单编号：").append(data.get(position).getOrder_num());
        holder.setText2(R.id.tv_order_no,textBuffer.toString());
        textBuffer.setLength(0);
        // Builds HTML so the numbers render in the given colour. For example, 2 goods, amount 100
        // and freight 10 read 共2件，合计：￥100(含运费￥10).
        textBuffer.append("共<font color=\"#ff467a\">")
                .append(data.get(position).getGoods().size())
                .append("</font>")
                .append("件，合计：<font color=\"#ff467a\">￥")
                .append(data.get(position).getGoods_amount())
                .append("</font>(含运费<font color=\"#ff467a\">￥")
                .append(data.get(position).getTransport_fee())
                .append("</font>)");
        holder.setText2(R.id.tv_order_info, Html.fromHtml(textBuffer.toString()));
        textBuffer.setLength(0);

        holder.setText2(R.id.tv_order_stype, data.get(position).getOrder_status());
        // Each bind attaches a fresh horizontal layout manager to the nested list, since
        // RecyclerView does not let one layout manager serve two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView)holder.getView(R.id.rcv_order_goods)).setLayoutManager(layoutManager);
        ((RecyclerView)holder.getView(R.id.rcv_order_goods)).setAdapter(itemAdapters.get(position));
        if(sharedPool == null){
            ((RecyclerView)holder.getView(R.id.rcv_order_goods)).getRecycledViewPool();
        } else {
            ((RecyclerView)holder.getView(R.id.rcv_order_goods)).setRecycledViewPool(sharedPool);
        }
        // The goods are handed to the child adapter after it is attached, so the nested list is
        // filled through that adapter's setData.
        itemAdapters.get(position).setData(data.get(position).getGoods());
        return holder;
    }
}
