/*
 * Runs a single scan attempt. onCreate launches the camera app, and onActivityResult decodes the
 * returned picture into a QrcodeResult and hands it to CapturePresenter. The presenter's answer
 * arrives through the CaptureModel.Callback methods this activity implements. The cancel path, the
 * decode-failure path and both callbacks call finish, so a failed or finished scan does not leave
 * this screen open.
 */
package com.rensavio.lib_qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.google.zxing.Result;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_qrcode.bean.InviteData;
import com.rensavio.lib_qrcode.bean.QrcodeResult;
import com.rensavio.lib_qrcode.decoding.QrBarToolUtils;
import com.rensavio.lib_qrcode.model.CaptureModel;
import com.rensavio.lib_qrcode.presenter.CapturePresenter;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Scans a family invite code. No camera library is available, so the camera app takes the picture
 * (MediaStore.ACTION_IMAGE_CAPTURE) and hands it back; a cancelled camera closes this. The code's
 * text is the JSON of a QrcodeResult; the server's answer opens HomeQrcodeResultActivity with the
 * "inviteData" extra, any failure is toasted and closes this.
 */
public class CaptureActivity extends BaseAppCompatActivity<CapturePresenter, CaptureModel.Callback>
        implements CaptureModel.Callback {
    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_CAMERA = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is launched after super.onCreate has created and bound the presenter. No output URI
        // is passed, so the camera app returns only a small thumbnail Bitmap in the "data" extra,
        // which is what gets decoded below.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and the activity stays open for them.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // A cancelled camera, or an answer without extras, closes the screen quietly with no
        // toast.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        QrcodeResult qrcodeResult = null;
        // Decoding, the Bitmap cast and JSON parsing share one catch. A picture with no readable
        // code, or text that is not QrcodeResult JSON, leaves qrcodeResult null and falls through
        // to the toast below.
        try {
            Result result = QrBarToolUtils.decodeFromPhoto((Bitmap) data.getExtras().get("data"));
            if (result != null) {
                qrcodeResult = JSON.parseObject(result.getText(), QrcodeResult.class);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "no invite code read:" + e.getMessage());
        }
        if (qrcodeResult == null) {
            onGetResultFail("未识别到邀请二维码");
            return;
        }
        getPresenter().getQrResult(qrcodeResult);
    }

    @Override
    public void onGetResultSuccess(InviteData inviteData) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("inviteData", JSON.toJSONString(inviteData));
        RouterManager.getInstance().jumpActivity(RouterManager.PATH_HOME_QRCODE_RESULT, extras);
        // finish follows the jump, so going back from the result screen skips this scanner.
        finish();
    }

    @Override
    public void onGetResultFail(String msg) {
        ToastUtils.showText(msg);
        finish();
    }

    @Override
    public CapturePresenter createPresenter() {
        return new CapturePresenter();
    }

    @Override
    public CaptureModel.Callback getUiImplement() {
        // The activity itself is the Ui, so the UiCreatorAdapter binds this instance to the
        // presenter.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
