/*
 * Fills the presenter's wifiCommandServer field by looking up the route
 * "/blecommand/WifiCommandServer" through ARouter and casting the result to WifiCommandServer; a
 * SerializationService is fetched from ARouter first.
 */
package com.rensavio.feature_springbed.presenter;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PumpConnectPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PumpConnectPresenter substitute = (PumpConnectPresenter)target;
    // Assigning the field directly works because wifiCommandServer is package-private and this
    // class is in the presenter's package.
    substitute.wifiCommandServer = (com.rensavio.lib_router.blecommand.WifiCommandServer) ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
