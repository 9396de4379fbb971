/*
 * Shows a bed 3D model in a GL surface view that stays hidden until the model named NAME_BED has
 * loaded. initData registers an init-result listener with Feature3DApi on a pool thread and then
 * starts the load. When that listener fires, it attaches the animator group, hides the three box
 * parts and tilts the view, and only then shows the view and calls onFinish on the UI thread.
 * Afterwards, select swaps textures on the three box parts, onSelect reports picks of the other
 * parts while a device is marked connected, and release reverses the tilt.
 */
package com.rensavio.lib_3d.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rensavio.lib_3d.IControlCallback;
import com.rensavio.lib_3d.api.Feature3DApi;
import com.rensavio.lib_3d.base.Aid3DGLSurfaceView;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;

public class Mattress3DControl extends Aid3DGLSurfaceView {
    private static final String TAG = "ElectricBed3DControl";
    private static final String MODEUL_BOX_HEAD = "position0";
    private static final String MODULE_BOX_WRIST = "position1";
    private static final String MODULE_BOX_FOOT = "position2";
    private static final String MODULE_MATTRESS = "position3";
    private static final String MODULE_TABULA = "position4";
    private static final String MODULE_UNDER_BED = "position5";
    private static final String IMAGE_FILE_DEFAULT = "zhinengchuang_basecolor_andriod";
    private static final String IMAGE_FILE_TRANSPARENT = "transparent";
    private static final String IMAGE_FILE_GROUND = "diandong_basecolor_biao_xiugai_s";
    private static final String NAME_BED = "mattress";
    private static final String MODULE_DAE_FILE = "chuang_s.dae";
    private IControlCallback mIControlCallback;
    /**
     * Records the last texture select applied to each box part, so a part that already shows the
     * wanted texture is not textured again. A missing key reads as null, which equals neither
     * image name, so the first select on a part always applies its texture.
     */
    private final Map<String, String> mModuleTexture = new HashMap<>();
    /**
     * Set by setConnected; while false, onSelect ignores every pick.
     */
    private boolean isConnected = false;
    /**
     * Guards the init listener so its body runs once, even if Feature3DApi reports the bed more
     * than once.
     */
    private boolean isInit = false;

    public Mattress3DControl(Context context) {
        super(context);
        // Starts invisible; the init listener in initData makes it visible once the model is
        // prepared.
        setVisibility(INVISIBLE);
    }

    public Mattress3DControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    /**
     * The callback is used without a null check when loading finishes, so pass a non-null one.
     */
    public void initData(IControlCallback callback) {
        mIControlCallback = callback;
        ThreadPoolUtils.post(() -> {
            // The listener is registered before initMattress3D is called, so it is in place before
            // the load starts.
            Feature3DApi.getInstance().setmIInitBedResult((bedName) -> {
                // Results for any model name other than NAME_BED return without effect.
                if (TextUtils.equals(bedName, NAME_BED) == false) {
                    return;
                }
                if (isInit) {
                    LogUtil.d(TAG, "repeat init");
                    return;
                }
                isInit = true;
                // The -0.5 Y rotation here is matched by rotateY(0.5f) in release.
                setAnimatorGroup(NAME_BED, Feature3DApi.getInstance().getAnimatorByKey(NAME_BED));
                hideObject(NAME_BED, MODEUL_BOX_HEAD);
                hideObject(NAME_BED, MODULE_BOX_WRIST);
                hideObject(NAME_BED, MODULE_BOX_FOOT);
                rotateY(-0.5f);
                // View visibility has to change on the UI thread, so both steps are posted there.
                ThreadPoolUtils.postUI(() -> {
                    setVisibility(VISIBLE);
                    mIControlCallback.onFinish();
                });
            });
            Feature3DApi.getInstance().initMattress3D();
        });
    }

    /**
     * Also switches touch handling, so picking on the model is off while no device is connected.
     */
    public void setConnected(boolean isConnect) {
        isConnected = isConnect;
        setTouchable(isConnect);
    }

    /**
     * Hides the three box parts and gives the mattress and tabula parts IMAGE_FILE_DEFAULT and the
     * under-bed part IMAGE_FILE_GROUND.
     */
    private void addTexture() {
        hideObject(NAME_BED, MODEUL_BOX_HEAD);
        hideObject(NAME_BED, MODULE_BOX_WRIST);
        hideObject(NAME_BED, MODULE_BOX_FOOT);
        addTextureToDaeObject(NAME_BED, MODULE_MATTRESS, IMAGE_FILE_DEFAULT);
        addTextureToDaeObject(NAME_BED, MODULE_TABULA, IMAGE_FILE_DEFAULT);
        addTextureToDaeObject(NAME_BED, MODULE_UNDER_BED, IMAGE_FILE_GROUND);
    }

    @Override
    protected void onSelect(String name) {
        if (!isConnected) {
            LogUtil.d(TAG, "device not connect");
            return;
        }
        // Only MODULE_MATTRESS, MODULE_TABULA and MODULE_UNDER_BED produce a callback, all
        // reported as index 0. Box parts and unknown names fall through with no effect.
        switch (name) {
            case MODULE_MATTRESS:
            case MODULE_TABULA:
            case MODULE_UNDER_BED:
                if (mIControlCallback != null) {
                    mIControlCallback.onSelect(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * pos 1, 2 and 3 give IMAGE_FILE_DEFAULT to the head, wrist or foot box and make the other two
     * transparent. -1 makes all three transparent, and any other value changes nothing. Example:
     * select(1) followed by select(2) re-textures the head to transparent and the wrist to
     * default, and skips the foot because mModuleTexture already records it as transparent.
     */
    public void select(int pos) {
        switch (pos) {
            case -1:
                if (TextUtils.equals(mModuleTexture.get(MODEUL_BOX_HEAD), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
                }
                break;
            case 1:
                if (TextUtils.equals(mModuleTexture.get(MODEUL_BOX_HEAD), IMAGE_FILE_DEFAULT) == false) {
                    addTextureToDaeObject(NAME_BED, MODEUL_BOX_HEAD, IMAGE_FILE_DEFAULT, true);
                    mModuleTexture.put(MODEUL_BOX_HEAD, IMAGE_FILE_DEFAULT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
                }
                break;
            case 2:
                if (TextUtils.equals(mModuleTexture.get(MODEUL_BOX_HEAD), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_DEFAULT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_WRIST, IMAGE_FILE_DEFAULT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_DEFAULT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
                }
                break;
            case 3:
                if (TextUtils.equals(mModuleTexture.get(MODEUL_BOX_HEAD), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_TRANSPARENT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                }
                if (TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_DEFAULT) == false) {
                    addTextureToDaeObject(NAME_BED, MODULE_BOX_FOOT, IMAGE_FILE_DEFAULT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_DEFAULT);
                }
                break;
        }
    }

    /**
     * The base release runs first, then the +0.5 Y rotation undoes the -0.5 applied in initData.
     */
    @Override
    public void release() {
        super.release();
        rotateY(0.5f);
    }
}
