/*
 * Model contract for turning scanned BLE devices into product entries, plus a Callback view type
 * that extends BaseScanUi, declares some of its methods again and adds updateSearchState with a
 * tip text.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_ble.AidBleDevice;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_router.bean.AidProductBean;

import java.util.List;

public interface BleScanDeviceModel extends Model {

    void createDevice(List<AidBleDevice> aidBleDeviceList);

    interface Callback extends BaseScanUi {

        void bleDisable();
        void showBtDiasbleDlg();

        //开始扫描
        void startScan();
        //更新状态
        void updateSearchState(String tip);
        //更新产品列表
        void updateProductList(List<AidProductBean> productList);
    }
}
