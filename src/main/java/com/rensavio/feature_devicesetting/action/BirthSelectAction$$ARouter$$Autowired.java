/*
 * Fills BirthSelectAction's userManagerServer field through ARouter's ISyringe contract. It builds
 * the "/usermanager/UserManagerServer" route, navigates it, and casts the resulting provider to
 * the field type. This route path is the one named in the @Autowired annotation on that field.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BirthSelectAction$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BirthSelectAction substitute = (BirthSelectAction)target;
    substitute.userManagerServer = (UserManagerServer)ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
