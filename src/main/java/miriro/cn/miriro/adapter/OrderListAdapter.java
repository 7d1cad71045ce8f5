/*
 * Binds order rows showing an account name, nickname and sort number, masking the account name and
 * nickname before display. textBuffer is one shared builder, cleared with setLength(0) before each
 * masked value is built.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Order1;

public class OrderListAdapter extends BaseRecyclerAdapter<Order1.Data.Res>{

    private StringBuffer textBuffer = new StringBuffer();

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order1, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        textBuffer.setLength(0);
        // Names of 11 or more characters keep the first three and everything from index 7,
        // replacing the middle with four stars; e.g. "abcdefghijk" becomes "abc****hijk". Shorter
        // names are shown unchanged.
        if (data.get(position).getUsername().length() >= 11) {
            textBuffer.append(data.get(position).getUsername().substring(0, 3))
                    .append("****")
                    .append(data.get(position).getUsername().substring(7, data.get(position).getUsername().length()));
            holder.setText2(R.id.tv_account, textBuffer.toString());
        } else {
            holder.setText2(R.id.tv_account, data.get(position).getUsername());
        }

        textBuffer.setLength(0);
        // Nicknames of three or more characters keep only the first and last, e.g. "abcd" becomes
        // "a***d"; two characters keep the first, so "ab" becomes "a***"; one or none are shown as
        // is.
        if (data.get(position).getNickname().length() >= 3) {
            textBuffer.append(data.get(position).getNickname().substring(0, 1))
                    .append("***")
                    .append(data.get(position).getNickname().substring(data.get(position).getNickname().length() - 1));
            holder.setText2(R.id.tv_nick, textBuffer.toString());
        } else if (data.get(position).getNickname().length() == 2) {
            textBuffer.append(data.get(position).getNickname().substring(0, 1)).append("***");
            holder.setText2(R.id.tv_nick, textBuffer.toString());
        } else {
            holder.setText2(R.id.tv_nick, data.get(position).getNickname());
        }

        holder.setText2(R.id.tv_no, data.get(position).getSort_num());

        return holder;
    }



}
