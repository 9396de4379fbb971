/*
 * Fills the two @Autowired router services of a ReportListResponcity. inject casts the target,
 * then sets userManagerServer and homeManagerServer from ARouter lookups by route path, fetching
 * the serialization service first on every call.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReportListResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any other target type, so only ReportListResponcity
    // instances may be passed in.
    ReportListResponcity substitute = (ReportListResponcity)target;
    substitute.userManagerServer = (com.rensavio.lib_router.usermanager.UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
    substitute.homeManagerServer = (com.rensavio.lib_router.homemanager.HomeManagerServer) ARouter.getInstance().build("/homeManager/server/HomeManagerServer").navigation();
  }
}
