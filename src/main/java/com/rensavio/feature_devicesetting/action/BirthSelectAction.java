/*
 * Lets the user pick a birth date in a dialog that starts at the current user's stored birthday,
 * or at today when none is stored. It uploads the chosen date and, on success, saves it locally
 * and reports it back to the page. Reading the stored user needs the UserManagerServer injected
 * through the router in the constructor. The presenter moves dialog work to the UI thread, and one
 * dialog instance is reused until release dismisses it.
 */
package com.rensavio.feature_devicesetting.action;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.lib_commonui.widget.dialog.DatePickerDlg;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 出生日期
 */
public class BirthSelectAction extends BaseAction {

    public static final String TAG = BirthSelectAction.class.getSimpleName();

    /**
     * Filled by router injection. When it is null, the dialog opens on today's date and the local
     * save is skipped.
     */
    @Autowired(name = "/usermanager/UserManagerServer") UserManagerServer userManagerServer;


    public BirthSelectAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
        // Injection is requested here, before any onAction call reads userManagerServer.
        RouterManager.getInstance().initRouter(this);
    }

    private DatePickerDlg birthSelectDlg;

    @Override
    public void onAction(Map<String, Object> params) {
        // The presenter comes from setmABaseModelPresenter and provides the UI-thread hop; without
        // it nothing is shown.
        if (mABaseModelPresenter == null) {
            LogUtil.d(TAG, "BaseModelPresenter null");
            return;
        }
        String birth = "";
        if (userManagerServer != null) {
            AidUserBean aidUserBean =
                    UserInfoHelper.getUserByUid(userManagerServer.getUid());
            if (aidUserBean != null) {
                birth = aidUserBean.getBirthday();
            }
        }
        Date date;
        // A stored birthday is parsed with the pattern "yyyy-MM-dd", for example "1990-05-12".
        if (TextUtils.isEmpty(birth)) {
            date = new Date(System.currentTimeMillis());
        } else {
            date = DateUtil.strToDate(birth, "yyyy-MM-dd");
        }
        mABaseModelPresenter.handleToUi(
                () -> {
                    // The dialog is created once with the date known at that moment. Later calls
                    // reuse it, so its starting date comes from the first call only.
                    if (birthSelectDlg == null) {
                        birthSelectDlg =
                                new DatePickerDlg(
                                        mContext,
                                        date,
                                        new DatePickerDlg.ISelectDate() {
                                            @Override
                                            public void onSelect(String time) {
                                                // The picked string is sent as-is, and the upload
                                                // starts before the dialog is dismissed.
                                                uploadBirth(time);
                                                birthSelectDlg.dismiss();
                                            }
                                        });
                    }
                    LogUtil.d(TAG, "onShow dialog");
                    // Keeps a second tap from showing the dialog again while it is already open.
                    if (!birthSelectDlg.isShowing()) {
                        birthSelectDlg.show();
                    }
                });
    }

    private void uploadBirth(String birth) {
        Map<String, Object> param = new HashMap<>();
        param.put("birthday", birth);
        HttpHelper.doHttp(
                HttpProtocolEnum.UPLOAD_USER_INFOMATION,
                param,
                new HttpHelper.IHttpResult<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        LogUtil.d(TAG, "uploadHead onSuccess");
                        // On the UI thread, success shows a toast, saves the birthday locally, and
                        // then passes the new date to the callback under "resultkey".
                        mABaseModelPresenter.handleToUi(
                                () -> {
                                    ToastUtils.showText(
                                            ContextUtil.getContext()
                                                    .getString(R.string.upload_birth_success));
                                    Map<String, Object> resultParams = new HashMap<>();
                                    resultParams.put("resultkey", birth);
                                    updateUserBirthday(birth);
                                    mIActionCallback.onActionRespoince(viewName, resultParams);
                                });
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // On failure the user sees a toast asking to set the birthday again, and
                        // the local record is left unchanged.
                        mABaseModelPresenter.handleToUi(
                                () -> {
                                    ToastUtils.showText("非法生日，请重新设置");
                                });
                        super.onFail(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void release() {
        if (birthSelectDlg != null && birthSelectDlg.isShowing()) {
            birthSelectDlg.dismiss();
        }
    }

    /**
     * Returns silently when the service or the stored user is missing; otherwise it writes the
     * birthday into the stored user record.
     */
    private void updateUserBirthday(String birth) {
        if (userManagerServer == null) {
            return;
        }
        AidUserBean aidUserBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
        if(aidUserBean == null){
            return ;
        }
        aidUserBean.setBirthday(birth);
        UserInfoHelper.insertOrUpdate(aidUserBean);
    }
}
