// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scene: objects, polylines, lights and one camera. Rendering draws nothing.
 */
public class World {
    private static final float RAY_MISSES = 1.0E12f;

    private final List<Object3D> objects = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    final List<Light> lights = new CopyOnWriteArrayList<>();
    private final Camera camera = new Camera();

    public void addObject(Object3D object) {
        objects.add(object);
    }

    public void addPolyline(Polyline polyline) {
        polylines.add(polyline);
    }

    public Camera getCamera() {
        return camera;
    }

    public void renderScene(FrameBuffer buffer) {
    }

    public void draw(FrameBuffer buffer) {
    }

    public void drawWireframe(FrameBuffer buffer, RGBColor color, int size, boolean pointMode) {
    }

    /**
     * Casts a ray (dir normalised) against the bounding spheres of the visible objects that have a
     * collision mode. Returns {distance, nearest object}, or {1.0E12f, null} when nothing is hit
     * within ignoreIfLarger.
     */
    public Object[] calcMinDistanceAndObject3D(SimpleVector origin, SimpleVector dir, float ignoreIfLarger) {
        float best = RAY_MISSES;
        Object3D hit = null;
        for (Object3D o : objects) {
            if (o.visible && o.collisionMode != Object3D.COLLISION_CHECK_NONE) {
                float d = o.rayDistance(origin, dir);
                if (d >= 0 && d <= ignoreIfLarger && d < best) {
                    best = d;
                    hit = o;
                }
            }
        }
        return new Object[]{best, hit};
    }
}
