/*
 * Sets up the app's shared services once, when the application starts in its main process.
 * onCreate looks up the current process name by pid, and only in the process named
 * com.rensavio.ispring does it run initData, which in turn initialises context, preferences,
 * routing, database, Bluetooth, user and home managers, then push for logged-in users and crash
 * reporting. onTerminate releases the router.
 */
package com.rensavio.ispring.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_usermanager.api.UserManager;
import com.rensavio.ispring.BuildConfig;
import com.rensavio.ispring.view.RensavioActivity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.CommonHelper;
import com.rensavio.lib_push.PushManager;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.DbDaoHelper;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class MyApplication  extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this, android.os.Process.myPid());


        // Any other process of the app also creates this Application; this check keeps those
        // processes, and a failed lookup that returns null, from repeating the initialisation.
        if (processName != null && processName.equals("com.rensavio.ispring")) {

            initData();
        }
    }

    /**
     * The steps run in a fixed order: ContextUtil.init comes before the steps that pass
     * ContextUtil.getApplication(), and UserManager is initialised before its login state is read
     * for push setup.
     */
    private void initData(){
        LogUtil.d(TAG, "initData");
        //初始化上下文
        ContextUtil.init(this, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        //初始化缓存
        SpUtils.init("iSpring");
        ContextUtil.initData();
        //初始化路由服务
        RouterManager.getInstance().init(this);
        //数据库初始化
        DbDaoHelper.getInstance().init(ContextUtil.getApplication(),"iSpring");

        //初始化蓝牙
        AidBleManager.getInstance().init(ContextUtil.getApplication(),Constants.SUPPORT_DEVICE_SSID);
        //初始化用户管理model
        UserManager.getInstance().init();
        //初始化home manager
        HomeManager.getInstance().init();
        CommonHelper.getInstance().setMainClass(RensavioActivity.class);

        // Push setup runs on the thread pool and only when a user is already logged in at startup;
        // otherwise it is skipped here.
        if (UserManager.getInstance().isUserLogin()) {
            ThreadPoolUtils.post(() -> PushManager.getInstance().init(ContextUtil.getApplication()));
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Returns the name of the running process whose pid matches, or null when the system gives no
     * process list or no entry matches, so callers must handle null.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        RouterManager.getInstance().destory();
    }

}
