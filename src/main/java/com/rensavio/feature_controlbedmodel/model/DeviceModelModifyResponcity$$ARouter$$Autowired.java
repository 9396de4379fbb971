/*
 * Sets the @Autowired bleCommandServer field of a DeviceModelModifyResponcity to the service found
 * at the "/blecommand/BleCommandServer" route through ARouter. inject casts its argument, so any
 * other type throws ClassCastException, and it writes the field directly, so that field must not
 * be private.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceModelModifyResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceModelModifyResponcity substitute = (DeviceModelModifyResponcity)target;
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
