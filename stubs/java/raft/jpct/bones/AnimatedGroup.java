// Plain stand-in for the Bones renderer extension (raft.jpct.bones), which no registry serves.
package raft.jpct.bones;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The meshes of one model, all children of a dummy root object.
 */
public class AnimatedGroup implements Iterable<Animated3D> {
    private final Animated3D[] objects;
    private final Object3D root = Object3D.createDummyObj();

    public AnimatedGroup(Animated3D... objects) {
        this.objects = objects;
        for (Animated3D o : objects) {
            root.addChild(o);
        }
    }

    public int getSize() {
        return objects.length;
    }

    public Animated3D get(int index) {
        return objects[index];
    }

    public Object3D getRoot() {
        return root;
    }

    public void addToWorld(World world) {
        for (Animated3D o : objects) {
            world.addObject(o);
        }
    }

    /** The stand-in keeps no mesh to deform, so a pose changes nothing visible. */
    public void applySkeletonPose() {
    }

    /** See applySkeletonPose. */
    public void applyAnimation() {
    }

    @Override
    public Iterator<Animated3D> iterator() {
        return Arrays.asList(objects).iterator();
    }
}
