/*
 * Glide request options subclass whose methods all return GlideRequestOptions, so option chains
 * keep this type. Each public override forwards to a final helper that calls the matching
 * superclass method and casts the result. GlideRequestBuilder and GlideRequestManager convert
 * plain options into this class through applyRequestOptions.
 */
package miriro.cn.miriro.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * @explain 自定义用到的RequestOptions
 */

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Every public override delegates to a final helper that returns GlideRequestOptions, so a
     * chain started on this class keeps the subclass type even through a plain RequestOptions
     * reference.
     */
    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return applySizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return applyPlaceholderResId(resourceId);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return applyOverrideSize(width, height);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return applyPriority(priority);
    }

    @Override
    public RequestOptions apply(RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        // The raw option and value go to the generic helper unchecked, so a value of the wrong
        // type for its option is not caught at compile time.
        return applyOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        // The raw transformation is passed to the Bitmap-typed helper without a type check.
        return applyTransformation(transformation);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return applyDownsample(downsampleStrategy);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean value) {
        // skipMemoryCache is routed to applyBooleanFlag.
        return applyBooleanFlag(value);
    }

    @Override
    public RequestOptions error(int resourceId) {
        // GlideRequestBuilder.applyErrorResource calls applyErrorResId directly, skipping this
        // override.
        return applyErrorResId(resourceId);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return applyKeyOption(signature);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // GlideRequestBuilder.applyDiskCacheStrategy calls applyCacheStrategy directly.
        return applyCacheStrategy(strategy);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        // Forwards to applyResourceClass, which calls decode.
        return applyResourceClass(resourceClass);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // useUnlimitedSourceGeneratorsPool is routed to applyBooleanOption.
        return applyBooleanOption(flag);
    }

    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        // The eight no-argument overrides map in order to applyOptionD through applyOptionK:
        // centerCrop to D, circleCrop to E, fitCenter to F, centerInside to G, optionalCenterCrop
        // to H, dontAnimate to I, dontTransform to J, disallowHardwareConfig to K.
        return applyOptionD();
    }

    @Override
    public RequestOptions circleCrop() {
        return applyOptionE();
    }

    @Override
    public RequestOptions fitCenter() {
        return applyOptionF();
    }

    @Override
    public RequestOptions centerInside() {
        return applyOptionG();
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return applyOptionH();
    }

    @Override
    public RequestOptions dontAnimate() {
        return applyOptionI();
    }

    @Override
    public RequestOptions dontTransform() {
        return applyOptionJ();
    }

    @Override
    public RequestOptions disallowHardwareConfig() {
        return applyOptionK();
    }

    /**
     * The final helpers are the typed entry points. Since this class is final, their cast to
     * GlideRequestOptions holds as long as the superclass method returns this object or a clone of
     * it.
     */
    public final GlideRequestOptions applySizeMultiplier(float sizeMultiplier){
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions applyBooleanFlag(boolean value){
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    public final GlideRequestOptions applyCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions applyPriority(Priority priority){
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions applyPlaceholderResId(int resourceId){
        // Sets the placeholder by resource id; both the placeholder override and
        // GlideRequestBuilder.applyPlaceholder end up here.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions applyErrorResId(int resourceId){
        return (GlideRequestOptions) super.error(resourceId);
    }

    public final GlideRequestOptions applyBooleanOption(boolean flag){
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public final GlideRequestOptions applyOverrideSize(int width, int height){
        // Sets a fixed target width and height in pixels for the load.
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions applyKeyOption(Key signature){
        return (GlideRequestOptions) super.signature(signature);
    }

    public final GlideRequestOptions cloneOptions(){
        // The copy is cast to GlideRequestOptions, which relies on the superclass clone keeping
        // the runtime class.
        return (GlideRequestOptions) super.clone();
    }

    public final <T> GlideRequestOptions applyOption(Option<T> option, T value){
        // The generic form ties the value type to its option, unlike the raw set override that
        // forwards here.
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions applyResourceClass(Class<?> resourceClass){
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions applyDownsample(DownsampleStrategy downsampleStrategy){
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    public final GlideRequestOptions applyOptionD(){
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions applyOptionE(){
        return (GlideRequestOptions) super.circleCrop();
    }

    public final GlideRequestOptions applyOptionF(){
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions applyOptionG(){
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions applyOptionH(){
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions applyOptionI(){
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Typed to Bitmap transformations, while the raw override of transform(Transformation) accepts any
     * transformation.
     */
    public final GlideRequestOptions applyTransformation(Transformation<Bitmap> transformation){
        return (GlideRequestOptions) super.transform(transformation);
    }

    public final GlideRequestOptions applyRequestOptions(RequestOptions requestOptions){
        // Merges the values set on the given options into this object and returns it typed as
        // GlideRequestOptions.
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    public final GlideRequestOptions applyOptionJ(){
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions applyOptionK(){
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

}
