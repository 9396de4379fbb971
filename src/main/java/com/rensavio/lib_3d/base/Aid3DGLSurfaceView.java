/*
 * A translucent OpenGL ES 2 surface view that loads 3DS models and DAE skeletal animation groups,
 * hangs them under one shared parent object (chuangdianObject) and hands them to an AidRenderView
 * renderer. Models are stored by caller key in two maps, one for 3DS Object3D instances and one
 * for AnimatedGroups. Later calls look them up by key to change textures, visibility, joint poses
 * and positions. When touch is enabled, a horizontal drag turns the shared parent around Y, and a
 * tap on an object is reported through onSelect. The drag rotation is summed so release and
 * resumeToDefaultPosition can turn it back, and textures are created once per resource name in the
 * jPCT TextureManager.
 */
package com.rensavio.lib_3d.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.threed.jpct.Config;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureInfo;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.BitmapHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.Joint;
import raft.jpct.bones.SkeletonPose;

public class Aid3DGLSurfaceView extends GLSurfaceView {

    private static final String TAG = Aid3DGLSurfaceView.class.getSimpleName();

    /**
     * Animation groups by caller key. A key is stored once; later loads with the same key are
     * ignored until release clears the map.
     */
    private final Map<String, AnimatedGroup> mAnimatedGroup = new HashMap<>();

    /**
     * 3DS objects by caller key. Entries are only added, in load3dsFile, and are kept across
     * release.
     */
    private final Map<String, Object3D> mObject3DMap = new HashMap<>();

    /**
     * Shared parent of all loaded content. The first of load3dsFile (the merged model itself),
     * setAnimatorGroup (a dummy object) or loadDaeFile (the group root) sets it, and every rotate,
     * scale and translate here acts on it, so all children move together.
     */
    private Object3D chuangdianObject;

    /**
     * Off by default; while false onTouchEvent returns false, so touches go to whatever handles
     * them next.
     */
    private boolean isTouchable = false;

    public final static float DEFAULT_ROTATION = -0.5f;

    private AidRenderView mAidRenderView;

    private float mLastAngle;

    /**
     * Pointer position of the previous event, reset on down and updated after each move, so
     * actionMove always gets a per-event delta.
     */
    private float mLastX = 0;
    private float mLastY = 0;

    /**
     * Drag amounts within the current gesture, zeroed on down, up and cancel.
     */
    private float mDistanceValue = 0;

    private float mDistanceY = 0;

    /**
     * Running sums of the radians applied by actionMove (Y) and moveVertical (X). The Y sum is
     * what release and resumeToDefaultPosition undo.
     */
    private float mTotalChange = 0;
    private float mTotalYChange = 0;

    public Aid3DGLSurfaceView(Context context) {
        this(context, null);
    }

    public Aid3DGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The EGL config asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. A
     * translucent holder format plus setZOrderOnTop lets transparent pixels show what lies
     * beneath. GLSurfaceView accepts the config chooser and client version only before
     * setRenderer, so this order must stay.
     */
    private void initView() {
        LogUtil.d(TAG, "initView:" + mAnimatedGroup.size());
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setEGLContextClientVersion(2);
        setRenderer(mAidRenderView = new AidRenderView());
    }

    public void setTouchable(boolean isTouchable) {
        this.isTouchable = isTouchable;
    }

    /**
     * Pointer position and hit object name recorded at ACTION_DOWN, compared in checkClick to tell
     * a tap from a drag.
     */
    private float xClickDown;
    private float yClickDown;
    private String mClickDownPosition;

    /**
     * Hook for subclasses, called with the name returned by selectAnyObjectAt when checkClick sees
     * a tap.
     */
    protected void onSelect(String name) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchable) {
            return false;
        }

        // getAction() keeps pointer-index bits, so secondary-pointer down and up events match no
        // case here and are only consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDistanceValue = 0;
                mDistanceY = 0;
                checkActionDown(event.getX(), event.getY());
                // Static flag in ContextUtil, true for the length of a gesture here and set back
                // to false on up or cancel.
                ContextUtil.isScrollUseByControlView = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also runs checkClick, so a cancelled gesture that ends on the same object
                // within the tap distance still selects it.
                checkClick(event.getX(), event.getY());
                mDistanceValue = 0;
                mDistanceY = 0;
                ContextUtil.isScrollUseByControlView = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //拖动
                actionMove(event.getX(), event.getY());
                // Updated after actionMove so the next delta is measured from this event, even
                // when actionMove ignored a tiny move.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        return true;
    }

    private void checkActionDown(float x, float y) {
        mClickDownPosition = mAidRenderView.selectAnyObjectAt(x, y);
        xClickDown = x;
        yClickDown = y;
    }

    /**
     * Returns whether the atan2 angle of (x, y), in degrees, grew since the last call. Example:
     * last 10°, input (1, 1) gives 45°, diff 35, so true. Crossing ±180°, from 179° to -179°,
     * gives a diff of -358 and returns false.
     */
    private boolean handleRotation(float angleX, float angleY) {
        float angle = (float) Math.toDegrees(Math.atan2(angleY, angleX));
        float diff = angle - mLastAngle;
        mLastAngle = angle;
        return diff > 0;
    }

    /**
     * A key already present makes this a no-op. Parts from the assets file are merged into one
     * object at scale 1, then stripped and built. The first model becomes the shared parent and
     * adopts every Animated3D of the groups loaded so far; later models become its children. An
     * IOException is only printed, and nothing is registered.
     */
    public void load3dsFile(String key, String fileName) {
        if (mObject3DMap.containsKey(key)) {
            return;
        }
        try {
            Object3D object = Object3D.mergeAll(Loader.load3DS(ContextUtil.getContext().getResources().getAssets().open(fileName),
                    1.0f));
            object.setName(key);
            object.strip();
            object.build();
            if (chuangdianObject == null) {
                chuangdianObject = object;
                // LOCK serialises changes to the parent's child list with the other addChild calls
                // in this class.
                synchronized (LOCK) {
                    for (AnimatedGroup animated3DS : mAnimatedGroup.values()) {
                        for (Animated3D animated3D : animated3DS) {
                            chuangdianObject.addChild(animated3D);
                        }
                    }
                }

            } else {
                synchronized (LOCK) {
                    chuangdianObject.addChild(object);
                }
            }
            mObject3DMap.put(key, object);
            mAidRenderView.addObject(object, (float) (Math.PI / 2));
            object.setSpecularLighting(true);
            object.setTransparencyMode(1);
            object.calcTextureWrapSpherical();

            LogUtil.d(TAG, "newObject:" + object.getTransformedCenter());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is shared by every instance of this view.
     */
    private static final Object LOCK = new Object();

    /**
     * Loads a DAE group without registering it and renames each sub-object by index to position0,
     * position1 and so on. getSkeletionPose, showObject and the texture methods find sub-objects
     * by these names. Any exception is logged and null returned.
     */
    public static AnimatedGroup initDaeAnimate(String fileName) {
        try {
            AnimatedGroup animated3DS = DaeFileReader.loadDae(ContextUtil.getContext(), fileName);
            if (animated3DS == null) {
                return null;
            }
            LogUtil.d(TAG, "animated3DS:" + fileName);
            for (int j = 0; j < animated3DS.getSize(); j++) {
                Animated3D animated3D = animated3DS.get(j);
                final String name = "position" + j;
                if (!TextUtils.equals(name, animated3D.getName())) {
                    animated3D.setName(name);
                }
            }

            return animated3DS;
        } catch (Exception e) {
            LogUtil.d(TAG, "initDaeAnimate exception:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**提供接口让其他view加载AnimateGroup*/
    public void setAnimatorGroup(final String key,AnimatedGroup animated3DS) {
        // Global jPCT setting written on every call, even when the group is null.
        Config.maxParentObjects = 30;
        if (null == animated3DS) {
            LogUtil.d(TAG, "setAnimatorGroup animatedGroup null");
            return;
        }
        LogUtil.d(TAG, "mAnimatedGroup:" + mAnimatedGroup.values());
        if (mAnimatedGroup.containsKey(key)) {
            LogUtil.d(TAG, "mAnimatedGroup containsKey");
            return;
        }
        // The key is stored before the parent is created or the root is attached, so a later call
        // with the same key returns early.
        mAnimatedGroup.put(key, animated3DS);
        if (chuangdianObject == null) {
            chuangdianObject = Object3D.createDummyObj();
        }
        LogUtil.d(TAG, "setAnimatorGroup："+Config.maxParentObjects);
        synchronized (LOCK) {
            chuangdianObject.addChild(animated3DS.getRoot());
        }
        mAidRenderView.addDaeObject(animated3DS);
    }

    /**
     * jPCT translate is relative, so calling this twice with y = 5 moves the root 10 units.
     */
    public void translateY(String key, float y) {
        AnimatedGroup animatedGroup = mAnimatedGroup.get(key);
        if (animatedGroup == null) {
            LogUtil.d(TAG, "not find animate:" + key);
            return;
        }
        LogUtil.d(TAG, "translateY:" + key + " position:" + y);
        animatedGroup.getRoot().translate(0, y, 0);
    }

    /**
     * Unlike initDaeAnimate, names are left as in the file; the loop only logs each sub-object and
     * its joint names. If no parent exists yet, this group's root becomes the shared parent.
     * Exceptions are printed, and the group stays unregistered only if it failed before the put.
     */
    public void loadDaeFile(final String key, String fileName) {
        if (mAnimatedGroup.containsKey(key)) {
            return;
        }
        try {
            AnimatedGroup animated3DS = DaeFileReader.loadDae(ContextUtil.getContext(), fileName);
            if (animated3DS == null) {
                return;
            }
            LogUtil.d(TAG, "animated3DS:" + animated3DS.getSize());
            for (int i = 0; i < animated3DS.getSize(); i++) {
                Animated3D animated3D = animated3DS.get(i);
                if (animated3D != null) {
                    LogUtil.d(TAG, "animated3D:" + animated3D.getName());
                    for (int j = 0; j < animated3D.getSkeleton().getNumberOfJoints(); j++) {
                        LogUtil.d(TAG, "joint:" + animated3D.getSkeleton().getJoint(j).getName());
                    }
                }
            }

            mAnimatedGroup.put(key, animated3DS);
            if (chuangdianObject == null) {
                chuangdianObject = animated3DS.getRoot();
            } else {
                chuangdianObject.addChild(animated3DS.getRoot());
            }
            mAidRenderView.addDaeObject(animated3DS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the shared parent without adding to mTotalChange, so resumeToDefaultPosition does not
     * undo this rotation.
     */
    public void rotateY(float radian) {
        if (chuangdianObject != null) {
            chuangdianObject.rotateY(radian);
        }
    }

    protected void setPosition(int x, int y, int z) {
        if (chuangdianObject != null) {
            chuangdianObject.translate(x, y, z);
        }
    }

    public void scaleView(float v) {
        if (chuangdianObject != null) {
            chuangdianObject.scale(v);
        }
    }

    public void setJointPosition(String key, String position, String jointName, float rotateZRadian) {
        setJointPosition(key, position, jointName, rotateZRadian, 0, 0, 0);
    }

    /**
     * @param key          场景的objectName
     * @param position     手绘动画名：e.g：position1
     * @param jointName    axis6
     * @param rotateZRadian 旋转的弧度
     */
    public void setJointPosition(String key, String position, String jointName, float rotateZRadian,
                                 float transX, float transY, float transZ) {
        // Each call rebuilds the joint's local matrix from its bind pose, so rotations do not
        // accumulate: calling twice with 0.5 leaves the joint at 0.5 rad about Z, not 1.0. Only
        // the first joint whose name matches is changed.
        AnimatedGroup animated3DS = mAnimatedGroup.get(key);
        if (animated3DS == null) {
            return;
        }
        SkeletonPose skeletonPose = getSkeletionPose(key, position);
        if (skeletonPose == null || skeletonPose.getSkeleton() == null) {
            LogUtil.d(TAG, "skeletonPose null:" + key + " position:" + position);
            return;
        }
        Joint target = null;
        int index = -1;
        for (int j = 0; j < skeletonPose.getSkeleton().getNumberOfJoints(); j++) {
            Joint joint = skeletonPose.getSkeleton().getJoint(j);
            if (TextUtils.equals(joint.getName(), jointName)) {
                target = joint;
                index = j;
                break;
            }
        }
        if (target == null) {
            LogUtil.d(TAG, "joint null:" + key + " position:" + position + " jointName:" + jointName);
            return;
        }
        // The bind pose is global; multiplying by the parent's inverse bind pose makes it relative
        // to the parent. A root joint (parent index -1) uses the bind pose as is.
        com.threed.jpct.Matrix m = new com.threed.jpct.Matrix(target.getBindPose());
        if (skeletonPose.getSkeleton().getNumberOfJoints() > 0 && target.getParentIndex() >= 0) {
            m.matMul(skeletonPose.getSkeleton().getJoint(target.getParentIndex()).getInverseBindPose());
        }
        m.rotateAxis(new SimpleVector(0, 0, 1), rotateZRadian);
        m.translate(transX,transY,transZ);

        // The new local transform goes into the joint's slot. updateTransforms recomputes the
        // global transforms, and the two apply calls push the pose to the meshes.
        skeletonPose.getLocal(index).setTo(m);
        skeletonPose.updateTransforms();
        animated3DS.applySkeletonPose();
        animated3DS.applyAnimation();
    }

    /**
     * Returns the pose of the first sub-object whose name equals position, or null when the key or
     * the name is unknown.
     */
    private SkeletonPose getSkeletionPose(String key, String position) {
        AnimatedGroup animated3DS = mAnimatedGroup.get(key);
        if (animated3DS == null) {
            return null;
        }
        for (int i = 0; i < animated3DS.getSize(); i++) {
            Animated3D animated3D = animated3DS.get(i);
            if (TextUtils.equals(position, animated3D.getName())) {
                return animated3D.getSkeletonPose();
            }
        }
        return null;
    }

    /**
     * The same key may name both a DAE group and a 3DS model, and both are moved. Moves are
     * relative, so repeated calls add up.
     */
    public void setDefaultPosition(String key, int x, int y, int z) {
        AnimatedGroup animated3DS = mAnimatedGroup.get(key);
        if (animated3DS != null) {
            for (Animated3D animated3D : animated3DS) {
                animated3D.translate(x, y, z);
            }
        }
        Object3D object3D = mObject3DMap.get(key);
        if (object3D != null) {
            object3D.translate(x, y, z);
        }
    }

    /**
     * Every sub-object of the group gets the same texture. An empty name from initTexture means
     * the drawable could not be found, and nothing changes.
     */
    public void addTextureToDaeObject(String key, String resName) {
        String texureName = initTexture(resName);
        if (TextUtils.isEmpty(texureName)) {
            return;
        }
        AnimatedGroup animatedGroup = mAnimatedGroup.get(key);
        if (animatedGroup == null) {
            return;
        }
        for (int i = 0; i < animatedGroup.getSize(); i++) {
            Animated3D animated3D = animatedGroup.get(i);
            animated3D.setTexture(texureName);
        }
    }

    public void addTextureToDaeObject(final String key, final String objectKey, String resName) {
        addTextureToDaeObject(key, objectKey, resName, false);
    }

    /**
     * Only the first sub-object with a matching name is shown; hideObject below works the same
     * way.
     */
    public void showObject(String key, String name) {
        AnimatedGroup animatedGroup = mAnimatedGroup.get(key);
        if (animatedGroup == null) {
            return;
        }
        for (int i = 0; i < animatedGroup.getSize(); i++) {
            Animated3D animated3D = animatedGroup.get(i);
            if(TextUtils.equals(animated3D.getName(), name)){
                animated3D.setVisibility(true);
                return;
            }
        }
    }

    public void hideObject(String key, String name) {
        AnimatedGroup animatedGroup = mAnimatedGroup.get(key);
        if (animatedGroup == null) {
            return;
        }
        for (int i = 0; i < animatedGroup.getSize(); i++) {
            Animated3D animated3D = animatedGroup.get(i);
            if(TextUtils.equals(animated3D.getName(), name)){
                animated3D.setVisibility(false);
                return;
            }
        }
    }

    /**
     * Static form for groups not held in the map. With multi it sets transparency 5, whereas the
     * instance overload below sets 2.
     */
    public static void addTextureToDaeObject(AnimatedGroup animatedGroup, final String objectKey, String resName, boolean multi) {
        String texureName = initTexture(resName);
        LogUtil.d(TAG, "addTextureToDaeObject：" + resName);
        if (TextUtils.isEmpty(texureName)) {
            LogUtil.d(TAG, "textureFile null");
            return;
        }
        if (animatedGroup == null) {
            LogUtil.d(TAG, "animatedGroup null");
            return;
        }
        for (int i = 0; i < animatedGroup.getSize(); i++) {
            Animated3D animated3D = animatedGroup.get(i);
            if (TextUtils.equals(animated3D.getName(), objectKey)) {
                animated3D.setTexture(texureName);
                LogUtil.d(TAG, "setTexture");
                if (multi) {
                    animated3D.setTransparency(5);
                }
                return;
            }
        }
    }

    public static void addTextureToDaeObject(AnimatedGroup animatedGroup, final String objectKey, String resName) {
        addTextureToDaeObject(animatedGroup, objectKey, resName, false);
    }

    public void addTextureToDaeObject(final String key, final String objectKey, String resName, boolean multi) {
        String texureName = initTexture(resName);
        if (TextUtils.isEmpty(texureName)) {
            return;
        }
        AnimatedGroup animatedGroup = mAnimatedGroup.get(key);
        if (animatedGroup == null) {
            return;
        }
        for (int i = 0; i < animatedGroup.getSize(); i++) {
            Animated3D animated3D = animatedGroup.get(i);
            if (TextUtils.equals(animated3D.getName(), objectKey)) {
                animated3D.setTexture(texureName);
                if (multi) {
                    animated3D.setTransparency(2);
                }
                return;
            }
        }
    }

    /**
     * Names that initTexture cannot resolve are skipped. The first resolved one becomes the base
     * layer, and each later one is added as a layer with mode 3. Example: ("a", "b", "c") with b
     * missing gives base a plus layer c. If none resolve, the object keeps its current texture.
     */
    public void addMultiTexture(final String key, final String objectKey, String... textureArray) {
        List<String> texureNameList = new ArrayList<>();
        for (String s : textureArray) {
            String texureName = initTexture(s);
            if (!TextUtils.isEmpty(texureName)) {
                texureNameList.add(texureName);
            }
        }
        AnimatedGroup animatedGroup = mAnimatedGroup.get(key);
        if (animatedGroup == null) {
            return;
        }
        for (int i = 0; i < animatedGroup.getSize(); i++) {
            Animated3D animated3D = animatedGroup.get(i);
            if (TextUtils.equals(animated3D.getName(), objectKey)) {
                TextureInfo textureInfo = null;
                for (String texureName : texureNameList) {
                    if (textureInfo == null) {
                        textureInfo = new TextureInfo(TextureManager.getInstance().getTextureID(texureName));
                        continue;
                    }
                    textureInfo.add(TextureManager.getInstance().getTextureID(texureName), 3);
                }
                if (textureInfo != null) {
                    animated3D.setTexture(textureInfo);
                }
                return;
            }
        }
    }

    /**
     * Throws on null or empty input. Example: [3, -1, 2] gives -1. A NaN after the first element
     * never replaces the minimum because every comparison with it is false.
     */
    public static float getMinValue(float[] numbers){
        if (numbers == null || numbers.length == 0) {
            throw new IllegalArgumentException("Invalid input array");
        }
        float minValue = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] < minValue) {
                minValue = numbers[i];
            }
        }
        return minValue;
    }

    /**
     * Same contract as getMinValue; [3, -1, 2] gives 3.
     */
    public static float getMaxValue(float[] numbers){
        if (numbers == null || numbers.length == 0) {
            throw new IllegalArgumentException("Invalid input array");
        }
        float maxValue = numbers[0];
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] > maxValue) {
                maxValue = numbers[i];
            }
        }
        return maxValue;
    }

    /**
     * A tap needs a non-empty hit name, the same object at down and up, and less than 5 pixels of
     * travel on each axis. Example: down at (100, 200), up at (103, 198) selects; up at (106, 200)
     * does not.
     */
    private void checkClick(float x, float y) {
        String key = mAidRenderView.selectAnyObjectAt(x, y);
        LogUtil.d(TAG, "check==>" + key);
        if (!TextUtils.isEmpty(key) &&
                TextUtils.equals(mClickDownPosition, key) &&
                (Math.abs(xClickDown - x) < 5 && Math.abs(yClickDown - y) < 5)) {
            onSelect(key);
        }
    }

    /**
     * Static synchronized, so texture creation runs one call at a time across all instances. The
     * resource name doubles as the TextureManager key, so a name already registered returns at
     * once. Otherwise the drawable is converted, rescaled to 2048×2048 and registered with
     * filtering and mipmaps. A missing drawable or bitmap returns "", which every caller here
     * checks with isEmpty.
     */
    public static synchronized String initTexture(String resName) {
        if (TextureManager.getInstance().containsTexture(resName)) {
            return resName;
        }
        Drawable drawable = ActivityUtils.getImageResourceByName(ContextUtil.getContext(), resName);
        if (drawable == null) {
            return "";
        }
        Bitmap bitmap = BitmapHelper.rescale(BitmapHelper.convert(drawable), 2048, 2048);
        if (bitmap == null) {
            return "";
        }
        Texture texture = new Texture(bitmap, true);
        texture.setFiltering(true);
        texture.setMipmap(true);
        TextureManager.getInstance().addTexture(resName, texture);
        return resName;
    }

    public void addTextureTo3dsObject(final String key, String resName) {
        String diffuse = initTexture(resName);
        if (TextUtils.isEmpty(diffuse)) {
            return;
        }
        addDiffuse(key, diffuse);
    }

    /**
     * Uses the texture name as given, so it must already be registered, for example through
     * initTexture as addTextureTo3dsObject does.
     */
    public void addDiffuse(final String key, String diffuse) {
        Object3D object = mObject3DMap.get(key);
        if (object == null) {
            return;
        }
        LogUtil.d(TAG, "addDiffuse:" + diffuse);
        object.setTexture(diffuse);
        object.setSpecularLighting(true);
    }

    /**
     * lajin and houtui pass opposite values, 10 and -10, to the renderer's setCamera.
     */
    public void lajin() {
        mAidRenderView.setCamera(10);
    }

    public void houtui() {
        mAidRenderView.setCamera(-10);
    }

    /**
     * Each group root is detached from the parent in its own try block, so one failure does not
     * stop the rest. The group map is cleared, so the same keys can be loaded again. The 3DS
     * models and the parent object stay, and the summed drag rotation is undone.
     */
    public void release() {
        LogUtil.d(TAG, "release");
        for (AnimatedGroup animatedGroup : mAnimatedGroup.values()) {
            try {
                animatedGroup.getRoot().removeParent(chuangdianObject);
            } catch (Exception exception){
                exception.printStackTrace();
            }
        }
        mAnimatedGroup.clear();
        if (chuangdianObject != null) {
            LogUtil.d(TAG, "back:" + (-mTotalChange));
            chuangdianObject.rotateY(-mTotalChange);
            mTotalChange = 0;
        }
    }

    /**
     * Turns the parent back by the negative drag sum. Example: drags that added 0.6 rad lead to
     * rotateY(-0.6) and a sum of 0.
     */
    public void resumeToDefaultPosition() {
        LogUtil.d(TAG, "resumeToDefaultPosition:" + mTotalChange);
        if (chuangdianObject != null) {
            chuangdianObject.rotateY(-mTotalChange);
        }
        mTotalChange = 0;
    }

    /**
     * The horizontal delta in pixels times 0.003 gives radians; dragging left (x falling) gives a
     * positive angle. Example: from x = 200 to 150 gives 0.15 rad. Non-zero deltas smaller than
     * 0.001 rad (under about a third of a pixel) are dropped, and since mLastX still moves on,
     * they are not carried over.
     */
    private void actionMove(float px1, float py1) {
        if (chuangdianObject == null) {
            return;
        }
        float distanceX = (mLastX - px1) * 0.003f;

        if (distanceX < 0.001f && distanceX > 0) {
            return;
        }
        if (distanceX > -0.001f && distanceX < 0) {
            return;
        }
        mDistanceValue += distanceX;
        mTotalChange += distanceX;
        chuangdianObject.rotateY(distanceX);
    }

    /**
     * The vertical counterpart of actionMove: the same scaling and dead zone, turning the parent
     * around X and adding to mTotalYChange.
     */
    private void moveVertical(float py1) {
        float distanceY = (mLastY - py1) * 0.003f;

        if (distanceY < 0.001f && distanceY > 0) {
            return;
        }
        if (distanceY > -0.001f && distanceY < 0) {
            return;
        }

        mDistanceY += distanceY;
        mTotalYChange += distanceY;
        chuangdianObject.rotateX(distanceY);
    }

    /**
     * The light and camera setters below pass their values straight to the renderer.
     */
    public void setLightX(final int x) {
        mAidRenderView.setLightX(x);
    }

    public void setLightY(int y) {
        mAidRenderView.setLightY(y);
    }

    public void setLightZ(int z) {
        mAidRenderView.setLightZ(z);
    }

    public void setCameraX(int i) {
        mAidRenderView.setCameraX(i);
    }

    public void setCameraY(int i) {
        mAidRenderView.setCameraY(i);
    }

    public void setCameraZ(int i) {
        mAidRenderView.setCameraZ(i);
    }

    /**
     * The name is registered as a texture first; if the drawable is missing, the renderer's ground
     * texture is left unchanged.
     */
    public void addGroudText(String textName) {
        String texureID = initTexture(textName);
        if (TextUtils.isEmpty(texureID)) {
            return;
        }
        mAidRenderView.setGroudTexture(textName);
    }
}
