/*
 * Fills the WifiCommandServer field of an AddWifiDeviceResponcity through an ARouter lookup on
 * "/blecommand/WifiCommandServer" and casts the result. The path must match the field's @Autowired
 * name. A target of any other type makes the cast throw ClassCastException.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Generated code. Do not modify!
public class AddWifiDeviceResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddWifiDeviceResponcity substitute = (AddWifiDeviceResponcity)target;
    substitute.wifiCommandServer = (WifiCommandServer) ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
