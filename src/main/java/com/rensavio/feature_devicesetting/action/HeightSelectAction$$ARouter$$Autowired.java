/*
 * Fills the userManagerServer field of a HeightSelectAction through ARouter. inject casts the
 * passed object to that action type, so passing any other type throws ClassCastException.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HeightSelectAction$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HeightSelectAction substitute = (HeightSelectAction)target;
    // The object that ARouter returns for the "/usermanager/UserManagerServer" path is cast and
    // stored as it is, including null.
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
