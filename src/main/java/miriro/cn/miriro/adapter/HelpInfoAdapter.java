/*
 * Lists help entries by title, each with a right-arrow icon; tapping a title opens
 * CustomerWebViewActivity with that entry's title and content passed as extras.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Help;
import miriro.cn.miriro.ui.activity.CustomerWebViewActivity;
import com.zhy.autolayout.utils.AutoUtils;

public class HelpInfoAdapter extends BaseRecyclerAdapter<Help.Data.Info> implements View.OnClickListener{

    /**
     * Loaded once in the constructor and shared by every row.
     */
    Drawable arrowIcon;

    public HelpInfoAdapter(Context context) {
        super(context);
        arrowIcon = context.getResources().getDrawable(R.mipmap.arrow_right_black);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to a 30
        // by 30 size scaled through AutoUtils.
        arrowIcon.setBounds(0, 0, AutoUtils.getPercentWidthSize(30),AutoUtils.getPercentHeightSize(30));
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_service2, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {

        holder.setText2(R.id.tv_name,data.get(position).getTitle());
        ((TextView)holder.getView(R.id.tv_name)).setCompoundDrawables(null, null, arrowIcon, null);
        holder.setOnClickListenerWithTag(R.id.tv_name, this,position);
        return holder;
    }

    @Override
    public void onClick(View v) {

        // The tag set during binding gives the position of the item whose title and content are
        // sent.
        Intent intent = new Intent(context, CustomerWebViewActivity.class);
        intent.putExtra("title", data.get((int)v.getTag()).getTitle());
        intent.putExtra("content", data.get((int)v.getTag()).getContent());
        context.startActivity(intent);

    }
}
