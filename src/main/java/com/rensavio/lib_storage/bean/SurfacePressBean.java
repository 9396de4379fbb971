/*
 * Read-only pressure grid description holding row and column counts, a width and height, and a
 * flat array of pressure values; getRow returns the rows field.
 */
package com.rensavio.lib_storage.bean;

public class SurfacePressBean {

    private int rows;
    private int columns;
    private int width;
    private int height;
    private int[] pressures;

    public int getColumns() {
        return columns;
    }

    public int getRow() {
        return rows;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getPressures() {
        return pressures;
    }
}
