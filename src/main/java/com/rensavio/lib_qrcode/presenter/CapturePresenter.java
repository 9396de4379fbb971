/*
 * Sends the fields of a scanned QrcodeResult as the F2F_SCAN_QR_CODE request and reports the
 * outcome to the view's CaptureModel.Callback through handleToUi. A failure message containing "No
 * address" is replaced by a fixed Chinese notice that the network is unavailable. Any other
 * message is passed through unchanged.
 */
package com.rensavio.lib_qrcode.presenter;

import com.rensavio.lib_commonui.base.AidBasePresenter;
import com.rensavio.lib_commonui.bean.annotation.CheckState;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_qrcode.bean.InviteData;
import com.rensavio.lib_qrcode.bean.QrcodeResult;
import com.rensavio.lib_qrcode.model.CaptureModel;

import java.util.HashMap;
import java.util.Map;

@CheckState
public class CapturePresenter extends AidBasePresenter<CaptureModel.Callback, CaptureModel>
        implements IPresenter {

    public void getQrResult(QrcodeResult qrcodeResult) {
        // Keys match the QrcodeResult field names, and unset fields go in as null values.
        Map<String, Object> map = new HashMap<>();
        map.put("codeType", qrcodeResult.getCodeType());
        map.put("expirationDate", qrcodeResult.getExpirationDate());
        map.put("expirationDateTs", qrcodeResult.getExpirationDateTs());
        map.put("inviteToken", qrcodeResult.getInviteToken());

        HttpHelper.doHttp(HttpProtocolEnum.F2F_SCAN_QR_CODE, map, new HttpHelper.IHttpResult<InviteData>() {
            @Override
            public void onSuccess(InviteData data) {
                System.out.println(data.getGid());
                handleToUi(() -> getUi().onGetResultSuccess(data));
            }

            @Override
            public void onFail(String code, String msg) {
                // The base handling runs before the view is told of the failure.
                super.onFail(code, msg);
                // Matching is by case-sensitive substring, so "No address" anywhere in msg selects
                // the network notice.
                if (msg.contains("No address")) {
                    handleToUi(() -> getUi().onGetResultFail("您当前网络不可用，请检查网络连接"));
                } else {
                    handleToUi(() -> getUi().onGetResultFail(msg));
                }
            }
        });
    }

    @Override
    public CaptureModel createModel() {
        return null;
    }
}
