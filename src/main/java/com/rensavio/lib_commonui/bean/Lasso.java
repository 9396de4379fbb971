/*
 * Polygon held as parallel x and y arrays, with an even-odd crossing test for whether a point lies
 * inside it.
 */
package com.rensavio.lib_commonui.bean;

import android.graphics.PointF;

import java.util.List;

public class Lasso {
    private int mPolySize;
    private float[] mPolyX;
    private float[] mPolyY;

    /**
     * The arrays are stored as given, not copied, and polySize must not exceed either array's
     * length.
     */
    public Lasso(float[] polyX, float[] polyY, int polySize) {
        mPolyX = polyX;
        mPolyY = polyY;
        mPolySize = polySize;
    }

    public Lasso(List<PointF> pointList) {
        mPolySize = pointList.size();
        mPolyX = new float[mPolySize];
        mPolyY = new float[mPolySize];
        for (int i = 0; i < mPolySize; i++) {
            mPolyX[i] = pointList.get(i).x;
            mPolyY[i] = pointList.get(i).y;
        }
    }

    // 射线法判断点是否在多边形内
    public boolean contains(float x, float y) {
        int j = mPolySize - 1;
        boolean oddTransitions;
        oddTransitions = false;
        for (int i = 0; i < mPolySize; i++) {
            // Requiring one endpoint below y and the other at or above it counts a shared vertex
            // once and skips horizontal edges, so the division below never divides by zero.
            if (mPolyY[i] < y && mPolyY[j] >= y
                    || mPolyY[j] < y && mPolyY[i] >= y) {
                // This finds the x where the edge meets the line through y, and only crossings to
                // the left of the point toggle. For the square (0,0),(10,0),(10,10),(0,10) and the
                // point (5,5), only the x=0 edge counts, so the point is inside.
                if (mPolyX[i] + (y - mPolyY[i]) / (mPolyY[j] - mPolyY[i]) * (mPolyX[j] - mPolyX[i]) < x) {
                    oddTransitions = !oddTransitions;
                }
            }
            j = i;
        }
        return oddTransitions;
    }
}
