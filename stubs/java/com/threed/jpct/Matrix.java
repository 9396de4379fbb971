// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * A 4x4 matrix, row-major, applied to row vectors (v * M), so the translation is the last row and
 * a.matMul(b) means "a, then b".
 */
public class Matrix {
    final float[] m = new float[16];

    public Matrix() {
        m[0] = m[5] = m[10] = m[15] = 1;
    }

    public Matrix(Matrix other) {
        setTo(other);
    }

    public void setTo(Matrix other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** Sets all 16 values, row by row. */
    public void setDump(float[] dump) {
        System.arraycopy(dump, 0, m, 0, 16);
    }

    /** this = this * other. */
    public void matMul(Matrix other) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    r[i * 4 + j] += m[i * 4 + k] * other.m[k * 4 + j];
                }
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    /** Rotates the 3x3 part around the axis by angle (radians); the translation stays. */
    public void rotateAxis(SimpleVector axis, float angle) {
        SimpleVector a = axis.normalize();
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
        Matrix r = new Matrix();
        r.m[0] = c + a.x * a.x * t;
        r.m[1] = a.x * a.y * t + a.z * s;
        r.m[2] = a.x * a.z * t - a.y * s;
        r.m[4] = a.x * a.y * t - a.z * s;
        r.m[5] = c + a.y * a.y * t;
        r.m[6] = a.y * a.z * t + a.x * s;
        r.m[8] = a.x * a.z * t + a.y * s;
        r.m[9] = a.y * a.z * t - a.x * s;
        r.m[10] = c + a.z * a.z * t;
        float tx = m[12], ty = m[13], tz = m[14];
        matMul(r);
        m[12] = tx;
        m[13] = ty;
        m[14] = tz;
    }

    public void translate(float x, float y, float z) {
        m[12] += x;
        m[13] += y;
        m[14] += z;
    }
}
