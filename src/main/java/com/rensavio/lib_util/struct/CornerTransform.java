/*
 * Center-crops each bitmap to the requested size, then rounds only the corners flagged by
 * setNeedCorner with the one radius and passes zero for the rest. The radius and the four flags
 * also feed the disk cache key, equals and hashCode, so two instances with the same radius and
 * corners count as the same transformation; setNeedCorner has to run before the transform goes
 * into a request.
 */
package com.rensavio.lib_util.struct;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that center-crops the image and rounds the chosen corners with one radius
 * in pixels. All four corners stay square until setNeedCorner picks them.
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.rensavio.lib_util.struct.CornerTransform";

    private final float radius;
    private boolean leftTop;
    private boolean rightTop;
    private boolean leftBottom;
    private boolean rightBottom;

    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Glide's roundedCorners takes top-left, top-right, bottom-right, bottom-left, so the
        // bottom pair is passed in the reverse order of setNeedCorner's parameters.
        return TransformationUtils.roundedCorners(pool, cropped,
                leftTop ? radius : 0, rightTop ? radius : 0, rightBottom ? radius : 0, leftBottom ? radius : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // Five bytes: four for the float radius and one for the corner bits, so a change to either
        // gives a new cache key.
        messageDigest.update(ByteBuffer.allocate(5).putFloat(radius).put((byte) cornerFlags()).array());
    }

    private int cornerFlags() {
        // One bit per corner: leftTop 1, rightTop 2, leftBottom 4, rightBottom 8; both top corners
        // give 3 and all four give 15.
        return (leftTop ? 1 : 0) | (rightTop ? 2 : 0) | (leftBottom ? 4 : 0) | (rightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius
                && ((CornerTransform) o).cornerFlags() == cornerFlags();
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius) * 31 + cornerFlags();
    }
}
