/*
 * Fills the autowired field of a DeviceConnectAdapter when inject is called with it.
 */
package com.rensavio.feature_springbed.widget;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceConnectAdapter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceConnectAdapter substitute = (DeviceConnectAdapter)target;
    // Looks up whatever is registered at the "/blecommand/BleCommandServer" route and casts it to
    // BleCommandServer; the adapter null-checks this field before every use.
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
