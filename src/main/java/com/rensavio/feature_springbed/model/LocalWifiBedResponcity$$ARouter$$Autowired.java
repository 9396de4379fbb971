/*
 * Fills the three @Autowired service fields of a LocalWifiBedResponcity through ARouter, looking
 * each service up by its route path and casting it to the service interface.
 */
package com.rensavio.feature_springbed.model;

import com.rensavio.lib_router.blecommand.WifiCommandServer;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LocalWifiBedResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a LocalWifiBedResponcity; any other object fails at this cast.
    LocalWifiBedResponcity substitute = (LocalWifiBedResponcity)target;
    // The model checks these fields for null before most uses, so a route that yields nothing is
    // tolerated there.
    substitute.wifiCommandServer = (WifiCommandServer) ARouter.getInstance().build("/blecommand/WifiCommandServer").navigation();
    substitute.deviceModelServer = (DeviceModelServer) ARouter.getInstance().build("/devicemodel/DeviceModelServer").navigation();
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
  }
}
