package com.rensavio.lib_commonui.widget.heatmap;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

/**
 * Renders weighted points into a heat map bitmap of a fixed pixel size. Each point spreads its
 * weight over a Gaussian of the given radius; the summed field is scaled by its maximum and
 * coloured from transparent through green to red.
 */
public class HeatMap {
    /**
     * Field values below this share of the maximum fade in from transparent; above it the colour
     * runs from green to red.
     */
    private static final float FADE_IN_END = 0.2f;
    private static final int COLOR_LOW = Color.rgb(102, 225, 0);
    private static final int COLOR_HIGH = Color.rgb(255, 0, 0);
    private static final int COLOR_MAP_SIZE = 1000;

    private final int mRadius;
    private final int mWidth;
    private final int mHeight;
    private final float[] mKernel;
    private final int[] mColorMap;
    private List<WeightedLatLng> mData;

    private HeatMap(Builder builder) {
        mRadius = builder.radius;
        mWidth = builder.width;
        mHeight = builder.height;
        mData = builder.data;
        mKernel = generateKernel(mRadius);
        mColorMap = generateColorMap();
    }

    public void setWeightedData(List<WeightedLatLng> data) {
        mData = data;
    }

    /**
     * Points outside the map still reach into it within the radius.
     */
    public Bitmap generateMap() {
        float[] field = new float[mWidth * mHeight];
        for (WeightedLatLng point : mData) {
            int cx = (int) Math.round(point.getX());
            int cy = (int) Math.round(point.getY());
            float weight = (float) point.getIntensity();
            if (weight == 0) {
                continue;
            }
            int top = Math.max(0, cy - mRadius);
            int bottom = Math.min(mHeight - 1, cy + mRadius);
            int left = Math.max(0, cx - mRadius);
            int right = Math.min(mWidth - 1, cx + mRadius);
            for (int y = top; y <= bottom; y++) {
                float kernelY = mKernel[y - cy + mRadius];
                int row = y * mWidth;
                for (int x = left; x <= right; x++) {
                    field[row + x] += weight * kernelY * mKernel[x - cx + mRadius];
                }
            }
        }
        float max = 0;
        for (float value : field) {
            max = Math.max(max, value);
        }
        int[] pixels = new int[field.length];
        if (max > 0) {
            for (int i = 0; i < field.length; i++) {
                pixels[i] = mColorMap[Math.round(field[i] / max * (COLOR_MAP_SIZE - 1))];
            }
        }
        return Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * One axis of a separable Gaussian over [-radius, radius], with sigma a third of the radius.
     */
    private static float[] generateKernel(int radius) {
        float[] kernel = new float[radius * 2 + 1];
        double sigma = radius / 3.0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        }
        return kernel;
    }

    private static int[] generateColorMap() {
        int[] colorMap = new int[COLOR_MAP_SIZE];
        for (int i = 0; i < COLOR_MAP_SIZE; i++) {
            float share = (float) i / (COLOR_MAP_SIZE - 1);
            if (share < FADE_IN_END) {
                int alpha = Math.round(255 * share / FADE_IN_END);
                colorMap[i] = (COLOR_LOW & 0x00FFFFFF) | (alpha << 24);
            } else {
                float t = (share - FADE_IN_END) / (1 - FADE_IN_END);
                colorMap[i] = Color.rgb(
                        Math.round(Color.red(COLOR_LOW) + (Color.red(COLOR_HIGH) - Color.red(COLOR_LOW)) * t),
                        Math.round(Color.green(COLOR_LOW) + (Color.green(COLOR_HIGH) - Color.green(COLOR_LOW)) * t),
                        Math.round(Color.blue(COLOR_LOW) + (Color.blue(COLOR_HIGH) - Color.blue(COLOR_LOW)) * t));
            }
        }
        return colorMap;
    }

    public static class Builder {
        private List<WeightedLatLng> data;
        private int radius;
        private int width;
        private int height;

        public Builder weightedData(List<WeightedLatLng> data) {
            this.data = data;
            return this;
        }

        /**
         * @param radius reach of each point in pixels
         */
        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public HeatMap build() {
            return new HeatMap(this);
        }
    }
}
