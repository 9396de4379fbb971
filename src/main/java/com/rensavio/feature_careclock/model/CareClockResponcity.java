/*
 * Data layer for watch alarms, built around a single BleCommandServer command type, AlarmClock.
 * The constructor runs router setup, keeps the presenter and registers a listener that passes
 * pushed alarm data to it. getClock reads alarms in the shape the connection type sets. addClock
 * and setClock write a prepared message, and only on success update the local database and ask the
 * presenter to reload. initCareClockStringToBean turns the watch's fixed-width alarm string into
 * beans, and release unregisters the listener added in the constructor.
 */
package com.rensavio.feature_careclock.model;

import android.text.TextUtils;

import com.rensavio.feature_careclock.presenter.CareClockPresenter;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.bean.httpbean.ClockHttpBean;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.IReadDeviceCallback;
import com.rensavio.lib_router.blecommand.ISetCommandCallback;
import com.rensavio.lib_storage.api.CareClockDbHelper;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CareClockResponcity implements CareClockModel {
    private static final String TAG = "CareClockResponcity";

    BleCommandServer bleCommandServer;
    private CareClockPresenter mCareClockPresenter;
    /**
     * Passes on only AlarmClock updates, and only while a presenter is set; Bluetooth pushes
     * arrive as an Object cast to String, while WiFi pushes already carry a String.
     */
    private final INotifyDataListener mINotifyDataListener = new INotifyDataListener() {
        @Override
        public void onNotify(Object bean, String commandType) {
            LogUtil.d(TAG, "commandType:" + commandType + " object:" + JSON.toJSONString(bean) + " mCareClockPresenter:" + mCareClockPresenter);
            if (!"AlarmClock".equals(commandType)) return;
            if (mCareClockPresenter != null) {
                mCareClockPresenter.refreshClock((String) bean);
            }
        }

        @Override
        public void onWifiNotify(String commandType, String object) {
            if (!"AlarmClock".equals(commandType)) return;
            if (mCareClockPresenter != null) {
                mCareClockPresenter.refreshClock(object);
            }
        }
    };

    public CareClockResponcity(CareClockPresenter careClockPresenter) {
        RouterManager.getInstance().initRouter(this);
        mCareClockPresenter = careClockPresenter;
        LogUtil.d(TAG, "CareClockResponcity init:" + mCareClockPresenter);
        // The listener is registered only if bleCommandServer is non-null after initRouter; if it
        // stays null, no pushes arrive, getClock returns at once and every write reports failure.
        if (bleCommandServer != null) {
            bleCommandServer.notifyData(mINotifyDataListener);
        }
    }

    @Override
    public void getClock() {
        if (bleCommandServer == null) return;
        LogUtil.d(TAG, "getClock");
        // Type 1 reads the alarms as a String and type 2 as a list of ClockHttpBean; -1, returned
        // when there is no server, or any other value reads nothing.
        if (getCurrentCommunicateType() == 1) {
            //蓝牙获取闹钟
            bleCommandServer.readConfigControl("AlarmClock", new IReadDeviceCallback<String>() {
                @Override
                public void onResult(String result) {
                    LogUtil.d(TAG, "readConfigControl:" + result);
                    if (mCareClockPresenter != null) {
                        mCareClockPresenter.refreshClock(result);
                    }
                }

                // A failed Bluetooth read is ignored, so the presenter keeps whatever it showed
                // before.
                @Override
                public void onFail() {

                }
            });
        }
        if (getCurrentCommunicateType() == 2) {
            //wifi获取闹钟
            bleCommandServer.readConfigControl("AlarmClock", new IReadDeviceCallback<List<ClockHttpBean>>() {
                @Override
                public void onResult(List<ClockHttpBean> list) {
                    LogUtil.d(TAG, "CONNECT_TYPE_WIFI List:" + JSON.toJSONString(list));
                    if (mCareClockPresenter != null) {
                        mCareClockPresenter.refreshClock(list);
                    }
                }

                @Override
                public void onFail() {
                    LogUtil.d(TAG, "CONNECT_TYPE_WIFI fail");
                }
            });

        }
    }


    @Override
    public void addClock(AidClockBean aidClockBean, String message) {
        LogUtil.d(TAG, "addClock");
        // The bean gets the connected device's did before writing, so the row inserted on success
        // belongs to the current MAC.
        aidClockBean.setDid(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
        // Both success overloads do the same thing, whichever one the server calls: insert the
        // bean and ask the presenter to reload from the database.
        writeData(message, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "onSuccess 1");
                CareClockDbHelper.insert(aidClockBean);
                if (mCareClockPresenter != null) {
                    mCareClockPresenter.refreshLocalData();
                }
            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.d(TAG, "onSuccess 2");
                CareClockDbHelper.insert(aidClockBean);
                if (mCareClockPresenter != null) {
                    mCareClockPresenter.refreshLocalData();
                }
            }

            @Override
            public void onFail() {
                mCareClockPresenter.addClockFail();
            }
        });
    }

    /**
     * With no server, the callback's onFail runs at once on the calling thread, so callers handle
     * that case like a failed write.
     */
    private void writeData(String message, ISetCommandCallback iSetCommandCallback) {
        //发送数据
        if (bleCommandServer == null) {
            iSetCommandCallback.onFail();
            return;
        }
        bleCommandServer.writeConfigControl("AlarmClock", message, iSetCommandCallback);
    }

    @Override
    public void setClock(String message, final List<AidClockBean> locolBean) {
        LogUtil.d(TAG, "setClock");
        // On success, locolBean is passed to refreshData for the current MAC and the presenter
        // reloads; on failure the database is left untouched.
        writeData(message, new ISetCommandCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "setClock onSuccess 1:" + locolBean.size());
                CareClockDbHelper.refreshData(AidBleManager.getInstance().getCurrentMac(), locolBean);
                if (mCareClockPresenter != null) {
                    mCareClockPresenter.refreshLocalData();
                }
            }

            @Override
            public void onSuccess(Object object) {
                LogUtil.d(TAG, "setClock onSuccess 2");
                CareClockDbHelper.refreshData(AidBleManager.getInstance().getCurrentMac(), locolBean);
                if (mCareClockPresenter != null) {
                    mCareClockPresenter.refreshLocalData();
                }
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "setClock onFail:");
                mCareClockPresenter.setClockFail();
            }

        });
    }

    @Override
    public int getCurrentCommunicateType() {
        // -1 stands for no server, which getClock treats as neither Bluetooth nor WiFi.
        if (bleCommandServer == null) return -1;
        return bleCommandServer.getCurrentConnectType();
    }

    /**
     * Reads 12-character records: one flag char where only '1' means on, two hour digits, two
     * minute digits and seven day chars kept as-is. For example, "107301111100" gives an enabled
     * alarm built from hour 7, minute 30 and days "1111100". An empty or null string yields an
     * empty list.
     */
    @Override
    public List<AidClockBean> initCareClockStringToBean(String result) {
        List<AidClockBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(result)) return beans;
        char[] array2 = result.toCharArray();
        int start = 0;
        while (start < array2.length) {
            boolean open = false;
            if (array2[start++] == '1') {
                open = true;
            }
            char[] hourBytes = new char[2];
            try {
                // A short record ends parsing through the break, which keeps the earlier records
                // and drops the partial one.
                System.arraycopy(array2, start, hourBytes, 0, 2);
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
            LogUtil.d(TAG, "hourBytes:" + new String(hourBytes));
            start += 2;
            char[] minBytes = new char[2];
            try {
                System.arraycopy(array2, start, minBytes, 0, 2);
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
            LogUtil.d(TAG, "hourBytes:" + new String(minBytes));
            start += 2;
            int hour = 0;
            int min = 0;
            // Non-numeric digits leave both hour and minute at 0, or only the minute at 0 if just
            // the minute fails, and the alarm is still added.
            try {
                hour = Integer.parseInt(new String(hourBytes));
                min = Integer.parseInt(new String(minBytes));
            } catch (NumberFormatException e) {
                LogUtil.d(TAG, "NumberFormatException");
            }
            char[] dayBytes = new char[7];
            try {
                System.arraycopy(array2, start, dayBytes, 0, 7);
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
            start += 7;
            LogUtil.d(TAG, "dayBytes:" + new String(dayBytes));
            // Each bean takes the current device's did and a creation time in seconds from the
            // phone clock, not from the watch.
            AidClockBean aidClockBean = new AidClockBean(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()),
                    TimeUtils.dateToHms(hour, min), open,
                    new String(dayBytes), System.currentTimeMillis() / 1000);
            beans.add(aidClockBean);
        }
        return beans;
    }

    @Override
    public void release() {
        // Does nothing when no server was injected, the same condition under which the constructor
        // skipped registration.
        if (bleCommandServer != null) {
            bleCommandServer.unregisterNotify(mINotifyDataListener);
        }
    }
}
