/*
 * Callbacks that an add-device screen implements so its presenter can drive the flow: the area and
 * network-config views, bed side and product name, registration result, step changes, Wi-Fi SSID
 * lists, progress state and added-device counts.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.impl.ABaseUi;

import java.util.List;

public interface BaseAddDeviceUi extends ABaseUi {
    //显示选择区域对话框
    void showSelectArea(boolean show);
    //显示配网信息
    void showNetConfigView(boolean show);
    //更新床侧
    void updateBedSide(String bedSide);
    //更新产品名字
    void updateProductName(String name);
    void onStartRester();
    //显示分享页面
    void setShareView(boolean isShare);
    //注册成功
    void registSuccess();
    //注册失败
    void registFail(int state);
    //更新图片
    void updateResultImg(String url);
    void clearProgress();
    //操作完成
    void doneJob();
    //点击返回
    void onBack();
    //设置步骤
    void setStep(int step);
    //更新wifi列表
    void updateSsidList(List<String> ssidList);
    //更新状态
    void updateState(int state,String ssid,int progress);
    //更新设备添加个数
    void addSuccess(int success,int all);
    void updateSsid(String ssid);
}
