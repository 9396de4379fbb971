// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * Simple shapes.
 */
public class Primitives {

    /** A sphere of radius scale around the origin, kept as its six axis points. */
    public static Object3D getSphere(float scale) {
        return new Object3D(new float[]{scale, 0, 0, -scale, 0, 0, 0, scale, 0, 0, -scale, 0, 0, 0, scale, 0, 0, -scale});
    }
}
