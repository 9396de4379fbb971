/*
 * Fills DeviceWifiOtaRepository's @Autowired fields when the repository constructor calls
 * ARouter's inject, looking up the user manager and BLE command services by route path. The target
 * must be a DeviceWifiOtaRepository or the cast throws, and a service whose route resolves to
 * nothing leaves its field null.
 */
package com.rensavio.feature_ota.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceWifiOtaRepository$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceWifiOtaRepository substitute = (DeviceWifiOtaRepository)target;
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
