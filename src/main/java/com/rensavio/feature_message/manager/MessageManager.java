package com.rensavio.feature_message.manager;

import android.text.TextUtils;

import com.rensavio.feature_message.bean.MessageBean;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_network.httpbean.CheckPhoneExist;
import com.rensavio.lib_router.message.MessageServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for the last fetched message list. All callers share the one instance from
 * getInstance.
 */
public class MessageManager {

    private volatile static MessageManager instance;
    private static final Object object = new Object();
    private MessageBean mMessageBean;

    /**
     * Double-checked locking. The volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    public void getMessageList(MessageServer.IGetMessageCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", 1);
        // Page 1 with page size 10000 fetches the whole list in one call.
        map.put("pageSize", 10000);
        HttpHelper.doHttp(HttpProtocolEnum.GET_ALL_MESSAGE, map, new HttpHelper.IHttpResult<MessageBean>() {
            @Override
            public void onSuccess(MessageBean data) {
                // Cached so a later screen can show this list before its own request returns.
                mMessageBean = data;
            }

            @Override
            public void dealData(boolean isCloudApi, String jsonObject) {
                super.dealData(isCloudApi, jsonObject);
                // Returning after super.dealData means a null callback skips only the hand-off of
                // the raw data.
                if (callback == null) return;
                try {
                    // The callback gets the raw "data" string, not the parsed bean. A missing
                    // "data" key is logged and the callback is not called.
                    String data = new JSONObject(jsonObject).getString("data");
                    callback.onGetMessages(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    public void checkMsg(MessageServer.ICheckMessageCallback callback) {
        HttpHelper.doHttp(HttpProtocolEnum.CHECK_MSG, null, new HttpHelper.IHttpResult<CheckPhoneExist>() {
            @Override
            public void onSuccess(CheckPhoneExist data) {
                // A null body returns without calling the callback.
                if (data == null) {
                    return;
                }
                System.out.println(data.getReturnMes());
                // Any return message other than the exact no-unread text counts as unread.
                callback.onCheckMsg(!TextUtils.equals("无未读消息", data.getReturnMes()));
            }

            @Override
            public void onFail(String code, String msg) {
                super.onFail(code, msg);
                // A failed request is reported as no unread messages.
                callback.onCheckMsg(false);
            }
        });
    }
}
