/*
 * Glide transformation that center-crops a bitmap to the aspect ratio of the requested output and
 * draws it with rounded corners, leaving chosen corners square. The crop size is worked out in
 * source pixels, and the radius is scaled to match. The shader is shifted so the centered region
 * lands at the origin of a pooled or new bitmap. setCorners affects transform calls made after it.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class SelectiveCornerTransformation implements Transformation<Bitmap> {

    /**
     * Taken from Glide in the constructor; it supplies the output bitmaps and receives them back
     * through the returned resource.
     */
    private BitmapPool bitmapPool;

    private float radius;
    /**
     * All four flags are false by default, so every corner is rounded until setCorners marks some
     * of them square.
     */
    private boolean cornerTopLeft = false;
    private boolean cornerTopRight = false;
    private boolean cornerBottomLeft = false;
    private boolean cornerBottomRight = false;

    public void setCorners(boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
    }

    public SelectiveCornerTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int inWidth = 0;
        int inHeight = 0;
        // For a wide output, the crop uses the full source width and scales the height. For
        // example, a 200×100 output on a 400×300 source gives 400×200. If that is taller than the
        // source, the crop fits the height instead, so a 400×150 source gives 300×150.
        if(outWidth>outHeight){ //宽大于高
            inWidth = source.getWidth();
            inHeight = (int) (outHeight/(float)outWidth*source.getWidth());
            if(inHeight>source.getHeight()){
                inHeight = source.getHeight();
                inWidth = (int) (outWidth/(float)outHeight*source.getHeight());
            }
        }else if(outWidth<outHeight) { //高大于宽
            // A tall output mirrors the wide case with width and height swapped.
            inHeight = source.getHeight();
            inWidth = (int) (outWidth/(float)outHeight*source.getHeight());
            if(inWidth>source.getWidth()){
                inWidth = source.getWidth();
                inHeight = (int) (outHeight/(float)outWidth*source.getWidth());
            }
        }else{
            // For a square output, both sides take the shorter source side.
            inHeight = inWidth = Math.min(source.getWidth(), source.getHeight());
        }

        // Converts the radius from output pixels to source pixels, into a local copy of the field.
        // For example, 10 with inHeight 500 and outHeight 100 becomes 50.
        float radius = this.radius * ((float) inHeight / outHeight);

        // Source Bitmap location
        int x = (source.getWidth() - inWidth) / 2;
        // These offsets center the crop: the 400×200 crop of a 400×300 source starts at y = 50.
        int y = (source.getHeight() - inHeight) / 2;

        // Get a Bitmap for rendering
        Bitmap rounded = bitmapPool.get(inWidth, inHeight, Bitmap.Config.ARGB_8888);
        if (rounded == null) {
            rounded = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
        }

        // Render
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // 需要居中裁剪时平移着色器
        if(x != 0 || y != 0){
            Matrix matrix = new Matrix();
            // Shifting the shader by the negative offsets draws the crop region at the canvas
            // origin.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // rounds
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        // The output bitmap has the crop size, not outWidth by outHeight.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 选中的角画成直角
        if (cornerTopLeft) {
            // Each square patch uses the same shader, so it paints the source pixels into the
            // radius-sized corner that the rounded rectangle cut away.
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (cornerTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        if (cornerBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        if (cornerBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wraps the result with the pool so Glide can return it there when it is released; this
        // method does not recycle the incoming resource.
        return BitmapResource.obtain(rounded, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
