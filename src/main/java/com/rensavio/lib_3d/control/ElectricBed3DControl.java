/*
 * Shows a 3D bed model with a pillow and bends its head, lumbar and foot joints by a fraction from
 * 0 to 1. initData registers a ready listener with Feature3DApi on a worker thread and starts
 * loading; when the matching model reports ready, it attaches the animator groups, positions the
 * model, applies the current fractions and shows the view on the UI thread. controlBed moves
 * joints at once, while controlBedWithAnimator queues targets per part, and the main-looper
 * ControlHandler drains each queue one item at a time, with each finished or cancelled
 * ValueAnimator posting the next message. A tap on a box section goes through onSelect, which maps
 * it to 1, 2 or 3, highlights that section and reports it to the callback; release undoes the
 * placement and stops all pending motion.
 */
package com.rensavio.lib_3d.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.rensavio.lib_3d.IControlCallback;
import com.rensavio.lib_3d.api.Feature3DApi;
import com.rensavio.lib_3d.base.Aid3DGLSurfaceView;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc:电动床模型控制
 **/
public class ElectricBed3DControl extends Aid3DGLSurfaceView {
    private static final String TAG = "ElectricBed3DControl";

    /**
     * Prefix joined with singleType to form the model key, e.g. "DOUBLE" gives
     * "electric_bed_DOUBLE".
     */
    private final static String NAME_BED = "electric_bed_";
    private final static String IMAGE_FILE_TRANSPARENT = "transparent";
    private final static String IMAGE_FILE_DEFAULT = "diandong_basecolor_biao_xiugai_s";

    /**
     * Names of the box sections, used as keys both for tap selection in onSelect and for texture
     * and joint calls; note that position1 is the wrist and position2 the foot.
     */
    private final static String MODUL_BOX_HEAD = "position0";
    private final static String MODULE_BOX_FOOT = "position2";
    private final static String MODULE_BOX_WRIST = "position1";
    //电动床
    private final static String MODULE_MATTRESS = "position3";
    private final static String MODULE_TABULA = "position4";

    /*盒子床对应关节*/
    private static final String JOINT_BOX_TOU = "box_guge_tou_AAA";
    private static final String JOINT_BOX_LEG = "box_guge_datui_AAA";
    private static final String JOINT_BOX_FOOT = "box_guge_xiaotui_AAA";
    /*床板*/
    private static final String JOINT_CHUANGBAN_TOU = "chuangban_guge_tou_AAA";
    private static final String JOINT_CHUANGBAN_LEG = "chuangban_guge_datui_AAA";
    private static final String JOINT_CHUANGBAN_FOOT = "chuangban_guge_xiaotui_AAA";
    /*电动床*/
    private static final String JOINT_CHUANGDIAN_TOU = "chuangdian_guge_tou_AAA";
    private static final String JOINT_CHUANGDIAN_LEG = "chuangdian_guge_datui_AAA";
    private static final String JOINT_CHUANGDIAN_FOOT = "chuangdian_guge_xiaotui_AAA";
    /*靠腰板*/
    private static final String JOINT_CHUANGDIAN_WRIST = "yao_guge_AAA";

    private static final String JOINT_PILLOW_DOUBLE = "zhentouS_guge_tou_AAA";
    private static final String JOINT_PILLOW = "zhentouD_guge_tou_AAA";

    /*关节旋转最大角度*/
    private static final float DEFAULT_HEAD_ANGEL = (float) (Math.PI / 3);
    private static final float DEFAULT_LEG_ANGEL = (float) (Math.PI / 4);
    private static final float DEFAULT_FOOT_ANGEL = (float) (Math.PI / 3);
    private static final float DEFAULT_WRIST_ANGEL = (float) (Math.PI / 6);

    /**
     * Latest animator per part, kept so controlBedWithAnimator can test isRunning and release can
     * cancel it.
     */
    private ValueAnimator mHeadAnimator;
    private ValueAnimator mWristAnimator;
    private ValueAnimator mFootAnimator;

    /**
     * Guards isInit so that only the first matching ready signal runs the model setup.
     */
    private static final Object MYLOCK = new Object();
    /**
     * Last texture recorded per box section, so select uploads a texture only when it differs from
     * the recorded one.
     */
    private final Map<String, String> mModuleTexture = new HashMap<>();

    private IControlCallback mIControlCallback;
    private String animatorName;
    private boolean isConnected = true;
    //查询产品自定义的编码
    private String mProductCode = "";
    private boolean isInit = false;

    /**
     * Pillow group in use; uploadHead picks the pillow joint name from it.
     */
    private String mPillowName = "double_pillow";

    /**
     * FIFO queues of pending animated targets per part, filled by controlBedWithAnimator and
     * drained by startControlAnimator.
     */
    private List<PercentBean> mHeadPercentList = new ArrayList<>();
    private List<PercentBean> mWristPercentList = new ArrayList<>();
    private List<PercentBean> mFootPercentList = new ArrayList<>();

    /**
     * Last settled fraction per part; animations start from here, and only animation end or cancel
     * changes it, not controlBed.
     */
    private float mCurrentHeadPercent = 0f;
    private float mCurrentWristPercent = 0f;
    private float mCurrentFootPercent = 0f;

    /**
     * Message "what" carries the part number 1, 2 or 3.
     */
    private ControlHandler mControlHandler = new ControlHandler(this);
    /**
     * Time of the previous animated request per part, used to size the next animation's duration.
     */
    private long mHeadControlTime = 0;
    private long mWristControlTime = 0;
    private long mFootControlTime = 0;

    public ElectricBed3DControl(Context context) {
        super(context);
        // Hidden until onInitBed finishes setting up the model.
        setVisibility(View.INVISIBLE);
    }

    public ElectricBed3DControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public void setmProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    /**
     * singleType "DOUBLE" loads the double pillow, any other value the single one; the callback's
     * onFinish fires on the UI thread after setup.
     */
    public void initData(String singleType, IControlCallback iControlCallback) {
        LogUtil.d(TAG, "start init");
        mIControlCallback = iControlCallback;
        animatorName = NAME_BED + singleType;
        // The listener is registered before initEletricBed3D is called, so it is in place when
        // loading reports back.
        ThreadPoolUtils.post(() -> {

            Feature3DApi.getInstance().setmIInitBedResult(new Feature3DApi.IInitBedResult() {
                @Override
                public void onInitBed(String name) {
                    // Ignores ready signals for any model name other than the one this view asked
                    // for.
                    if (!TextUtils.equals(name, animatorName)) {
                        //不是当前初始化的
                        LogUtil.d(TAG, "no this");
                        return;
                    }
                    // Check and set under the lock so repeated signals for the same name do the
                    // setup only once.
                    synchronized (MYLOCK) {
                        if (isInit) {
                            LogUtil.d(TAG, "repeat init");
                            return;
                        }
                        isInit = true;
                    }

                    setAnimatorGroup(animatorName, Feature3DApi.getInstance().getAnimatorByKey(animatorName));
                    if (TextUtils.equals(singleType, "DOUBLE")) {
                        mPillowName = "double_pillow";
                        setAnimatorGroup(mPillowName, Feature3DApi.getInstance().getAnimatorByKey("double_pillow"));
                    } else {
                        mPillowName = "single_pillow";
                        setAnimatorGroup(mPillowName, Feature3DApi.getInstance().getAnimatorByKey("single_pillow"));
                    }
                    // Lowers the pillow by 2; release raises it by the same amount.
                    translateY(mPillowName, -2f);

                    // Records the box sections as transparent without uploading anything; select
                    // later compares against these entries.
                    mModuleTexture.put(MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);

                    // Undone by rotateY(0.5f) in release.
                    rotateY(-0.5f);
                    setPosition(0, 20, 0);

                    // Applies the last settled fractions (0 on a first load) to the freshly loaded
                    // model.
                    uploadHead(mCurrentHeadPercent);
                    uploadWrist(mCurrentWristPercent);
                    uploadFoot(mCurrentFootPercent);

                    // Visibility and the finish callback are done on the UI thread, since this
                    // listener may run elsewhere.
                    ThreadPoolUtils.postUI(() -> {
                        LogUtil.d(TAG, "onInitBed:" + name);
                        setVisibility(View.VISIBLE);
                        mIControlCallback.onFinish();
                    });
                }
            });

            LogUtil.d(TAG, "initData 1");
            Feature3DApi.getInstance().initEletricBed3D(singleType);


            LogUtil.d(TAG, "initData 2");
        });
    }

    /**
     * Also turns touch on or off; onSelect ignores taps while disconnected.
     */
    public void setConnected(boolean connected) {
        isConnected = connected;
        setTouchable(isConnected);
    }

    /**
     * Uploads the transparent texture to all three box sections without checking the recorded
     * state, then records it.
     */
    public void addTransprentTexture() {
        addTextureToDaeObject(animatorName, MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
        mModuleTexture.put(MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);

        addTextureToDaeObject(animatorName, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
        mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);

        addTextureToDaeObject(animatorName, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
        mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
    }

    /**
     * Part 1 is head, 2 wrist, 3 foot; pos is clamped to 0..1 (1.4 becomes 1) and applied at once,
     * without touching the settled fractions or the queues. Other part numbers are ignored.
     */
    public void controlBed(int position, float pos) {
        if (pos < 0) pos = 0;
        if (pos > 1) pos = 1;

        switch (position) {
            case 1:
                //移动头
                uploadHead(pos);
                break;
            case 2:
                // The wrist moves only when the product is listed with true; a missing entry also
                // blocks it.
                Boolean isSupport = Constants.CHECK_HAS_WRIST.get(mProductCode);
                if (isSupport == null || !isSupport) {
                    return;
                }
                //移动手腕
                uploadWrist(pos);
                break;
            case 3:
                //移动脚
                uploadFoot(pos);
                break;
        }
    }

    /**
     * No clamping here; each request's duration is the time since the previous request for that
     * part, limited to 500..1500 ms. Requests 800 ms apart give 800, 200 ms apart give 500, and
     * the first request (time 0) gives 1500.
     */
    public void controlBedWithAnimator(int position, float pos) {
        switch (position) {
            case 1:
                //移动头
                long during = System.currentTimeMillis() - mHeadControlTime;
                if (during > 1500) {
                    during = 1500;
                } else if (during < 500) {
                    during = 500;
                }

                mHeadControlTime = System.currentTimeMillis();
                // The handler is kicked only when nothing is queued or running; otherwise the
                // running animation's end posts the next message. When called on the main thread,
                // the message is handled after this method returns, by which point the target
                // added below is in the queue.
                if (mHeadPercentList.size() == 0 && (mHeadAnimator == null || !mHeadAnimator.isRunning())) {
                    //没有正在加载 的动画
                    mControlHandler.removeMessages(position);
                    mControlHandler.sendEmptyMessage(position);
                }
                mHeadPercentList.add(new PercentBean(pos, during));
                break;
            case 2:
                //移动手腕
                during = System.currentTimeMillis() - mWristControlTime;
                if (during > 1500) {
                    during = 1500;
                } else if (during < 500) {
                    during = 500;
                }
                mWristControlTime = System.currentTimeMillis();
                if (mWristPercentList.size() == 0 && (mWristAnimator == null || !mWristAnimator.isRunning())) {
                    //没有正在加载 的动画
                    mControlHandler.removeMessages(position);
                    mControlHandler.sendEmptyMessage(position);
                }
                mWristPercentList.add(new PercentBean(pos, during));
                break;
            case 3:

                during = System.currentTimeMillis() - mFootControlTime;
                if (during > 1500) {
                    during = 1500;
                } else if (during < 500) {
                    during = 500;
                }
                mFootControlTime = System.currentTimeMillis();
                if (mFootPercentList.size() == 0 && (mFootAnimator == null || !mFootAnimator.isRunning())) {
                    //没有正在加载 的动画
                    mControlHandler.removeMessages(position);
                    mControlHandler.sendEmptyMessage(position);
                }
                mFootPercentList.add(new PercentBean(pos, during));
                //移动脚
                break;
        }
    }

    /**
     * Pops the oldest queued target for the part; an empty queue ends the chain until the next
     * request kicks the handler again.
     */
    private void startControlAnimator(int position) {
        PercentBean percentBean;
        switch (position) {
            case 1:
                //移动头
                if (mHeadPercentList.size() <= 0) {
                    return;
                }
                percentBean = mHeadPercentList.get(0);
                mHeadPercentList.remove(0);
                break;
            case 2:
                //移动手腕
                if (mWristPercentList.size() <= 0) {
                    return;
                }
                percentBean = mWristPercentList.get(0);
                mWristPercentList.remove(0);
                break;
            case 3:
                //移动脚
                if (mFootPercentList.size() <= 0) {
                    return;
                }
                percentBean = mFootPercentList.get(0);
                mFootPercentList.remove(0);
                break;
            default:
                return;
        }

        if (percentBean == null) return;
        LogUtil.d(TAG, "startControlAnimator:" + position + " percent:" + percentBean.mPercent);
        controlBedWidthAnimator(position, percentBean.mPercent, percentBean.mDuring);

    }

    /**
     * Animates from the part's settled fraction to the target over the given time. A target within
     * 1e-6 of the current value (e.g. 0.3 to 0.3) starts nothing and instead posts a message to
     * move on to the next queued item.
     */
    private void controlBedWidthAnimator(int position, float percent, long during) {
        ValueAnimator animator;
        switch (position) {
            case 1:
                LogUtil.d(TAG, "mCurrentHeadPercent:" + mCurrentHeadPercent + " percent:" + percent + " during:" + (mCurrentHeadPercent - percent));
                if (Math.abs(mCurrentHeadPercent - percent) < 1e-6f) {
                    LogUtil.d(TAG, "restart animator");
                    mControlHandler.removeMessages(position);
                    mControlHandler.sendEmptyMessage(position);
                    return;
                }
                //移动头
                if (mCurrentHeadPercent < 0) {
                    mCurrentHeadPercent = 0;
                }
                LogUtil.d(TAG, "controlBedWidthAnimator:" + mCurrentHeadPercent + " targetPercent:" + percent);
                animator = ValueAnimator.ofFloat(mCurrentHeadPercent, percent);
                // Kept so the queueing logic can see it running and release can cancel it.
                mHeadAnimator = animator;
                break;
            case 2:
                if (Math.abs(mCurrentWristPercent - percent) < 1e-6f) {
                    mControlHandler.removeMessages(position);
                    mControlHandler.sendEmptyMessage(position);
                    return;
                }
                //移动手腕
                if (mCurrentWristPercent < 0) {
                    mCurrentWristPercent = 0;
                }
                animator = ValueAnimator.ofFloat(mCurrentWristPercent, percent);
                mWristAnimator = animator;
                break;
            case 3:

                if (Math.abs(mCurrentFootPercent - percent) < 1e-6f) {
                    mControlHandler.removeMessages(position);
                    mControlHandler.sendEmptyMessage(position);
                    return;
                }
                //移动脚
                if (mCurrentFootPercent < 0) {
                    mCurrentFootPercent = 0;
                }
                animator = ValueAnimator.ofFloat(mCurrentFootPercent, percent);
                mFootAnimator = animator;
                break;
            default:
                return;
        }
        animator.setDuration(during);
        // End and cancel both store the target as the settled fraction and post the next message;
        // removeMessages keeps one pending message per part, since a cancel is followed by an end
        // callback.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                LogUtil.d(TAG, "onAnimationCancel position:" + position + " target:" + percent);
                switch (position) {
                    case 1:
                        //移动头
                        mCurrentHeadPercent = percent;
                        break;
                    case 2:
                        //移动手腕
                        mCurrentWristPercent = percent;
                        break;
                    case 3:
                        //移动脚
                        mCurrentFootPercent = percent;
                        break;
                }
                mControlHandler.removeMessages(position);
                mControlHandler.sendEmptyMessage(position);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LogUtil.d(TAG, "onAnimationEnd position:" + position + " target:" + percent);
                switch (position) {
                    case 1:
                        //移动头
                        mCurrentHeadPercent = percent;
                        LogUtil.d(TAG, "onAnimationEnd:" + mCurrentHeadPercent);
                        break;
                    case 2:
                        //移动手腕
                        mCurrentWristPercent = percent;
                        break;
                    case 3:
                        //移动脚
                        mCurrentFootPercent = percent;
                        break;
                }
                mControlHandler.removeMessages(position);
                mControlHandler.sendEmptyMessage(position);
            }
        });
        // Each frame drives the joints with the interpolated fraction between start and target.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                switch (position) {
                    case 1:
                        //移动头
                        uploadHead(value);
                        break;
                    case 2:
                        //移动手腕
                        uploadWrist(value);
                        break;
                    case 3:
                        //移动脚
                        uploadFoot(value);
                        break;
                }
            }
        });
        animator.start();
    }

    /**
     * Clamps to 0..1 and moves the thigh and lower-leg joints on the box, mattress and board
     * layers alike. At pos 0.5 the thigh gets -0.5*PI/4 ≈ -0.393 with 15.181 and -0.352, and the
     * lower leg gets 0.5*PI/3 ≈ 0.524 with 5.0 and 16.6955.
     */
    private void uploadFoot(float pos) {
        if (pos < 0) pos = 0;
        if (pos > 1) pos = 1;
        setJointPosition(animatorName, MODULE_BOX_FOOT, JOINT_BOX_LEG, -pos * DEFAULT_LEG_ANGEL, pos * 30.362f, -pos * 0.704f, 0);
        setJointPosition(animatorName, MODULE_MATTRESS, JOINT_CHUANGDIAN_LEG, -pos * DEFAULT_LEG_ANGEL, pos * 30.362f, -pos * 0.704f, 0);
        setJointPosition(animatorName, MODULE_TABULA, JOINT_CHUANGBAN_LEG, -pos * DEFAULT_LEG_ANGEL, pos * 30.362f, -pos * 0.704f, 0);

        setJointPosition(animatorName, MODULE_BOX_FOOT, JOINT_BOX_FOOT, pos * DEFAULT_FOOT_ANGEL, pos * 10.000f, pos * 33.391f, 0);
        setJointPosition(animatorName, MODULE_MATTRESS, JOINT_CHUANGDIAN_FOOT, pos * DEFAULT_FOOT_ANGEL, pos * 10.000f, pos * 33.391f, 0);
        setJointPosition(animatorName, MODULE_TABULA, JOINT_CHUANGBAN_FOOT, pos * DEFAULT_FOOT_ANGEL, pos * 10.000f, pos * 33.391f, 0);
    }

    /**
     * No clamping, and only the mattress layer has this joint; at pos 1 it gets PI/6 with 18.378.
     */
    private void uploadWrist(float pos) {
        setJointPosition(animatorName, MODULE_MATTRESS, JOINT_CHUANGDIAN_WRIST, pos * DEFAULT_WRIST_ANGEL, pos * 18.378f, 0f, 0);
    }

    /**
     * No clamping; moves the head joint on the three layers and the matching pillow joint, which
     * lives in the pillow group but is addressed with the head box name.
     */
    private void uploadHead(float pos) {
        setJointPosition(animatorName, MODUL_BOX_HEAD, JOINT_BOX_TOU, pos * DEFAULT_HEAD_ANGEL, -pos * 22.078f, -pos * 5.000f, 0);
        setJointPosition(animatorName, MODULE_MATTRESS, JOINT_CHUANGDIAN_TOU, pos * DEFAULT_HEAD_ANGEL, -pos * 22.078f, -pos * 5.000f, 0);
        setJointPosition(animatorName, MODULE_TABULA, JOINT_CHUANGBAN_TOU, pos * DEFAULT_HEAD_ANGEL, -pos * 22.078f, -pos * 5.000f, 0);

        if (TextUtils.equals(mPillowName, "double_pillow")) {
            setJointPosition(mPillowName, MODUL_BOX_HEAD, JOINT_PILLOW_DOUBLE, pos * DEFAULT_HEAD_ANGEL, -pos * 22.078f, -pos * 5.000f, 0);
        } else {
            setJointPosition(mPillowName, MODUL_BOX_HEAD, JOINT_PILLOW, pos * DEFAULT_HEAD_ANGEL, -pos * 22.078f, -pos * 5.000f, 0);
        }
    }

    /**
     * Receives the name of the tapped object and maps only the three box sections to part numbers;
     * anything else is ignored.
     */
    @Override
    protected void onSelect(String position) {
        if (!isConnected) {
            LogUtil.d(TAG, "device not connect");
            return;
        }
        LogUtil.d(TAG, "onSelect 1");
        int rPos;
        switch (position) {
            case MODUL_BOX_HEAD:
                rPos = 1;
                break;
            case MODULE_BOX_WRIST:
                Boolean isSupport = Constants.CHECK_HAS_WRIST.get(mProductCode);
                LogUtil.d(TAG, "isSupport:" + isSupport);
                // Here only an explicit false blocks the wrist, so a product with no entry can
                // still select it.
                if (isSupport != null && !isSupport) {
                    return;
                }

                rPos = 2;
                break;
            case MODULE_BOX_FOOT:
                rPos = 3;
                break;
            default:
                return;
        }

        LogUtil.d(TAG, "onSelect 2");
        // Highlights before notifying, so the callback sees the new texture state.
        select(rPos);
        LogUtil.d(TAG, "onSelect 3");
        if (mIControlCallback != null) {
            mIControlCallback.onSelect(rPos);
        }

        LogUtil.d(TAG, "onSelect 4");
    }

    /**
     * Gives the chosen section the default texture and makes the other two transparent; -1 makes
     * all three transparent, and any other number does nothing.
     */
    public void select(int position) {
        switch (position) {
            case 1:
                if (!TextUtils.equals(mModuleTexture.get(MODUL_BOX_HEAD), IMAGE_FILE_DEFAULT)) {
                    addTextureToDaeObject(animatorName, MODUL_BOX_HEAD, IMAGE_FILE_DEFAULT, true);
                    mModuleTexture.put(MODUL_BOX_HEAD, IMAGE_FILE_DEFAULT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
                }
                break;
            case 2:
                if (!TextUtils.equals(mModuleTexture.get(MODUL_BOX_HEAD), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_DEFAULT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_WRIST, IMAGE_FILE_DEFAULT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_DEFAULT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
                }
                break;
            case 3:
                if (!TextUtils.equals(mModuleTexture.get(MODUL_BOX_HEAD), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_DEFAULT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_FOOT, IMAGE_FILE_DEFAULT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_DEFAULT);
                }
                break;
            case -1:
                if (!TextUtils.equals(mModuleTexture.get(MODUL_BOX_HEAD), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODUL_BOX_HEAD, IMAGE_FILE_TRANSPARENT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_WRIST), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_WRIST, IMAGE_FILE_TRANSPARENT);
                }
                if (!TextUtils.equals(mModuleTexture.get(MODULE_BOX_FOOT), IMAGE_FILE_TRANSPARENT)) {
                    addTextureToDaeObject(animatorName, MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT, true);
                    mModuleTexture.put(MODULE_BOX_FOOT, IMAGE_FILE_TRANSPARENT);
                }
                break;
        }
    }

    /**
     * Reverses the pillow offset and rotation applied in onInitBed and stops all queued motion.
     */
    @Override
    public void release() {
        translateY(mPillowName, 2f);
        super.release();
        rotateY(0.5f);
        mControlHandler.removeCallbacksAndMessages(null);
        // Cancelling fires the listeners, which set the settled fractions to their targets and
        // post new messages; when release runs on the main thread the queues are cleared below
        // first, so those messages find nothing to start.
        if (mHeadAnimator != null) {
            mHeadAnimator.cancel();
        }
        if (mWristAnimator != null) {
            mWristAnimator.cancel();
        }
        if (mFootAnimator != null) {
            mFootAnimator.cancel();
        }

        mHeadPercentList.clear();
        mWristPercentList.clear();
        mFootPercentList.clear();
    }

    /**
     * One queued request: target fraction and animation duration in milliseconds.
     */
    private static class PercentBean {

        public float mPercent;
        public long mDuring;

        public PercentBean(float percent, long during) {
            mPercent = percent;
            mDuring = during;
        }
    }

    /**
     * Runs on the main looper so animators are started on the main thread, and holds the view
     * weakly so queued messages do not keep it alive.
     */
    private static class ControlHandler extends Handler {
        private WeakReference<ElectricBed3DControl> mWeakReference;

        public ControlHandler(ElectricBed3DControl electricBedControlView) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(electricBedControlView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ElectricBed3DControl electricBedControlView = mWeakReference.get();
            // View already collected, so the message is dropped.
            if (electricBedControlView == null) return;

            electricBedControlView.startControlAnimator(msg.what);

        }
    }

}
