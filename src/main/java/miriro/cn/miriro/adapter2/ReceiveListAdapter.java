/*
 * Lists products by name and image. Tapping a row's cont view opens the order-management screen
 * for that product and passes along its pid.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99ReceiveList;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.v99.ui.OrderManagementActivity;

public class ReceiveListAdapter extends BaseRecyclerAdapter<V99ReceiveList.Data.Info> {

    private Context context5;

    public ReceiveListAdapter(Context context) {
        super(context);
        this.context5 = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_receive_list, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name,data.get(position).getPname());
        ImageLoader2.loadImage(context5,data.get(position).getImage(),(ImageView)holder.getView(R.id.img_good));
        // The click reads data.get(position) when tapped, so it uses whatever item sits at that
        // index at that moment.
        holder.setOnClickListener2(R.id.cont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context5, OrderManagementActivity.class);
                // NEW_TASK lets startActivity run even when the stored context is not an Activity,
                // such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pid",data.get(position).getPid());
                context5.startActivity(intent);
            }
        });
        return holder;
    }
}
