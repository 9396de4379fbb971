// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named object: its vertices (object space), its centre and bounding radius, its rotation,
 * scale and translation, its parents and its render settings. The world transform is
 * "rotate and scale around the centre, then translate, then each parent's transform".
 */
public class Object3D {
    public static final int COLLISION_CHECK_NONE = 0;
    public static final int COLLISION_CHECK_OTHERS = 1;

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.getAndIncrement();
    private String name = "object" + id;
    private final float[] vertices;
    private final SimpleVector center = new SimpleVector();
    private float radius;
    private final Matrix rotation = new Matrix();
    private final SimpleVector translation = new SimpleVector();
    private final List<Object3D> parents = new CopyOnWriteArrayList<>();
    private String texture;
    private TextureInfo textureInfo;
    private int transparency = -1;
    private int transparencyMode;
    private boolean specularLighting;
    private RGBColor additionalColor;
    int collisionMode = COLLISION_CHECK_NONE;
    boolean visible = true;

    /** vertices: x, y, z of each vertex in object space. */
    public Object3D(float[] vertices) {
        this.vertices = vertices;
        if (vertices.length < 3) {
            return;
        }
        float[] min = {vertices[0], vertices[1], vertices[2]};
        float[] max = min.clone();
        for (int i = 0; i < vertices.length; i++) {
            min[i % 3] = Math.min(min[i % 3], vertices[i]);
            max[i % 3] = Math.max(max[i % 3], vertices[i]);
        }
        center.x = (min[0] + max[0]) / 2;
        center.y = (min[1] + max[1]) / 2;
        center.z = (min[2] + max[2]) / 2;
        for (int i = 0; i + 2 < vertices.length; i += 3) {
            radius = Math.max(radius, new SimpleVector(vertices[i], vertices[i + 1], vertices[i + 2]).minus(center).length());
        }
    }

    public static Object3D createDummyObj() {
        return new Object3D(new float[0]);
    }

    /** One object holding the vertices of all the given ones. */
    public static Object3D mergeAll(Object3D[] objects) {
        int n = 0;
        for (Object3D o : objects) {
            n += o.vertices.length;
        }
        float[] all = new float[n];
        n = 0;
        for (Object3D o : objects) {
            System.arraycopy(o.vertices, 0, all, n, o.vertices.length);
            n += o.vertices.length;
        }
        return new Object3D(all);
    }

    public void addChild(Object3D child) {
        child.parents.add(this);
    }

    public void removeParent(Object3D parent) {
        parents.remove(parent);
    }

    /** Nothing to prepare: the centre and radius are known from the vertices. */
    public void build() {
    }

    /** Nothing to free: the stand-in keeps no render data. */
    public void strip() {
    }

    /** No texture coordinates are kept, so there is nothing to compute. */
    public void calcTextureWrapSpherical() {
    }

    public SimpleVector getTransformedCenter() {
        return center.transform(worldMatrix());
    }

    public void rotateX(float angle) {
        rotation.rotateAxis(new SimpleVector(1, 0, 0), angle);
    }

    public void rotateY(float angle) {
        rotation.rotateAxis(new SimpleVector(0, 1, 0), angle);
    }

    public void scale(float factor) {
        Matrix s = new Matrix();
        s.m[0] = s.m[5] = s.m[10] = factor;
        rotation.matMul(s);
    }

    public void translate(float x, float y, float z) {
        translation.x += x;
        translation.y += y;
        translation.z += z;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return id;
    }

    public void setTexture(String name) {
        texture = name;
        textureInfo = new TextureInfo(TextureManager.getInstance().getTextureID(name));
    }

    public void setTexture(TextureInfo info) {
        textureInfo = info;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setTransparencyMode(int mode) {
        transparencyMode = mode;
    }

    public void setSpecularLighting(boolean enabled) {
        specularLighting = enabled;
    }

    public void setCollisionMode(int mode) {
        collisionMode = mode;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public void setAdditionalColor(RGBColor color) {
        additionalColor = color;
    }

    Matrix worldMatrix() {
        Matrix w = new Matrix();
        w.translate(-center.x, -center.y, -center.z);
        w.matMul(rotation);
        w.translate(center.x + translation.x, center.y + translation.y, center.z + translation.z);
        for (Object3D parent : parents) {
            w.matMul(parent.worldMatrix());
        }
        return w;
    }

    /** Distance along the unit ray to this object's bounding sphere, or -1 on a miss. */
    float rayDistance(SimpleVector origin, SimpleVector dir) {
        Matrix w = worldMatrix();
        SimpleVector c = center.transform(w);
        float r = new SimpleVector(center.x + radius, center.y, center.z).transform(w).minus(c).length();
        SimpleVector oc = c.minus(origin);
        float t = oc.dot(dir);
        float d2 = oc.dot(oc) - t * t;
        if (t < 0 || d2 > r * r) {
            return -1;
        }
        return Math.max(0, t - (float) Math.sqrt(r * r - d2));
    }
}
