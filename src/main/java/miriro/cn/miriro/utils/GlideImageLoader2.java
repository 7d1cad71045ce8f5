/*
 * Banner image loader that forwards each item to ImageLoader2.loadImageWithTransform.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

import miriro.cn.miriro.R;

public class GlideImageLoader2 extends ImageLoader {

    private Context context1;
    private RequestOptions requestOptions;

    public GlideImageLoader2(Context context) {
        this.context1 = context;
        requestOptions = new RequestOptions().placeholder(R.mipmap.image2);
    }

    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        // The model is turned into a string, so a null item throws NullPointerException; this call
        // uses the passed context, not the stored one.
        ImageLoader2.loadImageWithTransform(context, o.toString(), imageView, 6);
    }
}
