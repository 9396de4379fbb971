// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

/**
 * The joints of a skeleton, parents before their children.
 */
public class Skeleton {
    private final Joint[] joints;

    public Skeleton(Joint[] joints) {
        this.joints = joints;
    }

    public int getNumberOfJoints() {
        return joints.length;
    }

    public Joint getJoint(int index) {
        return joints[index];
    }
}
