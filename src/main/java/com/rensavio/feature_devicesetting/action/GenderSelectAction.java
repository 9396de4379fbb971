/*
 * Shows a gender choice dialog. When the user picks, it reports the dialog's selected position to
 * the page, closes the dialog, uploads the gender string, and shows a toast if the upload
 * succeeds. The dialog is created on first use on the UI thread through the presenter and reused
 * afterwards, and release dismisses it if it is open.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.dialog.GenderSelectDlg;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 性別選擇
 */
public class GenderSelectAction extends BaseAction {

    public static final String TAG = GenderSelectAction.class.getSimpleName();

    public GenderSelectAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
    }

    private GenderSelectDlg genderSelectDlg;

    @Override
    public void onAction(Map<String, Object> params) {
        // The presenter and context come from setmABaseModelPresenter; without the presenter no
        // dialog is shown.
        if (mABaseModelPresenter == null) {
            LogUtil.d(TAG, "BaseModelPresenter null");
            return;
        }
        mABaseModelPresenter.handleToUi(
                () -> {
                    if (genderSelectDlg == null) {
                        genderSelectDlg = new GenderSelectDlg(mContext);
                        genderSelectDlg.setIGenderSelectListener(
                                new GenderSelectDlg.IGenderSelectListener() {
                                    @Override
                                    public void onSelect(String gender) {
                                        LogUtil.d(TAG, "onSelect:" + gender);
                                        Map<String, Object> map = new HashMap<>();
                                        // The page receives the dialog's current position rather
                                        // than the gender string; the string goes only to the
                                        // server.
                                        map.put(
                                                "resultkey",
                                                genderSelectDlg.getCurrentPosition());
                                        // The callback is called without a null check, so one has
                                        // to be set before the user picks.
                                        mIActionCallback.onActionRespoince(viewName, map);
                                        genderSelectDlg.dismiss();
                                        // The page is updated before the upload result is known;
                                        // only a successful upload shows a toast.
                                        uploadGender(gender);
                                    }
                                });
                    }
                    LogUtil.d(TAG, "onShow dialog");
                    if (!genderSelectDlg.isShowing()) {
                        genderSelectDlg.show();
                    }
                });
    }

    private void uploadGender(String gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        HttpHelper.doHttp(
                HttpProtocolEnum.UPLOAD_USER_INFOMATION,
                params,
                new HttpHelper.IHttpResult<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        LogUtil.d(TAG, "uploadHead onSuccess");
                        // The toast goes through the presenter so that it runs on the UI thread.
                        mABaseModelPresenter.handleToUi(
                                () -> {
                                    ToastUtils.showText(
                                            ContextUtil.getContext()
                                                    .getString(R.string.upload_gender_success));
                                });
                    }
                });
    }

    @Override
    public void release() {
        if (genderSelectDlg != null && genderSelectDlg.isShowing()) {
            genderSelectDlg.dismiss();
        }
    }

}
