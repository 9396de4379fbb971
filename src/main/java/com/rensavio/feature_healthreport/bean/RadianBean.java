/*
 * Precomputes one arc for drawing: the bounding square of its circle, and the start angle and
 * sweep in degrees derived from a start offset in radians. As built by the constructor or
 * setStartRadian, startAngel + swapAngel / 2 is always 270, so the arc is symmetric about 270°.
 * The index size is also mapped to a fixed sleepValue code. The setters change the angles
 * afterwards but recompute only some of the related fields.
 */
package com.rensavio.feature_healthreport.bean;

import com.rensavio.lib_util.LogUtil;

public class RadianBean {
    private float yStart;
    /**
     * Always 0; it has no setter.
     */
    private float xStart = 0;
    private float xRectStart;
    private float yReactStart;
    private float xRectEnd;
    private float yRectEnd;
    private float radius;
    private float startRadian;
    private float startAngel;
    private float swapAngel;
    private int sleepValue; //睡眠状态Code
    private int size; //数组下标

    /**
     * The circle's centre is at x = width / 2 and y = yCenter. Example: width 100, radius 80 and
     * yCenter 200 give xOffset 30, so the rectangle spans x from -30 to 130 and y from 120 to 280.
     */
    public RadianBean(int size, float yStart, float radius, float width, float yCenter, float startRadian) {
        this.size = size;
        this.yStart = yStart;
        // 圆弧外接矩形，水平方向以 width / 2 为中心
        float xOffset = radius - width * 0.5f;
        this.xRectStart = -xOffset;
        this.yReactStart = yCenter - radius;
        this.xRectEnd = width + xOffset;
        this.yRectEnd = yReactStart + radius * 2;
        this.radius = radius;
        this.startRadian = startRadian;
        this.startAngel = (float) (startRadian * (180 / Math.PI)) + 180f;
        // Example: startRadian π/6 (30°) gives startAngel 210 and swapAngel 120, so the arc runs
        // from 210° to 330°.
        this.swapAngel = 180 - 2 * (float) (startRadian * (180 / Math.PI));
        // A size outside 0..5 leaves sleepValue at 0, the same as size 0.
        switch (size) {
            case 0:
                sleepValue = 0;
                break;
            case 1:
                sleepValue = 3;
                break;
            case 2:
                sleepValue = 4;
                break;
            case 3:
                sleepValue = 2;
                break;
            case 4:
                sleepValue = 1;
                break;
            case 5:
                sleepValue = 5;
                break;
        }
        LogUtil.d("RadianBean", "fromStartAngel:" + startRadian + " 180-2*fromStartAngel:" + (180 - 2 * startRadian) + " size:" + size);
    }


    public float getStartRadian() {
        return startRadian;
    }

    /**
     * Recomputes both angles with the constructor's formulas. The rectangle and radius are not
     * touched.
     */
    public void setStartRadian(float startRadian) {
        this.startRadian = startRadian;
        this.startAngel = (float) (startRadian * (180 / Math.PI)) + 180f;
        this.swapAngel = 180 - 2 * (float) (startRadian * (180 / Math.PI));
    }

    /**
     * Inverts the constructor's formula, so 210 gives π/6. swapAngel is not recomputed, so call
     * setSwapAngel if the sweep must follow.
     */
    public void setStartAngel(float startAngel) {
        this.startAngel = startAngel;
        this.startRadian = (float) ((startAngel - 180f) / 180f * Math.PI);
    }

    /**
     * Changes only the sweep; startAngel and startRadian keep their values.
     */
    public void setSwapAngel(float swapAngel) {
        this.swapAngel = swapAngel;
    }

    public int getSize() {
        return size;
    }

    public int getSleepValue() {
        return sleepValue;
    }

    public float getyStart() {
        return yStart;
    }

    public float getxStart() {
        return xStart;
    }

    public float getxRectStart() {
        return xRectStart;
    }

    public float getyReactStart() {
        return yReactStart;
    }

    public float getxRectEnd() {
        return xRectEnd;
    }

    public float getyRectEnd() {
        return yRectEnd;
    }

    public float getRadius() {
        return radius;
    }

    public float getStartAngel() {
        return startAngel;
    }

    public float getSwapAngel() {
        return swapAngel;
    }
}
