/*
 * Fills the router-injected field of a HealthReportApi instance: inject fetches the serialization
 * service, casts the target, and resolves the user-manager service from its route path so the API
 * can read the current user's ids.
 */
package com.rensavio.feature_healthreport.api;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HealthReportApi$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HealthReportApi substitute = (HealthReportApi)target;
    // A failed cast or lookup surfaces here; showHealthDialog dereferences this field without a
    // null check.
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
