/*
 * Fills the @Autowired fields of TestFragmentActvity. inject casts the given target to that
 * activity and sets its bleCommandServer to whatever ARouter resolves for the path
 * /blecommand/BleCommandServer, first storing the SerializationService that ARouter looks up.
 */
package com.rensavio.feature_devicemanager.view;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TestFragmentActvity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TestFragmentActvity substitute = (TestFragmentActvity)target;
    substitute.bleCommandServer = (com.rensavio.lib_router.blecommand.BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
