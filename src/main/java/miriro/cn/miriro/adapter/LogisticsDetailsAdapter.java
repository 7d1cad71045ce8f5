/*
 * Renders a shipment's tracking steps as a timeline, each row showing the step's time and its
 * description separated by three spaces. The row at position 0 gets the logistics2 line drawable
 * and the stytecolor text color; every other row gets logistics1 and black.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Logistics;

// 物流详情

public class LogisticsDetailsAdapter extends BaseRecyclerAdapter<Logistics.DataBean.ExportDataBean> {

    private StringBuffer builder = new StringBuffer();

    public LogisticsDetailsAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logistics_details,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        // Both branches set both the drawable and the color, so a recycled row that was once first
        // does not keep the highlight.
        if(position==0){
            viewHolder.getView(R.id.img_line).setBackgroundResource(R.drawable.logistics2);
            viewHolder.setTextColor2(R.id.tv_logistics,context.getResources().getColor(R.color.stytecolor));
        }else{
            viewHolder.setTextColor2(R.id.tv_logistics,context.getResources().getColor(R.color.black));
            viewHolder.getView(R.id.img_line).setBackgroundResource(R.drawable.logistics1);
        }
        builder.setLength(0);
        builder.append(data.get(position).getTime()).append("   ").append(data.get(position).getContext());
        viewHolder.setText2(R.id.tv_logistics,builder);
        return viewHolder;
    }
}
