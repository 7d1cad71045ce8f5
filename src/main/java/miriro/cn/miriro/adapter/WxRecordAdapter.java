/*
 * Binds apply records: a type text chosen by check_status "0", "1" or "2", the true name, the post
 * time as stored and the amount. One StringBuffer is reused and cleared before each field.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.WxRecord;

public class WxRecordAdapter extends BaseRecyclerAdapter<WxRecord.Data.ApplyList> {

    private StringBuffer textBuffer = new StringBuffer();

    public WxRecordAdapter(Context context){
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wx_record,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // A check_status outside "0", "1" and "2" sets no text here, so tv_type keeps whatever a
        // recycled row last showed.
        if (data.get(position).getCheck_status().equals("0")){
            holder.setText2(R.id.tv_type,"");
        } else if (data.get(position).getCheck_status().equals("1")){
            holder.setText2(R.id.tv_type,"");
        } else if (data.get(position).getCheck_status().equals("2")){
            holder.setText2(R.id.tv_type,"");
        }

        textBuffer.setLength(0);
        textBuffer.append("").append(data.get(position).getTrue_name());
        holder.setText2(R.id.tv_no, textBuffer);
        textBuffer.setLength(0);
        // The post time is shown exactly as received, with no formatting.
        textBuffer.append("").append(data.get(position).getPosttime());
        holder.setText2(R.id.tv_time,textBuffer);
        textBuffer.setLength(0);
        textBuffer.append("").append(data.get(position).getMoney());
        holder.setText2(R.id.tv_price, textBuffer);
        return holder;
    }
}
