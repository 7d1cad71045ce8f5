/*
 * Glide request builder whose chained calls keep returning GlideRequestBuilder and which adds
 * shortcuts for editing its options as GlideRequestOptions. The raw-typed overrides of listener,
 * apply, transition, load and clone forward to typed helpers that call the superclass and cast the
 * result. Each option shortcut stores its change in the inherited requestOptions field and returns
 * this builder, so shortcuts can be chained. Instances are made by
 * GlideRequestManager.createBuilder through the package-private constructor.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * @explain 自定义用到的RequestBuilder
 */

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Overrides forward to typed helpers so chains return GlideRequestBuilder.
     */
    @Override
    public RequestBuilder listener(RequestListener targetListener) {
        // The raw listener reaches the typed helper through an unchecked conversion, so its
        // resource type is not checked here.
        return applyRequestListener(targetListener);
    }

    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return applyTransitionOptions(transitionOptions);
    }

    @Override
    public RequestBuilder load(Integer integer) {
        return loadInteger(integer);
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
    public RequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    /**
     * Package-private, so builders are created from inside this package, as
     * GlideRequestManager.createBuilder does.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every option shortcut follows one pattern. If the mutable options are already
     * GlideRequestOptions, the change is made on them; otherwise the current requestOptions field
     * is first copied into a new GlideRequestOptions. In both cases the result is stored back in
     * requestOptions.
     */
    public GlideRequestBuilder<TranscodeType> applyDiskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyCacheStrategy(cacheStrategy);
        } else {
            // applyRequestOptions copies the values set on the current options into the empty
            // GlideRequestOptions, and the cache strategy is then set on top of them.
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyCacheStrategy(cacheStrategy);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyPlaceholder(int placeholder) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyPlaceholderResId(placeholder);
        } else {
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyPlaceholderResId(placeholder);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyErrorResource(int errorResource) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyErrorResId(errorResource);
        } else {
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyErrorResId(errorResource);
        }
        return this;
    }

    /**
     * Calls applyOptionE, which GlideRequestOptions maps to circleCrop.
     */
    public GlideRequestBuilder<TranscodeType> applyOptionOne() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyOptionE();
        } else {
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyOptionE();
        }
        return this;
    }

    /**
     * Calls applyOptionG, which maps to centerInside.
     */
    public GlideRequestBuilder<TranscodeType> applyOptionTwo() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyOptionG();
        } else {
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyOptionG();
        }
        return this;
    }

    /**
     * Calls applyOptionI, which maps to dontAnimate.
     */
    public GlideRequestBuilder<TranscodeType> applyOptionThree() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyOptionI();
        } else {
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyOptionI();
        }
        return this;
    }

    /**
     * Accepts only Bitmap transformations, such as the two corner transformations in this package.
     */
    public GlideRequestBuilder<TranscodeType> applyTransformation(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).applyTransformation(transformation);
        } else {
            requestOptions = new GlideRequestOptions().applyRequestOptions(requestOptions).applyTransformation(transformation);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions requestOptions) {
        // Each typed helper casts the superclass result, and the cast holds only while the
        // superclass returns this builder or an object of this class.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> applyTransitionOptions(
                                                                       TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestListener(RequestListener<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> loadInteger(Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.load(integer);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        // The copy is cast back to this class, which relies on the superclass clone keeping the
        // runtime class.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

}
