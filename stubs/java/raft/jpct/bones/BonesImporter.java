// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

import com.ardor3d.extension.animation.skeletal.SkinnedMesh;
import com.ardor3d.extension.model.collada.jdom.data.ColladaStorage;
import com.ardor3d.math.Matrix4;
import com.ardor3d.math.Transform;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyTransform;
import com.ardor3d.scenegraph.Mesh;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.scenegraph.Spatial;
import com.threed.jpct.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a Collada scene loaded by ardor3d into an AnimatedGroup: one Animated3D per mesh (named
 * after it, vertices in scene space, scaled and rotated), sharing a pose per ardor3d skeleton pose.
 * A scene without meshes gives a single empty object.
 */
public class BonesImporter {

    public static AnimatedGroup importCollada(ColladaStorage storage, float scale, Quaternion rotation) {
        Transform place = new Transform().setRotation(rotation.rotation).setScale(scale);
        List<Animated3D> found = new ArrayList<>();
        if (storage.getScene() != null) {
            storage.getScene().updateWorldTransform(true);
            collect(storage.getScene(), place, new IdentityHashMap<>(), found);
        }
        if (found.isEmpty()) {
            found.add(new Animated3D(null, new float[0], new SkeletonPose(new Skeleton(new Joint[0]))));
        }
        return new AnimatedGroup(found.toArray(new Animated3D[0]));
    }

    private static void collect(Spatial spatial, Transform place,
                                Map<com.ardor3d.extension.animation.skeletal.SkeletonPose, SkeletonPose> poses,
                                List<Animated3D> found) {
        if (spatial instanceof Node) {
            for (Spatial child : ((Node) spatial).getChildren()) {
                collect(child, place, poses, found);
            }
        }
        if (!(spatial instanceof Mesh)) {
            return;
        }
        FloatBuffer buffer = ((Mesh) spatial).getMeshData().getVertexBuffer();
        // Only vertex positions are taken: the mesh's triangles, normals and texture coordinates
        // are dropped, and a trailing partial triple is cut off, whereas the real Bones importer
        // builds full polygon meshes with texture coordinates.
        float[] vertices = new float[buffer == null ? 0 : buffer.limit() / 3 * 3];
        Vector3 p = new Vector3();
        for (int i = 0; i < vertices.length; i += 3) {
            p.set(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2));
            place.applyForward(spatial.getWorldTransform().applyForward(p));
            vertices[i] = p.getXf();
            vertices[i + 1] = p.getYf();
            vertices[i + 2] = p.getZf();
        }
        com.ardor3d.extension.animation.skeletal.SkeletonPose source =
                spatial instanceof SkinnedMesh ? ((SkinnedMesh) spatial).getCurrentPose() : null;
        SkeletonPose pose = poses.get(source);
        if (pose == null) {
            pose = new SkeletonPose(toSkeleton(source, place));
            poses.put(source, pose);
        }
        found.add(new Animated3D(spatial.getName(), vertices, pose));
    }

    private static Skeleton toSkeleton(com.ardor3d.extension.animation.skeletal.SkeletonPose source, Transform place) {
        if (source == null || source.getSkeleton() == null) {
            return new Skeleton(new Joint[0]);
        }
        com.ardor3d.extension.animation.skeletal.Joint[] from = source.getSkeleton().getJoints();
        Joint[] joints = new Joint[from.length];
        for (int i = 0; i < from.length; i++) {
            Transform bind = place.multiply(from[i].getInverseBindPose().invert(null), null);
            short parent = from[i].getParentIndex();
            joints[i] = new Joint(from[i].getName(),
                    parent == com.ardor3d.extension.animation.skeletal.Joint.NO_PARENT ? -1 : parent,
                    toMatrix(bind), toMatrix(bind.invert(null)));
        }
        return new Skeleton(joints);
    }

    /** ardor3d multiplies column vectors, jPCT row vectors: the matrix is transposed. */
    private static Matrix toMatrix(ReadOnlyTransform transform) {
        Matrix4 m = transform.getHomogeneousMatrix(null);
        float[] dump = new float[16];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                dump[c * 4 + r] = m.getValuef(r, c);
            }
        }
        Matrix matrix = new Matrix();
        matrix.setDump(dump);
        return matrix;
    }
}
