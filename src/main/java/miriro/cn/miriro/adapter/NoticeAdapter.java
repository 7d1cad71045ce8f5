/*
 * Lists notice titles from a list set through setNotices. Tapping a title opens NoticeActivity
 * with that notice's id as the "noticeId" extra. The adapter itself handles clicks, and the title
 * view's tag carries its row position from binding to the click.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.Notice;
import miriro.cn.miriro.ui.activity.NoticeActivity;
import com.zhy.autolayout.utils.AutoUtils;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Null until setNotices runs; getItemCount then reports zero.
     */
    private List<Notice> notices;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notice,parent,false);
        NoticeViewHolder noticeViewHolder = new NoticeViewHolder(itemView);
        // AutoUtils.auto is applied once per created view, not on every bind.
        AutoUtils.auto(itemView);
        return noticeViewHolder;
    }

    /**
     * The tag is overwritten on each bind, so a recycled title always points at the position it
     * currently shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NoticeViewHolder) holder).titleText.setText(notices.get(position).getTitle());
        ((NoticeViewHolder) holder).titleText.setOnClickListener(this);
        ((NoticeViewHolder) holder).titleText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return notices!=null?notices.size():0;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context,NoticeActivity.class);
        // The tag is cast back to the Integer stored at bind time, so that index must still be
        // valid in the list when the click arrives.
        intent.putExtra("noticeId",notices.get((Integer) view.getTag())
                .getId());
        context.startActivity(intent);
    }


    class NoticeViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_name);
        }
    }
}
