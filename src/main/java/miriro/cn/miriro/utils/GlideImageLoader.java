/*
 * Banner image loader that hands each item's model to Glide with a placeholder and resource-level
 * disk caching.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

import miriro.cn.miriro.R;

public class GlideImageLoader extends ImageLoader {

    private Context context1;
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.mipmap.image2);


    public GlideImageLoader(Context context) {
        this.context1 = context;
    }

    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
       // Loads with the context given at construction, not the one passed in, and passes the model
       // object to Glide unchanged.
       Glide.with(context1).load(o).apply(requestOptions).into(imageView);
    }
}
