/*
 * Drives a row of category tabs with an extra leading "全部公告" tab, so tab n maps to category n-1.
 * selectedFlags holds one Boolean per tab and selectedPosition remembers the current one;
 * bindHolder colours a tab with stytecolor when its flag is true and black otherwise. A tap runs
 * selectTab first, which clears the old flag, sets the new one and redraws, and only then forwards
 * the tab position, not the category index, to the registered OnTabClickListener.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.NoticeList;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 公告分类标题列表，第一项为全部公告
 */
public class NoticeTabAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<NoticeList.Data.NoticeListX> categories;
    private Context context;
    private OnTabClickListener listener;
    private TabViewHolder lastHolder;

    /**
     * One flag per tab including the leading one; bindHolder reads it by adapter position, so it
     * must have an entry for every position getItemCount reports.
     */
    private Vector<Boolean> selectedFlags = new Vector<>();        //标识是否被选中，选中为true，未选中为false
    private int selectedPosition = 0;       //用来标志选中的是哪个

    public NoticeTabAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<NoticeList.Data.NoticeListX> categories) {
        this.categories = categories;
        // Loops to categories.size() inclusive to cover the extra leading tab, which starts
        // selected; e.g. 3 categories give flags [true, false, false, false].
        for (int i = 0; i < categories.size() + 1; i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
        if (listener != null) {
            listener.onTabClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((TabViewHolder) holder);
    }

    public void recycleHolder(TabViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TabViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_brand, parent, false);
        lastHolder = new TabViewHolder(view);
        AutoUtils.auto(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TabViewHolder) holder, position);
    }

    public void bindHolder(TabViewHolder holder, int position) {
        if (position == 0) {
            holder.titleView.setText("全部公告");
        } else {
            // Shifts by one because position 0 is the leading tab, not a category.
            holder.titleView.setText(categories.get(position - 1).getCate_name());
        }

        if (selectedFlags.elementAt(position)) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.stytecolor));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        holder.titleView.setOnClickListener(this);
        holder.titleView.setTag(position);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() + 1 : 0;
    }

    public void selectTab(int selectedPosition) {
        this.selectedFlags.setElementAt(false, this.selectedPosition);      //将上一个选中的项设定为未选择
        // With the previous flag already cleared, this negation lands on true: selecting tab 2
        // from tab 0 sets flag 0 false and flag 2 true, and tapping the current tab again clears
        // then restores it, so it stays selected.
        this.selectedFlags.setElementAt(!this.selectedFlags.elementAt(selectedPosition), selectedPosition);
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TabViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }
}
