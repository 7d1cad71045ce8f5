/*
 * Binds each goods entry of a sales-champion list into a row with its name, champion bonus in yuan
 * and image. The row also shows the top seller, taken from the first element of the entry's gold
 * list. The seller's username and nickname are masked before display. An entry with an empty gold
 * list shows blank seller fields and a sales count of 0.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.SalesChampion;
import miriro.cn.miriro.utils.ImageLoader2;

public class SalesChampionAdapter extends BaseRecyclerAdapter<SalesChampion.Data.GsGres> {
    private StringBuffer textBuffer = new StringBuffer();

    public SalesChampionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sales_champion,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.setText2(R.id.tv1, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_price, data.get(position).getChampion_bonus() + "元");
        // Only the first gold entry is read, and checking the size first keeps get(0) from failing
        // on an empty list.
        if (data.get(position).getGold().size() >= 1) {
            textBuffer.setLength(0);
            // Usernames of 11 or more characters hide characters 3 to 6 behind four asterisks, so
            // abcdefghijk becomes abc****hijk. Shorter usernames are shown unchanged.
            if(data.get(position).getGold().get(0).getUsername().length() >= 11){
                textBuffer.append(data.get(position).getGold().get(0).getUsername().substring(0,3))
                        .append("****")
                        .append(data.get(position).getGold().get(0).getUsername().substring(7,data.get(position).getGold().get(0).getUsername().length()));
                holder.setText2(R.id.tv_account, textBuffer.toString());
            } else {
                holder.setText2(R.id.tv_account, data.get(position).getGold().get(0).getUsername());
            }
            textBuffer.setLength(0);
            // Nicknames of three or more characters keep the first and last character around three
            // asterisks, so abcd becomes a***d. Two-character nicknames keep the first character
            // plus three asterisks, and shorter ones are shown as they are.
            if (data.get(position).getGold().get(0).getNickname().length() >= 3) {
                textBuffer.append(data.get(position).getGold().get(0).getNickname().substring(0,1))
                        .append("***")
                        .append(data.get(position).getGold().get(0).getNickname().substring(data.get(position).getGold().get(0).getNickname().length() - 1));
                holder.setText2(R.id.tv_nickname, textBuffer.toString());
            } else if (data.get(position).getGold().get(0).getNickname().length() == 2) {
                textBuffer.append(data.get(position).getGold().get(0).getNickname().substring(0,1))
                        .append("***");
                holder.setText2(R.id.tv_nickname, textBuffer.toString());
            } else {
                holder.setText2(R.id.tv_nickname, data.get(position).getGold().get(0).getNickname());
            }
            holder.setText2(R.id.tv_num, "销售量:" + data.get(position).getGold().get(0).getNum());
        } else {
            // Clearing the seller fields matters because the row view may be recycled from an
            // entry that had a seller.
            holder.setText2(R.id.tv_account, "");
            holder.setText2(R.id.tv_nickname, "");
            holder.setText2(R.id.tv_num, "销售量:0");
        }
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        return holder;
    }
}
