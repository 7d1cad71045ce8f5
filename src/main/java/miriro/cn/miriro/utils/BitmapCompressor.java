/*
 * Shrinks a bitmap's pixel size until its JPEG encoding at quality 100 is at most 32 KB, then
 * returns those encoded bytes.
 */
package miriro.cn.miriro.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    // 压缩到 32k 以下
    public static byte[] compressBelowLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 先按原质量压缩，得到当前大小
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 按目标大小与当前大小之比缩放尺寸
        float q = (float) Math.sqrt(32 * 1024f / baos.toByteArray().length);
        Matrix matrix = new Matrix();
        matrix.setScale(q, q);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 仍超出时每次缩小到 0.9 倍
        while (baos.toByteArray().length > 32 * 1024) {
            matrix = new Matrix();
            matrix.setScale(0.9f, 0.9f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        return baos.toByteArray();
    }
}
