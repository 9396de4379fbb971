/*
 * Declares the operations behind the device-sharing screen, and the callback its implementation
 * uses to report each finished request back to the UI layer.
 */
package com.rensavio.feature_sharedevice.modle;

import android.content.Intent;

import com.rensavio.feature_sharedevice.adapter.GvMemberAdapter;
import com.rensavio.feature_sharedevice.bean.ShareDeviceBean;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidUserBean;

import java.util.List;

public interface ShareDeviceModel extends Model {
    void deleteShare(Long dbid);

    void queryShareStatus(Intent intent);

    void getHomeMember();

    void shareBed(GvMemberAdapter.ShareMember user);

    boolean isDoubleBed();

    boolean isShareable();

    /**
     * Results delivered after each asynchronous request; onDeleteShare receives an empty message
     * on success and the server's error text on failure.
     */
    interface Callback extends ABaseUi {
        void onDeleteShare(String messgae);

        void onQueryShareStatus(ShareDeviceBean shareDeviceBean);

        void onGetHomeMember(List<AidUserBean> temp);

        void onShareBed(String userRange);

        void updateDeviceImg(String value);

        void updateBedSide(String userRange);

    }
}
