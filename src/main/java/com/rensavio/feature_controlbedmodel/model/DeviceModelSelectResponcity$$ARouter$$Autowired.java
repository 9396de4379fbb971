/*
 * Sets the @Autowired userManagerServer field of a DeviceModelSelectResponcity to the service
 * found at the "/usermanager/UserManagerServer" route through ARouter. inject casts its argument,
 * so any other type throws ClassCastException, and it assigns the field directly, so that field
 * must stay non-private.
 */
package com.rensavio.feature_controlbedmodel.model;

import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceModelSelectResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceModelSelectResponcity substitute = (DeviceModelSelectResponcity)target;
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
