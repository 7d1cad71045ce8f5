/*
 * Binds each referred member into a row showing head image, level label, nickname, lucky number
 * and post time. Tapping the row's see-order view opens that member's recommended orders. The
 * adapter itself is the click listener for every row: the bind step attaches it with the row
 * position as tag, and onClick reads that tag back to pick the member whose idx is sent as the id
 * extra.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Recommend;
import miriro.cn.miriro.ui.activity.RecommendedOrderActivity;
import miriro.cn.miriro.utils.ImageLoader2;

public class RecommendListAdapter extends BaseRecyclerAdapter<Recommend.Data.Memberlist> implements View.OnClickListener {
    private StringBuffer textBuffer = new StringBuffer();

    public RecommendListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reconmend_list,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        ImageLoader2.loadImage(context, data.get(position).getHead_url(), (ImageView) holder.getView(R.id.img_head));
        textBuffer.setLength(0);
        // Maps the numeric level code to its label, and codes 1 to 6 and 9 each have one. Any
        // other code leaves the buffer empty, so tv_grade is set to an empty string.
        if (data.get(position).getLevel().equals("1")) {
            textBuffer.append("等级：").append("注册会员");
        } else if (data.get(position).getLevel().equals("9")) {
            textBuffer.append("等级：").append("普通会员");
        } else if (data.get(position).getLevel().equals("2")) {
            textBuffer.append("等级：").append("小V");
        } else if (data.get(position).getLevel().equals("3")) {
            textBuffer.append("等级：").append("大V");
        } else if (data.get(position).getLevel().equals("4")) {
            textBuffer.append("等级：").append("vip");
        } else if (data.get(position).getLevel().equals("5")) {
            textBuffer.append("等级：").append("区级店");
        } else if (data.get(position).getLevel().equals("6")) {
            textBuffer.append("等级：").append("市级店");
        }
        holder.setText2(R.id.tv_grade, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("昵称：").append(data.get(position).getNickname());
        holder.setText2(R.id.tv_name, textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("幸运号：").append(data.get(position).getIdx());
        holder.setText2(R.id.tv_id, textBuffer);
        holder.setText2(R.id.tv_time, data.get(position).getPosttime());
        // Registering the one shared listener with the position as tag is what lets onClick find
        // the right data entry.
        holder.setOnClickListenerWithTag(R.id.t_see_order, this, position);
        return holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, RecommendedOrderActivity.class);
        // The tag is unboxed to the int position stored at bind time and used to index the current
        // data list, so that position must still exist in the list when the view is tapped.
        intent.putExtra("id", data.get((int) v.getTag()).getIdx());
        context.startActivity(intent);
    }
}
