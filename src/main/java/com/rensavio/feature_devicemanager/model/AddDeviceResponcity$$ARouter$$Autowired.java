/*
 * Fills the two @Autowired service fields of an AddDeviceResponcity by looking each one up through
 * ARouter by its route path and casting the result to the field's type.
 */
package com.rensavio.feature_devicemanager.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Generated code. Do not modify!
public class AddDeviceResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddDeviceResponcity substitute = (AddDeviceResponcity)target;
    // Each path string must match the name in the matching field's @Autowired annotation, or the
    // field receives a different service or a failed cast.
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
