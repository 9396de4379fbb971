/*
 * Injects the routed service into a PumpModeSettingResponcity. inject first looks up ARouter's
 * SerializationService. It then casts the target and sets its wifiCommandServer field from the
 * ARouter path "/blecommand/WifiCommandServer". A target of any other type fails the cast with
 * ClassCastException.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PumpModeSettingResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PumpModeSettingResponcity substitute = (PumpModeSettingResponcity)target;
    substitute.wifiCommandServer = (WifiCommandServer)ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
