/*
 * Lets the user pick a new head image. On click it shows a two-option dialog and, depending on the
 * choice, starts the camera or the image picker from the host Activity. release closes the dialog
 * if it is still open.
 */
package com.rensavio.feature_devicesetting.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.rensavio.feature_devicesetting.dialog.PictureSelectDlg;
import com.rensavio.lib_util.LogUtil;

import java.util.Map;

public class HeadImgUpdateAction extends BaseAction{

    public static final String TAG = HeadImgUpdateAction.class.getSimpleName();

    private PictureSelectDlg pictureSelectDlg;

    public HeadImgUpdateAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        if (mABaseModelPresenter == null) {
            LogUtil.d(TAG, "BaseModelPresenter null");
            return;
        }
        // The dialog and its listener are built once, on the first click, and reused for later
        // clicks.
        mABaseModelPresenter.handleToUi(() -> {
            if (pictureSelectDlg == null) {
                pictureSelectDlg = new PictureSelectDlg(mContext);
                pictureSelectDlg.setIGenderSelectListener(new PictureSelectDlg.IPhotoSelectListener() {
                    @Override
                    public void onSelect(int gender) {
                        pictureSelectDlg.dismiss();
                        if(gender == 0){
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            ((Activity)mContext).startActivityForResult(intent, 1001);
                        }
                        if(gender == 1){
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            ((Activity)mContext).startActivityForResult(intent, 1003);
                        }
                    }
                });
            }
            LogUtil.d(TAG, "onShow dialog");
            if (!pictureSelectDlg.isShowing()) {
                pictureSelectDlg.show();
            }
        });
    }

    @Override
    public void release() {
        if(pictureSelectDlg != null && pictureSelectDlg.isShowing()){
            pictureSelectDlg.dismiss();
        }
    }
}
