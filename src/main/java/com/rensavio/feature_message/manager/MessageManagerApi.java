/*
 * Registers a message service under an ARouter path and forwards the message-list and
 * check-message calls to the MessageManager singleton; init has no setup work.
 */
package com.rensavio.feature_message.manager;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.rensavio.lib_router.message.MessageServer;

@Route(path = "/messagemanager/MessageManagerServer")
public class MessageManagerApi implements MessageServer {

    @Override
    public void init(Context context) {

    }

    @Override
    public void getMessageList(IGetMessageCallback callback) {
        MessageManager.getInstance().getMessageList(callback);
    }

    @Override
    public void checkMsg(ICheckMessageCallback callback) {
        MessageManager.getInstance().checkMsg(callback);
    }
}
