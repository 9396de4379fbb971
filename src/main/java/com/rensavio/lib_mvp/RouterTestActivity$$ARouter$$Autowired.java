/*
 * Fills the mServer field of a RouterTestActivity by resolving the "/storagetest/StorageServer"
 * route through the ARouter singleton.
 */
package com.rensavio.lib_mvp;

import com.rensavio.lib_router.storagetest.StorageServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RouterTestActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RouterTestActivity substitute = (RouterTestActivity)target;
    // The target must be a RouterTestActivity and the route must resolve to a StorageServer, or a
    // cast throws.
    substitute.mServer = (StorageServer) ARouter.getInstance().build("/storagetest/StorageServer").navigation();
  }
}
