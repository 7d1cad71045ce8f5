/*
 * Binds relation rows with a username, real name, join time and avatar; the status badge and view
 * button from the shared row layout are hidden on every bind. When setHideName(true) has not been
 * called, the names are masked through one reused StringBuffer that is cleared before each use.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteRelationList;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.ImageLoader2;

public class RecommendRelationAdapter extends BaseRecyclerAdapter<V99AuthorizedRegisteRelationList.Data.list> {

    private Context context7;

    private StringBuffer builder;

    /**
     * False by default, which means masking applies; the flag is read on each bind.
     */
    private boolean hideName;

    public RecommendRelationAdapter(Context context) {
        super(context);
        this.context7 = context;

        builder = new StringBuffer();
    }

    /**
     * 名字显示方式
     * @param hideName  true显示完整  false隐藏部分
     */
    public void setHideName(boolean  hideName){
        this.hideName = hideName;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_recommend_relation, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv_name, data.get(position).getUsername());

        holder.setText2(R.id.tv_true_name, data.get(position).getTruename());
        holder.setText2(R.id.tv_time, DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));

        // The row layout is the same one RecommendRelation2Adapter inflates, where these two views
        // are used; this adapter always hides them.
        holder.setVisibility2(R.id.tv_type, View.GONE);
        holder.setVisibility2(R.id.tv_see, View.GONE);

        if(!hideName){
            //名字中间四位隐藏处理
            if (!TextUtils.isEmpty(data.get(position).getUsername()) && data.get(position).getUsername().length()>6){
                builder.setLength(0);
                for (int i=0; i < data.get(position).getUsername().length(); i++){
                    char j = data.get(position).getUsername().charAt(i);
                    if (i>=3 && i<=6){
                        builder.append('*');
                    }else {
                        builder.append(j);
                    }
                }
                holder.setText2(R.id.tv_name,builder);
            }

            //真实姓名首位展示
            if(data.get(position).getTruename().length()>0){
                if(data.get(position).getTruename().length()==1){
                    holder.setText2(R.id.tv_true_name, "*");
                }else if(data.get(position).getTruename().length()==2){
                    builder.setLength(0);
                    builder.append(data.get(position).getTruename().substring(0,1));
                    builder.append('*');
                    holder.setText2(R.id.tv_true_name, builder);
                }else {
                    builder.setLength(0);
                    builder.append(data.get(position).getTruename().substring(0,1)).append("***")
                    .append(data.get(position).getTruename().substring(data.get(position).getTruename().length()-1));

                    holder.setText2(R.id.tv_true_name, builder);
                }

            }else {
                // An empty real name is set unchanged.
                holder.setText2(R.id.tv_true_name, data.get(position).getTruename());
            }

        }

        ImageLoader2.loadImage(context7,data.get(position).getHead_url(),(ImageView) holder.getView(R.id.img_head));

        return holder;
    }
}
