/*
 * ARouter provider contract for messages. Fetching the list delivers one String to
 * IGetMessageCallback, and checking delivers an unread flag to ICheckMessageCallback.
 */
package com.rensavio.lib_router.message;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MessageServer extends IProvider {


    //获取消息列表
    void getMessageList(IGetMessageCallback callback);

    //检查消息
    void checkMsg (ICheckMessageCallback callback);


    //消息列表回调
    public interface IGetMessageCallback {
        void onGetMessages(String s);
    }

    //检测消息是否有未读信息
    public interface ICheckMessageCallback{
        //是否有未读信息
        void onCheckMsg(boolean isCheckMsg);
    }
}
