/*
 * Glide request manager that builds GlideRequestBuilder instances, so requests started from it can
 * use that builder's option shortcuts without casting. Its typed methods call the superclass and
 * cast the result, and setRequestOptions makes sure the stored default options are
 * GlideRequestOptions.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * @explain 自定义用到的RequestManager
 */

public class GlideRequestManager extends RequestManager {

    @Override
    public RequestBuilder as(Class resourceClass) {
        // The custom builder is created in as(). The asBitmap, asGif and asDrawable casts below
        // rely on the superclass building through this method.
        return createBuilder(resourceClass);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return loadString(string);
    }

    @Override
    public RequestBuilder asBitmap() {
        return asGlideBitmap();
    }

    @Override
    public RequestBuilder asGif() {
        return asGlideGif();
    }

    @Override
    public RequestBuilder asDrawable() {
        return asGlideDrawable();
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> createBuilder(Class<ResourceType> resourceClass) {
        // Uses the inherited glide and context fields and passes this manager as the builder's
        // owner.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Bitmap> asGlideBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<GifDrawable> asGlideGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    public GlideRequestBuilder<Drawable> asGlideDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        // Typed as a Drawable builder, the resource type that the superclass load produces by
        // default.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public GlideRequestBuilder<Drawable> loadModel(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Options that are not GlideRequestOptions are copied into a new instance, so the stored
        // options always have the subclass type that GlideRequestBuilder checks for.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().applyRequestOptions(requestOptions));
        }
    }

}
