// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

import com.threed.jpct.Object3D;

/**
 * A skinned mesh: an Object3D with the skeleton pose that drives it.
 */
public class Animated3D extends Object3D {
    private final SkeletonPose skeletonPose;

    public Animated3D(String name, float[] vertices, SkeletonPose skeletonPose) {
        super(vertices);
        if (name != null) {
            setName(name);
        }
        this.skeletonPose = skeletonPose;
    }

    public Skeleton getSkeleton() {
        return skeletonPose.getSkeleton();
    }

    public SkeletonPose getSkeletonPose() {
        return skeletonPose;
    }
}
