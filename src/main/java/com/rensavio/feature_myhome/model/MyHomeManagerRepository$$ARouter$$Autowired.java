/*
 * Fills the dependencies of a MyHomeManagerRepository when ARouter injects into it. It fetches
 * ARouter's SerializationService, then resolves the route "/usermanager/UserManagerServer" and
 * stores the result in the repository's package-visible userManagerServer field.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyHomeManagerRepository$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyHomeManagerRepository substitute = (MyHomeManagerRepository)target;
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
