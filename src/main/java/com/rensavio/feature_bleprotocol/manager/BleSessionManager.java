/*
 * Runs a device session over BLE and then carries command traffic over it. init sends a version
 * check; a reply of 100 triggers a create-session request carrying a random sn1, and the device's
 * sn2 is mixed with a stored auth code to derive an AES-GCM session key and an HMAC key. After
 * that, sendCommand writes plain or encrypted requests and keeps each one in a map keyed by packet
 * index. Replies arrive through onDataInCommand from BleDataManager and are decrypted and
 * HMAC-checked, or checksum-checked, before being matched to their pending request or fanned out
 * to notify listeners. A main-looper handler times out both handshake steps and pending commands
 * after five seconds.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.base.BaseResponce;
import com.rensavio.feature_bleprotocol.bean.base.BleBaseRequest;
import com.rensavio.feature_bleprotocol.bean.base.BlePackageBean;
import com.rensavio.feature_bleprotocol.bean.base.CheckVersionReq;
import com.rensavio.feature_bleprotocol.bean.base.VersionResult;
import com.rensavio.feature_bleprotocol.bean.session.CreateSeseionReq;
import com.rensavio.feature_bleprotocol.bean.session.CreateSessionBean;
import com.rensavio.feature_bleprotocol.bean.session.CreateSessionResult;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_router.blecommand.BleCommandServer;
import com.rensavio.lib_router.blecommand.INotifyDataListener;
import com.rensavio.lib_router.blecommand.ISessionCallback;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_util.AesGcmUtils;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.HmacUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Process-wide singleton that BleDataManager calls back with parsed packets once it is registered,
 * either by init or by initNoEncrySession.
 */
public class BleSessionManager implements BleDataManager.IDataTranCallback {
    private static final String TAG = "BleSessionManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BleSessionManager instance;
    private static final Object LOCK = new Object();

    /**
     * Message id for the periodic sweep of commands that got no answer.
     */
    private static final int HANDLE_CHECK_DALAY = 1;
    /**
     * Sweep period; pending commands are rechecked every 1000 ms while any remain.
     */
    private static final long CHECK_DATA_DELAY_TIME = 1000;
    /**
     * Five seconds, used both as the per-command reply timeout and as the timeout for each
     * handshake step.
     */
    private static final long BLE_WAIT_DATA_RESPONCE_TIME = 5000;


    /**
     * sessionKey is treated as a hex string because it is decoded with hexStr2BytesB, so 32
     * characters make a 16-byte AES key.
     */
    private static final int SESSEION_LENGTH = 32;
    /**
     * Message id for the handshake timeout, armed by startSession and createSession.
     */
    private static final int HANDLE_CHECK_SESSION_START_DELAY = 2;

    /**
     * MAC address captured in init and sent inside the create-session bean.
     */
    private String uuid;

    /**
     * Double-checked locking: the unsynchronized check avoids taking LOCK once the instance
     * exists.
     */
    public static BleSessionManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new BleSessionManager();
                }
            }
        }
        return instance;
    }

    private BleCommandServer.IReceiveData mIReceiveData;
    private ISessionCallback mISessionCallback;
    private String hMacKey;
    /**
     * Empty until createKey succeeds and empty again after release; isSessionStart depends on
     * this.
     */
    private String sessionKey = "";
    /**
     * sn1 is generated here and sn2 comes from the device; both are hex strings, and together they
     * form the key-derivation salt.
     */
    private String sn1;
    private String sn2;
    private String productId = "";
    /**
     * Gate for onDataInCommand; packets arriving while this is false are ignored.
     */
    private boolean isSession;
    // Sent commands awaiting an answer. The BLE answers change it on their own thread while the
    // handler's delay check walks it on the main thread, so the map is a ConcurrentHashMap.
    private final Map<Integer, BleBaseRequest> mSendDataMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so listeners can register or unregister while a notification loop is
     * iterating.
     */
    private final List<INotifyDataListener> mINotifyDataListener = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so timeouts and sweeps run on the main thread.
     */
    private final MyHandler mHandler = new MyHandler();
    /**
     * Secret the keys are derived from; filled from storage by MAC or through setAuthCode.
     */
    private String mAuthCode = "";


    /**
     * Static so it holds no reference to a manager instance; each message is routed back through
     * getInstance.
     */
    private static class MyHandler extends Handler {

        public MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (HANDLE_CHECK_DALAY == msg.what) {
                BleSessionManager.getInstance().checkDelaySendData();
            } else if (HANDLE_CHECK_SESSION_START_DELAY == msg.what) {
                BleSessionManager.getInstance().sessionStartTimeout();
            }

        }
    }


    /**
     * 初始化
     */
    public void init(String productId, String tuid, ISessionCallback callback) {
        // productId and the MAC are stored even when the parameter check below fails.
        this.productId = productId;
        this.uuid = AidBleManager.getInstance().getCurrentMac();
        mISessionCallback = callback;
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(tuid)) {
            mISessionCallback.onFail("AiCfgVer", "param error");
            return;
        }
        BleDataManager.getInstance().init();
        // sn1 is the first 8 characters of a random UUID, turned into ASCII bytes and then hex;
        // for example "1a2b3c4d" becomes "3161326233633464", 16 hex characters.
        sn1 = ByteUtils.bytes2HexStr(ByteUtils.ascStrToBytes(UUID.randomUUID().toString().substring(0, 8)));
        BleDataManager.getInstance().registerIDataTranCallback(this);
        // Set before the version request goes out so that its reply is not dropped by the
        // isSession gate.
        isSession = true;

        // Preloads the stored auth code; initSessionResult tries again later if none is found
        // here.
        String mac = AidBleManager.getInstance().getCurrentMac();
        if (!TextUtils.isEmpty(mac)) {
            AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
            if (null != aidDeviceBean) {
                final String deviceAuthCode = aidDeviceBean.getDeviceAuthCode();
                if (!TextUtils.isEmpty(deviceAuthCode)) {
                    mAuthCode = deviceAuthCode;
                }
            }
        }

        startSession();
    }

    public void setISessionCallback(ISessionCallback mISessionCallback) {
        this.mISessionCallback = mISessionCallback;
    }

    /**
     * 不加密会话
     */
    public void initNoEncrySession() {
        // Enables receiving only; no keys are derived, so encrypted packets are dropped and
        // encrypted sendCommand calls fail until a real handshake completes.
        isSession = true;
        BleDataManager.getInstance().registerIDataTranCallback(this);
    }

    public void setIReceiveData(BleCommandServer.IReceiveData mIReceiveData) {
        this.mIReceiveData = mIReceiveData;
    }

    // 发起会话
    private void startSession() {
        // First handshake step; the reply is handled in the AICFGVER case of onDataInCommand.
        LogUtil.d(TAG, "startSession");
        List<byte[]> sendData = initGetVersionData();
        if (null == sendData) {
            LogUtil.w(TAG, "sendData null");
            if (null != mISessionCallback) {
                mISessionCallback.onFail(BleResponceEnum.CREATESESSION.getServerName(), "init version fail");
            }
            return;
        }
        // Removing first keeps a single pending timeout; it fires sessionStartTimeout unless a
        // reply cancels it.
        mHandler.removeMessages(HANDLE_CHECK_SESSION_START_DELAY);
        mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_SESSION_START_DELAY, BLE_WAIT_DATA_RESPONCE_TIME);
        AidBleManager.getInstance().writeData(sendData);
    }

    /**
     * 获取版本
     */
    private List<byte[]> initGetVersionData() {
        CheckVersionReq checkVersionReq = new CheckVersionReq(BleDataManager.getInstance().getIndex());
        return checkVersionReq.getBleDatas();
    }


    /**
     * 创建会话
     */
    private void createSession() {
        // Second handshake step, sent only after the device reports version 100; it rearms the
        // same five-second timeout.
        List<byte[]> dataList = initCreateSessionData();
        if (null == dataList) {
            LogUtil.w(TAG, "create session null");
            if (null != mISessionCallback) {
                mISessionCallback.onFail(BleResponceEnum.CREATESESSION.getServerName(), "create session fail");
            }
            return;
        }
        mHandler.removeMessages(HANDLE_CHECK_SESSION_START_DELAY);
        mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_SESSION_START_DELAY, BLE_WAIT_DATA_RESPONCE_TIME);
        AidBleManager.getInstance().writeData(dataList);
    }

    public List<byte[]> initCreateSessionData() {
        // The sequence value, sn1 and MAC go to the device, which answers with sn2.
        CreateSessionBean bean = new CreateSessionBean(BleDataManager.getInstance().getSeqValue(), sn1, uuid);
        CreateSeseionReq seseionReq = new CreateSeseionReq(BleDataManager.getInstance().getIndex(), bean);
        return seseionReq.getBleDatas();
    }


    // 解析CreateSession
    private void initSessionResult(CreateSessionResult result) {
        // Without sn2 the salt cannot be built, so the handshake stops here with a failure
        // callback.
        sn2 = result.getSn2();
        if (TextUtils.isEmpty(sn2)) {
            LogUtil.d(TAG, "sn2 null");
            if (null != mISessionCallback) {
                mISessionCallback.onFail(BleResponceEnum.CREATESESSION.getServerName(), "get sn2 fail");
            }
            return;
        }
        // Second chance to load the auth code, for devices stored after init ran or when
        // setAuthCode was never called.
        if (TextUtils.isEmpty(mAuthCode)) {
            String mac = AidBleManager.getInstance().getCurrentMac();
            AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
            if (null != aidDeviceBean) {
                final String deviceAuthCode = aidDeviceBean.getDeviceAuthCode();
                if (!TextUtils.isEmpty(deviceAuthCode)) {
                    mAuthCode = deviceAuthCode;
                }
            }
        }
        if (TextUtils.isEmpty(mAuthCode)) {
            LogUtil.d(TAG, "mAuthCode null");
            if (null != mISessionCallback) {
                mISessionCallback.onFail(BleResponceEnum.CREATESESSION.getServerName(), "get authCode fail");
            }
            return;
        }
        // Reached only with a non-empty sn2 and a non-empty auth code.
        createKey();
    }

    //生成密钥
    private void createKey() {
        // The salt is passed as the concatenated hex text; saltValue is only logged.
        String saltStr = sn1 + sn2;
        byte[] saltValue = ByteUtils.hexStr2BytesB(saltStr);

        LogUtil.d(TAG, "sn1:" + sn1);

        // The session key comes from the auth code, and the HMAC key is derived from the session
        // key's text with the same salt, so both depend on the auth code and on both nonces.
        sessionKey = HmacUtil.pbkdf2Byte(mAuthCode, saltStr, 16);
        hMacKey = HmacUtil.pbkdf2Byte(sessionKey, saltStr, 32);
        LogUtil.d(TAG, "sn2:" + sn2);
        LogUtil.d(TAG, "sessionKey:" + sessionKey.length() + " mAuthCode:" + mAuthCode.length() + " hMacKey:" + hMacKey.length() + " saltValue:" + saltValue.length);
        if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(hMacKey)) {
            LogUtil.d(TAG, "sessionKey or hMacKey empty");
            if (null != mISessionCallback) {
                mISessionCallback.onFail("createSession", "createSession Fail");
            }
            return;
        }

        // A derived key that is not 32 hex characters is rejected, and isSessionStart stays false.
        if (sessionKey.length() != SESSEION_LENGTH) {
            LogUtil.d(TAG, "session size error");
            if (null != mISessionCallback) {
                mISessionCallback.onFail("createSession", "session size error");
            }
            return;
        }

        LogUtil.d(TAG, "mISessionCallback:" + mISessionCallback);
        // Only this path signals success; every other exit from the handshake calls onFail.
        if (null != mISessionCallback) {
            mISessionCallback.onSessionStart();
        }
    }

    public boolean isSessionStart() {
        // True only between a successful createKey and release.
        return sessionKey.length() == SESSEION_LENGTH;
    }

    /**
     * 生成body加密数据
     *
     * @param ivValue
     * @param sendData
     */
    public byte[] initEncryBody(byte[] ivValue, byte[] sendData) {
        // AES-GCM encryption using the caller's IV, the session key as key and productId's ASCII
        // bytes as associated data. It returns an empty array, never null, when the key or product
        // id is missing or the cipher throws.
        if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(productId)) {
            LogUtil.d(TAG, "empty session or productId error");
            return new byte[0];
        }
        // The hex session key is decoded into the 16 raw key bytes.
        byte[] key = ByteUtils.hexStr2BytesB(sessionKey);
        byte[] addValue = ByteUtils.ascStrToBytesB(productId);
        byte[] enctryData = null;
        LogUtil.d(TAG, "key:" + key.length + " addValue:" + productId + " byte:" + ByteUtils.btye2AscStr(addValue));
        try {
            enctryData = AesGcmUtils.encryptGCM(sendData, key, ivValue, addValue);
            LogUtil.d(TAG, "key:" + key.length + " addValue:" + addValue.length + " enctryData:" + enctryData.length);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            LogUtil.d(TAG, "exception:" + e.getMessage());
            e.printStackTrace();
        }

        if (null == enctryData) {
            return new byte[0];
        }
        LogUtil.d(TAG, "enctryData:" + enctryData.length + " ivValue:" + ivValue.length + " data:" + ByteUtils.btye2AscStr(sendData));
        return enctryData;
    }

    /**
     * 解码
     *
     * @param blePackageBean
     */
    public String decodeBody(BlePackageBean blePackageBean) {
        // Decrypts the packet body and then verifies its HMAC. It returns "" on any failure: a
        // missing IV or data, a decrypt error or an HMAC mismatch. onDataInCommand treats "" on a
        // response as a failed command.
        byte[] ivData = blePackageBean.getEncryIvValue();
        if (null == ivData) {
            return "";
        }
        LogUtil.d(TAG, "decodeBody iv:" + ByteUtils.btye2AscStr(ivData));
        byte[] encryCode = blePackageBean.getEncryData();
        if (null == encryCode) {
            return "";
        }
        byte[] key = ByteUtils.hexStr2BytesB(sessionKey);
        if (null == key) {
            return "";
        }
        byte[] decData = null;
        try {
            LogUtil.d(TAG, "ivEncryCode ==>" + ByteUtils.bytes2HexStr(encryCode));
            LogUtil.d(TAG, "ivData ==>" + ByteUtils.bytes2HexStr(ivData));
            LogUtil.d(TAG, "ivEncryCode ==>" + ByteUtils.bytes2HexStr(ByteUtils.hexStr2BytesB(productId)) + " str==>" + productId);
            // The associated data must be the same productId bytes the device used, or GCM
            // authentication fails and decData stays null.
            decData = AesGcmUtils.decryptGCM(encryCode, key, ivData, ByteUtils.ascStrToBytesB(productId));
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            LogUtil.d(TAG, "decodeBody exception:" + e.getMessage());
            e.printStackTrace();
        }
        if (null == decData) {
            return "";
        }

        // 检查
        byte[] hMacData = blePackageBean.getPayloadData();
        byte[] hMac = null;
        try {
            hMac = getInstance().initHmac(hMacData);
            LogUtil.d(TAG, "hMac cal:" + ByteUtils.bytes2HexStr(hMac) + " hMac get:" + ByteUtils.bytes2HexStr(blePackageBean.gethMac()));
            // A mismatch discards the result even though decryption succeeded.
            if (!Arrays.equals(hMac, blePackageBean.gethMac())) {
                LogUtil.d(TAG, "hMac compare fail");
                return "";
            }
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
        return ByteUtils.btye2AscStr(decData);
    }

    /**
     * 计算HMAC
     * @param hMacData 明文byte
     */
    public byte[] initHmac(byte[] hMacData) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, IllegalArgumentException {
        LogUtil.d(TAG, "initHmac:" + ByteUtils.bytes2HexStr(hMacData));
        // hmacSha256 yields a hex string that is decoded back to raw bytes so it can be compared
        // with the packet's HMAC. hMacKey must already be set by createKey.
        return ByteUtils.hexStr2BytesB(HmacUtil.hmacSha256(ByteUtils.hexStr2BytesB(hMacKey), hMacData));
    }

    public void setINotifyDataListener(INotifyDataListener iNotifyDataListener) {
        // Registering the same listener twice has no effect, so each notification reaches it once.
        if (!mINotifyDataListener.contains(iNotifyDataListener)) {
            mINotifyDataListener.add(iNotifyDataListener);
        }
        LogUtil.d(TAG, "setINotifyDataListener:" + iNotifyDataListener + " mINotifyDataListener:" + mINotifyDataListener.size());
    }

    public void unregistNotifyData(INotifyDataListener iNotifyDataListener) {
        mINotifyDataListener.remove(iNotifyDataListener);
    }

    /**
     * The command's enum decides whether the body goes out encrypted.
     */
    public void sendCommand(BleBedControEnum controller, String commandBody, ICommandCallback iCommandCallback) {
        boolean entry = controller.isEncry();
        sendCommand(entry, commandBody, iCommandCallback);
    }


    /**
     * Writes one command and tracks it for a reply. An empty body, missing keys for an encrypted
     * command, or a failed request build each end in onFail right away.
     */
    public void sendCommand(boolean isEntry, final String commandBody, final ICommandCallback iCommandCallback) {
        if (TextUtils.isEmpty(commandBody)) {
            LogUtil.d(TAG, "param error:");
            if (null != iCommandCallback) {
                iCommandCallback.onFail();
            }
            return;
        }
        if (isEntry) {
            // Encrypted commands need both productId and a derived session key.
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(sessionKey)) {
                LogUtil.d(TAG, "encry param lost:" + productId + " sessionKey empty:" + TextUtils.isEmpty(sessionKey));
                if (null != iCommandCallback) {
                    iCommandCallback.onFail();
                }
                return;
            }
        }

        BleBaseRequest baseRequest = null;
        // This index is the map key, and it is matched against the index of the reply packet.
        int index = BleDataManager.getInstance().getIndex();
        try {
            if (isEntry) {
                // customSecData is used for encrypted commands and customData for plain ones.
                String cmd = "customSecData";
                baseRequest = new BleBaseRequest(cmd, commandBody, index);
            } else {
                String cmd = "customData";
                baseRequest = new BleBaseRequest(cmd, commandBody, index, false);
            }
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "sendCommand commandBody:" + commandBody);
        if (null == baseRequest) {
            LogUtil.d(TAG, "create data fail");
            if (null != iCommandCallback) {
                iCommandCallback.onFail();
            }
            return;
        }

        baseRequest.setICommandCallback(iCommandCallback);
        // Send time used by checkDelaySendData to decide when the request has timed out.
        baseRequest.setSendDataTime(System.currentTimeMillis());

        // When a request with the same vendor array is still pending, the callback is handed to
        // that request and nothing new is written; the freshly drawn index is never stored.
        BleBaseRequest existRequest = getExistCommand(commandBody);
        if (null != existRequest) {
            existRequest.setICommandCallback(iCommandCallback);
        } else {
            mSendDataMap.put(index, baseRequest);
            AidBleManager.getInstance().writeData(baseRequest.getBleDatas());
        }
        // Runs a sweep now and arms the periodic timer while anything is pending.
        checkDelaySendData();
    }

    /**
     * 设备延时队列
     */
    private void checkDelaySendData() {
        // Drops every request older than five seconds and reports it with onFail. For example, a
        // request sent at t=10000 fails on a sweep at t=15001 (5001 > 5000), but survives one at
        // exactly 15000.
        Iterator<BleBaseRequest> iterator = mSendDataMap.values().iterator();
        while (iterator.hasNext()) {
            BleBaseRequest value = iterator.next();
            if (System.currentTimeMillis() - value.getSendDataTime() > BLE_WAIT_DATA_RESPONCE_TIME) {
                iterator.remove();
                LogUtil.d(TAG, "delay fail");
                reportFailCommandFail(value.getICommandCallback());
            }
        }
        mSendDataMap.values().removeIf(value -> (System.currentTimeMillis() - value.getSendDataTime() > BLE_WAIT_DATA_RESPONCE_TIME));
        // Removing first keeps at most one sweep message queued; the chain stops once the map is
        // empty.
        mHandler.removeMessages(HANDLE_CHECK_DALAY);
        if (mSendDataMap.size() > 0) {
            mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_DALAY, CHECK_DATA_DELAY_TIME);
        }
    }

    /**
     * 通知命令失败
     *
     * @param iCommandCallbacks
     */
    private void reportFailCommandFail(List<ICommandCallback> iCommandCallbacks) {
        // Each callback on the request gets onFail; null entries are skipped.
        for (ICommandCallback iCommandCallback : iCommandCallbacks) {
            if (null != iCommandCallback) {
                iCommandCallback.onFail();
            }
        }
    }


    /**
     * 释放
     */
    public void release() {
        // Pending requests are dropped without onFail, and the handler loses both the sweep and
        // the handshake timeout. mAuthCode, productId, uuid and the listeners are kept.
        mSendDataMap.clear();
        mHandler.removeCallbacksAndMessages(null);
        BleDataManager.getInstance().unregisterIDataTranCallback(this);
        sessionKey = "";
        hMacKey = "";
        sn1 = "";
        sn2 = "";
        isSession = false;
        LogUtil.d(TAG, "release");
    }

    /**
     * 是否已经发送同条命令
     *
     * @param commandStr
     */
    private BleBaseRequest getExistCommand(String commandStr) {
        // Linear scan that returns the first pending request whose body matches.
        Collection<BleBaseRequest> allValues = mSendDataMap.values();
        for (BleBaseRequest request : allValues) {
            if (checkEqualsCommand(request.getBody(), commandStr)) {
                return request;
            }
        }
        return null;
    }

    /**
     * 判断是否相同命令
     *
     * @param body
     * @param command
     */
    private boolean checkEqualsCommand(String body, String command) {
        // Only the "vendor" arrays are compared, as JSON text, and other keys are ignored; for
        // example {"vendor":[{"sid":"a"}],"x":1} and {"vendor":[{"sid":"a"}],"x":2} count as the
        // same command.
        JSONObject jsonObject = JSON.parseObject(body, Feature.IgnoreNotMatch);
        JSONObject newObj = JSON.parseObject(command, Feature.IgnoreNotMatch);
        if (null == jsonObject) {
            LogUtil.d(TAG, "jsonObject null");
            return false;
        }
        JSONArray oldCommand = jsonObject.getJSONArray("vendor");
        JSONArray newCommand = newObj.getJSONArray("vendor");
        return TextUtils.equals(oldCommand.toJSONString(), newCommand.toJSONString());
    }


    @Override
    public void onDataInCommand(boolean isResponce, String command, int index, BlePackageBean bleBaseReceive) {
        if (!isSession) {
            LogUtil.i(TAG, "not session");
            return;
        }

        // Encrypted packets are ignored until createKey has produced a valid session key.
        if (bleBaseReceive.isEncry() && !isSessionStart()) {
            LogUtil.i(TAG, "no sessionKey for encry data");
            return;
        }
        String responceData = bleBaseReceive.getBodyValue();
        BleResponceEnum baseResponce = BleDataManager.getInstance().generaResponce(command);
        if (null == baseResponce) {
            LogUtil.d(TAG, "baseResponce null:" + command);
            return;
        }
        if (bleBaseReceive.isEncry()) {
            // After this line, "" means decryption or the HMAC check failed.
            responceData = decodeBody(bleBaseReceive);
        }
        BaseResponce responceBean = baseResponce.getRsponceBean(responceData);
        if (null == responceBean) {
            LogUtil.d(TAG, "responceData null:" + baseResponce.getServerName());
            return;
        }
        LogUtil.i(TAG, "onDataInCommand:" + isResponce);
        switch (baseResponce) {
            case AICFGVER:
                if (responceBean instanceof VersionResult) {
                    VersionResult result = (VersionResult) responceBean;
                    int ver = result.getVer();
                    // Only version 100 continues the handshake; createSession then rearms the
                    // timeout itself.
                    if (100 == ver) {
                        LogUtil.d(TAG, "AICFGVER ok");
                        createSession();
                    } else {
                        // Any other version cancels the timeout so that only one failure is
                        // reported.
                        mHandler.removeMessages(HANDLE_CHECK_SESSION_START_DELAY);
                        if (null != mISessionCallback) {
                            mISessionCallback.onFail(BleResponceEnum.AICFGVER.getServerName(), "version error");
                        }
                    }
                } else {
                    mHandler.removeMessages(HANDLE_CHECK_SESSION_START_DELAY);
                }
                break;
            case CREATESESSION:
                if (responceBean instanceof CreateSessionResult) {
                    LogUtil.d(TAG, "CREATESESSION ok");
                    CreateSessionResult sessionResult = (CreateSessionResult) responceBean;
                    // The timeout is cancelled whatever happened, because initSessionResult
                    // reports its own failures.
                    initSessionResult(sessionResult);
                }
                mHandler.removeMessages(HANDLE_CHECK_SESSION_START_DELAY);
                break;
            case CUSTOMSEC:
                // Encrypted data is accepted only with a live session and then falls through to
                // the same handling as plain data.
                if (!isSessionStart()) {
                    LogUtil.w(TAG, "session not start");
                    return;
                }
                // 加密数据校验后按普通数据处理
            case CUSTOMDATA: {
                // The raw receiver sees every payload, both responses and unsolicited
                // notifications.
                if (null != mIReceiveData) {
                    mIReceiveData.onData(responceData);
                }
                // Unsolicited packets are parsed as vendor notifications; responses go to their
                // pending request.
                if (!isResponce) {
                    dealNotifyData(responceData);
                } else {
                    LogUtil.d(TAG, "messageId:" + index + " mSendDataMap:" + JSON.toJSONString(mSendDataMap));
                    // A reply whose index is no longer pending, because it was swept or never
                    // sent, is dropped.
                    BleBaseRequest baseRequest = mSendDataMap.get(Integer.valueOf(index));
                    if (null == baseRequest) {
                        LogUtil.w(TAG, "receive timeout data or error data");
                        return;
                    }
                    List<ICommandCallback> commandCallbacks = baseRequest.getICommandCallback();
                    // Removed before the callbacks run so the sweep cannot also fail the same
                    // request.
                    mSendDataMap.remove(Integer.valueOf(index));
                    if (null == commandCallbacks) {
                        return;
                    }
                    // An empty body, such as one that failed the HMAC check, is reported as a
                    // failure, not delivered.
                    if (TextUtils.isEmpty(responceData)) {
                        reportFailCommandFail(commandCallbacks);
                        return;
                    }
                    LogUtil.d(TAG, "decryData：" + responceData);
                    for (ICommandCallback iCommandCallback : commandCallbacks) {
                        LogUtil.d(TAG, "iCommandCallback:" + iCommandCallback);
                        if (null != iCommandCallback) {
                            iCommandCallback.onResponce(responceData);
                        }
                    }
                }
            }
            break;
            case CUSTOMSUMDATA:
                // Checksum-verified bytes where data[0] is a type byte and the rest is the body;
                // for example {0x05,0x10,0x20} becomes type 0x05 with body {0x10,0x20}.
                byte[] data = responceSumData(bleBaseReceive);
                LogUtil.d(TAG, "responceBytes:" + ByteUtils.bytes2HexStr(data));
                // At least a type byte and one body byte are required.
                if (null == data || data.length < 2) {
                    LogUtil.d(TAG, "responceBytes null");
                    return;
                }
                LogUtil.d(TAG, "responceBytes:" + data.length);
                int bodyDataLength = data.length - 1;
                byte[] bodyData = new byte[bodyDataLength];
                System.arraycopy(data, 1, bodyData, 0, bodyDataLength);
                if (!isResponce) {
                    // 触发事件
                    LogUtil.d(TAG, "notify data:" + bodyDataLength);
                    for (INotifyDataListener iNotifyDataListener : mINotifyDataListener) {
                        iNotifyDataListener.onNotify(data[0], bodyData);
                    }
                } else {
                    LogUtil.d(TAG, "messageId:" + index);
                    BleBaseRequest baseRequest = mSendDataMap.get(Integer.valueOf(index));
                    if (null == baseRequest) {
                        LogUtil.w(TAG, "receive timeout data or error data");
                        return;
                    }
                    List<ICommandCallback> commandCallbacks = baseRequest.getICommandCallback();
                    mSendDataMap.remove(Integer.valueOf(index));
                    if (null == commandCallbacks) {
                        return;
                    }
                    // Body bytes go to the byte[] overload, which does nothing unless the callback
                    // overrides it.
                    for (ICommandCallback iCommandCallback : commandCallbacks) {
                        if (null != iCommandCallback) {
                            iCommandCallback.onResponce(bodyData);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 响应校验计算
     *
     * @param packageBean
     */
    private byte[] responceSumData(BlePackageBean packageBean) {
        // Accepts only packets whose encryption byte is 1. The last two payload bytes must decode
        // through byte2intOf2 to the sum of the preceding bytes, read unsigned. For example,
        // content {0x01,0xFF} sums to 1+255=256.
        if (1 != packageBean.getEncryByte()) {
            LogUtil.d(TAG, "error");
            return null;
        }
        byte[] payloadData = packageBean.getPayloadData();
        if (null == payloadData || payloadData.length == 0) {
            LogUtil.d(TAG, "error bytes");
            return null;
        }
        int contentLength = payloadData.length - 2;
        byte[] checkContent = new byte[contentLength];
        System.arraycopy(payloadData, 0, checkContent, 0, payloadData.length - 2);
        byte[] checkSumByte = new byte[2];
        System.arraycopy(payloadData, payloadData.length - 2, checkSumByte, 0, 2);
        int checkSumValue = ByteUtils.byte2intOf2(checkSumByte);
        LogUtil.d(TAG, "checkSumByte:" + ByteUtils.bytes2HexStr(checkSumByte)+" checkSumValue:"+checkSumValue);

        int calSum = 0;
        for (int index = 0; index < contentLength; index++) {
            // Masking with 0xFF keeps bytes above 127 positive, so 0xFF adds 255 and not -1.
            int i2 = checkContent[index] & 0xFF;
            calSum += i2;
        }
        if (calSum != checkSumValue) {
            LogUtil.d(TAG, "check sum error:"+calSum);
            return null;
        }

        // The result is the packet body with its two trailing checksum bytes removed; it returns
        // null on any failed check.
        byte[] responceBytes = packageBean.getByteBody();
        byte[] newResponceBytes = new byte[responceBytes.length - 2];
        System.arraycopy(responceBytes, 0, newResponceBytes, 0, responceBytes.length - 2);
        return newResponceBytes;

    }


    /**
     * 处理命令
     *
     * @param responceData
     */
    private void dealNotifyData(String responceData) {
        // Each element of the "vendor" array is mapped by its "sid" to a control type, its "data"
        // is converted by that type, and the result goes to every listener. Unknown sids and null
        // elements are skipped, and JSON or cast errors end processing with a log entry.
        try {
            LogUtil.d(TAG, "dealNotifyData:" + responceData);
            LogUtil.d(TAG, "length:" + responceData.length());
            // Math.max keeps substring in range for bodies shorter than 10 characters.
            LogUtil.d(TAG, " last 10:" + responceData.substring(Math.max(0, responceData.length() - 10)));
            JSONObject jsonObject = JSONObject.parseObject(responceData);

            if (null == jsonObject) {
                LogUtil.w(TAG, "receive notify, json fail");
                return;
            }
            JSONArray dataArray = jsonObject.getJSONArray("vendor");
            if (null == dataArray || dataArray.size() == 0) {
                LogUtil.w(TAG, "receive notify, KEY_VENDOR json fail");
                return;
            }

            for (int index = 0; index < dataArray.size(); index++) {
                JSONObject object = dataArray.getJSONObject(index);
                if (null == object) {
                    continue;
                }
                String type = object.getString("sid");
                BleBedControEnum controEnum = BleBedControEnum.getController(type);
                if (null != controEnum) {
                    LogUtil.d(TAG, "mINotifyDataListener:" + mINotifyDataListener.size() + " type:" + controEnum.getValues());
                    for (INotifyDataListener iNotifyDataListener : mINotifyDataListener) {
                        iNotifyDataListener.onNotify(controEnum.initObject(object.getString("data")), controEnum.getValues());
                    }
                }
            }
        } catch (JSONException | ClassCastException e) {
            LogUtil.e(TAG, "JsonSyntaxException:" + e.getMessage());
        }
    }


    /**
     * onResponce(byte[]) defaults to doing nothing, so only implementations that override it
     * receive checksum-data replies; onFail covers timeouts, build errors and empty replies.
     */
    public interface ICommandCallback {
        void onResponce(String responceData);

        default void onResponce(byte[] data) {

        }

        void onFail();
    }

    /**
     * Must be called before the create-session reply arrives to take effect for this handshake,
     * since initSessionResult reads the field only then.
     */
    public void setAuthCode(String mAuthCode) {
        this.mAuthCode = mAuthCode;
    }

    /**
     * 会话超时
     */
    private void sessionStartTimeout() {
        // Runs five seconds after the last handshake write unless a reply cancelled it; it reports
        // an empty service name and leaves session state untouched.
        if (null != mISessionCallback) {
            mISessionCallback.onFail("", "time out");
        }
    }
}
