/*
 * Fills the two @Autowired service fields of MasagarResponcity by looking each one up through
 * ARouter by its route path.
 */
package com.rensavio.feature_masagar.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MasagarResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MasagarResponcity substitute = (MasagarResponcity)target;
    // Each lookup casts whatever navigation returns for that path; the null checks on both fields
    // in MasagarResponcity cover a lookup that yields null.
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
