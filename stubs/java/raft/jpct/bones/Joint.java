// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

import com.threed.jpct.Matrix;

/**
 * A skeleton joint: its name, its parent's index (-1 for a root) and its bind pose in model space.
 */
public class Joint {
    private final String name;
    private final int parentIndex;
    private final Matrix bindPose;
    private final Matrix inverseBindPose;

    public Joint(String name, int parentIndex, Matrix bindPose, Matrix inverseBindPose) {
        this.name = name;
        this.parentIndex = parentIndex;
        this.bindPose = bindPose;
        this.inverseBindPose = inverseBindPose;
    }

    public String getName() {
        return name;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public Matrix getBindPose() {
        return bindPose;
    }

    public Matrix getInverseBindPose() {
        return inverseBindPose;
    }
}
