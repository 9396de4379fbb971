/*
 * Converts dp and sp to pixels with the display metrics, rounds floats and encodes bitmaps as
 * Base64 JPEG.
 */
package com.rensavio.lib_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Unit and format conversions.
 */
public class ConvertUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.625 gives
        // 26.25 + 0.5, cast to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to two decimals.
     */
    public static float keepTwo(float value) {
        // E.g. 3.14159 becomes 314.159, rounds to 314, then 3.14.
        return Math.round(value * 100) / 100f;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the whole string on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
