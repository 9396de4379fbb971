/*
 * Declares the Wi-Fi OTA model that DeviceWifiOtaRepository implements: version queries, starting
 * an update, progress and completion state, and release. Callback lists the UI events the update
 * reports: newest version found, progress, completion, failures and lost network.
 */
package com.rensavio.feature_ota.model;

import com.rensavio.feature_ota.bean.OtaBean;
import com.rensavio.feature_ota.bean.OtaNewestInfoBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

public interface DeviceWifiOtaModel extends Model {
  /* 定义一些抽象行为 */
  void getCurVersion();

  void getNewestVersion(OtaBean ota);

  void startOta();
  String getDestVersion();

  int getCurProgress();
  void setCurProgress();
  boolean isOtaComplete();

  void release();

  interface Callback extends ABaseUi {
    void onGetNewestVersion(OtaNewestInfoBean.OtaTaskInfoListDTO ota);
    void onCheckNewVersion(String status);
    void onLoading(String tip, int progress);

    void onOtaFailed();

    void onOtaComplete(String version);

    void onNetWorkDisconnect();

    void onLoadingFailed();
  }
}
