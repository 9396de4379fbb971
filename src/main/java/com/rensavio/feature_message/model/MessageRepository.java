/*
 * Loads the message list for a MessagePresenter by first handing over the list held in
 * MessageManager's memory, then requesting it again and handing over the parsed result.
 */
package com.rensavio.feature_message.model;

import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.feature_message.manager.MessageManager;
import com.rensavio.feature_message.presenter.MessagePresenter;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MessageRepository implements MessageModel {

    private final MessagePresenter presenter;

    public MessageRepository(MessagePresenter messagePresenter) {
        this.presenter = messagePresenter;
    }

    @Override
    public void getMessageList() {
        // 先从内存中取
        MessageBean messageBean = MessageManager.getInstance().getMessageBean();
        // With a cached bean the presenter can get two deliveries, the cached list now and the
        // fetched list later.
        if (messageBean != null) {
            presenter.onGetMessageList(messageBean.getList());
        }
        MessageManager.getInstance().getMessageList(json -> {
            MessageBean bean = JSONObject.parseObject(json, MessageBean.class);
            if (bean == null) return;
            List<MessageBean.ListDTO> list = bean.getList();
            // A null bean or an empty list is dropped, so what was shown from the cache stays.
            if (list == null || list.size() == 0) return;
            presenter.onGetMessageList(list);
        });
    }
}
