/*
 * Lists submitted feedback, one row per entry showing its type, formatted post time, title,
 * content and reply field.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.FeedBackList;
import miriro.cn.miriro.utils.DateFormatUtils;

public class FeedbackAdapter extends BaseRecyclerAdapter<FeedBackList.Data.Cont> {

    /**
     * Only the type label is built with it, cleared before each use.
     */
    private StringBuffer builder;

    public FeedbackAdapter(Context context) {
        super(context);
        builder = new StringBuffer();
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback, parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        builder.setLength(0);
        builder.append("反馈类型：").append(data.get(position).getType());
        holder.setText2(R.id.tv_type,builder);
        holder.setText2(R.id.tv_time, DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_title2,data.get(position).getTitle());
        holder.setText2(R.id.tv_content2,data.get(position).getContent());
        // Shows the getIs_reply value as returned, with no mapping to other text.
        holder.setText2(R.id.tv_reply2,data.get(position).getIs_reply());
        return holder;
    }
}
