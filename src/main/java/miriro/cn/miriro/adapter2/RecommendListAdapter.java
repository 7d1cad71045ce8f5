/*
 * Shows recommended entries as rows with a name, an avatar and a right arrow beside the name.
 * Tapping a row opens the relation list for that item's pid. The arrow drawable is created once in
 * the constructor and shared by every row.
 */
package miriro.cn.miriro.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.V99AuthorizedRegisteList;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.v99.ui.RecommendRelationListActivity;
import com.zhy.autolayout.utils.AutoUtils;

public class RecommendListAdapter extends BaseRecyclerAdapter<V99AuthorizedRegisteList.DataBean.list> {

    private Context context6;
    private Drawable arrowDrawable;

    public RecommendListAdapter(Context context) {
        super(context);
        this.context6 = context;

        // setCompoundDrawables draws a drawable only within its bounds, so the size is fixed here:
        // 25 units converted by AutoUtils' percent width and height sizing.
        arrowDrawable = context.getResources().getDrawable(R.mipmap.arrow_right_black);
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(25),AutoUtils.getPercentHeightSize(25));
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_recommend_list, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        holder.setText2(R.id.tv_name, data.get(position).getPname());
        holder.setOnClickListener2(R.id.cont, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context6, RecommendRelationListActivity.class);
                intent.putExtra("pid",data.get(position).getPid());
                context6.startActivity(intent);
            }
        });
        ((TextView)(holder.getView(R.id.tv_name))).setCompoundDrawables(null,null,arrowDrawable,null);
        ImageLoader2.loadImage(context6,data.get(position).getImage(),(ImageView) holder.getView(R.id.img_head));
        return holder;
    }
}
