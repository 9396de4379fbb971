// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * A line through points, in one colour.
 */
public class Polyline {
    private final SimpleVector[] points;
    private final RGBColor color;
    private float width = 1;

    public Polyline(SimpleVector[] points, RGBColor color) {
        this.points = points;
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
