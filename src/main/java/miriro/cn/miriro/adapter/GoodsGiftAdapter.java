/*
 * Lists the gifts on a goods detail page, with name and count, spec, member price and
 * struck-through original price. Each gift row shows either a link to the gift's own detail page
 * (tv_see) or a tip line (tv_gift_tip), depending on its type and on whether the gift is the host
 * goods itself. Tapping tv_see opens GoodsDetailsActivity for that gift.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.GoodsDetails;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 *
 *   商品详情礼赠品adapter
 */
public class GoodsGiftAdapter extends BaseRecyclerAdapter<GoodsDetails.Data.Gift.GiftGinfo> {

    /**
     * Id of the goods whose detail page hosts this list. It is compared with each gift's goods_id
     * for gifts that are neither type "2" nor type "3".
     */
    private String goodsId;

    public GoodsGiftAdapter(Context context,String goodsId){
        super(context);
        this.goodsId = goodsId;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goodsdetails_gift,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder viewHolder, final int position) {
        // The name is shown with " x" and the gift count after it, for example "name x2".
        viewHolder.setText2(R.id.tv_gifts_name,data.get(position).getGoods_name() + " x" +data.get(position).getGift_num());
        viewHolder.setText2(R.id.tv_province,data.get(position).getGoods_spec_name());
        viewHolder.setText2(R.id.tv_price,"￥" + data.get(position).getMember_price());
        viewHolder.setText2(R.id.tv_price2,"￥" + data.get(position).getGoods_price());
        ((TextView)viewHolder.getView(R.id.tv_price2)).getPaint().setFlags(((TextView)viewHolder.getView(R.id.tv_price2)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Both tv_see and the tip are hidden first, so a recycled row shows only what the branch
        // below turns on.
        viewHolder.setVisibility2(R.id.tv_see,View.GONE);
        viewHolder.setVisibility2(R.id.tv_gift_tip,View.GONE);
        // Type "2" shows only the link. Type "3" shows a tip: goods_tips, or the spec name when
        // goods_tips is empty.
        if(data.get(position).getType().equals("2")) {
            viewHolder.setVisibility2(R.id.tv_see,View.VISIBLE);
        } else if(data.get(position).getType().equals("3")){
            viewHolder.setVisibility2(R.id.tv_gift_tip,View.VISIBLE);
            if(data.get(position).getGoods_tips().length()>0){
                viewHolder.setText2(R.id.tv_gift_tip,data.get(position).getGoods_tips());
            }else{
                viewHolder.setText2(R.id.tv_gift_tip,data.get(position).getGoods_spec_name());
            }
        }else{
            // For any other type, a gift that is different goods gets the link. A gift of the host
            // goods itself gets the spec name as a tip instead, since linking would only reopen
            // the same page.
            if(!goodsId.equals(data.get(position).getGoods_id())){
                viewHolder.setVisibility2(R.id.tv_see,View.VISIBLE);
            }else{
                viewHolder.setVisibility2(R.id.tv_gift_tip,View.VISIBLE);
                viewHolder.setText2(R.id.tv_gift_tip,data.get(position).getGoods_spec_name());
            }
        }
        // The listener is set even when tv_see is hidden. It captures the final position and opens
        // the gift's goods_id.
        viewHolder.setOnClickListener2(R.id.tv_see, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("id",data.get(position).getGoods_id());
                context.startActivity(intent);
            }
        });
        ImageLoader2.loadImage(context,data.get(position).getGoods_image(),(ImageView)viewHolder.getView(R.id.img_gift));
        return viewHolder;
    }
}
