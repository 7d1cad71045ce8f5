/*
 * Binds a vertical list of image resources, each drawn at full width with a height scaled from the
 * bitmap's aspect ratio. setImages seeds a placeholder height of 300 for each image. bindHolder
 * sizes the view from the stored height, shows a placeholder and starts a Glide bitmap load. When
 * the bitmap arrives, a UI-thread callback computes the scaled height and stores it in heights so
 * later binds reuse it. It applies the height and bitmap only if the view still carries that
 * position as its tag. Clicks reach the listener only for position 0.
 */
package miriro.cn.miriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import miriro.cn.miriro.utils.ScreenUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zhy.autolayout.utils.AutoUtils;

/***
 * 商品详情页的图片的adapter
 */
public class GoodsImageAdapter extends RecyclerView.Adapter {

    private List<Integer> images;
    private Context context;
    /**
     * Pixel height per position: 300 until that position's bitmap has loaded, then the height from
     * scaleHeight.
     */
    private List<Integer> heights;
    private ImageViewHolder lastHolder;
    /**
     * Maps each position to the holder most recently bound there; the load callback looks up the
     * view through this map rather than the holder captured at bind time.
     */
    private Map holders = new HashMap();
    private OnImageClickListener listener;
    private Activity activity;

    public GoodsImageAdapter(Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
        heights = new ArrayList<>();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<Integer> images) {
        this.images = images;
        // Gives every image a 300-pixel placeholder height, so bindHolder has a height to apply
        // before any bitmap loads.
        for (int i = 0; i < images.size(); i++) {
            heights.add(i, 300);
        }
        // An empty list stores the images but skips the refresh.
        if (images.size() != 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ImageViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_img, parent, false);
        lastHolder = new ImageViewHolder(view);
        AutoUtils.auto(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((ImageViewHolder) holder), position);
    }

    public void bindHolder(ImageViewHolder holder, final int position) {

        holders.put(position, holder);
        // The tag records the position this view currently shows; the load callback compares it so
        // a bitmap for a position whose view has been rebound elsewhere is dropped.
        holder.imageView.setTag(R.id.img_goods_detail, position);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights.get(position));
        holder.imageView.setLayoutParams(params);
        // Placeholder until Glide delivers the bitmap, so a recycled view does not keep showing
        // the previous item's image.
        holder.imageView.setImageResource(R.mipmap.image2);

        // 图片
        Glide.with(context).asBitmap().load(images.get(position)).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                showBitmap((Bitmap) resource, transition);
            }

            public void showBitmap(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final int pos = position;
                        int height = scaleHeight(bitmap.getHeight(), bitmap.getWidth());
                        // Stored before the tag check, so even when the view was recycled, the
                        // next bind of this position starts at the scaled height.
                        heights.set(position, height);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        ImageView imageView1 = ((ImageViewHolder) holders.get(pos)).imageView;
                        // Stale-result guard: the holder mapped to this position no longer shows
                        // it, so nothing is applied to its view.
                        if (!Integer.valueOf(pos).equals(imageView1.getTag(R.id.img_goods_detail))) {
                            return;
                        }
                        imageView1.setLayoutParams(params);
                        imageView1.setImageBitmap(bitmap);
                    }
                });
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first image forwards clicks, and only once a listener has been set.
                if (position==0){
                    if (listener!=null) {
                        listener.onItemClick(position);//接口回调
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setImages is called the list is null and the adapter shows no items.
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_goods_detail);
        }
    }

    /**
     * 定义接口
     */
    public interface OnImageClickListener {
        void onItemClick(int pos);
    }

    /**
     * 图片高度的设置
     */
    public int scaleHeight(int bitmapHeight, int bitmapWidth) {
        DecimalFormat df = new DecimalFormat("0%");
        df.setMaximumFractionDigits(1);
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Height equals bitmap height divided by width, times screen width; e.g. an 800-high,
        // 400-wide bitmap on a 1080-pixel-wide screen gives 800 / 400 * 1080 = 2160, with the
        // fraction cut off by the int cast.
        int height = (int) (1.0 * bitmapHeight / (1.0 * bitmapWidth) * (1.0 * ScreenUtils.getScreenWidth(context)));
        return height;
    }

}
