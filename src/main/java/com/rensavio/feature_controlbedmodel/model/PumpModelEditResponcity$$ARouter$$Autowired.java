/*
 * Injects the routed service into a PumpModelEditResponcity. When inject runs, it assigns the
 * target's wifiCommandServer field from the ARouter path "/blecommand/WifiCommandServer", after
 * looking up the SerializationService. A target of any other type fails the cast.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PumpModelEditResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PumpModelEditResponcity substitute = (PumpModelEditResponcity)target;
    substitute.wifiCommandServer = (WifiCommandServer)ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
