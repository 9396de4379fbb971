/*
 * Injects PumpModelListPresenter's dependencies through ARouter: inject fetches the serialization
 * service, then resolves the "/blecommand/WifiCommandServer" route into the presenter's
 * wifiCommandServer field.
 */
package com.rensavio.feature_controlbedmodel.presenter;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PumpModelListPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails with ClassCastException if target is any other type.
    PumpModelListPresenter substitute = (PumpModelListPresenter)target;
    substitute.wifiCommandServer = (WifiCommandServer)ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
  }
}
