/*
 * Binds each popularity-ranking entry into a list row, masking the account name and real name
 * before display and choosing the row's look from its position. Row 0 is drawn as a separate block
 * that shows this entry's head image and popularity value in its own views. Rows 1 to 3 each get a
 * fixed ranking image, and later rows show their position number as the rank. Every bind first
 * resets the shared views to a baseline visibility and then lets the position branch override
 * them. Text colour and size are set again at the end, so a recycled row does not keep another
 * position's styling.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.PopularHero;
import miriro.cn.miriro.utils.ImageLoader2;

public class PopularHeroAdapter extends BaseRecyclerAdapter<PopularHero.Data.Info> {
    /**
     * Scratch buffer reused for every masked string. It is emptied with setLength(0) before each
     * use, so text from the previous field or row does not carry over.
     */
    private StringBuffer textBuffer = new StringBuffer();

    public PopularHeroAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_hero,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, int position) {
        textBuffer.setLength(0);
        // Names of 11 or more characters keep the first three characters, then four asterisks,
        // then everything from index 7 on, which hides characters 3 to 6. For example, the
        // 11-character name abcdefghijk becomes abc****hijk. Shorter names are shown unmasked, and
        // this also keeps substring(7, ...) from running past the end.
        if(data.get(position).getUsername().length() >= 11){
            textBuffer.append(data.get(position).getUsername().substring(0,3))
                    .append("****")
                    .append(data.get(position).getUsername().substring(7,data.get(position).getUsername().length()));
            holder.setText2(R.id.tv_account, "账号:" + textBuffer.toString());
        } else {
            holder.setText2(R.id.tv_account, "账号:" + data.get(position).getUsername());
        }
        textBuffer.setLength(0);
        // Real names of three or more characters keep only the first and last character around
        // three asterisks, so abcd becomes a***d. A two-character name keeps its first character
        // followed by three asterisks, so ab becomes a***. Names of zero or one character are
        // shown as they are.
        if (data.get(position).getTruename().length() >= 3) {
            textBuffer.append(data.get(position).getTruename().substring(0,1))
                    .append("***")
                    .append(data.get(position).getTruename().substring(data.get(position).getTruename().length() - 1));
           holder.setText2(R.id.tv_name, "姓名:" + textBuffer.toString());
        } else if (data.get(position).getTruename().length() == 2) {
            textBuffer.append(data.get(position).getTruename().substring(0,1))
                    .append("***");
            holder.setText2(R.id.tv_name, "姓名:" + textBuffer.toString());
        } else {
            holder.setText2(R.id.tv_name, "姓名:" + data.get(position).getTruename());
        }
        holder.setText2(R.id.tv_num, "人气值:" + data.get(position).getNum());
        // The head image is loaded into img_head for every row, even though row 0 hides that view
        // and fills img_head2 instead.
        ImageLoader2.loadImage(context,data.get(position).getHead_url(), (ImageView) holder.getView(R.id.img_head));
        // Baseline visibility for a normal row. Because row views are reused, these calls must run
        // before the position branches, which only change what differs from this baseline.
        holder.setVisibility2(R.id.rl2,View.GONE);
        holder.setVisibility2(R.id.img_head,View.VISIBLE);
        holder.setVisibility2(R.id.img1,View.VISIBLE);
        holder.setVisibility2(R.id.tv_account,View.VISIBLE);
        holder.setVisibility2(R.id.tv_name,View.VISIBLE);
        holder.setVisibility2(R.id.tv_num,View.VISIBLE);
        // Row 0 hides the normal ranking content and the rl block, shows the rl2 block, and fills
        // img_head2 and tv_num2 with this entry's head image and popularity value under the 我的人气值
        // label.
        if(position == 0){
            holder.getView(R.id.cont1).setBackgroundResource(R.mipmap.popular_hero_item3);
            holder.getView(R.id.cont2).setBackground(null);
            holder.setVisibility2(R.id.rl2,View.VISIBLE);
            holder.setImageResource2(R.id.img1, R.mipmap.ranking);
            holder.setVisibility2(R.id.img1,View.VISIBLE);
            holder.setVisibility2(R.id.rl, View.INVISIBLE);
            holder.setVisibility2(R.id.img_head,View.GONE);
            holder.setVisibility2(R.id.img1,View.GONE);
            holder.setVisibility2(R.id.tv_account,View.GONE);
            holder.setVisibility2(R.id.tv_name,View.GONE);
            holder.setVisibility2(R.id.tv_num,View.GONE);
            ImageLoader2.loadImage(context,data.get(position).getHead_url(), (ImageView) holder.getView(R.id.img_head2));
            holder.setText2(R.id.tv_num2, "我的人气值:" + data.get(position).getNum());
        }else if(position == 1){
            holder.getView(R.id.cont1).setBackgroundResource(R.mipmap.popular_hero_item1);
            holder.getView(R.id.cont2).setBackground(null);
            holder.setImageResource2(R.id.img1, R.mipmap.ranking);
            holder.setVisibility2(R.id.img1,View.VISIBLE);
            holder.setVisibility2(R.id.rl, View.INVISIBLE);
        }else if(position == 2){
            holder.getView(R.id.cont2).setBackgroundResource(R.mipmap.popular_hero_item2);
            holder.getView(R.id.cont1).setBackground(null);
            holder.setVisibility2(R.id.img1,View.GONE);
            holder.setVisibility2(R.id.rl,View.VISIBLE);
            holder.setVisibility2(R.id.tv_no, View.GONE);
            holder.setImageResource2(R.id.img,R.mipmap.ranking2);
        }else if(position == 3){
            holder.getView(R.id.cont2).setBackgroundResource(R.mipmap.popular_hero_item2);
            holder.getView(R.id.cont1).setBackground(null);
            holder.setVisibility2(R.id.img1,View.GONE);
            holder.setVisibility2(R.id.rl, View.VISIBLE);
            holder.setVisibility2(R.id.tv_no, View.GONE);
            holder.setImageResource2(R.id.img,R.mipmap.ranking3);
        }else {
            holder.getView(R.id.cont2).setBackgroundResource(R.mipmap.popular_hero_item2);
            holder.getView(R.id.cont1).setBackground(null);
            holder.setVisibility2(R.id.img1,View.GONE);
            holder.setVisibility2(R.id.rl,View.VISIBLE);
            holder.setVisibility2(R.id.tv_no, View.VISIBLE);
            holder.setImageResource2(R.id.img,R.mipmap.ranking4);
            holder.setText2(R.id.tv_no,String.valueOf(position));
        }
        // Row 1 gets larger text, a width-based size of 30 instead of 25, in its own colour, and
        // marks tv_account as selected. Every other row gets size 25, white text and not selected,
        // so a view recycled from row 1 is fully reset.
        if(position == 1){
            holder.setTextColor2(R.id.tv_account, ContextCompat.getColor(context,R.color.orangeF3E3AE));
            holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context,R.color.orangeF3E3AE));
            holder.setTextColor2(R.id.tv_num, ContextCompat.getColor(context,R.color.orangeF3E3AE));
            ((TextView)holder.getView(R.id.tv_account)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(30));
            ((TextView)holder.getView(R.id.tv_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(30));
            ((TextView)holder.getView(R.id.tv_num)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(30));
            holder.getView(R.id.tv_account).setSelected(true);
        } else {
            holder.setTextColor2(R.id.tv_account, ContextCompat.getColor(context,R.color.white));
            holder.setTextColor2(R.id.tv_name, ContextCompat.getColor(context,R.color.white));
            holder.setTextColor2(R.id.tv_num, ContextCompat.getColor(context,R.color.white));
            ((TextView)holder.getView(R.id.tv_account)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(25));
            ((TextView)holder.getView(R.id.tv_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(25));
            ((TextView)holder.getView(R.id.tv_num)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(25));
            holder.getView(R.id.tv_account).setSelected(false);
        }
        return holder;
    }
}
