/*
 * Sets the bleCommandServer field of a CareClockApi when ARouter injects it, looking the service
 * up by its blecommand route path.
 */
package com.rensavio.feature_careclock.api;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

@SuppressWarnings("ALL")
public class CareClockApi$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // inject expects a CareClockApi; any other target makes this cast throw ClassCastException.
    CareClockApi substitute = (CareClockApi)target;
    substitute.bleCommandServer = (com.rensavio.lib_router.blecommand.BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
