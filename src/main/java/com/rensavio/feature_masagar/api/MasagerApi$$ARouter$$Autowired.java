/*
 * Fills the two service fields of a MasagerApi by looking each one up through ARouter by its route
 * path. ARouter runs inject when MasagerApi.init calls ARouter.getInstance().inject(this). The
 * fields are package-private, so this class, in the same package, can assign them.
 */
package com.rensavio.feature_masagar.api;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MasagerApi$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a MasagerApi, or this cast throws ClassCastException.
    MasagerApi substitute = (MasagerApi)target;
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
