/*
 * Fills LauncherPresenter's userManagerServer field by resolving the
 * "/usermanager/UserManagerServer" route through ARouter. The object passed to inject must be a
 * LauncherPresenter, otherwise the cast throws ClassCastException.
 */
package com.rensavio.ispring.presenter;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LauncherPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LauncherPresenter substitute = (LauncherPresenter) target;
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
