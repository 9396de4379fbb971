/*
 * Fills the four @Autowired service fields of an AidDeviceListResponcity by looking up each
 * service through ARouter by its route path and casting the result to the field's interface type.
 * The target arrives as a plain Object, so any other type makes the first cast throw a
 * ClassCastException.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.healthreport.HealthReportServer;
import com.rensavio.lib_router.message.MessageServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AidDeviceListResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AidDeviceListResponcity substitute = (AidDeviceListResponcity)target;
    // Each lookup stands alone, so one route that cannot be resolved does not stop the others from
    // being assigned.
    substitute.userManagerServer = (UserManagerServer)ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
    substitute.bleCommandServer = (BleCommandServer)ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
    substitute.healthReportServer = (HealthReportServer)ARouter.getInstance().build("/healthreport/HealthReportServer").navigation();
    // The message field is filled from the /messagemanager route and typed as MessageServer.
    substitute.messageManagerServer = (MessageServer)ARouter.getInstance().build("/messagemanager/MessageManagerServer").navigation();
  }
}
