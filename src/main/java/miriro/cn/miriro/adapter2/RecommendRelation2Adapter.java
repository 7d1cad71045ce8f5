/*
 * Binds the people linked to one pid. Each row shows a username, real name, join time, a
 * claimed/unclaimed badge, a view button and an avatar. Unless setHideName(true) was called, the
 * username and real name are masked before display, using one shared StringBuffer that is cleared
 * before each use. The pid given to the constructor is forwarded, with the row's username, to the
 * next relation screen.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import miriro.cn.miriro.v99.ui.RecommendRelationList2Activity;

public class RecommendRelation2Adapter extends BaseRecyclerAdapter<V99AuthorizedRegisteRelationList.Data.list> {

    private Context context8;
    private String pid;

    private StringBuffer builder;

    /**
     * Defaults to false, so masking is on until setHideName(true) is called. The flag is read at
     * bind time, so a change appears only once rows are bound again.
     */
    private boolean hideName;

    public RecommendRelation2Adapter(Context context, String pid) {
        super(context);
        this.context8 = context;
        this.pid = pid;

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
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name, data.get(position).getUsername());
        holder.setText2(R.id.tv_true_name, data.get(position).getTruename());
        holder.setText2(R.id.tv_time, DateFormatUtils.formatTimestamp(data.get(position).getPosttime()));

        //1=已领，其余未领
        if (data.get(position).getIs_get().equals("1")){
            holder.setText2(R.id.tv_type,"已领");
            holder.setTextColor2(R.id.tv_type,ContextCompat.getColor(context8,R.color.red));
            holder.getView(R.id.tv_type).setBackgroundResource(R.drawable.v99_bg_fillet_red_while);
        }else {
            holder.setTextColor2(R.id.tv_type,ContextCompat.getColor(context8,R.color.blcak383838));
            holder.getView(R.id.tv_type).setBackgroundResource(R.drawable.bg_fillet_black_while);
            holder.setText2(R.id.tv_type,"未领");
        }

        holder.setTextColor2(R.id.tv_see,ContextCompat.getColor(context8,R.color.blcak383838));
        holder.getView(R.id.tv_see).setBackgroundResource(R.drawable.bg_fillet_black_while);
        // The button always starts RecommendRelationList2Activity with the adapter-wide pid, not a
        // per-row one, plus the clicked row's username.
        holder.setOnClickListener2(R.id.tv_see, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context8, RecommendRelationList2Activity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("username",data.get(position).getUsername());
                context8.startActivity(intent);
            }
        });

        // A p_type of "1" hides the badge styled above. This check runs after the styling, so it
        // alone decides whether the badge is visible.
        if (data.get(position).getP_type().equals("1")){
            holder.setVisibility2(R.id.tv_type,View.GONE);
        }else {
            holder.setVisibility2(R.id.tv_type,View.VISIBLE);
        }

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

        ImageLoader2.loadImage(context8,data.get(position).getHead_url(),(ImageView) holder.getView(R.id.img_head));

        return holder;
    }
}
