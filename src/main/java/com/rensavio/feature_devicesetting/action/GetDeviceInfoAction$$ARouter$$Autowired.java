/*
 * Fills GetDeviceInfoAction's wifiCommandServer field through ARouter's ISyringe contract. It
 * builds the "/blecommand/WifiCommandServer" route, navigates it, and casts the resulting
 * provider. This route path is the one named in that field's @Autowired annotation.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetDeviceInfoAction$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GetDeviceInfoAction substitute = (GetDeviceInfoAction)target;
    substitute.wifiCommandServer = (WifiCommandServer)ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
