/*
 * Fills UserSettingsPresenter's router-annotated field. inject looks up the serialization service,
 * then casts the target and assigns messageManagerServer from the
 * "/messagemanager/MessageManagerServer" route. A target of any other type fails the cast.
 */
package com.rensavio.feature_devicesetting.presenter;

import com.rensavio.lib_router.message.MessageServer;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserSettingsPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserSettingsPresenter substitute = (UserSettingsPresenter)target;
    substitute.messageManagerServer = (MessageServer) ARouter.getInstance().build("/messagemanager/MessageManagerServer").navigation();
  }
}
