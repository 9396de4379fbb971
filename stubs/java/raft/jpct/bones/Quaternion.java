// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

/**
 * A rotation, kept as an ardor3d quaternion.
 */
public class Quaternion {
    final com.ardor3d.math.Quaternion rotation = new com.ardor3d.math.Quaternion();

    /** Adds a rotation of angle radians around x; returns this. */
    public Quaternion rotateX(float angle) {
        rotation.applyRotationX(angle);
        return this;
    }
}
