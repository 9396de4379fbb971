/*
 * Renders a jPCT scene on a GLSurfaceView and offers helpers to fill it and to pick objects from
 * screen taps. The GL thread drives it: onSurfaceCreated sets the clear color and one light,
 * onSurfaceChanged rebuilds the FrameBuffer at the new size, aims the camera and adds more lights,
 * and onDrawFrame renders each frame into that buffer. The World, camera and lights persist across
 * surface changes, while buffer is replaced on every resize or failed frame. Parts added through
 * addDaeObject are also collected as shadow casters for addShadow, whose Projector position
 * setCameraX, setCameraY and setCameraZ move.
 */
package com.rensavio.lib_3d.base;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.rensavio.lib_3d.R;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ReflectionUtils;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.Polyline;
import com.threed.jpct.Primitives;
import com.threed.jpct.Projector;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.BitmapHelper;
import com.threed.jpct.util.MemoryHelper;
import com.threed.jpct.util.ShadowHelper;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;

public class AidRenderView implements GLSurfaceView.Renderer {
    private static final String TAG = AidRenderView.class.getSimpleName();
    /**
     * Replaced on each surface change and after a failed frame; the projection and picking methods
     * read whatever instance is current, so calls made before onSurfaceChanged see null.
     */
    private FrameBuffer buffer = null;
    private final World world = new World();
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Object3D plane = null;
    private Light sun = null;
    private Light cameraLight = null;
    /**
     * Starting camera position; the camera and both camera-position lights are placed here and
     * aimed or set relative to the origin.
     */
    private float mCameraX = 0, mCameraY = -228, mCameraZ = 600;
    /**
     * Current position of sun; setLightX, setLightY and setLightZ each change one coordinate and
     * reapply all three.
     */
    private float lightDefaultX = -1926, lightDefaultY = -2241, lightDefaultZ = -1082;
    /**
     * Position of the shadow Projector, changed by setCameraX, setCameraY and setCameraZ and used
     * when addShadow creates it.
     */
    private float xPosition = -11.550577f, yPosition = -233.37321f, zPosition = -323.38806f;


    private Light mCameraLight;
    private Projector projector;
    private ShadowHelper shadowHelper;
    /**
     * Holds the parts of every group passed to addDaeObject for addShadow to register as casters;
     * as a HashSet it keeps one entry for a part added twice.
     */
    Set<Object3D> object3DSet = new HashSet<>();
    private Object3D sphere;

    private Camera cam;
    private Object3D circle;
    private Object3D mCasterObject;
    private boolean circlesCreated;


    /**
     * Does nothing while sphere is null; the name is looked up in jPCT's TextureManager, so a
     * texture must be registered under it first.
     */
    public void setGroudTexture(String texturePath) {
        if (sphere != null) {
            sphere.setTexture(texturePath);
            LogUtil.d(TAG, "setGroudTexture:" + texturePath);
        }
    }


    /**
     * Creates sun on the first call and reuses it afterwards, then resets it to full white at the
     * lightDefault coordinates.
     */
    private void openLight() {

        if (sun == null) {
            sun = new Light(world);
        }

        sun.setIntensity(255, 255, 255);
        sun.setPosition(new SimpleVector(lightDefaultX, lightDefaultY, lightDefaultZ));
    }

    private void openLight2() {
        // The world outlives the GL context, so the light is added once and reused.
        if (cameraLight == null) {
            cameraLight = new Light(world);
        }
        cameraLight.setIntensity(256, 256, 256);
        cameraLight.setPosition(new SimpleVector(mCameraX, mCameraY, mCameraZ));
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Dispose the previous buffer before allocating one at the new size so its GL resources
        // are released.
        if (buffer != null) {
            buffer.dispose();
            buffer = null;
        }
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;
        buffer = new FrameBuffer(this.mSurfaceWidth, this.mSurfaceHeight);

        // The camera belongs to the World, so it is fetched once and only repositioned on later
        // surface changes.
        if (cam == null) {
            cam = world.getCamera();
        }

        try {
            buffer.clear(new RGBColor(255, 255, 255));
            world.drawWireframe(buffer, new RGBColor(255, 255, 255), 80, true);

            cam.setFovAngle(75);

            // Place the camera at (0, -228, 600) aimed at the origin; the camera light below is
            // put at the same point.
            cam.setPosition(mCameraX, mCameraY, mCameraZ);
            cam.lookAt(SimpleVector.ORIGIN);


            // Both helpers create their light once and only reposition it afterwards, so repeated
            // resizes add no extra lights.
            openCameraLight();

            openLight();

            // Each call adds a new Light to the world, so the three lights at the origin are
            // added only on the first surface change.
            if (!circlesCreated) {
                circlesCreated = true;
                createCircle(0, 0, 0);
                createCircle(0, 0, 0);
                createCircle(0, 0, 0);
            }
        } catch (Exception e) {
            // A failure while setting up the camera or lights is only logged; the new buffer stays
            // in place.
            LogUtil.d(TAG, "onSurfaceChanged error");

        }

    }


    /**
     * Same create-once pattern as openLight2, for a light at the camera position with intensity
     * 250.
     */
    private void openCameraLight() {
        if (mCameraLight == null) {
            mCameraLight = new Light(world);
        }
        mCameraLight.setIntensity(250, 250, 250);
        mCameraLight.setPosition(new SimpleVector(mCameraX, mCameraY, mCameraZ));

    }


    /**
     * Builds shadows once: it runs only when no ShadowHelper exists yet and at least one caster
     * was collected by addDaeObject, so later calls do nothing.
     */
    private void addShadow() {
        if (shadowHelper == null && object3DSet.size() != 0) {
            LogUtil.d(TAG, "shadowHelper:" + shadowHelper);
            LogUtil.d(TAG, "object3DSet:" + object3DSet.size());
            try {
                LogUtil.d(TAG, "addShader");

                TextureManager textureManager = TextureManager.getInstance();
                // TextureManager is shared, so the floor bitmap is loaded and scaled to 512x512
                // only when no texture named floor is registered yet.
                if (!textureManager.containsTexture("floor")) {
                    Bitmap bitmap = BitmapHelper.convert(ContextUtil.getContext().getResources().getDrawable(R.drawable.diandong_basecolor_biao_xiugai_s));
                    bitmap = BitmapHelper.rescale(bitmap, 512, 512);
                    Texture mRadarTexture = new Texture(bitmap, true);
                    textureManager.addTexture("floor", mRadarTexture);
                }

                plane = Primitives.getSphere(10.0f);
                plane.setTexture("floor");
                plane.build();
                plane.translate(0, -5, 0);

                world.addObject(plane);


                // Create a shadow helper for this instance. The third parameter
                // is the depth buffer size of the first pass.
                projector = new Projector();
                // The projector acts as the shadow light, with a 90 degree field of view both
                // horizontally and vertically, placed at xPosition, yPosition, zPosition.
                projector.setFOVLimits(0, 999);
                float fov = projector.convertDEGAngleIntoFOV(90.0f);
                projector.setFOV(fov);
                projector.setYFOV(fov);
                projector.setPosition(new SimpleVector(xPosition, yPosition, zPosition));

                // Create ShadowHelper instance
                shadowHelper = new ShadowHelper(buffer, projector, 512);
                // Let the ShadowHelper use the projector as it's light source
                shadowHelper.setLightSource(projector);

                // Every collected part casts its shadow onto the sphere held in plane.
                for (Object3D object3D : object3DSet) {
                    shadowHelper.addCaster(object3D);
                }
                shadowHelper.addReceiver(plane);
                shadowHelper.setAmbientLight(new RGBColor(200, 200, 200, 50));
                MemoryHelper.compact();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until addShadow has created the projector; the stored coordinates are still
     * picked up when it is created.
     */
    private void setShadowLight() {
        if (projector != null) {

            projector.setPosition(xPosition, yPosition, zPosition);
        }
    }


    /**
     * Adds a new white point light at the given point on every call; with attenuation and discard
     * distance both 200, it affects only polygons within 200 units.
     */
    public void createCircle(float x, float y, float z) {
        Light sun = new Light(world);
        sun.setIntensity(255F, 255F, 255F);
        sun.setPosition(new SimpleVector(x, y, z));
        sun.setAttenuation(200);
        sun.setDiscardDistance(200);
        LogUtil.d(TAG, "createCircle");

    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clear to white with alpha 0.3, then add the light that sits at the camera position.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.3f);
        openLight2();


    }


    @Override
    public void onDrawFrame(GL10 gl) {

        // Skip the frame while the buffer is missing or has no GL renderer attached.
        if (!checkBufferValicate()) {
            LogUtil.d(TAG, "buffer error");
            return;
        }

        try {
            // Update the shadow map before clearing so this frame's scene uses the current
            // shadows.
            if (shadowHelper != null) {
                shadowHelper.updateShadowMap(buffer, world);
            }
            // Clear, render, draw and display must run in this order; display shows what was drawn
            // since the clear.
            buffer.clear(0);
            world.renderScene(buffer);

            world.draw(buffer);

            buffer.display();

        } catch (Exception e) {
            LogUtil.e(TAG, "Exception");

            // On any render error, replace the buffer with a fresh one of the last surface size so
            // the next frame starts from it.
            if (buffer != null) {
                buffer.dispose();
                buffer = null;
            }
            buffer = new FrameBuffer(mSurfaceWidth, mSurfaceHeight);
            buffer.display();
        }


    }

    /**
     * Reads FrameBuffer's glRend field by reflection; true only when the buffer exists and that
     * field is non-null, and a lookup failure is printed and counts as false.
     */
    private boolean checkBufferValicate() {

        if (buffer == null) {
            return false;
        }

        Object renderer = null;
        try {
            renderer = ReflectionUtils.getFieldValue(buffer, "glRend");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return renderer != null;

    }


    /**
     * x is the angle for rotateX, applied before the object joins the world;
     * COLLISION_CHECK_OTHERS makes the object a target for the ray picking below.
     */
    public void addObject(Object3D object3D, float x) {
        object3D.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
        object3D.rotateX(x);
        world.addObject(object3D);

    }


    /**
     * Null is ignored. Each part becomes a shadow caster and a picking target with a near-black
     * additional color before the whole group is added to the world.
     */
    public void addDaeObject(AnimatedGroup daeObject) {

        if (daeObject == null) {
            return;
        }

        LogUtil.d(TAG, "addDaeObject");

        for (int i = 0; i < daeObject.getSize(); i++) {
            Animated3D animated3D = daeObject.get(i);
            object3DSet.add(animated3D);
            animated3D.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
            animated3D.setAdditionalColor(new RGBColor(1, 1, 1,1));
        }

        daeObject.addToWorld(world);

    }


    public void addPolyLine() {
        Polyline p1 = new Polyline(new SimpleVector[]{
                new SimpleVector(-250, 0, 0),
                new SimpleVector(250, 0, 0)
        }, new RGBColor(0, 0, 255));
        p1.setWidth(5);

        Polyline p2 = new Polyline(new SimpleVector[]{
                new SimpleVector(0, -250, 0),
                new SimpleVector(0, 250, 0)
        }, new RGBColor(0, 255, 0));
        p2.setWidth(5);

        Polyline p3 = new Polyline(new SimpleVector[]{
                new SimpleVector(0, 0, 0),
                new SimpleVector(0, 0, 250)
        }, new RGBColor(255, 0, 0));
        p3.setWidth(5);

        world.addPolyline(p1);
        world.addPolyline(p2);
        world.addPolyline(p3);
    }


    /**
     * Moves the camera along its current view direction by distance units; cam is set in
     * onSurfaceChanged, so a surface must exist first.
     */
    public void setCamera(int distance) {
        cam.moveCamera(cam.getDirection(), distance);
        LogUtil.d(TAG, "cam position:" + cam.getPosition());
    }

    public void rotateY(float radian) {
        world.getCamera().rotateY(radian);
    }

    /**
     * The argument is used as a coordinate of sun, which onSurfaceChanged must already have
     * created.
     */
    public void setLightX(int intensity) {
        lightDefaultX = intensity;
        sun.setPosition(new SimpleVector(lightDefaultX, lightDefaultY, lightDefaultZ));
    }

    public void setLightY(int intensity) {
        lightDefaultY = intensity;
        sun.setPosition(new SimpleVector(lightDefaultX, lightDefaultY, lightDefaultZ));
    }

    public void setLightZ(int intensity) {
        lightDefaultZ = intensity;
        sun.setPosition(new SimpleVector(lightDefaultX, lightDefaultY, lightDefaultZ));
    }


    /**
     * Casts a ray from the camera through the screen point and returns the name of the nearest
     * collidable object within 10000 units, or an empty string when nothing is hit.
     */
    public String selectAnyObjectAt(float toX, float toY) {

        String targetName = "";
        SimpleVector dir = Interact2D.reproject2D3DWS(world.getCamera(),
                buffer, (int) toX, (int) toY).normalize();

        Object res[] = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), dir, 10000);
        if (res == null || res[1] == null || res[0] == (Float) 1.0E12f) {
            LogUtil.d(TAG, "You missed! x=" + toX + " y=" + toY);
        } else {
            Object3D targetObject = (Object3D) res[1];

            LogUtil.d("SELECTION", "x=" + toX + " y=" + toY + " id2=" + targetObject.getID() + " name=" + targetObject.getName());

            targetName = targetObject.getName();

        }
        return targetName;
    }


    //获取3D空间坐标
    public SimpleVector getWorldPosition(int screenX, int screenY) {
        // Returns a normalized direction from the camera, not a point; screenY is shifted up by
        // 180 pixels before reprojection.
        SimpleVector worldPosition = Interact2D.reproject2D3DWS(world.getCamera(), buffer, Math.round(screenX), Math.round(screenY) - 180).normalize();
        return worldPosition;
    }

    public SimpleVector get2Dposition(float posX, float posY, float posZ) {
        SimpleVector solarPosition = new SimpleVector(posX, posY, posZ);
        // Uses the current camera and buffer, so the result changes after camera moves or a
        // resize.
        return Interact2D.project3D2D(world.getCamera(), buffer, solarPosition);
    }


    //根据3D空间坐标与Model求交
    public Object[] calcMinDistanceAndObject3D(SimpleVector worldPosition, int distance) {
        // worldPosition is used as a ray direction from the camera, such as the result of
        // getWorldPosition; the array holds the distance and the hit object.
        return world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), worldPosition, distance);
    }

    public void setCameraX(int value) {
        // Sets the shadow projector's x coordinate; the value is kept even while no projector
        // exists.
        xPosition = value;
        setShadowLight();
        LogUtil.d(TAG, "xPosition:" + xPosition);

    }

    public void setCameraY(int value) {
        yPosition = value;
        setShadowLight();
        LogUtil.d(TAG, "yPosition:" + yPosition);

    }

    public void setCameraZ(int value) {
        zPosition = value;
        setShadowLight();
        LogUtil.d(TAG, "zPosition:" + zPosition);

    }


}
