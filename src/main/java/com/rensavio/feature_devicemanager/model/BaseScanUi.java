/*
 * Callbacks that a device-scan screen implements: start scanning, show Wi-Fi, Bluetooth and
 * location prompts, update the search state, and show the found product list or a network failure.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_router.bean.AidProductBean;

import java.util.List;

public interface BaseScanUi extends ABaseUi {
    //开始扫描
    void startScan();
    //显示提示
    void showWifiTipView(int tipType);
    //蓝牙不可用
    void bleDisable();
    //显示开启蓝牙对话框
    void showBtDiasbleDlg();
    //显示开启定位对话框
    void showOpenLocationDlg();
    //显示搜索提示
    void showSearchTip();
    //开始搜索，更新状态
    void updateSearchState();
    void updateProductList(List<AidProductBean> productList);
    void showNetworkFail();
}
