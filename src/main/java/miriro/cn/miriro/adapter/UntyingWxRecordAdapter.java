/*
 * Binds the untying records list: a status text picked by comparing the status string, the post
 * time formatted by DateFormatUtils and the reason. In one status branch it also shows the two
 * refusal views and fills the second with the refusal text.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.UntyingWxList;
import miriro.cn.miriro.utils.DateFormatUtils;

public class UntyingWxRecordAdapter extends BaseRecyclerAdapter<UntyingWxList.Data.InfoBean> {

    public UntyingWxRecordAdapter(Context context){
        super(context);
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_untying_wx_record,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Both refusal views are hidden first, so a recycled row never keeps them visible from an
        // earlier item.
        holder.setVisibility2(R.id.tv_refuse1,View.GONE);
        holder.setVisibility2(R.id.tv_refuse2,View.GONE);
        if (data.get(position).getStatus().equals("")) {
            holder.setText2(R.id.tv_styte,"");
        } else if(data.get(position).getStatus().equals("")) {
            holder.setText2(R.id.tv_styte,"");
        }else if(data.get(position).getStatus().equals("")) {
            holder.setText2(R.id.tv_styte,"");
            holder.setVisibility2(R.id.tv_refuse1,View.VISIBLE);
            holder.setVisibility2(R.id.tv_refuse2,View.VISIBLE);
            holder.setText2(R.id.tv_refuse2,data.get(position).getRefuse());
        }
        holder.setText2(R.id.tv_time, DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));
        holder.setText2(R.id.tv_reason2,data.get(position).getReason());
        return holder;
    }
}
