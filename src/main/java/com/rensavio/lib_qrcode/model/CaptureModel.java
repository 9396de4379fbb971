/*
 * Defines the view callback through which CapturePresenter reports either a decoded InviteData or
 * a failure message.
 */
package com.rensavio.lib_qrcode.model;

import com.rensavio.lib_mvp.impl.ABaseUi;
import com.rensavio.lib_mvp.model.Model;
import com.rensavio.lib_qrcode.bean.InviteData;

public interface CaptureModel extends Model {
    interface Callback extends ABaseUi {

        void onGetResultSuccess(InviteData inviteData);
        void onGetResultFail(String msg);
    }
}
