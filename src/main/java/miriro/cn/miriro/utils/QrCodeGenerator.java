/*
 * Encodes text as a QR code with the highest error correction level and turns the module matrix
 * into a black-and-white ARGB bitmap of the requested square size. Returns null if encoding fails.
 */
package miriro.cn.miriro.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeGenerator {
    private static int defaultMargin = 50;

    /**
     * 生成二维码
     *
     * @param content 二维码内容
     * @param QRsize  二维码保存大小
     */
    public static Bitmap generateQrCode(String content, int QRsize) {
        Bitmap bitmap = null;
        try {
            //配置参数
            Hashtable<EncodeHintType, Object> hsMap = new Hashtable<>();
            // UTF-8 lets non-ASCII content, such as Chinese text, be encoded.
            hsMap.put(EncodeHintType.CHARACTER_SET, "utf-8");

            //L,M,Q,H  从左到右，依次提高，L 7%、M 15%、Q 25%、H 30%
            //纠错信息同样存储在二维码中。纠错级别越高，纠错信息占用的空间越多，能存储的有用讯息就越少；共有四级；
            hsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //生成二维码边距(白边)
            hsMap.put(EncodeHintType.MARGIN, 1);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, QRsize, QRsize, hsMap);
            // Row-major pixel buffer; for example, a size of 300 needs 90,000 ints.
            int[] pixels = new int[QRsize * QRsize];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QRsize; y++) {
                for (int x = 0; x < QRsize; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black, and all others opaque white.
                        pixels[y * QRsize + x] = 0xff000000;
                    } else {
                        pixels[y * QRsize + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QRsize, QRsize, Bitmap.Config.ARGB_8888);
            // A stride of QRsize matches the row-major layout of the pixel array.
            bitmap.setPixels(pixels, 0, QRsize, 0, 0, QRsize, QRsize);
        } catch (WriterException e) {
            // On WriterException the stack trace is printed, and bitmap is still null when it is
            // returned.
            e.printStackTrace();
        }
        return bitmap;
    }
}
