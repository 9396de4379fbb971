/*
 * Builds a face-to-face invitation QR code for the current home. It asks the server for a code
 * string keyed by the current gid and the inviter's name, renders that string as a bitmap and
 * passes it to the view. The response is handled on the raw string in dealData rather than in
 * onSuccess. createModel supplies no model, so all work goes through HttpHelper.
 */
package com.rensavio.feature_myhome.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.F2FModel;
import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.QRCodeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@CheckState
public class F2FPresenter extends AidBasePresenter<F2FModel.Callback, F2FModel> implements IPresenter {
    private static final String TAG = "F2FPresenter";

    @Override
    public F2FModel createModel() {
        return null;
    }

    public void getQrCodeUrl(String inviterName) {
        int gid = HomeManager.getInstance().getCurrentGid();
        // A gid of 0 means there is no current home, and the call returns without any view
        // callback.
        if (gid == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        // The inviter name is sent under the userGroupImage key.
        params.put("userGroupImage", inviterName);
        HttpHelper.doHttp(HttpProtocolEnum.F2F_GET_QR_CODE, params, new HttpHelper.IHttpResult<String>() {

            @Override
            public void dealData(boolean isCloudApi, String data) {
                super.dealData(isCloudApi, data);
                try {
                    // The raw body is parsed as JSON and its "data" string becomes the QR content;
                    // bad JSON or a missing key throws JSONException, which is only logged, so the
                    // view gets no bitmap.
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("data");
                    // Renders an 800 by 800 bitmap, black on white, from the code string.
                    Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(code, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
                    handleToUi(() -> getUi().onGetQrCode(bitmap));
                } catch (JSONException e) {
                    LogUtil.e(TAG, "invalid qr code response:" + e.getMessage());
                }
            }

            // Left empty because the bitmap is already produced in dealData.
            @Override
            public void onSuccess(String data) {

            }
        });
    }
}
