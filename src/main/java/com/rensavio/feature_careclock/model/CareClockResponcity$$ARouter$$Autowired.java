/*
 * Sets the bleCommandServer field of a CareClockResponcity when ARouter injects it, looking the
 * service up by its blecommand route path.
 */
package com.rensavio.feature_careclock.model;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

@SuppressWarnings("ALL")
public class CareClockResponcity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CareClockResponcity, or this cast throws ClassCastException before any
    // field is set.
    CareClockResponcity substitute = (CareClockResponcity)target;
    substitute.bleCommandServer = (com.rensavio.lib_router.blecommand.BleCommandServer) ARouter.getInstance().build("/blecommand/BleCommandServer").navigation();
  }
}
