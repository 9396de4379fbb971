/*
 * Keeps the signed-in session (token, uid and gid) in memory and in SpUtils preferences, and wraps
 * the account HTTP calls that feed it: login, registration, SMS codes, passwords, logout, account
 * cancellation and WeChat phone binding. Every login-style success goes through updateToken, which
 * persists the session, stamps a 15-day expiry stored under the token string itself, and refreshes
 * home, user, websocket and push state. As HttpHelper's connect listener, it extends that expiry
 * after each successful request and clears the session through resetToken when the server rejects
 * the token. init injects homeManagerServer and restores the saved session, so later calls depend
 * on it having run.
 */
package com.rensavio.feature_usermanager.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rensavio.feature_usermanager.R;
import com.rensavio.feature_usermanager.bean.LoginInfo;
import com.rensavio.feature_usermanager.bean.WechatLoginBean;
import com.rensavio.lib_commonui.helper.ConfigHelper;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_network.httpbean.CheckPhoneExist;
import com.rensavio.lib_network.httpbean.NettyTokenBean;
import com.rensavio.lib_push.PushManager;
import com.rensavio.lib_router.IResultCallback;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_websocket.api.AidWebSoctetHelper;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager implements HttpHelper.IConnectSuccessListener {

    private final static String TAG = "UserManager";
    private volatile static UserManager instance;
    private final static Object LOCK = new Object();

    private static final int HANDLE_RECEIVE_DATA = 0x0000001;

    /**
     * Stays null until init calls ARouter inject; updateToken and updateGroupNickName check for
     * null before using it.
     */
    @Autowired
    HomeManagerServer homeManagerServer;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static UserManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * These mirror the SpUtils keys "user_token", "uid" and "gid"; resetToken sets uid and gid to
     * -1 and the token to empty.
     */
    private String mCurrentToken;
    private int uid;
    private int gid;


    /**
     * Injection has to come first because the gid branch below calls homeManagerServer. The
     * restored token is handed to HttpHelper before any request is made. User info is fetched only
     * when uid is non-zero, and home members only when gid is not negative, so the -1 written by
     * resetToken skips the home lookup.
     */
    public void init() {
        ARouter.getInstance().inject(this);
        HttpHelper.setIConnectSuccessListener(this);
        mCurrentToken = SpUtils.getString("user_token");
        uid = SpUtils.getInt("uid");
        gid = SpUtils.getInt("gid");
        HttpHelper.initToken(mCurrentToken, uid);
        ContextUtil.setUid(uid);
        LogUtil.d(TAG, "mCurrentToken:" + gid);

        if (uid != 0) {
            updateUserInfo(null);
        }

        LogUtil.d(TAG, "getCurrentHomeMember:" + gid+" uid："+uid);
        if (gid >= 0){
            homeManagerServer.getCurrentHomeMember(gid);
        }

        intWebSocketToken();
    }

    /**
     * Only a non-null bean with a non-empty wsToken initializes the websocket helper; otherwise
     * the helper is left as it was.
     */
    private void intWebSocketToken() {
        HttpHelper.doHttp(HttpProtocolEnum.NETTY_GET_TOKEN, null, new HttpHelper.IHttpResult<NettyTokenBean>() {
            @Override
            public void onSuccess(NettyTokenBean nettyTokenBean) {
                if(nettyTokenBean != null && !TextUtils.isEmpty(nettyTokenBean.getWsToken())){
                    AidWebSoctetHelper.getInstance().init(nettyTokenBean.getWsToken());
                }
            }
        });
    }

    /**
     * Writes the cleared values back to preferences so the next init restores a logged-out state,
     * and also stops push and re-initializes the websocket helper with the cleared token.
     */
    private void resetToken() {
        uid = -1;
        gid = -1;
        mCurrentToken = "";
        PushManager.getInstance().stopPush(ContextUtil.getContext());
        ContextUtil.setUid(-1L);
        SpUtils.save("user_token", mCurrentToken);
        SpUtils.save("uid", uid);
        SpUtils.save("gid", gid);
        AidWebSoctetHelper.getInstance().init("");
    }

    /**
     * True only when a token is held and the expiry stored for it is not in the past. A token with
     * no stored expiry reads as 0 and so counts as logged out.
     */
    public boolean isUserLogin() {

        if (TextUtils.isEmpty(mCurrentToken)) {
            return false;
        }

        return getTokenTime() >= System.currentTimeMillis() ? true : false;
    }

    /**
     * The local user and device records are deleted using the current uid and gid before
     * resetToken overwrites them with -1. Reversing that order would delete by -1 instead. On
     * failure, local state is left untouched and the callback gets false.
     */
    public void cancalAccount(IResultCallback callback) {
        HttpHelper.doHttp(HttpProtocolEnum.USER_CANCEL_ACCOUNT, null, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                UserInfoHelper.deleteUser(uid);
                DeviceInfoHelper.deleteDeviceByGid(gid);
                resetToken();
                callback.onResult(true);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                callback.onResult(false);
            }
        });
    }

    public void userLogout(IResultCallback callback) {
        HttpHelper.doHttp(HttpProtocolEnum.USER_LOGOUT, null, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                UserInfoHelper.deleteUser(uid);
                DeviceInfoHelper.deleteDeviceByGid(gid);
                resetToken();
                callback.onResult(true);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                callback.onResult(false);
            }
        });
    }

    /**
     * The caller supplies smsType; the callback only learns whether the request succeeded.
     */
    public void getVertifyCodeNoLogin(String phone, String type, IResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsType", type);
        HttpHelper.doHttp(HttpProtocolEnum.GET_VERTIFY_CODE_UNLOGIN, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onResult(true);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                callback.onResult(false);
            }
        });
    }

    /**
     * Sends only the mobile number, with no smsType, to the same code endpoint used above.
     */
    public void getVertifyCodeLogined(String phone, IResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        HttpHelper.doHttp(HttpProtocolEnum.GET_VERTIFY_CODE_UNLOGIN, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onResult(true);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                callback.onResult(false);
            }
        });
    }

    /**
     * Resets the password for the given mobile; updatePwd below sends only the new password.
     */
    public void findPwd(String phone, String pwd, IResultCallback iUpdatePwsCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("psword", pwd);
        HttpHelper.doHttp(HttpProtocolEnum.FIND_PASSWORD, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                iUpdatePwsCallback.onResult(true);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                iUpdatePwsCallback.onResult(false);
            }
        });
    }

    public void updatePwd(String pwd, IResultCallback iUpdatePwsCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("psword", pwd);
        HttpHelper.doHttp(HttpProtocolEnum.UPDATE_PASSWORD, params, new HttpHelper.IHttpResult<Object>() {

            @Override
            public void onSuccess(Object o) {
                iUpdatePwsCallback.onResult(true);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                iUpdatePwsCallback.onResult(false);
            }
        });
    }


    /**
     * updateToken runs before onLogin, so the callback already sees the new session.
     */
    public void checkValidCodeLogin(String phone, String validCode, IUserLoginCallback iUserLoginCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", validCode);
        HttpHelper.doHttp(HttpProtocolEnum.USER_CHECK_TOKEN, params, new HttpHelper.IHttpResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                updateToken(loginInfo.getToken(), loginInfo.getUid(), loginInfo.getGid());
                iUserLoginCallback.onLogin();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                iUserLoginCallback.onLoginFail();
            }
        });
    }


    /**
     * uid and gid are assigned before the guard. When gid is 0 or homeManagerServer was never
     * injected, the method returns with the new ids in memory but nothing persisted, and the old
     * token is still in use.
     */
    public void updateToken(String newToken, int newUid, int newGid) {
        this.uid = newUid;
        this.gid = newGid;
        if(homeManagerServer == null || gid == 0){
            return;
        }

        mCurrentToken = newToken;
        SpUtils.save("uid", newUid);
        SpUtils.save("gid", newGid);
        // "user_token" must be saved before updateTokenTime, which reads the token back from
        // preferences to use as the key for its expiry.
        SpUtils.save("user_token", newToken);
        ContextUtil.setUid(uid);
        LogUtil.d(TAG, "gid:" + gid);
        HttpHelper.initToken(mCurrentToken, uid);
        //更新token过期时间
        updateTokenTime();
        homeManagerServer.setCurrentGid(newGid);
        homeManagerServer.getCurrentHomeMembersInfos(newGid);

        //初始化NETTY的token
        intWebSocketToken();

        updateUserInfo(null);

        ConfigHelper.getInstance().initHealthLabel();

        // After the session is stored, this refreshes home members, the home list, the product
        // list and push for the new account.
        homeManagerServer.getCurrentHomeMember(gid);


        LogUtil.d(TAG, "start to getHomeListByUid");
        homeManagerServer.getHomeListByUid(null);
        ConfigHelper.getInstance().refreshProductList();

        PushManager.getInstance().init(ContextUtil.getContext());
    }

    public int getUid() {
        return uid;
    }

    /**
     * Can return -1 after a reset and 0 before any gid has been stored.
     */
    public int getGid() {
        LogUtil.d(TAG, "getGid:" + gid);
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getCurrentToken() {
        return mCurrentToken;
    }

    /**
     * The expiry lives in preferences under the token string itself as the key, not under a fixed
     * key. A missing entry yields 0.
     */
    public long getTokenTime() {
        Long expireTime = SpUtils.getObject(SpUtils.getString("user_token"), Long.class);
        return expireTime == null ? 0 : expireTime;
    }

    /**
     * Does nothing when no token is stored, so request successes made while logged out never
     * create an expiry entry.
     */
    public void updateTokenTime() {
        String token = SpUtils.getString("user_token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // 15 * 24 * 60 * 60 * 1000L = 1,296,000,000 ms, so a request at time T sets the expiry to
        // T + 1,296,000,000. The trailing L makes the final multiplication long.
        SpUtils.save(token, Long.valueOf(System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000L));
    }

    public void checkPhoneExist(String phone, ICheckUserExist iCheckUserExist) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        HttpHelper.doHttp(HttpProtocolEnum.USER_CHECK_EXIST, params, new HttpHelper.IHttpResult<CheckPhoneExist>() {
            @Override
            public void onSuccess(CheckPhoneExist checkPhoneExist) {
                // 1: phone not registered, 2: phone registered
                if (TextUtils.equals("0", checkPhoneExist.getReturnCode())) {
                    iCheckUserExist.onCheckResult(1);
                } else {
                    iCheckUserExist.onCheckResult(2);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LogUtil.d(TAG, "errorCode:" + errorCode + " msg:" + msg);
                // 0 tells the caller the request itself failed, as distinct from the 1 and 2
                // reported above.
                iCheckUserExist.onCheckResult(0);
            }
        });
    }

    /**
     * On success the new account is logged in immediately through updateToken; on failure the
     * server's message goes to the caller.
     */
    public void userRegist(String phone, String pwd, IUserRegisterCallback iUserRegistCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("psword", pwd);
        HttpHelper.doHttp(HttpProtocolEnum.USER_REGIST, params, new HttpHelper.IHttpResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo o) {
                updateToken(o.getToken(), o.getUid(), o.getGid());
                iUserRegistCallback.onRegister();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                iUserRegistCallback.onRegisterFail(msg);
            }
        });
    }


    public void userLogin(String phone, String pwd, IUserLoginCallback iUserLoginCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("psword", pwd);
        HttpHelper.doHttp(HttpProtocolEnum.USER_LOGIN, params, new HttpHelper.IHttpResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                updateToken(loginInfo.getToken(), loginInfo.getUid(), loginInfo.getGid());
                iUserLoginCallback.onLogin();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LogUtil.d(TAG, "login fail");
                iUserLoginCallback.onLoginFail();
            }
        });
    }


    @Override
    public void onSuccess() {
        //每次成功请求数据，都延长token过期时间15天
        updateTokenTime();
    }

    /**
     * isUserLogin is checked before resetToken because the reset empties the token and would
     * always make the check false. The jump to the EmptyActivity route is posted to the main
     * looper so it runs on the UI thread whichever thread reports the failure. Only a session that
     * was still valid triggers navigation; the reset always happens.
     */
    @Override
    public void onTokenFail() {
        LogUtil.d(TAG, "onTokenFail");
        if (isUserLogin()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                RouterManager.getInstance().jumpActivityClearAndSingleTop("/usermanager/activity/EmptyActivity");
            });
        }
        resetToken();
    }

    /**
     * Holds the most recent listener passed to updateGroupNickName so the asynchronous
     * home-deletion branch can still notify it.
     */
    private UserManagerServer.IOnGroupNickNameUpdate mIOnGroupNickNameUpdate;

    public void updateGroupNickName(UserManagerServer.IOnGroupNickNameUpdate listener) {
        mIOnGroupNickNameUpdate = listener;
        if (!isUserLogin()) {
            return;
        }

        if(homeManagerServer == null || gid == 0){
            return;
        }
        // uid + gid is integer addition before the string concatenation, so uid 12 and gid 34 give
        // the key "46", not "1234".
        final String nickNameKey =  uid + gid + "";

        if(mIOnGroupNickNameUpdate != null){
            String nickName = SpUtils.getString(nickNameKey);
            LogUtil.i(TAG,"SpUtils home name is "+ nickName);
            // Falls back to the local HomeInfo record when preferences hold no name, and caches
            // that name so the next call is served from preferences.
            if(TextUtils.isEmpty(nickName)){
                HomeInfo info = HomeInfoHelper.getHomeInfoByUidAndGid(uid, gid);
                if(info != null){
                    nickName = info.getGroupNickName();
                    SpUtils.save(uid+gid+"",nickName);
                }
            }
            mIOnGroupNickNameUpdate.onUpdate(nickName);
        }


        // Of all the outcomes, only a failure whose message is exactly "had been deleted" switches
        // homes. Other failures and every success are ignored.
        homeManagerServer.getHomeBelongUser(uid, gid, new HomeManagerServer.IResultCallBack<Object>() {
            @Override
            public void onFail(String errorCode, String msg) {
                if (!TextUtils.equals("had been deleted", msg)) {
                    return;
                }
                homeManagerServer.getHomeListByUid(new HomeManagerServer.IResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        List<HomeInfo> homeInfos = (List<HomeInfo>) o;
                        // An empty or null home list leaves gid and the cached names as they are
                        // and sends no notification.
                        if (homeInfos != null && homeInfos.size() != 0) {
                            String newHomeName = homeInfos.get(0).getGroupNickName();
                            String curHomeName = SpUtils.getString(nickNameKey);

                            // Switches to the first home in the list. The new name is saved under
                            // a key built from the new gid, and that gid is persisted.
                            // onHomeDeleted receives the old name read under the previous key,
                            // followed by the new name.
                            setGid(homeInfos.get(0).getGid());
                            homeManagerServer.setCurrentGid(homeInfos.get(0).getGid());
                            SpUtils.save(uid+gid+"", newHomeName);
                            SpUtils.save("gid", gid);
                            if (mIOnGroupNickNameUpdate != null) {
                                mIOnGroupNickNameUpdate.onHomeDeleted(curHomeName, newHomeName);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }


    /**
     * The bean is stamped with the in-memory uid before it is stored, so the local record is keyed
     * to the current session. The optional listener is only called on success.
     */
    public void updateUserInfo(UserManagerServer.IUpdateDataListener iUpdateDataListener) {
        LogUtil.d(TAG, "updateUserInfo");
        HttpHelper.doHttp(HttpProtocolEnum.GET_USER_INFO_BYID, null, new HttpHelper.IHttpResult<AidUserBean>() {
            @Override
            public void onSuccess(AidUserBean aidUserBean) {
                LogUtil.d(TAG, "onSuccess:" + JSON.toJSON(aidUserBean));
                aidUserBean.setUid(getUid());
                UserInfoHelper.insertOrUpdate(aidUserBean);
                if (iUpdateDataListener != null) {
                    iUpdateDataListener.onSuccess();
                }
            }
        });
    }

    /**
     * Returns with no callback at all when phone or unionId is empty.
     */
    public void wechatBindMobile(String code,String phone, String unionId,
                                 IUserLoginCallback iUserLoginCallback) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(unionId)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("unionId", unionId);
        params.put("mobile", phone);
        HttpHelper.doHttp(HttpProtocolEnum.WECHAT_CHECK_MOBILE, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void dealData(boolean isCloudApi, String data) {
                super.dealData(isCloudApi, data);
                try {
                    JSONObject object = new JSONObject(data);
                    String json = object.getString("data");
                    JSONObject resultObject = new JSONObject(json);
                    String returnCode = resultObject.getString("returnCode");
                    String returnMes = resultObject.getString("returnMes");
                    LogUtil.i(TAG,"returnMes is"+returnMes);
                    //returnCode 为 0 时绑定手机号
                    if(TextUtils.equals("0",returnCode)){
                        // smsCode is added to the same params map, so REGISTER_WECHAT sends
                        // unionId, mobile and smsCode. A non-zero returnCode ends here without any
                        // callback.
                        params.put("smsCode",code);
                        HttpHelper.doHttp(HttpProtocolEnum.REGISTER_WECHAT, params, new HttpHelper.IHttpResult<WechatLoginBean>() {
                            @Override
                            public void onSuccess(WechatLoginBean wechatLoginBean) {
                                updateToken(wechatLoginBean.getToken(),wechatLoginBean.getUid(),wechatLoginBean.getGid());
                                iUserLoginCallback.onLogin();
                            }
                        });
                    }
                } catch (JSONException e) {
                    LogUtil.d(TAG, "wechatBindMobile parse error:" + e.getMessage());
                    // Only a parse failure reports onLoginFail from this method.
                    iUserLoginCallback.onLoginFail();
                }

            }
            @Override
            public void onSuccess(Object wechatLoginBean) {
            }
        });
    }


    /**
     * Validation runs in stages: spaces are stripped and the length checked, then the pattern,
     * then the server. A 12-digit input passes the length check but fails the anchored pattern,
     * which requires exactly 11 digits starting with 13 to 19.
     */
    public void checkPhone(String phone, ICheckPhoneCallback callback) {
        phone = phone.replace(" ", "");
        if (phone.length() < 11) {
            LogUtil.d(TAG, "checkPhone length");
            callback.mobileLengthLimit();
            return;
        }

        Pattern p = Pattern.compile("^(1[3-9])\\d{9}$");
        Matcher m = p.matcher(phone);
        if (!m.find()) {
            LogUtil.d(TAG, "checkPhone error");
            callback.checkPhoneError(ContextUtil.getContext().getString(R.string.enter_correct_number));
            return;
        }

        checkPhoneExist(phone, status -> {
            // Only the registered case is posted to the UI thread through ThreadPoolUtils. The
            // other two branches call back on whichever thread delivers the result.
            if (status == 2) {
                //手机号已存在
                LogUtil.d(TAG, "checkPhoneExist:PHONE_EXIST");
                ThreadPoolUtils.postUI(callback::checkPhonePass);
            } else if (status == 1) {
                //手机号不存在
                callback.showPhoneNotExist();
            } else {
                callback.checkPhoneError(ContextUtil.getContext().getString(R.string.phone_fail));
            }
        });
    }


    /**
     * smsType is fixed to "PHONE_SIGN". The server's returnCode is parsed as an int and passed
     * through, and a request failure reports 0. A non-numeric returnCode makes parseInt throw
     * inside onSuccess.
     */
    public void checkRegisterCode(String phone, String smsCode, ICheckCodeValid iCheckCodeValid) {
        Map<String, Object> params = new HashMap<>();
        params.put("smsType", "PHONE_SIGN");
        params.put("smsCode", smsCode);
        params.put("mobile", phone);
        HttpHelper.doHttp(HttpProtocolEnum.CHECK_VALIDE_CODE, params, new HttpHelper.IHttpResult<CheckPhoneExist>() {
            @Override
            public void onSuccess(CheckPhoneExist checkPhoneExist) {
                iCheckCodeValid.onCheckResult(Integer.parseInt(checkPhoneExist.getReturnCode()));
            }

            @Override
            public void onFail(String errorCode, String msg) {
                iCheckCodeValid.onCheckResult(0);
            }
        });
    }

    /**
     * Same flow as checkRegisterCode, but the caller supplies smsType.
     */
    public void checkForgetPwdCode(String phone, String type, String smsCode, ICheckCodeValid iCheckCodeValid) {

        Map<String, Object> params = new HashMap<>();
        params.put("smsType", type);
        params.put("smsCode", smsCode);
        params.put("mobile", phone);
        HttpHelper.doHttp(HttpProtocolEnum.CHECK_VALIDE_CODE, params, new HttpHelper.IHttpResult<CheckPhoneExist>() {
            @Override
            public void onSuccess(CheckPhoneExist checkPhoneExist) {
                iCheckCodeValid.onCheckResult(Integer.parseInt(checkPhoneExist.getReturnCode()));
            }

            @Override
            public void onFail(String errorCode, String msg) {
                iCheckCodeValid.onCheckResult(0);
            }
        });
    }

    /**
     * The two lookaheads require at least one digit and one letter, and the body allows only 6 to
     * 20 ASCII letters or digits. For example, "abc123" passes, "abcdef" fails (no digit), "ab12"
     * fails (too short), and any symbol or space fails.
     */
    public boolean checkPwdLegal(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }

        //1.字母或者数字 2.字母和数字的组合 3.6-20位
        String pwdFormat = "^(?=.*\\d)(?=.*[a-zA-Z])([a-zA-Z\\d]{6,20})$";
        return Pattern.matches(pwdFormat, pwd);
    }

    public interface IUserRegisterCallback {
        void onRegister();

        void onRegisterFail(String msg);
    }

    public interface IUserLoginCallback {
        void onLogin();

        void onLoginFail();
    }

    public interface ICheckPhoneCallback {
        void showPhoneNotExist();

        void checkPhoneError(String error);

        void checkPhonePass();

        void mobileLengthLimit();
    }

    /**
     * Receives the parsed server returnCode, or 0 when the request failed.
     */
    public interface ICheckCodeValid {
        void onCheckResult(int errorCode);
    }

    /**
     * Receives 0 on request failure, 1 when the phone is not registered and 2 when it is, as
     * mapped in checkPhoneExist.
     */
    public interface ICheckUserExist {
        void onCheckResult(int status);
    }

}
