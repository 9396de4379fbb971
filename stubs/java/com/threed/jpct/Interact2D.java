// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * Conversions between screen pixels and world space through a pinhole camera.
 */
public class Interact2D {

    /** World-space direction (not normalised) of the ray from the camera through pixel (x, y). */
    public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer buffer, int x, int y) {
        float k = camera.fov / buffer.width;
        return camera.direction
                .plus(camera.side.times((x - buffer.width / 2f) * k))
                .plus(camera.down.times((y - buffer.height / 2f) * k));
    }

    /** Screen position of a world point (z = its depth), or null if it is behind the camera. */
    public static SimpleVector project3D2D(Camera camera, FrameBuffer buffer, SimpleVector point) {
        SimpleVector d = point.minus(camera.position);
        float z = d.dot(camera.direction);
        if (z <= 0) {
            return null;
        }
        float k = camera.fov / buffer.width;
        return new SimpleVector(buffer.width / 2f + d.dot(camera.side) / z / k,
                buffer.height / 2f + d.dot(camera.down) / z / k, z);
    }
}
