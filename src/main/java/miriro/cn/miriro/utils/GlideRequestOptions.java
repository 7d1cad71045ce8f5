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
     * reference. The methods a(), a(int), a(Transformation), a(boolean), b(int), b(boolean) and
     * d() to k() are kept by name as the parent declares them.
     */
    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return applySizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions a(int resourceId) {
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
        return applyOption(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return applyTransformation(transformation);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return applyDownsample(downsampleStrategy);
    }

    @Override
    public RequestOptions a(boolean value) {
        return applyBooleanFlag(value);
    }

    @Override
    public RequestOptions b(int resourceId) {
        return applyErrorResId(resourceId);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return applyKeyOption(signature);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return applyCacheStrategy(strategy);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return applyResourceClass(resourceClass);
    }

    @Override
    public RequestOptions b(boolean flag) {
        return applyBooleanOption(flag);
    }

    /**
     * Returns the same object as a(), through cloneOptions. The checked exception is declared but
     * never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return applyOptionD();
    }

    @Override
    public RequestOptions e() {
        return applyOptionE();
    }

    @Override
    public RequestOptions f() {
        return applyOptionF();
    }

    @Override
    public RequestOptions g() {
        return applyOptionG();
    }

    @Override
    public RequestOptions h() {
        return applyOptionH();
    }

    @Override
    public RequestOptions i() {
        return applyOptionI();
    }

    @Override
    public RequestOptions j() {
        return applyOptionJ();
    }

    @Override
    public RequestOptions k() {
        return applyOptionK();
    }

    /**
     * Helpers must call super, not the overriding method of the same name. Otherwise the override
     * and the helper would call each other until the stack overflows. Each cast throws
     * ClassCastException if the parent returns an object of another class.
     */
    public final GlideRequestOptions applySizeMultiplier(float sizeMultiplier){
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions applyBooleanFlag(boolean value){
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions applyCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions applyPriority(Priority priority){
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions applyPlaceholderResId(int resourceId){
        return (GlideRequestOptions) super.a(resourceId);
    }

    public final GlideRequestOptions applyErrorResId(int resourceId){
        return (GlideRequestOptions) super.b(resourceId);
    }

    public final GlideRequestOptions applyBooleanOption(boolean flag){
        return (GlideRequestOptions) super.b(flag);
    }

    public final GlideRequestOptions applyOverrideSize(int width, int height){
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions applyKeyOption(Key signature){
        return (GlideRequestOptions) super.signature(signature);
    }

    /**
     * a() and clone() both end here.
     */
    public final GlideRequestOptions cloneOptions(){
        return (GlideRequestOptions) super.a();
    }

    /**
     * The generic signature ties the value type to the option. The raw override of set passes
     * values through unchecked.
     */
    public final <T> GlideRequestOptions applyOption(Option<T> option, T value){
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions applyResourceClass(Class<?> resourceClass){
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions applyDownsample(DownsampleStrategy downsampleStrategy){
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    public final GlideRequestOptions applyOptionD(){
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions applyOptionE(){
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions applyOptionF(){
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions applyOptionG(){
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions applyOptionH(){
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions applyOptionI(){
        return (GlideRequestOptions) super.i();
    }

    /**
     * Typed to Bitmap transformations, while the raw override of a(Transformation) accepts any
     * transformation.
     */
    public final GlideRequestOptions applyTransformation(Transformation<Bitmap> transformation){
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions applyRequestOptions(RequestOptions requestOptions){
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    public final GlideRequestOptions applyOptionJ(){
        return (GlideRequestOptions) super.j();
    }

    public final GlideRequestOptions applyOptionK(){
        return (GlideRequestOptions) super.k();
    }

}
