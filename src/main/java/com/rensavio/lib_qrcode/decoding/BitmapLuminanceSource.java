/*
 * Turns an Android Bitmap into the one-byte-per-pixel grey array that ZXing's binarizers read,
 * computing it once in the constructor and then serving it whole or row by row.
 */
package com.rensavio.lib_qrcode.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] bitmapPixels;

    protected BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        // init pixel array
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        // Pure white 0xFFFFFFFF gives (255 + 510 + 255) / 4 = 255, and the alpha bits play no
        // part.
        for (int i = 0; i < pixels.length; i++) {
            // Luminance is approximated as (red + 2 * green + blue) / 4 of each packed colour int.
            bitmapPixels[i] = (byte) ((((pixels[i] >> 16) & 0xff) + 2 * ((pixels[i] >> 8) & 0xff)
                    + (pixels[i] & 0xff)) / 4);
        }
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so a caller's changes show up in later getRow calls.
        return bitmapPixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Row y starts at y * width; for width 100 and y 3 this copies bytes 300 to 399.
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
