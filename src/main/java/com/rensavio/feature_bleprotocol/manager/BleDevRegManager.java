/*
 * Runs the BLE registration handshake with a device. The steps are a version query, then a
 * device-info query, then an HTTP request for an auth code keyed by the device MAC, and finally an
 * auth-setup command written back over BLE. startRegist registers this singleton as
 * BleDataManager's data listener, so each device reply arrives in onDataInCommand, which checks it
 * and starts the next step. A single delayed handler message serves as the timeout for whichever
 * BLE step is pending. Each step arms it before writing, and every handled reply cancels it first.
 * The run ends with onSuccess(did) or onFail(message) on the callback given to startRegist.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.base.BaseResponce;
import com.rensavio.feature_bleprotocol.bean.base.BaseResult;
import com.rensavio.feature_bleprotocol.bean.base.BlePackageBean;
import com.rensavio.feature_bleprotocol.bean.base.CheckVersionReq;
import com.rensavio.feature_bleprotocol.bean.base.VersionResult;
import com.rensavio.feature_bleprotocol.bean.network.AuthResult;
import com.rensavio.feature_bleprotocol.bean.regist.AuthBean;
import com.rensavio.feature_bleprotocol.bean.regist.AuthSetupReq;
import com.rensavio.feature_bleprotocol.bean.regist.DeviceInfoResult;
import com.rensavio.feature_bleprotocol.bean.regist.GetDeviceReq;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.blecommand.IBleDevRegistCallback;
import com.rensavio.lib_util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleDevRegManager implements BleDataManager.IDataTranCallback {
    /**
     * Created lazily in getInstance under the static lock object; volatile, so a thread that skips
     * the synchronized block still sees a fully built instance.
     */
    private static volatile BleDevRegManager instance;
    private static final String TAG =  BleDevRegManager.class.getSimpleName();
    /**
     * The one message code used both to arm and to cancel the per-step timeout, so removeMessages
     * with it clears whatever step is pending.
     */
    private static final int HANDLE_DELAY_REGIST = 1;
    /**
     * Reset to an empty string by each startRegist and set from the device-info reply in
     * gotoAuthCode, so getProductId returns "" until that reply arrives.
     */
    private String productId;
    private IBleDevRegistCallback mIBleDevRegistCallback;
    /**
     * The did returned by the auth-code HTTP call; it is handed to onSuccess once the device
     * accepts the auth setup.
     */
    private long mRegDeviceDid;
    private int mPid;   //注册的设备pid

    /**
     * True from startRegist until release; onDataInCommand drops every reply while it is false.
     */
    private boolean isRegistring;
    private static final long DELAY_TIME = 3000;
    /**
     * Built with the field, on the main looper, so timeouts fire on the main thread.
     */
    private MyHandler myHandler = new MyHandler();
    private static final Object object = new Object();

    public static BleDevRegManager getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new BleDevRegManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始注册流程   配网前1。下发查询版本号  2.获取设备信息  3. 获取AuthCode  4.绑定AuthCode
     */
    public void startRegist(IBleDevRegistCallback IBleDevRegistCallback, int devicePid) {
        // Clearing any pending timeout first keeps a timer left over from an earlier run from
        // failing this one. The protocol layer is reset and this object is registered as its
        // listener before the first write, so the version reply is delivered to onDataInCommand.
        this.mIBleDevRegistCallback = IBleDevRegistCallback;
        myHandler.removeMessages(HANDLE_DELAY_REGIST);
        isRegistring = true;
        productId = "";
        mPid = devicePid;
        BleDataManager.getInstance().init();    //开始下发命令之前先进行蓝牙协议的初始化
        BleDataManager.getInstance().registerIDataTranCallback(BleDevRegManager.this);
        checkVersion();
    }

    /**
     * 获取设备版本号
     */
    private void checkVersion() {
        List<byte[]> sendData = initGetVersionData();
        // A null payload fails the run at once; no timer is armed and nothing is written.
        if (sendData == null) {
            if (mIBleDevRegistCallback != null) {
                mIBleDevRegistCallback.onFail("get version error");
            }
            return;
        }
        LogUtil.d(TAG, "startRegist:" + sendData.size());
        // The 3000 ms timeout is armed before the write, so a quick reply still finds the message
        // to remove. Each step's reply in onDataInCommand removes it; if no reply comes,
        // RegistTimeout reports "send data time out".
        myHandler.sendEmptyMessageDelayed(HANDLE_DELAY_REGIST, DELAY_TIME);
        AidBleManager.getInstance().writeData(sendData);
    }

    public String getProductId() {
        return productId;
    }


    /**
     * 获取设备信息
     */
    private void getDeviceInfo() {
        List<byte[]> sendData = initGetDeviceInfoData();
        if (sendData == null) {
            if (mIBleDevRegistCallback != null) {
                mIBleDevRegistCallback.onFail("getDeviceInfo error");
            }
            return;
        }
        LogUtil.d(TAG, "getDeviceInfo:" + sendData.size());
        // This step is reached only after onDataInCommand has cancelled the version timer, so this
        // arms a fresh 3000 ms window for the device-info reply.
        myHandler.sendEmptyMessageDelayed(HANDLE_DELAY_REGIST, DELAY_TIME);
        AidBleManager.getInstance().writeData(sendData);
    }


    /**
     * 通过当前设备的mac去获取授权码,获取到授权码以后就要去设置给设备去绑定
     */
    private void gotoAuthCode(DeviceInfoResult deviceInfoResult) {
        // No BLE timer is pending here, because onDataInCommand cancelled it before the call and
        // the HTTP request arms none. A slow HTTP request is therefore not covered by the 3000 ms
        // timeout.
        if (deviceInfoResult == null) {
            if (mIBleDevRegistCallback != null) {
                mIBleDevRegistCallback.onFail("device name error,null");
            }
            return;
        }

        productId = deviceInfoResult.getProductId();
        if(TextUtils.isEmpty(productId)){
            LogUtil.d(TAG,"productId is null");
            if (mIBleDevRegistCallback != null) {
                mIBleDevRegistCallback.onFail("getDeviceInfo error,vendor null");
            }
            return;
        }

        Map<String, Object> parms = new HashMap<>();
        parms.put("mac",AidBleManager.getInstance().getCurrentMac());
        // The serial number is the MAC with its colons stripped; for example "AA:BB:CC:DD:EE:FF"
        // becomes "AABBCCDDEEFF".
        parms.put("sncode",AidBleManager.getInstance().getCurrentMac().replace(":",""));
        parms.put("pid",mPid);
        parms.put("resetStatus","Y");
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_GET_AUTHCODE, parms, new HttpHelper.IHttpResult<AuthResult>() {
            @Override
            public void onSuccess(AuthResult result) {
                // A null result or an empty auth code ends the run. Otherwise the did is kept for
                // onSuccess, and the IoT name, secret, auth code and product key go to
                // setAuthCode.
                if (result == null || TextUtils.isEmpty(result.getDeviceAuthCode())) {
                    mIBleDevRegistCallback.onFail("error result");
                    return;
                }
                mRegDeviceDid = result.getDid();
                setAuthCode(result.getIotDeviceName(), result.getIotDeviceSecret(),result.getDeviceAuthCode(), result.getIotProductKey());
            }

            @Override
            public void onFail(String status, String msg) {
                if (mIBleDevRegistCallback != null) {
                    mIBleDevRegistCallback.onFail(msg);
                }
            }
        });
    }

    /**
     * 将授权码绑定
     */
    private void setAuthCode(String devName, String deviceSecret, String authorcode, String producuctKey) {

        LogUtil.d(TAG, "setAuthCode:" + authorcode + " devName:" + devName);
        // The argument order here differs from this method's own: initGetAuthSetup takes the auth
        // code second and the secret third, and the values are passed in that order.
        List<byte[]> sendData = initGetAuthSetup(devName, authorcode,deviceSecret, producuctKey);
        if (sendData == null) {
            if (mIBleDevRegistCallback != null) {
                mIBleDevRegistCallback.onFail("authCode error,sendData null");
            }
            return;
        }
        myHandler.sendEmptyMessageDelayed(HANDLE_DELAY_REGIST, DELAY_TIME);
        // The auth code is handed to the session manager before the payload is written.
        BleSessionManager.getInstance().setAuthCode(authorcode);
        AidBleManager.getInstance().writeData(sendData);

    }


    /**
     * Within this class it is called only after a successful AUTHSETUP. It clears the gate so
     * later replies are dropped, resets the protocol layer and removes this listener.
     */
    public void release() {
        isRegistring = false;
        BleDataManager.getInstance().release();
        BleDataManager.getInstance().unregisterIDataTranCallback(this);  //注册完成了就要将回调释放掉
    }

    /**
     * init 获取设备版本号的数据
     */
    public List<byte[]> initGetVersionData() {
        // The sequence value comes from BleDataManager.getIndex() when the payload is built; the
        // returned packet list is what writeData sends.
        return new CheckVersionReq(BleDataManager.getInstance().getIndex()).getBleDatas();
    }

    /**
     * init 获取设备信息的数据
     */
    public List<byte[]> initGetDeviceInfoData() {
        return new GetDeviceReq(BleDataManager.getInstance().getIndex()).getBleDatas();
    }


    /**
     * init AuthCode 的数据
     */
    public List<byte[]> initGetAuthSetup(String devName, String authCode, String deviceSecret, String productKey) {
        AuthBean device = new AuthBean(devName, authCode, deviceSecret, productKey);
        // The four credentials are wrapped in an AuthBean and encoded as one auth-setup request.
        return new AuthSetupReq(BleDataManager.getInstance().getIndex(), device).getBleDatas();
    }


    /**
     * Static, so it holds no reference to the manager; when it fires it resolves the singleton
     * through getInstance.
     */
    private static class MyHandler extends Handler {
        public MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_DELAY_REGIST:
                    BleDevRegManager.getInstance().RegistTimeout();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reports failure only. isRegistring stays true and the listener stays registered, so a reply
     * that arrives after the timeout is still handled.
     */
    private void RegistTimeout() {
        if (mIBleDevRegistCallback != null) {
            mIBleDevRegistCallback.onFail("send data time out");
        }
    }


    @Override
    public void onDataInCommand(boolean isSuccess, String serverMethod, int cmdId, BlePackageBean blePackageBean) {
        // Replies are also dropped when the transport marks them unsuccessful; the pending timer
        // keeps running and can still fire.
        if(!isRegistring||!isSuccess){
            LogUtil.d(TAG,"not register or not reponce");
            return;
        }
        LogUtil.d(TAG, "onDataInCommand:" + serverMethod);
        // Maps the reply's method name to a parser. An unknown name returns here without
        // cancelling the timer, so the current step can still time out.
        BleResponceEnum bre = BleDataManager.getInstance().generaResponce(serverMethod);
        if (bre == null) {
            return;
        }
        // A malformed body parses to null, which fails the instanceof checks below and takes each
        // case's failure branch.
        BaseResponce baseResponce = bre.getRsponceBean(blePackageBean.getBodyValue());
        LogUtil.d(TAG, "baseResponce:" + bre);
        switch (bre) {
            case AICFGVER:
                if (baseResponce instanceof VersionResult) {
                    VersionResult versionResult = (VersionResult) baseResponce;
                    // Only a version of exactly 100 passes; a device reporting 101, for example,
                    // fails the run.
                    if (versionResult.getVer() == 100) {
                        LogUtil.d(TAG, "version ok");
                        // The timer is cancelled before the next step runs, because that step arms
                        // a new one under the same code; in the reverse order the fresh timer
                        // would be removed.
                        myHandler.removeMessages(HANDLE_DELAY_REGIST);
                        getDeviceInfo();
                    } else {
                        myHandler.removeMessages(HANDLE_DELAY_REGIST);
                        if (mIBleDevRegistCallback != null) {
                            mIBleDevRegistCallback.onFail("get version error");
                        }
                    }
                } else {
                    myHandler.removeMessages(HANDLE_DELAY_REGIST);
                    if (mIBleDevRegistCallback != null) {
                        mIBleDevRegistCallback.onFail("get version error");
                    }
                }
                break;
            case DEVICEINFO:
                if (baseResponce instanceof DeviceInfoResult) {
                    DeviceInfoResult deviceInfoResult = (DeviceInfoResult) baseResponce;
                    LogUtil.d(TAG, "deviceInfo result:" + new Gson().toJson(deviceInfoResult));
                    // Only a non-empty serial is checked here; an empty product id is caught
                    // afterwards in gotoAuthCode.
                    if (!TextUtils.isEmpty(deviceInfoResult.getSn())) {
                        myHandler.removeMessages(HANDLE_DELAY_REGIST);
                        gotoAuthCode(deviceInfoResult);
                    } else {
                        myHandler.removeMessages(HANDLE_DELAY_REGIST);
                        if (mIBleDevRegistCallback != null) {
                            mIBleDevRegistCallback.onFail("get deviceinfo error");
                        }
                    }


                } else {
                    myHandler.removeMessages(HANDLE_DELAY_REGIST);
                    if (mIBleDevRegistCallback != null) {
                        mIBleDevRegistCallback.onFail("get deviceinfo error");
                    }
                }

                break;
            case AUTHSETUP:
                if (baseResponce instanceof BaseResult) {
                    BaseResult authResult = (BaseResult) baseResponce;
                    // An error code of 0 means the device accepted the credentials; the callback
                    // gets the stored did, then release tears down the run.
                    if (authResult.getErrorCode()==0) {
                        LogUtil.d(TAG, "AUTHSETUP ok");
                        myHandler.removeMessages(HANDLE_DELAY_REGIST);
                        if(mIBleDevRegistCallback!=null){
                            mIBleDevRegistCallback.onSuccess(mRegDeviceDid);
                        }
                        release();
                    } else {
                        myHandler.removeMessages(HANDLE_DELAY_REGIST);
                        if (mIBleDevRegistCallback != null) {
                            mIBleDevRegistCallback.onFail("get deviceinfo error");
                        }
                    }
                } else {
                    myHandler.removeMessages(HANDLE_DELAY_REGIST);
                    if (mIBleDevRegistCallback != null) {
                        mIBleDevRegistCallback.onFail("get deviceinfo error");
                    }
                }
                break;

            default:
                break;
        }


    }
}
