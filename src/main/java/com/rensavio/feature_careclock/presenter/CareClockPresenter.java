/*
 * Keeps the care clocks of the device behind the current BLE MAC in sync between the local
 * database, the model and the screen. Reads take the stored list, keyed by the device did of that
 * MAC, and push it to the UI. Each user edit works on a fresh queried copy of that list and hands
 * the whole edited list, encoded for the current link, to the model. Incoming clock data replaces
 * the MAC's stored rows and is then re-read for the UI. The add button stays enabled only while
 * fewer than 10 clocks are stored.
 */
package com.rensavio.feature_careclock.presenter;

import android.text.TextUtils;

import com.rensavio.feature_careclock.model.CareClockModel;
import com.rensavio.feature_careclock.model.CareClockResponcity;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_commonui.bean.httpbean.CareClockHttpBean;
import com.rensavio.lib_commonui.bean.httpbean.ClockHttpBean;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_storage.api.CareClockDbHelper;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidClockBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@CheckState(checkCtrlState = true)
public class CareClockPresenter extends AidBasePresenter<CareClockModel.Callback, CareClockModel> implements IPresenter {

    private static final String TAG = CareClockPresenter.class.getSimpleName();


    @Override
    public CareClockModel createModel() {
        // The model is given this presenter, so it can report back through it.
        return new CareClockResponcity(this);
    }


    public void init() {
        // Clocks are stored per device did, so the current MAC is first mapped to its did.
        List<AidClockBean> clockList = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
        if (clockList == null || clockList.size() == 0) {
            getUi().updateNoClock();
        } else {
            // Ten clocks is the cap: with 10 or more the add button is disabled.
            getUi().showAddButton(clockList.size() < 10);
            getUi().updateData(clockList);
        }
    }


    public void refreshData(){
        getModel().getClock();
    }

    private String initClockBeanToString(List<AidClockBean> clockBeans) {
        // Only two link types are encoded; any other value sends an empty string.
        int type = getModel().getCurrentCommunicateType();

        // 1: BLE, 2: Wi-Fi
        if (type == 1){
            return initBleClockBeanString(clockBeans);
        } else if (type == 2){
            return initWifiClockBeanString(clockBeans);
        }
        return "";
    }

    /**
     * Builds one ClockHttpBean per clock and serializes the wrapper with Gson. For example, an
     * open clock at "07:30" gives enable 1, hour 7 and min 30, with playDay passed through
     * unchanged as the week list.
     */
    private String initWifiClockBeanString(List<AidClockBean> clockBeans){
        List<ClockHttpBean> allClockBeans = new ArrayList<>();
        for(AidClockBean clockBean : clockBeans){
            ClockHttpBean clockHttpBean = new ClockHttpBean();
            clockHttpBean.setEnable(clockBean.getIsOpen() ? 1 : 0);
            // Clock times are stored as "HH:mm" text, so each one is parsed back into hour and
            // minute fields.
            Date date = DateUtil.strToDate(clockBean.getClockTime(),"HH:mm");
            clockHttpBean.setHour(date.getHours());
            clockHttpBean.setMin(date.getMinutes());

            clockHttpBean.setWeekList(clockBean.getPlayDay());
            allClockBeans.add(clockHttpBean);
        }
        CareClockHttpBean careClockHttpBeen = new CareClockHttpBean(allClockBeans);
        return ContextUtil.getGson().toJson(careClockHttpBeen);
    }

    // Each clock is encoded as: open flag (1 char) + HHmm + 7-char week mask
    private String initBleClockBeanString(List<AidClockBean> clockBeans) {
        // The clocks are concatenated with no separator. For example, an open "07:05" clock with
        // playDay "1111100" gives "1" + "07" + "05" + "1111100" = "107051111100".
        StringBuilder sb = new StringBuilder();
        if (clockBeans == null || clockBeans.size() == 0) {
            return "";
        }
        for (AidClockBean clockBean : clockBeans) {
            sb.append(clockBean.getIsOpen() ? "1" : "0");
            Date date = DateUtil.strToDate(clockBean.getClockTime(),"HH:mm");

            int hour = date.getHours();

            // Zero-pads so the hour always takes two characters; hour 7 becomes "07".
            if(hour<10){
                sb.append("0");
            }
            sb.append(hour);

            int minute = date.getMinutes();
            if(minute <10){
                sb.append("0");
            }
            sb.append(minute);
            String playDay = clockBean.getPlayDay();
            // A null or blank playDay falls back to an all-zero mask, so every clock still adds
            // seven day characters.
            if (TextUtils.isEmpty(playDay)) {
                playDay = "";
            }
            playDay = playDay.trim();
            if (TextUtils.isEmpty(playDay)) {
                sb.append("0000000");
            } else {
                sb.append(playDay);
            }
            // Logs the string built so far, which grows with each clock.
            LogUtil.d(TAG,"initClockBeanToString:"+sb);

        }
        return sb.toString();
    }


    public void refreshClock(List<ClockHttpBean> clockHttpBeans){
        // A non-empty list replaces this MAC's stored clocks, then the list is re-read and redrawn
        // on the UI thread. A null or empty list clears this MAC's stored clocks and leaves
        // the UI unchanged.
        if (clockHttpBeans != null && clockHttpBeans.size() != 0) {
            // The converted beans get the did of the current MAC and no id; ids come from the
            // database refresh.
            List<AidClockBean> clockBeans = initWifiCareClockStringToBean(clockHttpBeans);
            LogUtil.d(TAG,"refreshClock:"+ JSON.toJSONString(clockBeans));
            CareClockDbHelper.refreshData(AidBleManager.getInstance().getCurrentMac(), clockBeans);
            handleToUi(() -> {
                List<AidClockBean> mClockList = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
                getUi().showAddButton(mClockList.size() < 10);
                getUi().updateData(mClockList);
            });

        } else {
            LogUtil.d(TAG,"refreshClock null");
            CareClockDbHelper.deleteAllByMac(AidBleManager.getInstance().getCurrentMac());
        }
    }


    /**
     * Converts server clocks into database beans. Only enable == 1 counts as open. Hour and minute
     * are rebuilt into the stored time text, and weekList becomes playDay as is.
     */
    public List<AidClockBean> initWifiCareClockStringToBean(List<ClockHttpBean> clockHttpBeans){
        List<AidClockBean> clockBeans = new ArrayList<>();
        for(ClockHttpBean clockHttpBean : clockHttpBeans){
            AidClockBean aidClockBean = new AidClockBean();
            aidClockBean.setDid(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
            aidClockBean.setIsOpen(clockHttpBean.getEnable() == 1);
            aidClockBean.setClockTime(TimeUtils.dateToHms(clockHttpBean.getHour(),clockHttpBean.getMin()));
            aidClockBean.setPlayDay(clockHttpBean.getWeekList());
            clockBeans.add(aidClockBean);
        }

        return clockBeans;
    }

    /**
     * Same flow as the list overload, but here the model parses the raw text. Empty text clears
     * the stored clocks for this MAC and returns without redrawing the UI.
     */
    public void refreshClock(String clockjson) {
        if (TextUtils.isEmpty(clockjson)) {
            CareClockDbHelper.deleteAllByMac(AidBleManager.getInstance().getCurrentMac());
            return;
        }
        List<AidClockBean> clockBeans = getModel().initCareClockStringToBean(clockjson);
        LogUtil.d(TAG,"refreshClock:"+JSON.toJSONString(clockBeans));
        CareClockDbHelper.refreshData(AidBleManager.getInstance().getCurrentMac(), clockBeans);
        handleToUi(() -> {
            List<AidClockBean> mClockList = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
            getUi().showAddButton(mClockList.size() < 10);
            getUi().updateData(mClockList);
        });
    }

    public void addClock(int hour, int minute, String playDay) {
        // A new clock always starts open and is stamped with the current time in seconds.
        String clockTime = TimeUtils.dateToHms(hour,minute);
        AidClockBean aidClockBean = new AidClockBean(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()),

                clockTime,
                true,
                playDay,
                System.currentTimeMillis() / 1000);
        LogUtil.d(TAG,"playDay:"+playDay+" aidClockBean:"+JSON.toJSONString(aidClockBean));
        List<AidClockBean> clockBeans = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
        // The database is not written here. The new clock is only appended to the queried copy, so
        // the model receives both the new bean and the encoding of the full list with it.
        clockBeans.add(aidClockBean);
        LogUtil.d(TAG,"locolBean:"+JSON.toJSONString(clockBeans));
        getModel().addClock(aidClockBean, initClockBeanToString(clockBeans));

    }

    /**
     * Toggles the matching clock only in the queried copy; the database is not written here. If
     * the id is no longer stored, nothing is sent and the list is redrawn from the database.
     */
    public void setClockState(long id, boolean check) {
        List<AidClockBean> clockBeans = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
        for (AidClockBean clockBean : clockBeans) {
            if (clockBean.getId() == id) {
                clockBean.setIsOpen(check);
                break;
            }
        }
        if (CareClockDbHelper.getClockById(id) == null) {
            //已经被删除
            refreshLocalData();
            return;
        }

        LogUtil.d(TAG,"setClockState");
        // Sends the whole list, toggled entry included, rather than just the one clock.
        getModel().setClock(initClockBeanToString(clockBeans), clockBeans);
    }


    public void updateClock(AidClockBean aidClockBean) {

        List<AidClockBean> clockBeans = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
        for (int i = 0; i < clockBeans.size(); i++) {

            // Matches on id. If nothing matches, the stored list is sent unchanged.
            if (clockBeans.get(i).getId().equals(aidClockBean.getId())) {
                clockBeans.set(i, aidClockBean);
                break;
            }
        }
        LogUtil.d(TAG,"updateClock");
        getModel().setClock(initClockBeanToString(clockBeans), clockBeans);

    }

    public void deleteClock(AidClockBean aidClockBean) {
        List<AidClockBean> clockBeans = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
        LogUtil.d(TAG,"start delete:"+JSON.toJSONString(clockBeans));
        LogUtil.d(TAG,"aidClockBean:"+JSON.toJSONString(aidClockBean));
        for (Iterator<AidClockBean> iterator = clockBeans.iterator(); iterator.hasNext(); ) {
            AidClockBean clockBean = iterator.next();
            // Objects.equals keeps a null id from throwing, and only the first match is removed.
            if (Objects.equals(aidClockBean.getId(), clockBean.getId())) {
                iterator.remove();
                break;
            }
        }

        LogUtil.d(TAG,"deleteClock:"+clockBeans.size());
        // When the last clock is removed, the BLE encoding is the empty string and the Wi-Fi JSON
        // carries an empty list.
        getModel().setClock(initClockBeanToString(clockBeans), clockBeans);
    }


    public void refreshLocalData() {
        // Re-reads the database on the UI thread, so any edit still held only in the model is not
        // shown.
        handleToUi(() -> {
            List<AidClockBean> mClockList = CareClockDbHelper.queryAll(DeviceInfoHelper.getDeviceDid(AidBleManager.getInstance().getCurrentMac()));
            getUi().showAddButton(mClockList.size() < 10);
            getUi().updateData(mClockList);
        });
    }


    public void release(){
        getModel().release();
    }

    public void addClockFail() {
        // Both failure hooks only forward to the UI thread; neither touches stored data.
        handleToUi(() -> getUi().addClockFail());
    }

    public void setClockFail() {
        handleToUi(() -> getUi().setClockFail());
    }
}
