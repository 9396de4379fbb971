// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

import com.threed.jpct.Matrix;

/**
 * A pose of a skeleton: each joint's transform relative to its parent (local) and in model space
 * (global). It starts at the bind pose.
 */
public class SkeletonPose {
    private final Skeleton skeleton;
    private final Matrix[] locals;
    private final Matrix[] globals;

    public SkeletonPose(Skeleton skeleton) {
        this.skeleton = skeleton;
        int n = skeleton.getNumberOfJoints();
        locals = new Matrix[n];
        globals = new Matrix[n];
        for (int i = 0; i < n; i++) {
            Joint joint = skeleton.getJoint(i);
            locals[i] = new Matrix(joint.getBindPose());
            if (joint.getParentIndex() >= 0) {
                locals[i].matMul(skeleton.getJoint(joint.getParentIndex()).getInverseBindPose());
            }
            globals[i] = new Matrix(joint.getBindPose());
        }
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public Matrix getLocal(int index) {
        return locals[index];
    }

    /** global = local, then the parent's global. */
    public void updateTransforms() {
        for (int i = 0; i < locals.length; i++) {
            globals[i].setTo(locals[i]);
            int parent = skeleton.getJoint(i).getParentIndex();
            if (parent >= 0) {
                globals[i].matMul(globals[parent]);
            }
        }
    }
}
