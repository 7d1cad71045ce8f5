/*
 * Shows notice categories as rows, each holding its own nested list of notices. setCategories
 * stores the list and creates one NoticeItemAdapter per category, appended to noticeAdapters, so
 * the row at position n uses the inner adapter at index n. On bind, each row gets the category
 * name, attaches that inner adapter with a fresh vertical LinearLayoutManager and hands it the
 * category's notices, which then drive the notice rows and their click handling.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.NoticeList;
import com.zhy.autolayout.utils.AutoUtils;

public class NoticeCategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<NoticeList.Data.NoticeListX> categories;
    private Context context;
    private CategoryViewHolder lastHolder;
    /**
     * Indexed in parallel with categories; binding reads index position, so this list must hold at
     * least as many adapters as there are categories.
     */
    private List<NoticeItemAdapter> noticeAdapters = new ArrayList<>();


    public NoticeCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<NoticeList.Data.NoticeListX> categories) {
        this.categories = categories;
        // categories must be non-null here; a null list throws before notifyDataSetChanged runs.
        for (int i = 0; i < this.categories.size(); i++) {
            noticeAdapters.add(new NoticeItemAdapter(context));
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((CategoryViewHolder) holder);
    }

    public void recycleHolder(CategoryViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.item_notice_list,parent,false);
        lastHolder = new CategoryViewHolder(view);
        AutoUtils.auto(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryViewHolder) holder, position);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {

        holder.nameView.setText(categories.get(position).getCate_name());
        holder.listView.setAdapter(noticeAdapters.get(position));
        holder.listView.setLayoutManager(new LinearLayoutManager(context));
        // setNotices calls notifyDataSetChanged on the inner adapter, so rebinding a row refreshes
        // its notices even when the same adapter is reattached.
        noticeAdapters.get(position).setNotices(categories.get(position).getNotice_list());

    }

    @Override
    public int getItemCount() {
        // A null list, before setCategories is first called, yields an empty list instead of a
        // crash.
        return categories != null ? categories.size() : 0;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private RecyclerView listView;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.listView = (RecyclerView) itemView.findViewById(R.id.rcv_notice);
        }
    }
}
