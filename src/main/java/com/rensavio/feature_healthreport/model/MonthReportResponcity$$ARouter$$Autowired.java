/*
 * Gives ARouter the dependency for MonthReportResponcity. inject casts the target, looks up a
 * UserManagerServer by the route path "/usermanager/UserManagerServer", and assigns it straight to
 * the package-visible userManagerServer field.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MonthReportResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is any other type.
    MonthReportResponcity substitute = (MonthReportResponcity)target;
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
