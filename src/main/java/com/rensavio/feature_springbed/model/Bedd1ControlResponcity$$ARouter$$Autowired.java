/*
 * Fills the router-annotated service fields of a Bedd1ControlResponcity instance by looking each
 * one up through ARouter by its path. The inject method casts the target and then assigns seven
 * service references one after another. Each path string here has to match the path the service is
 * registered under.
 */
package com.rensavio.feature_springbed.model;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.careclock.CareClockServer;
import com.rensavio.lib_router.devicemodel.DeviceModelServer;
import com.rensavio.lib_router.masager.MasagarServer;
import com.rensavio.lib_router.monitor.MonitorServer;
import com.rensavio.lib_router.snoreprevent.SnorePreventServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class Bedd1ControlResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a Bedd1ControlResponcity, otherwise this cast throws ClassCastException
    // before any field is set.
    Bedd1ControlResponcity substitute = (Bedd1ControlResponcity)target;
    // Each lookup result is cast to the field's interface type, so a different type registered at
    // that path would throw ClassCastException here.
    substitute.snorePreventServer = (SnorePreventServer) ARouter.getInstance().build("/snoreprevent/SnorePreventServer").navigation();
    substitute.masagarServer = (MasagarServer) ARouter.getInstance().build("/masager/MasagerServer").navigation();
    substitute.careClockServer = (CareClockServer) ARouter.getInstance().build("/careclock/CareClockServer").navigation();
    substitute.monitorServer = (MonitorServer) ARouter.getInstance().build("/monitor/MonitorServer").navigation();
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
    substitute.userManagerServer = (UserManagerServer) ARouter.getInstance().build("/usermanager/UserManagerServer").navigation();
    substitute.deviceModelServer = (DeviceModelServer) ARouter.getInstance().build("/devicemodel/DeviceModelServer").navigation();
  }
}
