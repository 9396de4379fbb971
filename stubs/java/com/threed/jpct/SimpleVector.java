// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * A 3D vector (x right, y down, z into the screen).
 */
public class SimpleVector {
    public static final SimpleVector ORIGIN = new SimpleVector(0, 0, 0);

    public float x;
    public float y;
    public float z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Returns a unit-length copy; the zero vector stays zero. */
    public SimpleVector normalize() {
        float l = length();
        return l == 0 ? new SimpleVector() : times(1 / l);
    }

    float length() {
        return (float) Math.sqrt(dot(this));
    }

    float dot(SimpleVector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    SimpleVector cross(SimpleVector v) {
        return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    SimpleVector plus(SimpleVector v) {
        return new SimpleVector(x + v.x, y + v.y, z + v.z);
    }

    SimpleVector minus(SimpleVector v) {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    SimpleVector times(float f) {
        return new SimpleVector(x * f, y * f, z * f);
    }

    /** The point times the matrix (row vector, translation included). */
    SimpleVector transform(Matrix m) {
        float[] a = m.m;
        return new SimpleVector(x * a[0] + y * a[4] + z * a[8] + a[12],
                x * a[1] + y * a[5] + z * a[9] + a[13],
                x * a[2] + y * a[6] + z * a[10] + a[14]);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
