/*
 * Single-selection adapter for the classification navigation list. A tap on a row moves the
 * highlight to it, rebinding only the old and new rows, and reports the tapped index to an
 * optional ItemSelectListener. selectedPos starts at -1, meaning no row is highlighted.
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
public class ClassifyAdapter extends BaseRecyclerAdapter<Classify.Data> implements View.OnClickListener {
    private int selectedPos = -1;
    private ItemSelectListener listener = null;

    public ClassifyAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the already selected row skip the redraw but still notify the listener
        // below.
        if (selectedPos != (int) v.getTag()) {      // 点击的不是已选中项
            notifyItemChanged(selectedPos);         //       取消原来选中项
            selectedPos = (int) v.getTag();         //       更新选中项
            notifyItemChanged((int) v.getTag());
        }
        if (listener != null) {
            listener.onItemSelected((int) v.getTag());
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_classify, viewGroup, false));
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Only stores the index; nothing is redrawn here, so rows reflect it at their next bind.
     */
    public void setSelectedPos (int pos) {
        this.selectedPos = pos;
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder baseViewHolder, int i) {
        // The selected row gets a white background and a visible img. Other rows have both reset
        // because holders are reused between rows.
        if (selectedPos == i) {
            baseViewHolder.getView(R.id.rl).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            baseViewHolder.setVisibility2(R.id.img, View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.rl).setBackground(null);
            baseViewHolder.setVisibility2(R.id.img, View.GONE);
        }
        baseViewHolder.setText2(R.id.tv_classify_name, data.get(i).getNav_name());
        // The tag carries the row index that onClick reads back.
        baseViewHolder.setOnClickListenerWithTag(R.id.rl, this, i);
        return baseViewHolder;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
