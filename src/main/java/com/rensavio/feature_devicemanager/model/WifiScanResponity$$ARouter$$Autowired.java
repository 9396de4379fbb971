/*
 * Fills the WifiCommandServer field of a WifiScanResponity from the service registered at the
 * "/blecommand/WifiCommandServer" router path. The target must be a WifiScanResponity for the cast
 * to succeed.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WifiScanResponity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WifiScanResponity substitute = (WifiScanResponity)target;
    substitute.wifiCommandServer = (WifiCommandServer)ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
