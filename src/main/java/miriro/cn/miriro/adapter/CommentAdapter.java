/*
 * Shows product comments from one of two lists, "all" or "filtered," chosen by the tab passed to
 * setComments. setComments stores the list for tab 0 or 1, shows the empty view when it has no
 * items, and hands the same list to the base adapter so the row count follows it. Binding reads
 * from whichever list currentTab selects: it rebuilds the row's image strip, loads the avatar,
 * maps the rank code to a label, sets the star rating, and masks the nickname to its first and
 * last characters. The two tab branches differ only in image size and the image fade.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Comment;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.widget.RatingBar;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 评论列表
 */

public class CommentAdapter extends BaseRecyclerAdapter<Comment.Data.Vote.Info>{
    /**
     * The same RequestOptions, cached after transformation, circle-cropped and with a placeholder,
     * are used for avatars and for comment images.
     */
    public CommentAdapter(Context context,TextView emptyView) {
        super(context);
        this.emptyView=emptyView;
        nicknameBuffer=new StringBuffer();
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .placeholder(R.mipmap.image2);

    }
    /**
     * Chooses which stored list onBindItemViewHolder reads; only 0 and 1 fill a row.
     */
    private int currentTab;
    private List<Comment.Data.Vote.Info> allComments=new ArrayList<>();
    private List<Comment.Data.Vote.Info> filteredComments=new ArrayList<>();
    private  RequestOptions requestOptions;
    /**
     * Shared scratch buffer for the masked nickname; it is emptied at the start of each bind.
     */
    StringBuffer nicknameBuffer;
    String nickname;
    private TextView emptyView;
    /**
     * comments must not be null. A tab other than 0 or 1 still updates currentTab and the row
     * data, but bound rows then only have their image strip cleared.
     */
    public void setComments(List<Comment.Data.Vote.Info> comments,int tab){
        currentTab=tab;
        if (tab==0){
            allComments=comments;
        }else if (tab==1){
            filteredComments=comments;
        }
        if (comments.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        setData(comments);
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_comment, parent, false));
    }


    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
            ((LinearLayout)holder.getView(R.id.ll_pinglun_images)).removeAllViews();

            if (currentTab==0){
                // One ImageView is added per image URL, 180 units square with a 20 px right margin
                // on this tab.
                for (int i=0;i<allComments.get(position).getImgarr().size();i++){
                    ImageView imageView=new ImageView(context);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(180), AutoUtils.getPercentWidthSize(180));
                    imageView.setId(i);
                    layoutParams.rightMargin = 20;
                    ((LinearLayout)holder.getView(R.id.ll_pinglun_images)).setOrientation(LinearLayout.HORIZONTAL);
                    ((LinearLayout)holder.getView(R.id.ll_pinglun_images)).addView(imageView,layoutParams);
                    // Only the first URL is checked: when it is empty, every ImageView added for
                    // this row is hidden and no image is loaded.
                    if ("".equals(allComments.get(position).getImgarr().get(0))){
                        imageView.setVisibility(View.GONE);
                        continue;
                    }
                    // This tab fades each loaded comment image in over 200 ms.
                    Glide.with(context)
                            .load(allComments.get(position).getImgarr().get(i))
                            .apply(requestOptions)
                            .transition(new DrawableTransitionOptions().crossFade(200))
                            .into(imageView);
                }

                Glide.with(context)
                        .load(allComments.get(position).getHead_url())
                        .apply(requestOptions)
                        .into(((ImageView)holder.getView(R.id.iv_touxiang)));
                // "3", "2" and "1" map to bad, neutral and good labels; any other value leaves the
                // text from the holder's previous bind.
                String vrank=allComments.get(position).getVrank();
                if ("3".equals(vrank)){
                    holder.setText2(R.id.tv_pinglun_manyidu,"差评");
                }else if ("2".equals(vrank)){
                    holder.setText2(R.id.tv_pinglun_manyidu,"中评");
                }else  if ("1".equals(vrank)){
                    holder.setText2(R.id.tv_pinglun_manyidu,"好评");
                }
                ((RatingBar)holder.getView(R.id.ratingBar)).setStar(Float.valueOf(allComments.get(position).getVpoints()));
                nicknameBuffer.delete(0,nicknameBuffer.length());
                // HTML entities in the nickname are decoded before masking. "Alice" becomes
                // "A***e", "Z" becomes "Z***Z", and an empty name gives "***".
                nickname= Html.fromHtml(allComments.get(position).getNickname()).toString();
                if (nickname.length()>=2){
                    nicknameBuffer.append(nickname.substring(0,1)).append("***").append(nickname.substring(nickname.length()-1));
                    holder.setText2(R.id.tv_nicheng, nicknameBuffer.toString());
                }else {
                    nicknameBuffer.append(nickname).append("***").append(nickname);
                    holder.setText2(R.id.tv_nicheng, nicknameBuffer.toString());
                }
                holder.setText2(R.id.tv_pinglun_guige,allComments.get(position).getVspec_info());
                holder.setText2(R.id.tv_pinglun_content,allComments.get(position).getVcontent());
                // vposttime goes to DateFormatUtils.formatTimestamp for the display text.
                holder.setText2(R.id.tv_pinglun_time_day,DateFormatUtils.formatTimestamp(allComments.get(position).getVposttime()));
            }else  if (currentTab==1){
                for (int i=0;i<filteredComments.get(position).getImgarr().size();i++){
                    ImageView imageView=new ImageView(context);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(120), AutoUtils.getPercentWidthSize(120));
                    imageView.setId(i);
                    layoutParams.rightMargin = 20;
                    ((LinearLayout)holder.getView(R.id.ll_pinglun_images)).setOrientation(LinearLayout.HORIZONTAL);
                    ((LinearLayout)holder.getView(R.id.ll_pinglun_images)).addView(imageView,layoutParams);
                    if ("".equals(filteredComments.get(position).getImgarr().get(0))){
                        imageView.setVisibility(View.GONE);
                        continue;
                    }
                    Glide.with(context)
                            .load(filteredComments.get(position).getImgarr().get(i))
                            .apply(requestOptions)
                            .into(imageView);
                }
                Glide.with(context)
                        .load(filteredComments.get(position).getHead_url())
                        .apply(requestOptions)
                        .into(((ImageView)holder.getView(R.id.iv_touxiang)));
                String vrank=filteredComments.get(position).getVrank();
                if ("3".equals(vrank)){
                    holder.setText2(R.id.tv_pinglun_manyidu,"差评");
                }else if ("2".equals(vrank)){
                    holder.setText2(R.id.tv_pinglun_manyidu,"中评");
                }else  if ("1".equals(vrank)){
                    holder.setText2(R.id.tv_pinglun_manyidu,"好评");
                }
                ((RatingBar)holder.getView(R.id.ratingBar)).setStar(Float.valueOf(filteredComments.get(position).getVpoints()));
                nicknameBuffer.delete(0,nicknameBuffer.length());
                nickname= Html.fromHtml(filteredComments.get(position).getNickname()).toString();
                if (nickname.length()>=2){
                    nicknameBuffer.append(nickname.substring(0,1)).append("***").append(nickname.substring(nickname.length()-1));
                    holder.setText2(R.id.tv_nicheng, nicknameBuffer.toString());
                }else {
                    nicknameBuffer.append(nickname).append("***").append(nickname);
                    holder.setText2(R.id.tv_nicheng, nicknameBuffer.toString());
                }
                holder.setText2(R.id.tv_pinglun_guige,filteredComments.get(position).getVspec_info());
                holder.setText2(R.id.tv_pinglun_content,filteredComments.get(position).getVcontent());
                holder.setText2(R.id.tv_pinglun_time_day,DateFormatUtils.formatTimestamp(filteredComments.get(position).getVposttime()));
            }



        return holder;
    }
}
