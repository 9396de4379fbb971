// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * The render target: its size and clear colour. Nothing is drawn.
 */
public class FrameBuffer {
    final int width;
    final int height;
    /** Stands for the GL renderer behind the buffer; dispose() drops it. Read by reflection. */
    private Object glRend = new Object();
    private int clearColor;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void clear(int rgb) {
        clearColor = rgb;
    }

    public void clear(RGBColor color) {
        clearColor = color.getRGB();
    }

    public void display() {
    }

    public void dispose() {
        glRend = null;
    }
}
