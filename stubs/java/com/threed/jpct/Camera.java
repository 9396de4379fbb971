// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * A camera: a position and three world-space axes (side = screen x, down = screen y, direction
 * = view). fov is the view width at distance 1, i.e. 2 * tan(angle / 2).
 */
public class Camera {
    SimpleVector position = new SimpleVector();
    SimpleVector side = new SimpleVector(1, 0, 0);
    SimpleVector down = new SimpleVector(0, 1, 0);
    SimpleVector direction = new SimpleVector(0, 0, 1);
    float fov = 1.25f;
    private float yFov = -1;
    private float fovMin = 0;
    private float fovMax = Float.MAX_VALUE;

    public void setPosition(float x, float y, float z) {
        position = new SimpleVector(x, y, z);
    }

    public void setPosition(SimpleVector pos) {
        setPosition(pos.x, pos.y, pos.z);
    }

    public SimpleVector getPosition() {
        return new SimpleVector(position.x, position.y, position.z);
    }

    public SimpleVector getDirection() {
        return new SimpleVector(direction.x, direction.y, direction.z);
    }

    /** Turns the camera to the target, keeping world y as "down" on screen. */
    public void lookAt(SimpleVector target) {
        direction = target.minus(position).normalize();
        side = new SimpleVector(0, 1, 0).cross(direction).normalize();
        down = direction.cross(side);
    }

    public void moveCamera(SimpleVector dir, float speed) {
        position = position.plus(dir.times(speed));
    }

    /** Rotates the camera's axes around world y. */
    public void rotateY(float angle) {
        Matrix r = new Matrix();
        r.rotateAxis(new SimpleVector(0, 1, 0), angle);
        side = side.transform(r);
        down = down.transform(r);
        direction = direction.transform(r);
    }

    public float convertDEGAngleIntoFOV(float angle) {
        return 2 * (float) Math.tan(Math.toRadians(angle) / 2);
    }

    public void setFovAngle(float angle) {
        setFOV(convertDEGAngleIntoFOV(angle));
    }

    public void setFOV(float fov) {
        this.fov = Math.max(fovMin, Math.min(fovMax, fov));
    }

    public void setYFOV(float yFov) {
        this.yFov = yFov;
    }

    public void setFOVLimits(float min, float max) {
        fovMin = min;
        fovMax = max;
    }
}
