package miriro.cn.miriro.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import miriro.cn.miriro.R;

/**
 * Loads image URLs (or local file paths) into ImageViews with Glide.
 */
public class ImageLoader2 {

    /** Shows the default picture while loading and when the load fails. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.image2).error(R.mipmap.image2))
                .into(imageView);
    }

    /** Like loadImage, cropped to the view and with corners rounded by radiusDp. */
    public static void loadImageWithTransform(Context context, String url, ImageView imageView, int radiusDp) {
        int radiusPx = DensityUtils.dpToPx(context, radiusDp);
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.image2).error(R.mipmap.image2)
                        .transforms(new CenterCrop(), new RoundedCorners(Math.max(radiusPx, 1))))
                .into(imageView);
    }

    /** Loads without a default picture, for banners and pop-ups that stay empty until loaded. */
    public static void loadImageWithoutPlaceholder(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /** Like loadImage, cropped to fill the view. */
    public static void loadImage2(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.image2).error(R.mipmap.image2))
                .into(imageView);
    }
}
