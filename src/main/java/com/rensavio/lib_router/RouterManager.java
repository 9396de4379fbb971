/*
 * Wraps ARouter in a lazily created singleton for navigation and service lookup. init registers
 * generated route groups by class name and then calls ARouter.init. initRouter runs init and
 * retries once when injection finds ARouter uninitialised. Every jumpActivity overload ends in the
 * three-argument form, which copies supported map values into a Postcard and sets intent flags
 * from the jump type. The string constants are the route paths callers pass in; ARouter takes the
 * first segment of each path as its group.
 */
package com.rensavio.lib_router;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.rensavio.lib_util.ContextUtil;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Description:路由通信管理类
 */
public class RouterManager {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static RouterManager instance;
    /**
     * Lock used only for creating the instance; the navigation methods take no lock.
     */
    private static final Object object = new Object();

    public static RouterManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }

        return instance;
    }

    /**
     * Base Path
     */
    public static final String PAHT_FAQ_DETAIL = "/devicesetting/activity/FaqDetailActivity";
    /**
     * Each value must exactly equal the path registered for its target, or navigation finds no
     * route. The PAHT spelling is part of the constant names that callers use.
     */
    public static final String PAHT_DEVICE_WIFI_OTA = "/ota/activity/DeviceWifiOtaActivity";
    public static final String PAHT_APP_UPGRADE = "/ota/activity/AppUpgradeActivity";
    public static final String PAHT_USER_UPDATENICK = "/devicesetting/activity/UpdateNickActivity";
    public static final String PAHT_DEVICE_UPDATE_NAME = "/devicesetting/activity/ModifyDeviceNameActivity";
    public static final String PAHT_PUMP_UPDATE_NAME = "/devicesetting/activity/ModifyPumpNameActivity";
    public static final String PAHT_DEVICE_PHONE_MOBILE = "/devicesetting/activity/PhoneModifyAcitivity";
    public static final String PAHT_DEVICE_ABOUT = "/devicesetting/activity/AboutActivity";
    public static final String PAHT_DEVICE_FAQ = "/devicesetting/activity/DeviceFaqActivity";
    public static final String PAHT_DEVICE_INFOMATION = "/devicesetting/activity/DeviceInfoActivity";
    public static final String PAHT_USER_INFOMATION = "/devicesetting/activity/UserInfoActivity";
    public static final String PAHT_DEVICE_SETTING = "/devicesetting/activity/DeviceSettingActivity";
    public static final String PAHT_USER_MYSETTINS = "/devicesetting/activity/MySettinsActivity";
    public static final String PAHT_DEVICE_ADD = "/devicemanager/activity/AddDeviceActivity";
    public static final String PAHT_PRODUCT_SELECT = "/devicemanager/activity/ProductSelectDeviceActivity";
    public static final String PAHT_EMPTY_LOGIN = "/usermanager/activity/EmptyActivity";
    public static final String PAHT_VALID_CODE = "/usermanager/activity/AidValidCodeActivity";
    public static final String PAHT_DEVICE_SCAN = "/devicemanager/activity/DeviceScanDeviceActivity";
    public static final String PAHT_DEVICE_CONNECT = "/ispring/activity/DeviceConnectActivity";
    public static final String PAHT_PUMP_CONNECT = "/ispring/activity/PumpConnectActivity";
    public static final String PAHT_LOCALWIFIBEDACTIVITY = "/ispring/activity/LocalWifiBedActivity";
    public static final String PAHT_MESSAGE = "/message/activity/MessageActivity";

    public static final String PAHT_TESTACTIVITY = "/devicemanager/activity/TestFragmentActvity";
    public static final String PAHT_BEDD1ACTIVITY = "/ispring/activity/Bedd1ControlActivity";
    public static final String PATH_REST_LIST = "/healthreport/activity/RestListActivity";

    public static final String PATH_HOME_MANAGER = "/homeManager/Activity/MyHomeManagerActivity";
    public static final String PATH_HOME_QRCODE_RESULT = "/homeManager/Activity/HomeQrcodeResultActivity";

    public static final String PATH_HOME_INVITE = "/homeManager/Activity/InviteFamilyActivity";

    public static final String PAHT_USER_LOGIN ="/usermanager/activity/AidLoginActivity";
    public static final String PATH_SET_PWD = "/usermanager/SetPwdActivity";
    public static final String PATH_FEEDBACK = "/devicesetting/activity/FeedbackActivity";


    /**
     * server Path
     */
    public static final String PATH_USERMANAGER = "/usermanager/UserManagerServer";
    public static final String PATH_DEVICEMODEL = "/devicemodel/DeviceModelServer";
    public static final String PATH_DEVICEMODEL_ADD = "/devicemodel/BedModelAddActivity";
    public static final String PATH_DEVICEMODEL_EDIT = "/devicemodel/BedModelEditActivity";

    public static final String PATH_MONITOR = "/monitor/MonitorServer";
    public static final String PATH_CARE_CLOCK = "/careclock/CareClockServer";
    public static final String PATH_MASAGER = "/masager/MasagerServer";
    public static final String PATH_SNORE_PREVENT = "/snoreprevent/SnorePreventServer";
    public static final String PATH_SHARE_DEVICE = "/sharedevice/Activity/ShareDeviceActivity";
    public static final String PATH_SERVER_HEALTH_REPORT = "/healthreport/HealthReportServer";

    /**
     * server Path
     */
    public static final String PAHT_MESSAGE_MANAGER = "/messagemanager/MessageManagerServer";
    public static final String ROUTER_PATH_BLE_COMMAND = "/blecommand/BleCommandServer";
    public static final String ROUTER_PATH_WIFI_COMMAND = "/blecommand/WifiCommandServer";
    public static final String PATH_TESTMANAGER = "/storagetest/StorageServer";
    public static final String PATH_HOMEMANAGER = "/homeManager/server/HomeManagerServer";



    /**
     * NORMAL adds no flags, CLEAR adds FLAG_ACTIVITY_CLEAR_TOP, and SINGLE_TOP adds CLEAR_TOP
     * together with SINGLE_TOP. Any other value acts like NORMAL.
     */
    private static final int NORMAL = 0, CLEAR = 1, SINGLE_TOP = 2;

    /**
     * Prefix of ARouter's generated class names; registerRoutes appends Root$$ispring and
     * Group$$arouter to it.
     */
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";

    public void init(Application application) {
        // A failure inside registerRoutes is only logged, so ARouter.init still runs.
        registerRoutes();
        ARouter.init(application);
    }

    /**
     * ARouter finds the generated route tables by scanning the APK's dex files. Where there are
     * none (the app hosted on a JVM), the generated groups, ARouter's own among them, are
     * registered by name before init.
     */
    private void registerRoutes() {
        try {
            // Maps group name to group class. Only the ispring root's loadInto fills it, so groups
            // listed by other roots are not added here; the arouter group is then put in by hand.
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTES + "Root$$ispring").newInstance()).loadInto(groups);
            groups.put("arouter", (Class<? extends IRouteGroup>) Class.forName(ROUTES + "Group$$arouter"));
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                // Each group class is instantiated and handed to ARouter as a dynamic route group.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            }
        } catch (Exception e) {
            // The first exception ends registration, and any groups not yet added stay
            // unregistered.
            Log.d("RouterManager", "registerRoutes:" + e);
        }
    }

    public void initRouter(Object object) {
        try {
            // Injects the annotated fields of the given object through ARouter.
            ARouter.getInstance().inject(object);
        } catch (InitException e) {
            Log.d("RouterManager", "InitException");
            // Initialises with the application from ContextUtil and retries once. A second
            // InitException is not caught and reaches the caller.
            init(ContextUtil.getApplication());
            ARouter.getInstance().inject(object);
        }
    }

    /**
     * 释放
     */
    public void destory() {
        // Tears down ARouter only; the RouterManager instance stays in place.
        ARouter.getInstance().destroy();
    }


    /**
     * 查找服务
     * @param routerPath
     * @return
     */
    public Object findServer(String routerPath) {
        // For a provider route, navigation() returns the service instance as an Object, which
        // callers need to cast to its interface.
        return ARouter.getInstance().build(routerPath).navigation();
    }


    /**
     * activity 跳转
     * @param routerPath
     */
    public void jumpActivity(String routerPath) {
        // An empty map means no extras; these shorthand overloads differ only in the flag choice.
        jumpActivity(NORMAL, routerPath, new HashMap());
    }

    /**
     * activity 跳转，直接跳到目的页面
     * @param routerPath
     */
    public void jumpActivityClearAndSingleTop(String routerPath) {
        jumpActivity(SINGLE_TOP, routerPath, new HashMap());
    }

    /**
     * activity 跳转，带参数，直接跳到目的页面
     * @param routerPath
     */
    public void jumpActivityClearAndSingleTop(String routerPath, Map<String, Object> map) {
        jumpActivity(SINGLE_TOP, routerPath, map);
    }

    /**
     * activity 跳转
     * @param routerPath
     */
    public void jumpActivityClear(String routerPath) {
        jumpActivity(CLEAR, routerPath, new HashMap());
    }

    /**
     * activity 跳转，带参数
     * @param routerPath
     * @param map
     */
    public void jumpActivityClear(String routerPath, Map<String, Object> map) {
        jumpActivity(CLEAR, routerPath, map);
    }

    /**
     * activity 跳转，带参数
     * @param routerPath
     * @param map
     */
    public void jumpActivity(String routerPath, Map<String, Object> map) {
        jumpActivity(NORMAL, routerPath, map);
    }

    /**
     * activity 跳转，带参数
     * @param jumpType
     * @param routerPath
     * @param map
     */
    public void jumpActivity(int jumpType, String routerPath, Map<String, Object> map) {
        // map must be non-null; the overloads without a map pass an empty HashMap.
        Postcard postcard = ARouter.getInstance().build(routerPath);

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Values of other types, and null values, match none of these checks and are dropped.
            // For {id=5, name="a", tag=null}, only withInt("id", 5) and withString("name", "a")
            // are applied.
            if (value instanceof Integer) {
                postcard.withInt(entry.getKey(), (Integer) value);
            }
            if (value instanceof Long) {
                postcard.withLong(entry.getKey(), (Long) value);
            }
            if (value instanceof String) {
                postcard.withString(entry.getKey(), (String)value);

            }
            if (value instanceof Float) {
                postcard.withFloat(entry.getKey(), (Float) value);
            }
            if (value instanceof Double) {
                postcard.withDouble(entry.getKey(), (Double) value);
            }
            if (value instanceof Boolean) {
                postcard.withBoolean(entry.getKey(), (Boolean) value);
            }
        }
        // With both flags set, the activities above an existing target instance are cleared, and
        // that instance receives the new intent instead of being recreated.
        if (jumpType == SINGLE_TOP) {
            postcard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (jumpType == CLEAR){
            // CLEAR_TOP alone clears the activities above an existing target. Without SINGLE_TOP,
            // that target is itself finished and recreated with the new intent.
            postcard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // No Context is passed, so ARouter uses the one it was given at init.
        postcard.navigation();
    }

}
