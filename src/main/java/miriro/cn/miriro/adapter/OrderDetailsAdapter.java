/*
 * Lists the sub-orders of one order detail, each with an order number, an HTML price summary, a
 * vertical list of goods from a fresh OrderGoodsAfterSaleAdapter, and an image shown only when
 * meet is "1". The values set through setUnionNum and setPoid are passed on to every child adapter
 * at bind time.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class OrderDetailsAdapter extends BaseRecyclerAdapter<OrderDetails.Data.OrderList> {

    private StringBuffer builder = new StringBuffer();
    /**
     * Replaced at every bind, so it refers only to the child adapter created most recently.
     */
    private OrderGoodsAfterSaleAdapter goodsAdapter;
    private String unionNum;
    private String poid;
    public OrderDetailsAdapter(Context context) {
        super(context);
    }

    /**
     * Read during binding, so it must be set before rows are bound to reach the child adapters.
     */
    public void setUnionNum(String unionNum) {
        this.unionNum = unionNum;
    }
    public void setPoid(String poid) {
        this.poid = poid;
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        builder.setLength(0);
        builder.append("订单：").append(data.get(position).getOrder_num());
        holder.setText2(R.id.tv_order_no, builder);
        builder.setLength(0);
        // For example, 2 goods, amount 80 and fee 6 give "共2件商品，合计:￥80(含运费￥6)" in mixed colours.
        builder.append("共<font color=\"#ff467a\">").append(data.get(position).getGoods().size())
                .append("</font>件商品，合计:<font color=\"#ff467a\"  >￥").append(data.get(position).getGoods_amount())
                .append("</font><font color=\"#9d9d9d\">(含运费</font><font color=\"#ff467a\">￥")
                .append(data.get(position).getTransport_fee())
                .append("</font><font color=\"#9d9d9d\">)</font>");
        holder.setText2(R.id.tv_price, Html.fromHtml(builder.toString()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView) holder.getView(R.id.rcv_order_detail_goods)).setLayoutManager(linearLayoutManager);
        // Each bind gets a new child adapter, so no goods state carries over from a recycled row.
        goodsAdapter = new OrderGoodsAfterSaleAdapter(context);
        // A tag keyed by the list's id marks that the spacing decoration is already added. Without
        // it, each rebind of a recycled holder would stack another decoration and widen the gaps.
        if (holder.getView(R.id.rcv_order_detail_goods).getTag(R.id.rcv_order_detail_goods) == null) {
            ((RecyclerView) holder.getView(R.id.rcv_order_detail_goods)).addItemDecoration(new SpaceItemDecoration(0, 2, 0, 0));
            holder.getView(R.id.rcv_order_detail_goods).setTag(R.id.rcv_order_detail_goods, Boolean.TRUE);
        }
        ((RecyclerView) holder.getView(R.id.rcv_order_detail_goods)).setAdapter(goodsAdapter);
        // poid goes to setStatus and unionNum to setType before the goods are set.
        goodsAdapter.setStatus(poid);
        goodsAdapter.setType(unionNum);
        goodsAdapter.setData(data.get(position).getGoods());


        // Comparing against the literal with equals on meet throws if meet is null.
        if (data.get(position).getMeet().equals("1")) {
            holder.setVisibility2(R.id.img_stype, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.img_stype, View.GONE);
        }
        return holder;
    }
}
