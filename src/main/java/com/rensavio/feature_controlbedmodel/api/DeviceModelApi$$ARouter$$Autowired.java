/*
 * Fills the bleCommandServer field of a DeviceModelApi target. inject casts the target to
 * DeviceModelApi, so any other type throws ClassCastException, then stores whatever ARouter
 * resolves at the "/blecommand/BleCommandServer" path.
 */
package com.rensavio.feature_controlbedmodel.api;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceModelApi$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceModelApi substitute = (DeviceModelApi)target;
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
