/*
 * Turns a string into a QR code bitmap. ZXing's QRCodeWriter encodes the content into a BitMatrix
 * of the requested size with optional hints, and each module is then copied into an ARGB_8888
 * bitmap as onColor or offColor. The method returns null for empty content, a negative width or
 * height, or a WriterException from the encoder.
 */
package com.rensavio.lib_util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {

    /**
     * 生成二维码图片
     *
     * @param content      需要生成的二维码可是
     * @param width        需要生成图片的宽度
     * @param height       需要生成图片的高度
     * @param character_set 字符集，若不需要设置，则传入null
     * @param error_correction 纠错等级，若不需要设置，则传入null
     * @param margin 边界大小,若不需要设置，则传入null
     * @param onColor   ：设置二维码显示部分颜色
     * @param offColor  ：设置二维码其他部分颜色
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set, String error_correction, String margin, int onColor, int offColor) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null;
        }
        // A hint is added only when its string argument is non-empty, so null and "" both leave
        // ZXing's default for that setting.
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();

            if (!TextUtils.isEmpty(character_set)) {
                // 字符转码格式设置
                hints.put(EncodeHintType.CHARACTER_SET, character_set);

            }
            if (!TextUtils.isEmpty(error_correction)) {
                // 容错级别设置--用于设置QR二维码黑块大小，值越大黑块越小，越有利于扫描
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }

            if (!TextUtils.isEmpty(margin)) {
                // 空白边距设置
                hints.put(EncodeHintType.MARGIN, margin);
            }


            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    width, height, hints);


            // The pixel array is row-major with one int per pixel, so the index is y*width+x. For
            // a width of 200, the pixel at x=5, y=2 is pixels[405].
            int[] pixels = new int[width * height];
            /**
             * 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值
             */

            for (int y = 0; y < height; y++) {

                for (int x = 0; x < width; x++) {

                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = onColor;    // 设置二维码显示部分颜色
                    else
                        pixels[y * width + x] = offColor;    //  设置二维码其他部分颜色
                }
            }

            /**
             * 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象
             */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride of width tells setPixels that each row in the array is width ints long,
            // which matches the indexing in the loop above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // This is reached only after a WriterException has been caught and printed.
        return null;
    }

}
