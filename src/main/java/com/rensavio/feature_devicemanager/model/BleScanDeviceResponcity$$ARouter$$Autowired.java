/*
 * Fills BleScanDeviceResponcity's bleCommandServer field by looking up the
 * /blecommand/BleCommandServer route through ARouter and casting the result. The target passed to
 * inject must be a BleScanDeviceResponcity, or the cast throws.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BleScanDeviceResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BleScanDeviceResponcity substitute = (BleScanDeviceResponcity)target;
    substitute.bleCommandServer = (BleCommandServer)ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
