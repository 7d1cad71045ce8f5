/*
 * Lists the notice titles of one category and opens NoticeActivity when a title is tapped. The
 * adapter itself is the click listener for every title: bindHolder stores the row position in the
 * title view's tag, and onClick reads that tag back to pick the notice whose id is passed as the
 * "noticeId" extra.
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
import miriro.cn.miriro.bean.NoticeList;
import miriro.cn.miriro.ui.activity.NoticeActivity;
import com.zhy.autolayout.utils.AutoUtils;

public class NoticeItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<NoticeList.Data.NoticeListX.NoticeListBean> notices;
    private Context context;
    private NoticeViewHolder lastHolder;


    public NoticeItemAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(List<NoticeList.Data.NoticeListX.NoticeListBean> notices) {
        this.notices = notices;
        // Replaces the whole list and redraws every row; there is no partial update.
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(context,NoticeActivity.class);
        // The tag holds the adapter position written in bindHolder and is rewritten on every bind,
        // so a recycled view points at the notice it currently shows.
        int position = (Integer)v.getTag();
        intent.putExtra("noticeId",notices.get(position).getId());
        context.startActivity(intent);

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((NoticeViewHolder) holder);
    }

    public void recycleHolder(NoticeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public NoticeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.item_noticelist_item,parent,false);
        lastHolder = new NoticeViewHolder(view);
        AutoUtils.auto(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeViewHolder) holder, position);
    }


    public void bindHolder(NoticeViewHolder holder, int position) {
        holder.titleView.setText(notices.get(position).getTitle());
        holder.titleView.setOnClickListener(this);
        holder.titleView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setNotices supplies a list, so an inner list that was never given data
        // stays empty.
        return notices != null ? notices.size()  : 0;
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private NoticeViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
