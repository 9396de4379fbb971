/*
 * Connects the home management view to MyHomeManagerRepository, which is built with a reference to
 * this presenter. Delete, quit, switch, refresh and the admin check are forwarded to the model.
 * The on... methods relay home lists, device lists, members and results to the view through
 * handleToUi. A push callback triggers a refresh when an add-member message arrives.
 */
package com.rensavio.feature_myhome.presenter;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.feature_myhome.model.MyHomeManagerModel;
import com.rensavio.feature_myhome.model.MyHomeManagerRepository;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_push.PushManager;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;

import java.util.List;

@CheckState
public class MyHomeManagerPresenter extends AidBasePresenter<MyHomeManagerModel.Callback, MyHomeManagerModel> implements IPresenter {
    private static final String TAG = "MyHomeManagerPresenter";

    @Override
    public MyHomeManagerModel createModel() {
        return new MyHomeManagerRepository(this);
    }

    public void updateGroupName(String name) {
        handleToUi(() -> getUi().onFamilyNameUpdate(name));
    }

    public void refreshData() {
        // The model refresh itself runs through handleToUi, not just a view update.
        handleToUi(() -> getModel().refreshData());
    }

    public boolean checkIsAdmin() {
        // Answered synchronously by the model.
        return getModel().checkIsAdmin();
    }

    public void deleteFamily() {
        getModel().delFamily();
    }

    public void quitFamily() {
        getModel().quitFamily();
    }

    public void onGetHomeList(List<HomeInfo> list) {
        handleToUi(() -> getUi().onGetHomeList(list));
    }

    public void onGetDeviceList(List<HomeDevice> list) {
        handleToUi(() -> getUi().onGetDeviceList(list));
    }

    public void onDelete() {
        handleToUi(() -> getUi().onDelete());
    }

    /**
     * The adapter position is passed unchanged to the model.
     */
    public void switchover(int adapterPosition) {
        getModel().switchover(adapterPosition);
    }

    public void onSwitchHome(HomeInfo homeBean) {
        handleToUi(() -> getUi().onSwitchHome(homeBean));
    }

    /**
     * pid and addAccountId are passed through to the view unchanged.
     */
    public void onGetMembers(List<AidUserBean> memberList, long pid, long addAccountId) {
        handleToUi(() -> getUi().onGetMember(memberList, pid, addAccountId));
    }

    public void onQuit() {
        handleToUi(() -> getUi().onQuit());
    }

    public void registerJPushReceiver() {
        // Registered under this class's TAG; a message whose text contains the localized
        // add-member string triggers refreshData, and other messages are ignored.
        PushManager.getInstance().setIPushCallback(TAG, (integer, msgCorrect) -> {
            if (msgCorrect.contains(getString(R.string.add_member))) {
                refreshData();
            }
        });
    }
}
