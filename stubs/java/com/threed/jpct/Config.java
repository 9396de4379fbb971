// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * Global renderer settings. The stand-in only keeps the values it is given.
 */
public class Config {
    public static float farPlane = 1000;
    public static int glBatchSize = 8000;
    public static boolean glDither = true;
    public static boolean glForceHighPrecision = false;
    public static float glTransparencyMul = 0.06f;
    public static float glTransparencyOffset = 0.1f;
    public static boolean glTrilinear = false;
    public static int maxParentObjects = 1;
    public static int maxPolysVisible = 4096;
    public static int maxTextureLayers = 4;
    public static boolean reuseTextureBuffers = false;
    public static boolean useVBO = true;
}
