/*
 * A lazily created singleton that sets the jPCT engine's global Config, reads the feature list
 * from an asset JSON, and loads and caches animated 3D bed models. initEletricBed3D and
 * initMattress3D run on a pool thread: each takes its own lock, checks the shared map, loads a DAE
 * model through ElectricBed3DControl, textures named sub-objects, then tells the one registered
 * IInitBedResult the cache key. Keys are "electric_bed_" plus the type, "mattress", and the two
 * pillow names. getFeatureAnimatorFile searches the list that init loads.
 */
package com.rensavio.lib_3d.api;

import android.text.TextUtils;

import com.rensavio.lib_3d.bean.Feagure3DBean;
import com.rensavio.lib_3d.control.ElectricBed3DControl;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.FileUtils;
import com.rensavio.lib_util.GsonUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.threed.jpct.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import raft.jpct.bones.AnimatedGroup;

public class Feature3DApi {
    private static final String TAG = Feature3DApi.class.getSimpleName();

    /**
     * 单例
     */
    private static volatile Feature3DApi instance;

    /**
     * Cache keys for the pillow models, also readable through getAnimatorByKey.
     */
    public static final String NAME_SINGLE_PILLOW = "single_pillow";
    public static final String NAME_DOUGLE_PILLOW = "double_pillow";


    /**
     * Sub-object names inside the DAE groups; position0 to position2 are the boxes addTexture sets
     * transparent, and position3 to position5 carry the bed texture.
     */
    private static final String MODULE_MATTRESS = "position3";
    private static final String MODULE_TABULA = "position4";
    private static final String MODULE_UNDER_BED = "position5";

    private static final String MODULE_DAE_PILLOW = "zhengtou_singel.dae";

    /**
     * chuang_s.dae is loaded for both the non-single bed and the mattress, each as its own cached
     * group.
     */
    private static final String MODULE_DAE_ELETRIC_DAN = "chuang_d.dae";
    private static final String MODULE_DAE_FILE = "chuang_s.dae";
    private static final String MODEUL_BOX_HEAD = "position0";
    private static final String MODULE_BOX_WRIST = "position1";
    private static final String MODULE_BOX_FOOT = "position2";

    private static final String NAME_MATTRESS = "mattress";
    private static final String NAME_ELETRICBED = "electric_bed_";

    private static final String NAME_PILLOW = "zhentou";

    private static final String MODULE_DAE_FILE_DOUBLE_PILLOW = "zhengtou_double.dae";
    private static final String MODULE_DAE_FILE_SINGLE_PILLOW = "zhengtou_singel.dae";


    /**
     * Used only to guard singleton creation.
     */
    private static final Object object = new Object();

    /**
     * Separate locks make the check-then-load step atomic per kind, while a bed load and a
     * mattress load can run at once.
     */
    private static final Object lockEletric = new Object();

    private static final Object lockMattress = new Object();

    // 将纹理默认应用给以下4组对象
    private static final String IMAGE_FILE_DEFAULT = "diandong_basecolor_biao_xiugai_s";
    private static final String IMAGE_FILE_SINGLE = "diandong_basecolor_biao_dan";
    private static final String IMAGE_FILE_TRANSPARENT = "transparent";
    private static final String IMAGE_FILE_PILLOW_DOUBLE = "pillow_double";


    private static final String IMAGE_SILGLE_PILLOW = "pillow_double";
    private static final String IMAGE_DOUGLE_PILLOW = "pillow_double";

    private static final String IMAGE_FILE_DEFAULT_MATTRESS = "zhinengchuang_basecolor_andriod";


    /**
     * 3D动画数组
     */
    private final Map<String, AnimatedGroup> mAnimatedGroup = Collections.synchronizedMap(new HashMap<>());

    /**
     * Empty until init replaces it; getFeatureList hands out this same list, not a copy.
     */
    List<Feagure3DBean> mFeatureList = new ArrayList<>();


    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static Feature3DApi getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new Feature3DApi();
                }
            }
        }
        return instance;
    }


    /**
     * 将模型绑定纹理返回的接口
     */
    public interface IInitBedResult {
        /**
         * dae文件中boneName绑定的图片加载完成
         */
        void onInitBed(String key);
    }

    /**
     * A single listener: setting a new one replaces the old. It is called on the pool thread, on a
     * cache hit as well as after a load.
     */
    private IInitBedResult mIInitBedResult;

    /**
     * Sets static jPCT Config values, which apply to the whole process, and loads the feature list
     * from figure_3d_path.json.
     */
    public void init() {
        Config.maxPolysVisible = 500;

        /**
         * 透明度相关参数
         */
        Config.glTransparencyMul = 0.1f;
        Config.glTransparencyOffset = 0.1f;

        Config.reuseTextureBuffers = true;
        Config.maxParentObjects = 30;
        Config.maxTextureLayers = 20;

        /**
         * Sets the distance of the far-clipping-plane to n. (unit is the same as
         * for the camera, far 是可视范围的远点距离
         */
        Config.farPlane = 5000;


        /**
         * 使用AssetUtils将他读取为Json格式。进行反序列化
         */
        mFeatureList = GsonUtils.fromJsonToList(AssetUtils.readTxt(ContextUtil.getContext(), "figure_3d_path.json"),
                Feagure3DBean.class);


        Config.glDither = false;
        Config.useVBO = false;
        Config.glForceHighPrecision = true;
        Config.glTrilinear = true;

        Config.glBatchSize = 80000;
    }

    public List<Feagure3DBean> getFeatureList() {
        return mFeatureList;
    }

    /**
     * 加载电动床
     * 将电动床的模型加载完毕，并且将纹理图bone绑定完成
     * 将模型的的缓存加上
     */
    public void initEletricBed3D(String type) {
        // Returns at once; the result arrives only through IInitBedResult.
        ThreadPoolUtils.post(() -> {
            synchronized (lockEletric) {
                // A cache hit still notifies the listener, so a caller waiting on the key gets its
                // callback.
                if (mAnimatedGroup.get(NAME_ELETRICBED + type) != null) {
                    //为了避免重复加载，加了一层拦截
                    if (mIInitBedResult != null) {
                        mIInitBedResult.onInitBed(NAME_ELETRICBED + type);
                    }
                    return;
                }

                AnimatedGroup myAnimatedGroup;
                // Any type other than exactly "SINGLE", null included, loads the double model:
                // "DOUBLE" loads chuang_s.dae under the key "electric_bed_DOUBLE".
                if (TextUtils.equals(type, "SINGLE")) {
                    myAnimatedGroup = ElectricBed3DControl.initDaeAnimate(MODULE_DAE_ELETRIC_DAN);

                    // The pillow is cached under its own key, but is loaded again whenever a bed
                    // key is missing, since only the bed key is checked.
                    initPillow(NAME_SINGLE_PILLOW, MODULE_DAE_FILE_SINGLE_PILLOW, IMAGE_SILGLE_PILLOW);
                } else {
                    myAnimatedGroup = ElectricBed3DControl.initDaeAnimate(MODULE_DAE_FILE);

                    initPillow(NAME_DOUGLE_PILLOW, MODULE_DAE_FILE_DOUBLE_PILLOW, IMAGE_DOUGLE_PILLOW);
                }
                // When loading returns null nothing is cached, so a later call tries again; the
                // listener is still told the key, and getAnimatorByKey returns null for it.
                if (myAnimatedGroup != null) {
                    mAnimatedGroup.put(NAME_ELETRICBED + type, myAnimatedGroup);
                }


                // addTexture reads the model back from the map, so it must run after the put.
                addTexture(NAME_ELETRICBED + type);
                if (mIInitBedResult != null) {
                    mIInitBedResult.onInitBed(NAME_ELETRICBED + type);
                }
            }
        });

    }

    /**
     * Caches the pillow, then textures its position0 sub-object with the given image.
     */
    private void initPillow(String name, String moduleFile, String image) {
        AnimatedGroup animatedGroup = ElectricBed3DControl.initDaeAnimate(moduleFile);
        if (animatedGroup != null) {
            mAnimatedGroup.put(name, animatedGroup);
        }
        ElectricBed3DControl.addTextureToDaeObject(animatedGroup, MODEUL_BOX_HEAD, image);
    }

    /**
     * Applies the same pillow texture and sub-object as initPillow to a group the caller supplies.
     */
    public void addPillowTexure(AnimatedGroup animatedGroup) {
        ElectricBed3DControl.addTextureToDaeObject(animatedGroup, MODEUL_BOX_HEAD, IMAGE_SILGLE_PILLOW);
    }

    /**
     * 将智能床垫的模型加载完毕，并且将纹理图bone绑定完成
     * 将模型的的缓存加上
     */
    public void initMattress3D() {
        // Same flow as initEletricBed3D, under the fixed key "mattress" and its own lock.
        ThreadPoolUtils.post(() -> {
            synchronized (lockMattress) {
                if (mAnimatedGroup.get(NAME_MATTRESS) != null) {
                    //为了避免重复加载，加了一层拦截
                    if (mIInitBedResult != null) {
                        mIInitBedResult.onInitBed(NAME_MATTRESS);
                    }
                    return;
                }
                AnimatedGroup myAnimatedGroup = ElectricBed3DControl.initDaeAnimate(MODULE_DAE_FILE);
                if (myAnimatedGroup != null) {
                    mAnimatedGroup.put(NAME_MATTRESS, myAnimatedGroup);
                }

                addMattressTexture();

                if (mIInitBedResult != null) {
                    mIInitBedResult.onInitBed(NAME_MATTRESS);
                }
            }
        });
    }

    private void addMattressTexture() {
        AnimatedGroup module = mAnimatedGroup.get(NAME_MATTRESS);
        if (module == null) {
            return;
        }
        // All three parts share one texture; unlike addTexture, the boxes are not made
        // transparent.
        ElectricBed3DControl.addTextureToDaeObject(module, MODULE_MATTRESS, IMAGE_FILE_DEFAULT_MATTRESS);
        ElectricBed3DControl.addTextureToDaeObject(module, MODULE_TABULA, IMAGE_FILE_DEFAULT_MATTRESS);
        ElectricBed3DControl.addTextureToDaeObject(module, MODULE_UNDER_BED, IMAGE_FILE_DEFAULT_MATTRESS);

    }

    /**
     * Returns null until the matching init has stored the model.
     */
    public AnimatedGroup getAnimatorByKey(String key) {
        return mAnimatedGroup.get(key);
    }

    public void setmIInitBedResult(IInitBedResult mIInitBedResult) {
        this.mIInitBedResult = mIInitBedResult;
    }


    /**
     * The boxes get the transparent image with the extra true argument; the bed parts get a
     * texture chosen by the key.
     */
    private void addTexture(String name) {
        AnimatedGroup module = mAnimatedGroup.get(name);
        if (module == null) {
            return;
        }
        LogUtil.d(TAG, "addTexture");

        ElectricBed3DControl.addTextureToDaeObject(module, MODEUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
        ElectricBed3DControl.addTextureToDaeObject(module, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
        ElectricBed3DControl.addTextureToDaeObject(module, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
        // This is a case-sensitive substring test, while the model was chosen by equals "SINGLE":
        // a type "KING" gets the double model with the single texture.
        if (name.contains("DOUBLE")) {
            ElectricBed3DControl.addTextureToDaeObject(module, MODULE_MATTRESS, IMAGE_FILE_DEFAULT);
            ElectricBed3DControl.addTextureToDaeObject(module, MODULE_TABULA, IMAGE_FILE_DEFAULT);
            ElectricBed3DControl.addTextureToDaeObject(module, MODULE_UNDER_BED, IMAGE_FILE_DEFAULT);
        } else {
            ElectricBed3DControl.addTextureToDaeObject(module, MODULE_MATTRESS, IMAGE_FILE_SINGLE);
            ElectricBed3DControl.addTextureToDaeObject(module, MODULE_TABULA, IMAGE_FILE_SINGLE);
            ElectricBed3DControl.addTextureToDaeObject(module, MODULE_UNDER_BED, IMAGE_FILE_SINGLE);
        }
    }

    /**
     * Returns three slots: [0] the default image, [1] the URL of animatorType 0 and [2] that of
     * type 1; a slot stays null when no matching entry fills it.
     */
    public String[] getFeatureAnimatorFile(String userRole, int reportResult) {
        String[] animatorFile = new String[3];
        LogUtil.d(TAG, "userRole:" + userRole + " reportResult:" + reportResult);
        // Creates the lottiefile folder under the files directory as a side effect of every call.
        FileUtils.checkAndNewFilePath(ContextUtil.getContext().getFilesDir() + "/lottiefile");
        for (Feagure3DBean bean : mFeatureList) {
            // TextUtils.equals treats two nulls as equal, so a null role matches entries with no
            // role.
            if (TextUtils.equals(bean.getUserGroupRole(), userRole) && bean.getResultType() == reportResult) {
                // When several entries match, later ones overwrite earlier slots; a null default
                // image is skipped, but a null animator URL still overwrites.
                if (bean.getDefaultImg() != null) {
                    animatorFile[0] = bean.getDefaultImg();
                }
                if (bean.getAnimatorType() == 0) {
                    animatorFile[1] = bean.getAnimatorUrl();
                }
                if (bean.getAnimatorType() == 1) {
                    animatorFile[2] = bean.getAnimatorUrl();
                }
            }
        }
        return animatorFile;
    }


}
