/*
 * Presenter for the message screen that builds a MessageRepository and relays its results to the
 * UI callback.
 */
package com.rensavio.feature_message.presenter;

import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.feature_message.model.MessageModel;
import com.rensavio.feature_message.model.MessageRepository;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;

import java.util.List;

@CheckState
public class MessagePresenter extends AidBasePresenter<MessageModel.Callback, MessageModel> implements IPresenter{

    @Override
    public MessageModel createModel() {
        // The repository keeps this presenter so it can call onGetMessageList.
        return new MessageRepository(this);
    }

    public void init() {
        getUi().updateUI();
    }

    public void getMessageList() {
        getModel().getMessageList();
    }

    public void onGetMessageList(List<MessageBean.ListDTO> list) {
        // The view call is not made directly but passed through handleToUi.
        handleToUi(() -> getUi().onGetMessageList(list));
    }
}
