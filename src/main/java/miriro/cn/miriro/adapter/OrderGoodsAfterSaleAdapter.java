/*
 * Binds an order's goods rows with name, image, price and spec/quantity, and links each row to the
 * goods detail screen and to the after-sale application screen. setType and setStatus must be
 * called before any row binds, because binding calls equals on both. The operation button is shown
 * only for orders of type "0" or "1" whose status is "201" or "203" and whose item has is_return
 * "0".
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.Serializable;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.ui.activity.ApplyAfterActivity;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;

public class OrderGoodsAfterSaleAdapter extends BaseRecyclerAdapter<OrderDetails.Data.OrderList.Goods> {

    /**
     * Order status code checked against "201" and "203" when deciding whether to show the
     * after-sale button.
     */
    private String status;
    /**
     * Order type; only "0" and "1" go through the button visibility check.
     */
    private String type;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OrderGoodsAfterSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_goods_list, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        // Example: price "12.50" shows as ￥12.50, and spec "Red" with goods_num 2 shows as "Red
        // X2".
        holder.setText2(R.id.tv_goods_price, "￥" + data.get(position).getGoods_price());
        holder.setText2(R.id.tv_specifications, data.get(position).getSpec_info() + " X" + data.get(position).getGoods_num());
        // Tapping the row container opens the goods detail screen with the item's goods_id as the
        // "id" extra.
        holder.setOnClickListener2(R.id.constraintlayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("id", data.get(position).getGoods_id());
                context.startActivity(intent);
            }
        });
        holder.setOnClickListener2(R.id.tv_operation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ApplyAfterActivity.class);
                // The whole goods object is passed as the "data" extra, so the item must be
                // Serializable at runtime or the cast throws.
                intent.putExtra("data", (Serializable) data.get(position));
                context.startActivity(intent);
            }
        });
        // For any other type this block leaves the operation view as it is.
        if (type.equals("0") || type.equals("1")) {
            if (status.equals("201") || status.equals("203")) {
                // An is_return of "0" shows the button; any other value hides it.
                if (data.get(position).getIs_return().equals("0")) {
                    holder.setVisibility2(R.id.tv_operation, View.VISIBLE);
                    holder.setText2(R.id.tv_operation, "申请售后");
                } else {
                    holder.setVisibility2(R.id.tv_operation, View.GONE);
                }
            } else {
                holder.setVisibility2(R.id.tv_operation, View.GONE);
            }
        }

        return holder;
    }
}
