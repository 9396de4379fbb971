package com.rensavio.lib_commonui.widget.heatmap;

/**
 * One heat map point: a pixel position in the map and its weight.
 */
public class WeightedLatLng {
    private final double x;
    private final double y;
    private final double intensity;

    public WeightedLatLng(double x, double y, double intensity) {
        this.x = x;
        this.y = y;
        this.intensity = intensity;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getIntensity() {
        return intensity;
    }
}
