/*
 * Fills the manager's userManagerServer field with the service that ARouter returns for the path
 * /usermanager/UserManagerServer; inject casts its target to AidWifiRegManger, so any other object
 * type throws ClassCastException.
 */
package com.rensavio.feature_bleprotocol.manager.localwifi;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AidWifiRegManger$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AidWifiRegManger substitute = (AidWifiRegManger)target;
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
