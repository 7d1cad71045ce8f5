/*
 * Drives the home product list. updateData fills or extends the list. For each bound row the code
 * routes clicks to one of two detail screens, picks the price and image fields by whether idx is
 * present, and loads the picture with Glide. When the bitmap arrives, its height is fitted to the
 * screen width, stored in heights and applied on the UI thread to the ImageView. That view is
 * found through the position-keyed imageViews map and used only if its tag still holds that
 * position.
 */
package miriro.cn.miriro.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.V99.v99Home;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.v99.ui.ProductDetailsActivity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zhy.autolayout.utils.AutoUtils;

public class HomeProjectAdapter extends BaseRecyclerAdapter<v99Home.Data.ProjectRes> {

    private Context context2;
    private Activity activity;

    /**
     * Holds one entry per data item, starting at 400 and overwritten with the fitted height once
     * an image loads; updateData keeps it index-aligned with data.
     */
    private List<Integer> heights;
    private int screenWidth;
    /**
     * Raw map from position to the ImageView last bound there; the image callback looks views up
     * here instead of keeping the holder.
     */
    private Map imageViews = new HashMap<>();

    public HomeProjectAdapter(Context context, Activity activity) {
        super(context);
        this.context2 = context;
        this.activity = activity;
        heights = new ArrayList<>();
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Data must come in through this method so that heights grows with it. Load-more appends 400
     * per new item; otherwise heights is cleared and refilled to match the new list. If the base
     * setData or addData is called directly, heights ends up shorter than data, and heights.set in
     * the image callback then throws IndexOutOfBoundsException.
     */
    public void updateData(List<v99Home.Data.ProjectRes> data, boolean isLoadMore) {
        if (isLoadMore) {
            for (int i=0;i<data.size();i++){
                heights.add(400);
            }
            addData(data);
        } else {
            heights.clear();
            for (int i=0;i<data.size();i++){
                heights.add(400);
            }
            setData(data);
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v99_item_home, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, final int position) {
        imageViews.put(position,holder.getView(R.id.img_goods_detail));
        // The image callback checks this tag before applying a bitmap.
        holder.getView(R.id.img_goods_detail).setTag(R.id.img_goods_detail, position);
        holder.setOnClickListener2(R.id.ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without idx open GoodsDetailsActivity with app_goods_id and the stored
                // user id, but only when app_goods_id is not "0"; items with idx open
                // ProductDetailsActivity with idx as the pid.
                if (data.get(position).getIdx()==null){
                    if(!data.get(position).getApp_goods_id().equals("0")){
                        Intent intent = new Intent(context2, GoodsDetailsActivity.class);//商品详情
                        intent.putExtra("id", data.get(position).getApp_goods_id());
                        intent.putExtra("user_id", PreferenceUtils.getString2(context2,PreferenceUtils.userIdKey));
                        context2.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(context2, ProductDetailsActivity.class);//商品详情
                    intent.putExtra("pid", data.get(position).getIdx());
                    context2.startActivity(intent);
                }

            }
        });

        // The idx check picks the source field: price for items without idx, money for items with
        // it.
        if (data.get(position).getIdx()==null){
            holder.setText2(R.id.tv_price,"\uffe5"+data.get(position).getPrice());
        }else {
            holder.setText2(R.id.tv_price,"\uffe5"+data.get(position).getMoney());
        }
        holder.setText2(R.id.tv_name,data.get(position).getName());
        // tv_title is hidden when the title is empty and made visible again otherwise, since a
        // recycled row may have hidden it.
        if (data.get(position).getTitle().length()>0){
            holder.setText2(R.id.tv_title,data.get(position).getTitle());
            holder.setVisibility2(R.id.tv_title, View.VISIBLE);
        }else {
            holder.setVisibility2(R.id.tv_title, View.GONE);
        }

        // Before loading, the image is reset to 400 px high with the placeholder, so a recycled
        // row does not show the previous item's picture or size while the new one loads.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                400);
        holder.getView(R.id.img_goods_detail).setLayoutParams(linearParams);
        ((ImageView) holder.getView(R.id.img_goods_detail)).setImageResource(R.mipmap.image2);//设置默认图片

        String img = data.get(position).getIdx()==null?data.get(position).getImage():data.get(position).getConver_image();
        Glide.with(context2).asBitmap().load(img).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                onImageReady((Bitmap) resource, transition);
            }

            public void onImageReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                final int finalP = position;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int p = finalP;
                        int height = calculateImageHeight(bitmap.getHeight(), bitmap.getWidth());
                        heights.set(finalP, height);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                height);
                        // The lookup happens when the callback runs, so it returns the view most
                        // recently bound for this position; a view since bound to another
                        // position is left alone.
                        ImageView imageView = (ImageView) imageViews.get(p);
                        if (!Integer.valueOf(p).equals(imageView.getTag(R.id.img_goods_detail))) {
                            return;
                        }
                        imageView.setLayoutParams(linearParams);
                        imageView.setImageBitmap(bitmap);
                    }
                });

            }
        });

        return holder;
    }

    /**
     * 计算图片适应屏幕宽度后的高度
     */
    public int calculateImageHeight(int oriHeight, int oriWidth) {
        DecimalFormat df = new DecimalFormat("0%");
        //可以设置精确几位小数点
        df.setMaximumFractionDigits(1);
        //模式 例如四舍五入
        df.setRoundingMode(RoundingMode.HALF_UP);
        // The 1.0 factors force floating-point division. The available width is the screen width
        // minus two scaled 15-unit margins. A 600-wide, 800-high bitmap with 1050 px available
        // gives 800/600*1050 = 1400, which is then truncated to int.
        int i = (int) (oriHeight * 1.0 / oriWidth * 1.0 * (ScreenUtils.getScreenWidth(context2) - AutoUtils.getPercentWidthSize(15) * 2));
        return i;
    }
}
