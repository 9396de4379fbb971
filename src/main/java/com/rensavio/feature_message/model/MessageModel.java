/*
 * Model contract for the message screen: one call to load the list, and a UI callback that
 * receives the rows.
 */
package com.rensavio.feature_message.model;

import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;

import java.util.List;

public interface MessageModel extends Model {
    void getMessageList();

    interface Callback extends ABaseUi {
        void onGetMessageList(List<MessageBean.ListDTO> list);
        void updateUI();
    }

}
