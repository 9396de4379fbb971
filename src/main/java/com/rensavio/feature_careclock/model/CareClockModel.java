/*
 * Contract for the alarm clock data layer: reading alarms from the watch, writing new or edited
 * alarms, reporting the connection type, parsing the watch's alarm string into beans and releasing
 * listeners, plus a Callback the UI implements to show results.
 */
package com.rensavio.feature_careclock.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidClockBean;

import java.util.List;

public interface CareClockModel extends Model {
    /**
     * 命令模式：
     *      通过使用WIFI协议或者蓝牙协议进行获取
     */
    void getClock();
    /**
     * 命令模式：
     *      通过使用WIFI协议或者蓝牙协议进行保存
     */
    void addClock(AidClockBean bean, String message);
    void setClock(String message, List<AidClockBean> localBean);
    /*
    * 当前连接手表的方式：蓝牙/WIFI
    * */
    int getCurrentCommunicateType();
    List<AidClockBean> initCareClockStringToBean(String result);
    interface Callback extends ABaseUi {

        void updateData(List<AidClockBean> aidClockBeans);

        void updateNoClock();

        void addClockFail();
        void setClockFail();

        void showAddButton(boolean b);

    }

    void release();
}
