/*
 * Fills the BleCommandServer field of a DeviceWifiConfigResponcity by looking up the service
 * registered under the "/blecommand/BleCommandServer" router path. The target passed to inject
 * must be a DeviceWifiConfigResponcity, or the cast throws ClassCastException.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceWifiConfigResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceWifiConfigResponcity substitute = (DeviceWifiConfigResponcity)target;
    substitute.bleCommandServer = (BleCommandServer)ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
