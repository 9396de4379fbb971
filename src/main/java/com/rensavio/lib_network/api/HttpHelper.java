/*
 * Sends asynchronous OkHttp requests to cloud endpoints described by HttpProtocolEnum and to local
 * device endpoints described by LocalWifiHttpEnum, then turns each reply into a typed IHttpResult
 * callback. Requests flow through the public doHttp overloads to doGet, doPost, doPut or their
 * no-token forms, and then into the private doHttp. That method screens cloud replies by their
 * JSON "code" and local replies by HTTP status before dealData parses the body. Token, uid, base
 * URL, client and listener are shared static state, so initToken and setOkHttpDelayTime affect
 * every later request.
 */
package com.rensavio.lib_network.api;

import android.text.TextUtils;

import com.rensavio.lib_network.SseClient;
import com.rensavio.lib_network.bean.BaseHttpBean;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NetworkHelper;
import com.rensavio.lib_util.ParameterizedTypeImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    /**
     * Timeout in seconds, applied alike to read, write and connect on the default client.
     */
    public static final int DEFAULT_TIMEOUT = 5;
    private static final String TAG = HttpHelper.class.getSimpleName();
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient.Builder()
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build();
    public static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String HEADER_TOEKN = "token";
    private static final String HEAD_UID = "caller_uid";
    /**
     * Cloud replies whose "code" differs from this string are reported through onFail.
     */
    private static final CharSequence SUCCESS_CODE = "1000";
    /**
     * A cloud reply with this code also triggers the listener's onTokenFail.
     */
    private static final CharSequence CODE_TOKE_VALIE = "1100";
    /**
     * Token checks in this class only test for emptiness; the value is sent as the token header.
     */
    private static String mToken = "123456";
    /**
     * Base URL, set by initToken; getHttpUrl fills it lazily when empty.
     */
    private static String mHttpUrl;
    private static int mUid = 1;
    /**
     * Every request uses this client; setOkHttpDelayTime replaces it.
     */
    private static OkHttpClient currentClient = DEFAULT_CLIENT;
    private static IConnectSuccessListener mIConnectSuccessListener;

    /**
     * Stores the credentials used by later request headers and chooses the base URL from
     * Constants.isIP or from the current server id.
     */
    public static void initToken(String token, int uid) {
        mToken = token;
        mUid = uid;
        LogUtil.d(TAG, "initToken mUid:" + mUid);
        if (Constants.isIP) {
            mHttpUrl = "http://10.10.0.";
        } else {
            String currentDimain = getCurrentDimain();
            LogUtil.d(TAG, "currentDimain:" + currentDimain + " serverId:" + ContextUtil.getCurrentServerId());
            mHttpUrl = "https://" + currentDimain;
        }
    }

    private static String getCurrentDimain() {
        String dimain = null;
        switch (ContextUtil.getCurrentServerId()) {
            case 1:
                dimain = "test_appapi.example/";
                break;
            case 2:
                dimain = "sat_appapi.example/";
                break;
            default:
                dimain = "appapi.example/";
        }
        return dimain;
    }

    /**
     * Calls made before the swap keep the old client; the new value applies to read, write and
     * connect timeouts together.
     */
    public static void setOkHttpDelayTime(int delayTime) {
        currentClient = new OkHttpClient.Builder()
                .readTimeout(delayTime, TimeUnit.SECONDS)
                .writeTimeout(delayTime, TimeUnit.SECONDS)
                .connectTimeout(delayTime, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Holds a single global listener, so each call replaces the previous one, and null turns the
     * notifications off.
     */
    public static void setIConnectSuccessListener(IConnectSuccessListener l) {
        mIConnectSuccessListener = l;
    }


    /**
     * An index of -1 means no trailing index segment.
     */
    public static <T> void doHttp(HttpProtocolEnum hpe, Map<String, Object> paras, IHttpResult<T> iHttpResult) {
        doHttp(-1, hpe, paras, iHttpResult);
    }


    /**
     * 只能post请求，通用数据类型
     *
     * @param hpe
     * @param requestJson
     * @param iHttpResult
     * @param <T>
     */
    public static <T> void doPostForGener(HttpProtocolEnum hpe, String requestJson, IHttpResult<T> iHttpResult) {
        // The JSON body is sent only when hpe is not GET-typed; a type-0 hpe issues a GET and
        // drops requestJson.
        doHttp(-1, hpe, requestJson, iHttpResult);

    }

    /**
     * In this String variant any non-zero type is posted. With url ".../user" and index 5, the
     * request goes to ".../user/5" for a POST, and for a GET only when getParamType() is 0.
     */
    public static <T, V> void doHttp(long index, HttpProtocolEnum hpe, String paras, IHttpResult<T> iHttpResult) {
        if (hpe.hasToken() && TextUtils.isEmpty(mToken)) {
            LogUtil.d(TAG, "no token");
            iHttpResult.onFail("-100", "no token");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(hpe.getHttpUrl());
        // 类型 0 为 GET
        if (hpe.getType() == 0) {
            if (index != -1 && hpe.getParamType() == 0)
                stringBuilder.append("/").append(index);
            LogUtil.d(TAG, "doHttp:" + stringBuilder);
            if (hpe.hasToken())
                doGet(stringBuilder.toString(), iHttpResult);
            else
                doGetNoToken(stringBuilder.toString(), iHttpResult);
        } else {
            if (index != -1) {
                stringBuilder.append("/").append(index);
            }
            if (hpe.hasToken()) {
                doPost(stringBuilder.toString(), paras, iHttpResult);
            } else {
                doPostNoToken(stringBuilder.toString(), paras, iHttpResult);
            }
        }
    }


    /**
     * 开启Eventsource连接
     *
     * @param url      连接地址
     * @param iHandler 事件处理的回调接口
     */
    public static void startEventSource(String url, ISseHandler iHandler) {
        // With an empty url the handler is never called.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "url is null can not start sse");
            return;
        }
        SseClient.connectSse(url, iHandler);
    }

    /**
     * 关闭eventsource连接
     */
    public static void stopEventSource() {
        SseClient.closeStream();
    }


    /**
     * SSE 回调事件
     */
    public interface ISseHandler {
        //接收消息
        void onMessage(String type, String data);
    }

    /**
     * For GET with getParamType() 0, each map value becomes a path segment in map iteration order,
     * so {id=3} gives ".../3". Any other paramType builds a query such as "?id=3". Types other
     * than 0 and 1 send nothing and call no callback.
     */
    public static <T, V> void doHttp(long index, HttpProtocolEnum hpe, Map<String, Object> paras, IHttpResult<T> iHttpResult) {
        if (hpe.hasToken() && TextUtils.isEmpty(mToken)) {
            LogUtil.d(TAG, "no token");
            iHttpResult.onFail("-100", "no token");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(hpe.getHttpUrl());
        // 类型 0 为 GET，1 为 POST
        if (hpe.getType() == 0) {
            boolean isFirst = true;
            if (paras != null && paras.size() != 0) {
                Iterator<String> keys = paras.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = paras.get(key);
                    if (hpe.getParamType() == 0) {
                        stringBuilder.append("/").append(value);
                    } else {
                        if (isFirst) {
                            stringBuilder.append("?");
                            isFirst = false;
                        } else {
                            stringBuilder.append("&&");
                        }
                        stringBuilder.append(key).append("=").append(value);
                    }
                }

            }
            // The index goes after any parameter segments, so {id=3} and index 7 give ".../3/7".
            if (index != -1 && hpe.getParamType() == 0)
                stringBuilder.append("/").append(index);
            LogUtil.d(TAG, "doHttp:" + stringBuilder);
            if (hpe.hasToken())
                doGet(stringBuilder.toString(), iHttpResult);
            else
                doGetNoToken(stringBuilder.toString(), iHttpResult);
        } else if (hpe.getType() == 1) {
            if (index != -1) {
                stringBuilder.append("/").append(index);
            }
            // An empty or null map posts an empty string body rather than "{}".
            String parasJson = "";
            if (paras != null && paras.size() != 0) {
                parasJson = JSON.toJSONString(paras);
            }
            if (hpe.hasToken()) {
                doPost(true, stringBuilder.toString(), parasJson, iHttpResult);
            } else {
                doPostNoToken(stringBuilder.toString(), parasJson, iHttpResult);
            }
        }
    }

    /**
     * Lazily runs initToken with the current token and uid when no base URL is set yet.
     */
    public static String getHttpUrl() {
        if (TextUtils.isEmpty(mHttpUrl)) {
            initToken(mToken, mUid);
        }
        return mHttpUrl;
    }

    /**
     * Sends no token headers, but the reply is still screened as a cloud reply.
     */
    private static <T> void doGetNoToken(String urlStr, final IHttpResult<T> iHttpResult) {
        LogUtil.d(TAG, "doGetNoToken==>" + urlStr + " mUid:" + mUid);
        Request request = new Request.Builder().url(urlStr).get().build();
        doHttp(true, request, iHttpResult);
    }

    public static <T> void doGet(String urlStr, final IHttpResult<T> iHttpResult) {
        doGet(true, urlStr, iHttpResult);
    }

    /**
     * @param isCoudApi 是云端api还是本地api
     * @param urlStr
     * @param iHttpResult
     * @param <T>
     */
    public static <T> void doGet(boolean isCoudApi, String urlStr, final IHttpResult<T> iHttpResult) {
        LogUtil.d(TAG, "doGet==>" + urlStr + " mUid:" + mUid);
        // Local device GETs come through here too, so they also need a non-empty token and carry
        // both headers.
        if (TextUtils.isEmpty(mToken)) {
            LogUtil.d(TAG, "empty token");
            iHttpResult.onFail("-1", "empty toke");
            return;
        }
        Request request = new Request.Builder().addHeader(HEADER_TOEKN, mToken).addHeader(HEAD_UID, "" + mUid).url(urlStr).get().build();
        doHttp(isCoudApi, request, iHttpResult);
    }

    public static <T> void doPost(String urlStr, String jsonPara, final IHttpResult<T> iHttpResult) {
        doPost(true, urlStr, jsonPara, iHttpResult);
    }

    public static <T> void doPost(boolean isCloudApi, String urlStr, String jsonPara, final IHttpResult<T> iHttpResult) {
        if (TextUtils.isEmpty(mToken)) {
            iHttpResult.onFail("-1", "empty token");
            return;
        }
        RequestBody body = RequestBody.create(jsonPara, TYPE_JSON);
        final Request request = new Request.Builder().addHeader(HEADER_TOEKN, mToken).addHeader(HEAD_UID, "" + mUid).url(urlStr).post(body).build();
        LogUtil.d(TAG, "doPost url:" + urlStr + " json:" + jsonPara);
        doHttp(isCloudApi, request, iHttpResult);
    }

    public static <T> void doHttp(LocalWifiHttpEnum lwhe, String wifiIP, IHttpResult<T> iHttpResult) {
        doHttp(lwhe, wifiIP, null, iHttpResult);
    }

    /**
     * The request URL is built from the enum path and wifiIP. Types other than 0 (GET) and 2 (PUT)
     * send nothing and call no callback. A null requestObj is sent as an empty body.
     */
    public static <T> void doHttp(LocalWifiHttpEnum lwhe, String wifiIP, Object requestObj, IHttpResult<T> iHttpResult) {
        String url = lwhe.getUrl(wifiIP);
        // 类型 0 为 GET，2 为 PUT
        if (lwhe.getType() == 0) {
            doGet(false, url, iHttpResult);
        } else if (lwhe.getType() == 2) {
            doPut(false, url, requestObj != null ? JSON.toJSONString(requestObj) : "", iHttpResult);
        }
    }

    public static <T> void doPut(boolean isCloudApi, String urlStr, String jsonPara, final IHttpResult<T> iHttpResult) {
        if (TextUtils.isEmpty(mToken)) {
            iHttpResult.onFail("-1", "empty token");
            return;
        }
        RequestBody body = RequestBody.create(jsonPara, TYPE_JSON);
        final Request request = new Request.Builder().addHeader(HEADER_TOEKN, mToken).addHeader(HEAD_UID, "" + mUid).url(urlStr).put(body).build();
        LogUtil.d(TAG, "doPut url:" + urlStr + " json:" + jsonPara);
        doHttp(isCloudApi, request, iHttpResult);
    }

    /**
     * Skips the token check and sends neither header.
     */
    private static <T> void doPostNoToken(String urlStr, String jsonPara, final IHttpResult<T> iHttpResult) {
        RequestBody body = RequestBody.create(jsonPara, TYPE_JSON);
        final Request request = new Request.Builder().url(urlStr).post(body).build();
        LogUtil.d(TAG, "doPostNoToken:" + urlStr + " json:" + jsonPara);
        doHttp(true, request, iHttpResult);
    }

    /**
     * 返回结果模板
     * {"code":"0", "data":""}
     * <p>
     * 注意：json转对象是会走到T的构造函数，未初始时变量值为字符属性则为null，int属性值为0，务必给有可能为空的字段初始化值
     *
     * @param request
     * @param iHttpResult
     * @param <T>
     */
    private static <T> void doHttp(boolean isCoudApi, final Request request, final IHttpResult<T> iHttpResult) {
        // Every callback here runs on OkHttp's background thread, not the caller's thread.
        Call call = currentClient.newCall(request);
        LogUtil.d(TAG, "doHttp");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the network is down, onNetworkError fires first and onFail still follows,
                // so both are called.
                if (!NetworkHelper.isNetWorkAvailable()) {
                    iHttpResult.onNetworkError();
                }
                iHttpResult.onFail("-1", "http fail:" + e.getMessage() + " request:" + request.url());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // Non-2xx replies stop here, so handleIntCode only ever sees 2xx codes; of those,
                // only 200 and 204 pass.
                if (responseBody == null || !response.isSuccessful()) {
                    LogUtil.d(TAG, "response:" + response.body() + " isSuccess:" + response.isSuccessful());
                    iHttpResult.onFail("-1", "body fail");
                    response.close();
                    return;
                }
                // string() reads the whole body and closes the response, so no explicit close is
                // needed after it.
                String bodyStr = responseBody.string();
                JSONObject jsonObject = null;
                try {
                    LogUtil.d(TAG, "responceBody:" + bodyStr + "\n request:" + request.url());
                    // Invalid JSON leaves jsonObject null. That fails a cloud reply but does not
                    // matter for a local one, which is judged by status alone.
                    jsonObject = JSON.parseObject(bodyStr);
                } catch (JSONException e) {
                    LogUtil.d(TAG, "json fail");
                }
                int code = isCoudApi ? handleStrCode(jsonObject) : handleIntCode(response);
                // -1 means onFail has already been called, so nothing more is reported.
                if (code == -1) return;
                // The listener's onSuccess fires for every accepted reply before the body is
                // parsed, even if parsing later fails.
                if (mIConnectSuccessListener != null) {
                    mIConnectSuccessListener.onSuccess();
                }
                iHttpResult.dealData(isCoudApi, bodyStr);
            }

            private int handleIntCode(Response response) {
                int codeInt = response.code();
                String reson = response.message();
                if (codeInt == -1) {
                    iHttpResult.onFail("-1", "json fail");
                    return -1;
                }
                if (codeInt != HttpURLConnection.HTTP_OK && codeInt != HttpURLConnection.HTTP_NO_CONTENT) {
                    LogUtil.w(TAG, "fail reson:" + reson);
                    iHttpResult.onFail("code", reson);
                    return -1;
                }
                return 1;
            }

            private int handleStrCode(JSONObject jsonObject) {
                if (jsonObject == null) {
                    iHttpResult.onFail("-1", "json fail");
                    return -1;
                }
                String jsonCode = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (TextUtils.isEmpty(jsonCode)) {
                    iHttpResult.onFail("-1", "json fail");
                    return -1;
                }
                // A reply with code "1100" calls onTokenFail and then also onFail, because it is
                // not the success code.
                if (TextUtils.equals(jsonCode, CODE_TOKE_VALIE) && mIConnectSuccessListener != null) {
                    mIConnectSuccessListener.onTokenFail();
                }
                if (!TextUtils.equals(SUCCESS_CODE, jsonCode)) {
                    LogUtil.w(TAG, "fail reson:" + msg);
                    iHttpResult.onFail(jsonCode, msg);
                    return -1;
                }
                return 1;
            }
        });


    }

    public interface IConnectSuccessListener {
        void onSuccess();

        void onTokenFail();

    }

    /**
     * The constructor takes T from the direct generic superclass, so it must be built as an
     * anonymous or direct subclass such as new IHttpResult<Foo>(){}. A subclass whose direct
     * superclass is not parameterized throws "Missing type parameter.".
     */
    public abstract static class IHttpResult<T> {
        public Type mType;

        public IHttpResult() {
            mType = getSuperclassTypeParameter(getClass());
        }

        public Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public Class getClassType() {
            return getClass();
        }

        /**
         * The default only logs, so failures go unnoticed unless a subclass overrides this.
         */
        public void onFail(String code, String msg) {
            LogUtil.d(TAG, "onFail:" + msg);
        }

        public abstract void onSuccess(T httpBean);

        public void onNetworkError() {
        }

        /**
         * A local body B is wrapped as {"code":"0","data":B}, with each "class": key renamed
         * "clazz":; for example {"class":1} becomes {"code":"0","data":{"clazz":1}}. An empty
         * local body with T equal to Object yields a plain new Object(), and any other empty body
         * is wrapped like any other.
         */
        public void dealData(boolean isCloudApi, String bodyStr) {
            if (!isCloudApi) {
                if (TextUtils.isEmpty(bodyStr)) {
                    if (getSuperclassTypeParameter(getClassType()) == Object.class) {
                        onSuccess((T) new Object());
                        return;
                    }
                }
                bodyStr = "{\"code\":\"0\",\"data\":" + bodyStr.replace("\"class\":", "\"clazz\":") + "}";
                LogUtil.d(TAG, "responceBody===>" + bodyStr);
            }
            // Gson parses into BaseHttpBean<T>, and only its data field reaches onSuccess. Gson
            // returns null for an empty body, which is reported as "-2".
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type type = new ParameterizedTypeImpl(BaseHttpBean.class, new Type[]{((ParameterizedType) superclass).getActualTypeArguments()[0]});
                BaseHttpBean baseHttpBean;
                try {
                    baseHttpBean = new Gson().fromJson(bodyStr, type);
                    if (baseHttpBean == null) {
                        onFail("-2", "null body");
                        return;
                    }
                    // onSuccess runs inside the try, so a ClassCastException from the erased cast
                    // or from the subclass's own code becomes onFail("-1").
                    onSuccess((T) baseHttpBean.getData());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onFail("-1", "JsonSyntaxException fail:" + e.getMessage());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    onFail("-1", "JsonSyntaxException fail:" + e.getMessage());
                }
            } else {
                // Reached when the runtime class's direct superclass has no type arguments.
                LogUtil.d(TAG, "error type");
                onFail("-3", "error type");
            }
        }
    }

}
