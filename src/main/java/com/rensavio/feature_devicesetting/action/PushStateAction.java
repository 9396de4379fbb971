/*
 * Backs the notification switch. getDefaultSwitchState answers from the locally saved "PUSH_STATE"
 * flag and also requests the server's state. onSwitchAction sends a new state and, once the server
 * accepts it, saves the state and tells the view.
 */
package com.rensavio.feature_devicesetting.action;

import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_util.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：通知消息
 */
public class PushStateAction extends BaseAction{

    public final static String TAG = PushStateAction.class.getSimpleName();

    public PushStateAction(String viewName) {
        super("SWITCH_ACTION", TAG, viewName);
    }

    @Override
    public void onAction(Map<String, Object> params) {

    }

    @Override
    public boolean getDefaultSwitchState() {
        // The return value is whatever is saved at the moment of return, or true if nothing is
        // saved. The server's answer is applied later, in dealData.
        HttpHelper.doHttp(HttpProtocolEnum.GET_J_PUSS, null, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void dealData(boolean isCloudApi, String json) {
                super.dealData(isCloudApi, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String putJson = jsonObject.getString("data");
                    System.out.println(putJson);
                    // Any "1" in the data text counts as on: "1" gives true and "0" gives false.
                    // The value is also sent back through onSwitchAction, which issues SET_J_PUSS
                    // and notifies the view. A JSON error only prints the stack trace.
                    boolean isChecked = putJson.contains("1");
                    onSwitchAction(putJson.contains("1"));
                    SpUtils.save("PUSH_STATE",isChecked);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
        return SpUtils.getBoolean("PUSH_STATE", true);
    }

    @Override
    public void onSwitchAction(final boolean isAction) {
        Map<String, Object> params = new HashMap<>();
        // The server flag is numeric: true is sent as 1 and false as 0.
        params.put("isNotice", isAction ? 1 : 0);
        HttpHelper.doHttp(HttpProtocolEnum.SET_J_PUSS, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                SpUtils.save("PUSH_STATE", isAction);
                if (mIActionCallback != null) {
                    mIActionCallback.onSwitchChange(viewName, isAction);
                }
            }
        });
    }
}
