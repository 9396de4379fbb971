/*
 * Supplies Lottie with bitmaps for image assets whose file name carries base64 image data,
 * decoding each one once and keeping the result in a shared in-memory map. fetchBitmap builds a
 * cache key from fixed-length slices of the file name and returns the cached bitmap when there is
 * one. Otherwise it strips any data URI prefix, decodes the data and stores the result. clearData
 * recycles every cached bitmap and empties the map.
 */
package com.rensavio.lib_util.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rensavio.lib_util.Base64Decoder;
import com.rensavio.lib_util.LogUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.util.HashMap;
import java.util.Map;

public class CacheableAnimationImageAssetDelegate implements ImageAssetDelegate {
    private static final String TAG = CacheableAnimationImageAssetDelegate.class.getSimpleName();
    /**
     * 内存中缓存集合,作为一级缓存
     *******************************************
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();

    private static final Object object = new Object();

    private static CacheableAnimationImageAssetDelegate instantce;


    /**
     * Lazily creates the single shared delegate, checking again inside the lock so that concurrent
     * first calls still create only one instance.
     */
    public static CacheableAnimationImageAssetDelegate getInstance() {
        if (instantce == null) {
            synchronized (object) {
                if (instantce == null) {
                    instantce = new CacheableAnimationImageAssetDelegate();
                }
            }
        }
        return instantce;
    }

    /**
     * 根据 lottie 图片资源的文件名去缓存中取相应 bitmap
     * 缓存中没有则将文件名中的 base64 数据解码，并放入缓存
     * 缓存的 key 由文件名中的若干片段拼接而成
     *******************************************
     */
    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        String key = asset.getFileName();
        // The key joins the first 20 chars, the last 20 chars, the 20 chars ending at length/3
        // (taken twice) and the 20 chars ending at length/2. This needs length >= 60, otherwise
        // substring throws. For a name of length 90 it takes [0,20), [70,90), [10,30), [10,30) and
        // [25,45), giving a 100-char key.
        key = key.substring(0, 20) + key.substring(key.length() - 20) + key.substring(key.length() / 3 - 20, key.length() / 3) + key.substring(key.length() / 3 - 20, key.length() / 3) + key.substring(key.length() / 2 - 20, key.length() / 2);

        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            String path = asset.getFileName();
            // 去掉 data URI 的前缀，只保留 base64 数据
            int index = path.indexOf(",");
            // Only a comma after position 0 counts as a prefix separator, so text before the first
            // comma is dropped and the rest is treated as base64.
            if (index > 0) {
                path = path.substring(index + 1);
            }
            bitmap = loadBitmapFromLocalOrNetwork(path);

            if (bitmap != null) {
                bitmapCache.put(key, bitmap);
            } else {
                LogUtil.d(TAG, "fail for bitmap");
                return null;
            }
        }
        return bitmap;
    }


    /**
     * 清空所有缓存
     *******************************************
     */
    public void clearData() {
        // Recycles every cached bitmap, including any that an earlier fetchBitmap call already
        // handed out.
        for (Bitmap bitmap : bitmapCache.values()) {
            bitmap.recycle();
        }
        bitmapCache.clear();
    }

    /**
     * 加载图片
     *******************************************
     */
    private Bitmap loadBitmapFromLocalOrNetwork(String urlPath) {
        byte[] bytes = Base64Decoder.decode(urlPath);
        // decodeByteArray yields null when the bytes are not a decodable image, which makes
        // fetchBitmap log and return null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

}
