/*
 * Contract for the device-list screen's model: device and health-data refresh, login and group
 * queries, unbinding, message checks, the health dialog and a local health-data read, plus
 * release. The nested Callback lists what the screen must render: greeting, group name, device
 * list, health tips and score, login state and the message icon.
 */
package com.rensavio.feature_devicemanager.model;

import android.content.Context;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_router.message.MessageServer;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidHealthData;

import java.util.List;

public interface AidDeviceListModel extends Model {

    void refreshData();

    boolean isLogin();

    int getGid();

    void unBindDevice(AidDeviceBean deviceBean);

    /**
     * 消息
     *
     * @param iCheckMessageCallback callback
     */
    void checkMsg(MessageServer.ICheckMessageCallback iCheckMessageCallback);

    /**
     * 刷新健康数据
     */
    void refreshHealthData();

    /**
     * 展示健康数据
     *
     * @param context     context
     * @param isAlarmShow 是否提示告警
     */
    void showHealthDialog(Context context, boolean isAlarmShow);

    /**
     * 获取本地健康数据
     *
     * @return 健康数据
     */
    AidHealthData getLocalHealthData();

    void release();

    /**
     * Screen side of the contract; the model pushes results through these methods.
     */
    interface Callback extends ABaseUi {
        void updateHelloWord(String helloWord);

        void updateGroupName(String s, String s1);

        void updateGroupName(String groupName);


        void updateDeviceList(List<AidDeviceBean> aidDeviceBeans, boolean b);

        void updateHealthTips(String score, String title);

        void noHealthData();

        void updateScore(int score);

        void showNoLogin();

        void showLogin();

        void upDateMessageIcon(boolean isRead);
    }
}
