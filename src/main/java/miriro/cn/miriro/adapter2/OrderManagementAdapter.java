/*
 * Renders order rows. For each position it builds the order-number label, maps the numeric status
 * string to a coloured status word, shows the product name, spec and image, renders the service
 * fee as HTML with a red amount, and wires a button that opens the order detail screen. One
 * StringBuffer field is reused for every text it builds, so each use first resets it to empty.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99OrderManagement;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.v99.ui.V99OrderDetailsActivity;

public class OrderManagementAdapter extends BaseRecyclerAdapter<V99OrderManagement.Data.list> {

    private Context context4;

    /**
     * Scratch buffer shared by all binds; each use must start with setLength(0) before appending,
     * as onBindItemViewHolder does every time.
     */
    private StringBuffer builder;

    public OrderManagementAdapter(Context context) {
        super(context);
        this.context4 = context;

        builder = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_order_management, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        builder.setLength(0);
        builder.append("订单编号:").append(data.get(position).getOrder_num());
        holder.setText2(R.id.tv_order_no,builder);

        //订单 付款状态，1=待审核，2=已审核，3=待发货，4=待收货，5=已收货，6=待付款，7=已取消，8=已删除
        if (data.get(position).getIs_status().equals("6")){
            holder.setText2(R.id.tv_type,"待付款");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.red));
        } else if (data.get(position).getIs_status().equals("7")){
            holder.setText2(R.id.tv_type,"已取消");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        } else if (data.get(position).getIs_status().equals("1")){
            holder.setText2(R.id.tv_type,"待审核");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        } else if (data.get(position).getIs_status().equals("2")){
            holder.setText2(R.id.tv_type,"已审核");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        } else if (data.get(position).getIs_status().equals("3")){
            holder.setText2(R.id.tv_type,"待发货");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        } else if (data.get(position).getIs_status().equals("4")){
            holder.setText2(R.id.tv_type,"待收货");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        } else if (data.get(position).getIs_status().equals("5")){
            holder.setText2(R.id.tv_type,"已收货");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        } else if (data.get(position).getIs_status().equals("8")){
            holder.setText2(R.id.tv_type,"已删除");
            holder.setTextColor2(R.id.tv_type, ContextCompat.getColor(context4, R.color.blue));
        }

        holder.setText2(R.id.tv_name,data.get(position).getPname());

        builder.setLength(0);
        // The amount is wrapped in a font tag so that Html.fromHtml colours only it red while the
        // label keeps the default colour; a fee of 20 becomes the label followed by a red ￥20.
        builder.append("服务费:<font color=\"#ff0000\">￥").append(data.get(position).getServer_change()).append("</font>");
        // From API 24 (N) the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older
        // systems only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.setText2(R.id.tv_price, Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.setText2(R.id.tv_price, Html.fromHtml(builder.toString()));
        }

        holder.setText2(R.id.tv_info,data.get(position).getPspec());

        ImageLoader2.loadImage(context4,data.get(position).getPimage(),(ImageView)holder.getView(R.id.img_good));

        // The listener captures this bind's position and reads data when clicked, passing that
        // item's order number together with type "Order" to the detail screen.
        holder.setOnClickListener2(R.id.tv_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context4, V99OrderDetailsActivity.class);
                intent.putExtra("type", "Order");
                intent.putExtra("order_num",data.get(position).getOrder_num());
                context4.startActivity(intent);
            }
        });
        return holder;
    }
}
