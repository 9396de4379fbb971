/*
 * Fills the presenter's bleCommandServer field by looking up the route
 * "/blecommand/BleCommandServer" through ARouter and casting the result to BleCommandServer; a
 * SerializationService is fetched from ARouter first.
 */
package com.rensavio.feature_springbed.presenter;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceConnectPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceConnectPresenter substitute = (DeviceConnectPresenter)target;
    // Assigning the field directly works because bleCommandServer is package-private and this
    // class is in the presenter's package.
    substitute.bleCommandServer = (com.rensavio.lib_router.blecommand.BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
