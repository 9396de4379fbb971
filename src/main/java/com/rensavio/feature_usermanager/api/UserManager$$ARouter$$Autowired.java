/*
 * Fills UserManager's @Autowired homeManagerServer field by resolving the
 * "/homeManager/server/HomeManagerServer" route through ARouter. UserManager.init triggers this
 * through ARouter.getInstance().inject(this).
 */
package com.rensavio.feature_usermanager.api;

import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserManager$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserManager substitute = (UserManager)target;
    // Same-package access lets this write the package-private field directly.
    substitute.homeManagerServer = (HomeManagerServer) ARouter.getInstance().build("/homeManager/server/HomeManagerServer").navigation();
  }
}
