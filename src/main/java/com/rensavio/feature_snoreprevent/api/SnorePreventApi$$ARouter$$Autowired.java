/*
 * Fills the BLE command and user-manager service fields of a SnorePreventApi by looking each up
 * through ARouter by its route path; SnorePreventApi.init reaches it through
 * ARouter.getInstance().inject(this), and the target must be a SnorePreventApi for the cast to
 * succeed.
 */
package com.rensavio.feature_snoreprevent.api;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SnorePreventApi$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SnorePreventApi substitute = (SnorePreventApi)target;
    // Each field gets whatever service ARouter returns for that path, and callers null-check these
    // fields before use.
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
