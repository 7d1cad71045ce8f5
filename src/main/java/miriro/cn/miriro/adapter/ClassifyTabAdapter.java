/*
 * Single-selection tab strip over the classification list. Tapping a tab's text moves the
 * highlight to it, rebinding only the old and new tabs, and passes the index to an optional
 * TabSelectListener. selectedPos starts at -1 and has no setter, so no tab is highlighted until
 * the first tap.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Classify;

// 分类导航列表 适配类
public class ClassifyTabAdapter extends BaseRecyclerAdapter<Classify.Data> implements View.OnClickListener {
    private int selectedPos = -1;
    private TabSelectListener listener = null;

    public ClassifyTabAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // A tap on the current tab skips the redraw but still calls the listener.
        if (selectedPos != (int) v.getTag()) {      // 点击的不是已选中项
            notifyItemChanged(selectedPos);         //       取消原来选中项
            selectedPos = (int) v.getTag();         //       更新选中项
            notifyItemChanged((int) v.getTag());
        }
        if (listener != null) {
            listener.onTabSelected((int) v.getTag());
        }
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_classsify, viewGroup, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder baseViewHolder, int i) {
        // The selected tab shows img and redC91523 text. Other tabs hide img and use black333333,
        // because holders are reused between rows.
        if (selectedPos == i) {
            baseViewHolder.setVisibility2(R.id.img, View.VISIBLE);
            baseViewHolder.setTextColor2(R.id.tv_calssify, ContextCompat.getColor(context, R.color.redC91523));
        } else {
            baseViewHolder.setVisibility2(R.id.img, View.GONE);
            baseViewHolder.setTextColor2(R.id.tv_calssify, ContextCompat.getColor(context, R.color.black333333));
        }
        baseViewHolder.setText2(R.id.tv_calssify, data.get(i).getNav_name());
        // The click listener is on the text view itself, tagged with the row index that onClick
        // reads.
        baseViewHolder.setOnClickListenerWithTag(R.id.tv_calssify, this, i);
        return baseViewHolder;
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }
}
