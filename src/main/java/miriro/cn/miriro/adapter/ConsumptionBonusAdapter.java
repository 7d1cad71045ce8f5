/*
 * Lists goods with their consumption-bonus result. When is_bonus is "1", the row gets the award
 * background and shows the bonus amount, the account, the redemption code and the price. Any other
 * value uses the alternate background, hides those views and shows a not-yet-awarded message.
 * Every row loads the goods image, and rows have no click handling.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.ConsumptionBonus;
import miriro.cn.miriro.utils.ImageLoader2;

/**
 * 消费红包 adapter
 */

public class ConsumptionBonusAdapter extends BaseRecyclerAdapter<ConsumptionBonus.Data.GsGres>{
    public ConsumptionBonusAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_consumption_bonus,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Both branches set the visibility of the same four views, so a recycled row never keeps
        // the other branch's state. A bonus of "5" gives "恭喜您获得消费红包:5元" and a price of "5元".
        if (data.get(position).getIs_bonus().equals("1")){
            holder.getView(R.id.view).setBackgroundResource(R.mipmap.consumption_bonus_itembg);
            holder.setText2(R.id.tv_bonus,"恭喜您获得消费红包:"+data.get(position).getBonus()+"元");
            holder.setText2(R.id.tv_account,"账号:"+data.get(position).getUsername());
            holder.setText2(R.id.tv_ticket_psd,"兑换码:"+data.get(position).getTicket_psd());
            holder.setText2(R.id.tv_price,data.get(position).getBonus()+"元");
            holder.setVisibility2(R.id.img, View.VISIBLE);
            holder.setVisibility2(R.id.tv_account,View.VISIBLE);
            holder.setVisibility2(R.id.tv_ticket_psd,View.VISIBLE);
            holder.setVisibility2(R.id.tv_price,View.VISIBLE);
        }else {
            holder.getView(R.id.view).setBackgroundResource(R.mipmap.consumption_bonus_itembg1);
            holder.setVisibility2(R.id.img,View.GONE);
            holder.setVisibility2(R.id.tv_account,View.GONE);
            holder.setVisibility2(R.id.tv_ticket_psd,View.GONE);
            holder.setVisibility2(R.id.tv_price,View.GONE);
            holder.setText2(R.id.tv_bonus,"暂未获得消费红包");
        }
        ImageLoader2.loadImage(context,data.get(position).getGoods_image(),(ImageView) holder.getView(R.id.img_good));
        return holder;
    }
}
