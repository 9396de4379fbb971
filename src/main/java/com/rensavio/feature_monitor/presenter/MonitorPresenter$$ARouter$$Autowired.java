/*
 * Fills the bleCommandServer field of a MonitorPresenter by building the
 * /blecommand/BleCommandServer route through ARouter and casting the result. inject casts its
 * target to MonitorPresenter, so any other object makes it throw ClassCastException.
 */
package com.rensavio.feature_monitor.presenter;

import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MonitorPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MonitorPresenter substitute = (MonitorPresenter)target;
    substitute.bleCommandServer = (BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
