/*
 * Injects both routed services into a PumpModelViewResponcity when inject runs. It sets
 * deviceModelServer from "/devicemodel/DeviceModelServer" and wifiCommandServer from
 * "/blecommand/WifiCommandServer". Each is looked up through ARouter's build and navigation, then
 * cast to its interface. The SerializationService lookup happens first.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PumpModelViewResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PumpModelViewResponcity substitute = (PumpModelViewResponcity)target;
    substitute.deviceModelServer = (DeviceModelServer)ARouter.getInstance().build("/devicemodel/DeviceModelServer").navigation();
    substitute.wifiCommandServer = (WifiCommandServer)ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
