/*
 * Lists sub-categories by name and reports each tap with both the row position and that item's
 * idx, so the listener can act on the chosen sub-category without looking it up again. No
 * selection state is kept; each bind only sets the auto-size range, the name and the click
 * listener.
 */
package miriro.cn.miriro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Classify;
import com.zhy.autolayout.utils.AutoUtils;

public class ClassifySonAdapter extends BaseRecyclerAdapter<Classify.Data.Son> {
    public ClassifySonAdapter(Context context) {
        super(context);
    }

    private OnSonClickListener listener;

    public void setOnSonClickListener(OnSonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_classify_son, parent, false));
    }

    /**
     * Suppresses lint's restricted-API warning for the AppCompatTextView auto-size call. The upper
     * size bound here uses the AutoUtils width size of 25.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        ((AppCompatTextView) holder.getView(R.id.tv_name))
                .setAutoSizeTextTypeUniformWithConfiguration(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentWidthSize(25),
                        AutoUtils.getPercentHeightSize(2), TypedValue.COMPLEX_UNIT_PX);
        holder.setText2(R.id.tv_name, data.get(position).getNav_name());
        // idx is read from data when the click happens, using the position captured at bind time.
        holder.setOnClickListener2(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position, data.get(position).getIdx());
                }
            }
        });
        return holder;
    }

    /**
     * position is the adapter position; idx is the value returned by getIdx() for that item.
     */
    public interface OnSonClickListener {
        void onClick(int position, String idx);
    }
}
