// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

import android.graphics.Bitmap;

/**
 * A texture: the size of its bitmap and its filter settings (the pixels are not kept).
 */
public class Texture {
    private final int width;
    private final int height;
    private final boolean useAlpha;
    private boolean mipmap;
    private boolean filtering;

    public Texture(Bitmap image, boolean useAlpha) {
        width = image.getWidth();
        height = image.getHeight();
        this.useAlpha = useAlpha;
    }

    public void setMipmap(boolean mipmap) {
        this.mipmap = mipmap;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }
}
