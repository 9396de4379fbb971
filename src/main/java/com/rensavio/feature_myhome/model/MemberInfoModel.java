/*
 * Declares a model with no methods for one home member's screen, and the callback it reports
 * through. The callback carries the member's user record with their home, a changed avatar, the
 * deletion result, the member's bound devices and a notice that the member was removed.
 */
package com.rensavio.feature_myhome.model;

import com.rensavio.feature_myhome.bean.HomeDevice;
import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;

import java.util.List;

public interface MemberInfoModel extends Model {

    interface Callback extends ABaseUi {

        void updateUI();

        // 回调信息，信息
        void onGetUserInfo(AidUserBean homeUserBean, HomeInfo homeInfo);

        // 修改头像
        void onModifyImage(String image);

        // 删除成员回调
        void onDeleteUser(boolean isDelUser);

        /**
         *  设备信息
         * @param devicesList
         */
        void onGetDevicesList(List<HomeDevice.GroupUserDeviceBindListDTO> devicesList);

        // 管理员操作,回调成员被删除消息
        void onMemberBeDeleted(String message);
    }
}
