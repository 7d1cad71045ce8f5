/*
 * Glide bitmap transformation that redraws the whole image, at its own size, inside a rounded
 * rectangle. The corner radius is given in dp and converted to pixels.
 */
package miriro.cn.miriro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

	/**
	 * 图片圆角的半径（像素）
	 */
	private static float cornerRadius = 0;
	public RoundedCornerTransformation(Context context, int radius) {
		super();
		// The radius field is static, so constructing any instance changes the radius that every
		// instance draws with. For example, 6 at density 3.0 gives 18 pixels.
		cornerRadius = Resources.getSystem().getDisplayMetrics().density * radius;
	}
	
	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
					   int outWidth, int outHeight) {
		// outWidth and outHeight are ignored, so the result keeps the input's dimensions.
		return roundBitmap(pool, toTransform);
	}

	/**
	 * 把原图变成圆角
	 * @param pool 位图池
	 * @param toTransform 要处理的图片
	 * @return 返回修改过的圆角bitmap
	 */
	private static Bitmap roundBitmap(BitmapPool pool, Bitmap toTransform) {
		if (toTransform == null) {
			return null;
		}

		// Reuses a pooled bitmap of matching size and config when one exists; otherwise a new one
		// is allocated.
		final Bitmap outBitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap finalBitmap;
		if (outBitmap == null) {
			finalBitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			finalBitmap = outBitmap;
		}

		Canvas canvas = new Canvas(finalBitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);
	    /* x0, y0 - 左上角的x，y坐标
		 * x1 y1 - 右下角的x，y坐标
		 * rx - x方向上圆角椭圆的半径
		 * ry - y方向上圆角椭圆的半径
		 * 用来绘制圆角
		 */
		RectF rectF = new RectF(0,0,toTransform.getWidth(),toTransform.getHeight());
		// The shader fills the rounded shape with the source pixels at the same coordinates, and
		// the area outside the corners is not drawn.
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		return finalBitmap;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {

	}
}
