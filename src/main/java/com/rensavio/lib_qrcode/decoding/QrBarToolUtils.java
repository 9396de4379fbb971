/*
 * Decodes barcodes from a still Bitmap with ZXing. decodeFromPhoto tries a MultiFormatReader
 * limited to ten formats, first with a HybridBinarizer and then with a GlobalHistogramBinarizer.
 * If neither yields a result, it calls decodeMultiFromPhoto, which runs a QRCodeMultiReader
 * through the same two binarizers, and it keeps the first result found. Exceptions are printed and
 * swallowed, so a null return is the only sign that nothing was decoded.
 */
package com.rensavio.lib_qrcode.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class QrBarToolUtils {


    /***
     * 多张识别
     *
     * @param srcBitmap
     * @return
     */
    public static Result[] decodeMultiFromPhoto(Bitmap srcBitmap) {
        // PURE_BARCODE tells ZXing the image holds just the code, and TRY_HARDER trades speed for
        // accuracy.
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); // 设置二维码内容的编码


        // srcBitmap must be non-null; decodeFromPhoto checks this before it calls here.
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int[] pixels = new int[width * height];

        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height); // 读像素
        // RGBLuminanceSource does its own grey conversion here, unlike decodeFromPhoto, which uses
        // BitmapLuminanceSource.
        RGBLuminanceSource sourceNew = new RGBLuminanceSource(width, height, pixels);

        QRCodeMultiReader reader = new QRCodeMultiReader();
        // Stays null when both binarizer attempts throw.
        Result[] rt = null;
        try {
            rt = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(sourceNew)), hints);
        } catch (Exception localReaderException1) {
            localReaderException1.printStackTrace();
            try {
                // The same source is retried with global histogram thresholding when the hybrid
                // pass throws.
                rt = reader.decodeMultiple(new BinaryBitmap(new GlobalHistogramBinarizer(sourceNew)), hints);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return rt;
    }


    /**
     * 获取QRCODE码
     *
     * @return
     */
    public static Result decodeFromPhoto(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }


        // A fresh reader is made on each call, so separate calls share no reader state.
        MultiFormatReader multiFormatReader = new MultiFormatReader();


        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<BarcodeFormat>(5);
        PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
        PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
        PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
        PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
        // Ends with eight one-dimensional formats: the four product ones plus CODE_39, CODE_93,
        // CODE_128 and ITF. Adding QR_CODE and DATA_MATRIX makes ten.
        Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(PRODUCT_FORMATS.size() + 4);
        ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);


        Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
        QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
        Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);


        // 这里设置可扫描的类型，我这里选择了都支持
        decodeFormats.addAll(ONE_D_FORMATS);
        decodeFormats.addAll(QR_CODE_FORMATS);
        decodeFormats.addAll(DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); // 设置二维码内容的编码
        // decodeWithState reuses these hints on both attempts instead of resetting them per call.
        multiFormatReader.setHints(hints);
        Result rawResult = null;
        // 开始对图像资源解码
        try {
            // Each attempt builds a new BitmapLuminanceSource, so the grey conversion runs again
            // on the fallback.
            rawResult = multiFormatReader
                    .decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(srcBitmap))));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                rawResult = multiFormatReader
                        .decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(new BitmapLuminanceSource(srcBitmap))));
            } catch (Exception e1) {

                e1.printStackTrace();

            }
        }

        // The multi-code reader is tried only after both single-code attempts have failed.
        if (rawResult == null) {
            Result[] rawResultArr = decodeMultiFromPhoto(srcBitmap);
            // Guards against both null and an empty array before taking element 0.
            if (rawResultArr != null && rawResultArr.length > 0) {
                //只拿其中一个
                rawResult = rawResultArr[0];
            }
        }
        return rawResult;
    }


}
