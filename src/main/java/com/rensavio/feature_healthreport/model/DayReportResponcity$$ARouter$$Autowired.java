/*
 * Fills DayReportResponcity's @Autowired field. inject first looks up the serialization service
 * and casts the target. It then resolves userManagerServer by navigating ARouter to the
 * "/usermanager/UserManagerServer" path. Until inject has run on an instance, that instance's
 * userManagerServer stays null.
 */
package com.rensavio.feature_healthreport.model;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DayReportResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Passing a target of any other type throws ClassCastException.
    DayReportResponcity substitute = (DayReportResponcity)target;
    substitute.userManagerServer = (com.rensavio.lib_router.usermanager.UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
