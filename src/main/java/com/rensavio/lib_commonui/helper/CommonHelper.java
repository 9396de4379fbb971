/*
 * Process-wide singleton that holds app UI configuration and passes network, Bluetooth and
 * control-state events to registered objects. A device-plugin map is loaded from the
 * product_layout.json asset and searched by name prefix. setMainClass stores the main activity
 * class and starts a network receiver whose real changes reach netStateChange. registStateCheck
 * adds an object to the shared list and at once pushes the current network and Bluetooth state to
 * it. Each dispatch method reads the CheckState annotation on each object's class by reflection
 * and acts only when the matching flag returns true.
 */
package com.rensavio.lib_commonui.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.BaseDevicePulginBean;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.exception.AnnotationException;
import com.rensavio.lib_util.AssetUtils;
import com.rensavio.lib_util.BluetoothUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonHelper {

    private static final String TAG = CommonHelper.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommonHelper instance;
    private static final Object object = new Object();
    /**
     * Registered objects in registration order, shared by every dispatch loop; registStateCheck
     * keeps out entries that are equal to one already present.
     */
    private final List<Object> mNetWorkState = new ArrayList<>();
    private Class<?> mMainAcitivityClass;
    /**
     * Last known connectivity, so receiver callbacks that repeat the same state are ignored.
     */
    private boolean mNetConnected;
    /**
     * Set when a Bluetooth warning is passed to a presenter and cleared when Bluetooth is reported
     * open; this class never reads it.
     */
    private boolean isShowBluetoothTip = false;

    public static CommonHelper getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new CommonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are device-name prefixes; the map stays empty until initDeviceConfig runs, so earlier
     * lookups return null.
     */
    private Map<String, BaseDevicePulginBean> mPulginMap = new HashMap<>();

    public void initDeviceConfig() {
        String jsonProductLayout = AssetUtils.readTxt(ContextUtil.getContext(), "product_layout.json");
        // The anonymous TypeToken subclass keeps the generic Map type, so Gson builds
        // BaseDevicePulginBean values instead of plain maps.
        Type type = new TypeToken<Map<String, BaseDevicePulginBean>>() {
        }.getType();
        mPulginMap = ContextUtil.getGson().fromJson(jsonProductLayout, type);
        LogUtil.d(TAG, "initDeviceConfig:" + JSON.toJSONString(mPulginMap));
    }

    /**
     * Returns the value of the first key that deviceName starts with, or null if none matches.
     * HashMap order is unspecified, so with overlapping keys such as "AB" and "ABC" either entry
     * may be returned.
     */
    public BaseDevicePulginBean getDevicePulgin(String deviceName) {
        for (Map.Entry<String, BaseDevicePulginBean> baseBleDeviceBeanEntry : mPulginMap.entrySet()) {
            if (deviceName.startsWith(baseBleDeviceBeanEntry.getKey())) {
                return baseBleDeviceBeanEntry.getValue();
            }
        }
        return null;
    }

    public void setMainClass(Class<?> cls) {
        mMainAcitivityClass = cls;
        // Seeds the current state so that the first receiver callback is reported only if it
        // differs from it.
        mNetConnected = NetworkHelper.isNetWorkAvailable();
        NetworkHelper.getInstance().initNetworkReceiver(state -> {
            boolean connected;
            // A state value of 100 counts as disconnected; every other value counts as connected.
            connected = state != 100;
            if (connected == mNetConnected) {
                return;
            }
            mNetConnected = connected;
            netStateChange(connected);
        });
    }

    public void gotoMainActivity(Context context) {
        // Nothing happens until setMainClass has stored a class.
        if (mMainAcitivityClass == null) {
            return;
        }

        Intent intent3 = new Intent(context, mMainAcitivityClass);
        // NEW_TASK with CLEAR_TASK starts the main activity as the root of a fresh task and
        // finishes the activities already in it; NEW_TASK also lets a non-activity context start
        // it.
        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent3);
    }

    public void gotoMainActivityAndClearTask(Context context) {
        if (mMainAcitivityClass == null) {
            return;
        }

        Intent intent = new Intent(context, mMainAcitivityClass);
        // SINGLE_TOP with CLEAR_TOP finishes the activities above an existing main activity in the
        // task and hands that instance the intent instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void setTextUrbanistTextFount(TextView textView) {
        if (textView == null) {
            return;
        }
        // A new Typeface is loaded from the asset on every call.
        Typeface typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "fonts/Urbanist-Light.ttf");
        textView.setTypeface(typeface);
    }

    /**
     * For each registered object whose CheckState enables checkBtOpenState and which is an
     * AidBasePresenter, calls showBtWarningDlg(!isOpen). Example: with isOpen true, the flag is
     * cleared, then a matching presenter gets showBtWarningDlg(false) and the flag is set true
     * again.
     */
    public void checkBtState(boolean isOpen) {
        if (isOpen) {
            isShowBluetoothTip = false;
        }
        for (Object object : mNetWorkState) {
            Class clz = object.getClass();
            Annotation annotation = clz.getAnnotation(CheckState.class);
            if (annotation == null) {
                continue;
            }
            Method method = null;
            try {
                method = getMethod(annotation, "checkBtOpenState");
            } catch (AnnotationException e) {
                LogUtil.w(TAG, "AnnotationException");
            }
            if (null == method) {
                // return, not continue: if the member cannot be found, the remaining objects are
                // skipped as well.
                return;
            }
            // The member value comes back boxed; a failed invoke throws AnnotationException, which
            // is not caught here.
            Boolean netCheck = getMethodValue(method, annotation);
            if (null == netCheck || !netCheck) {
                continue;
            }
            if (!(object instanceof AidBasePresenter)) {
                continue;
            }
            AidBasePresenter aidBasePresenter = (AidBasePresenter) object;
            aidBasePresenter.showBtWarningDlg(!isOpen);
            isShowBluetoothTip = true;
        }
    }

    /**
     * For each registered object whose CheckState enables checkNetWorkConnected, shows the
     * no-network toast when connect is false. Two matching objects give two toasts, and nothing is
     * shown when connected.
     */
    public void netStateChange(boolean connect) {
        for (Object object : mNetWorkState) {
            LogUtil.d(TAG, "object:" + object.getClass().getSimpleName());
            Class clz = object.getClass();
            Annotation annotation = clz.getAnnotation(CheckState.class);
            if (annotation == null) {
                continue;
            }
            Method method = null;
            try {
                method = getMethod(annotation, "checkNetWorkConnected");
            } catch (AnnotationException e) {
                LogUtil.w(TAG, "AnnotationException");
            }
            if (null == method) {
                return;
            }
            Boolean netCheck = getMethodValue(method, annotation);
            if (null == netCheck || !netCheck) {
                continue;
            }
            if (!connect) {
                ToastUtils.showText(ContextUtil.getContext().getString(R.string.aid_no_network));
            }
        }
    }

    /**
     * Looks up a public no-argument member of the annotation type by name and wraps a lookup
     * failure in AnnotationException.
     */
    private Method getMethod(Annotation annotation, String MethodName) {
        try {
            return annotation.annotationType().getMethod(MethodName);
        } catch (NoSuchMethodException | SecurityException e) {
            throw new AnnotationException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getMethodValue(Method method, Annotation annotation) {
        try {
            return (T) method.invoke(annotation);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new AnnotationException(e);
        }
    }

    public void registStateCheck(Object object) {
        // contains uses equals, so an object registered twice is stored once.
        if (!mNetWorkState.contains(object)) {
            mNetWorkState.add(object);
        }
        // The current state is pushed on every call, including for an object that was already
        // registered.
        netStateChange(NetworkHelper.isNetWorkAvailable());
        checkBtState(BluetoothUtils.checkBluetoothEnable(ContextUtil.getContext()));
    }

    public void unregistStateCheck(Object object) {
        mNetWorkState.remove(object);
    }

    /**
     * Calls destroyUi on each registered AidBasePresenter whose CheckState enables checkCtrlState.
     */
    public void dealStateNone() {
        for (Object object : mNetWorkState) {
            Class clz = object.getClass();
            Annotation annotation = clz.getAnnotation(CheckState.class);
            if (annotation == null) {
                continue;
            }
            Method method = null;
            try {
                method = getMethod(annotation, "checkCtrlState");
            } catch (AnnotationException e) {
                LogUtil.w(TAG, "AnnotationException");
            }
            if (null == method) {
                return;
            }
            Boolean netCheck = getMethodValue(method, annotation);
            if (null == netCheck || !netCheck) {
                continue;
            }
            if (!(object instanceof AidBasePresenter)) {
                continue;
            }
            AidBasePresenter aidBasePresenter = (AidBasePresenter) object;
            aidBasePresenter.destroyUi();
        }
    }
}
