/*
 * Reassembles framed BLE messages from the current device and hands them to registered callbacks.
 * init starts a HandlerThread and registers a listener for the current MAC, and that listener
 * posts each received byte array to the thread, where dealData parses it into a BlePackageBean.
 * Single-frame packets go straight to the callbacks. Frames of longer messages are cached under
 * their command type and message id until their count reaches the total, then joined by
 * generalResponce and delivered. It also issues two counters for outgoing packets, decodes
 * advertisement bytes and keeps a name-keyed response store.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.base.BleAdvertData;
import com.rensavio.feature_bleprotocol.bean.base.BlePackageBean;
import com.rensavio.feature_bleprotocol.bean.base.ResponceSave;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_ble.callback.IAidBleDataListener;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ble数据管理中心单例对象
 */
public class BleDataManager {
    // 单例
    private static volatile BleDataManager instance;
    private final static Object object = new Object();

    private final static String TAG = BleDataManager.class.getSimpleName();
    private final static int HANDLE_RECEIVE_DATA = 1;

    // 在子线程中处理收到的数据
    private MyHandler myHandler;
    // 分包数据缓存，key为命令类型+消息Id
    private final Map<String, List<BlePackageBean>> mPackageDataMap = new ConcurrentHashMap<>();
    // 得到拼接数据的监听
    private final List<IDataTranCallback> mIDataTranCallbacks = new CopyOnWriteArrayList<>();
    // 暂存的服务对应的数据
    private final Map<String, ResponceSave> mResponceDataMap = new HashMap<>();
    // 包头索引  0~255循环
    private int headIndex = 0;
    // Ble序列号
    private int seqValue;

    public static BleDataManager getInstance(){
        if (instance == null){
            synchronized (object){
                if (instance == null){
                    instance = new BleDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls reuse the existing handler thread, so only one is started. The data listener
     * is registered for the MAC that is current at this call.
     */
    public void init() {
        if (null == myHandler) {
            HandlerThread handleThread = new HandlerThread(TAG);
            handleThread.start();
            myHandler = new MyHandler(handleThread.getLooper());
        }

        AidBleManager.getInstance().registerDataListener(AidBleManager.getInstance().getCurrentMac(), mIAidBleDataListener);
    }

    /**
     * 通过字节码获取广播数据
     * @param macBytes
     * @return
     */
    public Map<String, Object> getAdvertInfoByBytes(byte[] macBytes) {
        // The byte array is handed whole to BleAdvertData, and three of its fields come back under
        // the keys brandCode, productCode and is_device.
        BleAdvertData bleAdvertData = new BleAdvertData(macBytes);

        Map<String, Object> resultMap = new HashMap<>();
        // 生产品牌代码
        resultMap.put("brandCode", bleAdvertData.getBaundName());
        // 产品代码
        resultMap.put("productCode", bleAdvertData.getProductId());
        // 设备绑定标识
        resultMap.put("is_device", bleAdvertData.isRegister());

        LogUtil.d(TAG, "BleAdvertData:" + new Gson().toJson(bleAdvertData));
        return resultMap;
    }

    /**
     * 释放资源的方法
     */
    public void release() {
        if (null != myHandler) {
            // Passing null removes every pending message, so frames that are queued but not yet
            // parsed are dropped. The HandlerThread keeps running, and a later init reuses it.
            myHandler.removeCallbacksAndMessages(null);
        }

        AidBleManager.getInstance().unregisterDataListener(AidBleManager.getInstance().getCurrentMac());
    }

    /**
     * 得到累加包头序列号
     * @return
     */
    public int getIndex() {
        // Returns the current value, then advances with wrap-around: after returning 255 the next
        // call returns 0, so results stay within 0..255.
        int currentIndex = headIndex;
        headIndex++;
        headIndex = headIndex>255?0:headIndex;
        LogUtil.d(TAG, "currentIndex:" + currentIndex);
        return currentIndex;
    }

    /**
     * 累加的序列号，不会回到0
     * @return
     */
    public int getSeqValue() {
        // Post-increment, so the first call returns 0. There is no wrap check, so after
        // Integer.MAX_VALUE Java int arithmetic continues at Integer.MIN_VALUE.
        return (seqValue++);
    }

    /**
     * 处理收到的数据：完整包直接回调，分包先缓存，收齐后拼接再回调
     *
     * @param receiveData
     */
    public void dealData(byte[] receiveData) {
        if (null == receiveData) {
            LogUtil.d(TAG, "receiveData null");
            return;
        }
        try {
            BlePackageBean currentPack = new BlePackageBean(receiveData);
            LogUtil.d(TAG, "dealData head:" + ByteUtils.bytes2HexStr(currentPack.getHeadData()) +" serVerName:" + currentPack.getServerName()  + " body:" + currentPack.getBodyValue());
            // 是一个完整包
            if (currentPack.getTotalFrame() == 1) {
                LogUtil.d(TAG, "mIDataTranCallbacks:" + mIDataTranCallbacks.size());
                for (IDataTranCallback responceCallback: mIDataTranCallbacks) {
                    // isResult is true only for command type 1. Masking with 0xFF keeps the id's
                    // low 8 bits, so -1 is reported as 255.
                    responceCallback.onDataInCommand(currentPack.getCmdType()==1,
                            currentPack.getServerName(), currentPack.getMessageId() & 0xFF, currentPack);
                }
            } else {
                // 收回来的是多包中的一包
                String dataKey = currentPack.getCmdType() + "" + currentPack.getMessageId();
                // The key is the command type and message id written as text one after the other;
                // for example, type 1 and id 5 give "15".
                LogUtil.d(TAG, "dataKey:" + dataKey);
                // 是支持并发操作的
                List<BlePackageBean> dataBlocks = mPackageDataMap.get(dataKey);

                // 当前串数据不存在
                // Frame 0 starts a new message, so stale frames cached under a reused id are dropped.
                if (null == dataBlocks || currentPack.getFrameSeq() == 0) {
                    // A frame with sequence 0 replaces whatever list was cached under this key. A
                    // single stored frame cannot complete a multi-frame message, so the method
                    // returns.
                    dataBlocks = new ArrayList<>();
                    dataBlocks.add(currentPack);
                    mPackageDataMap.put(dataKey, dataBlocks);
                    LogUtil.d(TAG, "first package");
                    return;
                } else {
                    // 当个包的数据已经存在于列表中了
                    boolean isExists = false;
                    // Frames are matched by getDataCommandValue. A repeat replaces the stored copy
                    // in place and returns before the completion check, so a resent frame never
                    // triggers delivery by itself.
                    for(int i = 0; i < dataBlocks.size(); i++) {
                        if (TextUtils.equals(dataBlocks.get(i).getDataCommandValue(), currentPack.getDataCommandValue())) {
                            // 若是存在则直接更新，不做累加
                            dataBlocks.set(i, currentPack);
                            isExists = true;
                            break;
                        }
                    }

                    // 当个包数据不存在
                    if (!isExists) {
                        dataBlocks.add(currentPack);
                        LogUtil.d(TAG, "receive package size:" + dataBlocks.size());
                    } else {
                        return;
                    }

                    // 包数量够了，拼接数据并返回给调用者
                    if (currentPack.getTotalFrame() == dataBlocks.size()) {
                        // 从表中移除本次拼接的标识记录
                        mPackageDataMap.remove(dataKey);
                        // Completion is only a count check: with a total of 3, the first frame
                        // starts the list and two more distinct frames bring it to 3. The key is
                        // removed from the map before assembly, so the same key can start a new
                        // message afterwards.
                        BlePackageBean firstBlock = null;
                        try {
                            firstBlock = generalResponce(dataBlocks);
                        } catch (Exception e) {
                            // Assembly errors, such as bodies longer than the allocated buffer,
                            // are logged and the message is dropped.
                            LogUtil.w(TAG, "Exception");
                        }

                        // 如果拼接失败，直接返回
                        if (null == firstBlock) {
                            return;
                        }

                        // Command type, service name and id come from the first stored frame, and
                        // the packet delivered is the joined result.
                        for (IDataTranCallback responceCallback: mIDataTranCallbacks) {
                            responceCallback.onDataInCommand(firstBlock.getCmdType()==1,
                                    firstBlock.getServerName(), firstBlock.getMessageId() & 0xFF, generalResponce(dataBlocks));
                        }
                    }
                }
            }
        } catch (Exception mE) {
            // Any exception while parsing is printed and the frame is discarded, so one bad packet
            // does not stop the handler thread.
            mE.printStackTrace();
        }
    }

    /**
     * 数据包拼接
     * @param dataBlocks
     * @return
     */
    private BlePackageBean generalResponce(List<BlePackageBean> dataBlocks) {
        // An empty list or a null first element gives null.
        if (dataBlocks.size() == 0) {
            return null;
        }
        BlePackageBean mBasePackageBean = dataBlocks.get(0);
        if (null == mBasePackageBean) {
            return null;
        }
        // 创建新的结果bean
        byte[] headData = mBasePackageBean.getHeadData();
        String serverName = mBasePackageBean.getServerName();
        // The buffer size is taken from the first stored frame: its total body size plus
        // getEncryMacSize().
        int byteSize = mBasePackageBean.getTotalBodySize()+mBasePackageBean.getEncryMacSize();
        LogUtil.d(TAG, "bodySize:" + mBasePackageBean.getTotalBodySize());
        byte[] fileResult = new byte[byteSize];
        int startIndex = 0;
        // Bodies are copied back to back in list order, which is the order frames were first
        // stored, not sorted by frame sequence. Frames with a null body are skipped.
        for (BlePackageBean mBlockData: dataBlocks) {
            byte[] bodyValue = mBlockData.getByteBody();
            if (null==bodyValue) {
                continue;
            }
            // 没有加解密和校验
            System.arraycopy(bodyValue, 0, fileResult, startIndex, bodyValue.length);
            LogUtil.d(TAG, "bodyValue size:" + bodyValue.length);
            LogUtil.d(TAG, "generalResponce body:"+ ByteUtils.bytes2HexStr(bodyValue) + " result body:" + ByteUtils.bytes2HexStr(fileResult));
            startIndex+=bodyValue.length;
        }

        // The joined packet reuses the first frame's header, service name and getBodyLength().
        BlePackageBean newPackageBean = new BlePackageBean(headData, serverName, fileResult, mBasePackageBean.getBodyLength());
        LogUtil.d(TAG, "newPackageBean serverName:" + mBasePackageBean.getServerName() + " body:" + newPackageBean.getBodyValue() + " Encry:" + mBasePackageBean.isEncry());
        return newPackageBean;
    }

    /**
     * 根据服务名称得到数据分发解析Enum bean
     * @param serverName
     * @return
     */
    public BleResponceEnum generaResponce(String serverName) {
        // Returns the first constant with a matching service name, or null when none matches.
        BleResponceEnum result = null;
        for (BleResponceEnum mEnum: BleResponceEnum.values()) {
            if (TextUtils.equals(mEnum.getServerName(), serverName)) {
                result = mEnum;
                LogUtil.d(TAG, "generaResponce:" + serverName);
                break;
            }
        }
        return result;
    }

    public void registerIDataTranCallback(IDataTranCallback callback) {
        // A duplicate registration is ignored, so each callback is called once per delivered
        // message.
        if (!mIDataTranCallbacks.contains(callback)) {
            mIDataTranCallbacks.add(callback);
        }
    }

    public void unregisterIDataTranCallback(IDataTranCallback callback) {
        mIDataTranCallbacks.remove(callback);
    }

    /**
     * 数据完整透传，也负责拼包数据透传
     */
    public interface IDataTranCallback{
        void onDataInCommand(boolean isResult, String serverName, int serverId, BlePackageBean packageBean);
    }

    /**
     * 注册监听Ble对象的接收数据监听
     */
    private final IAidBleDataListener mIAidBleDataListener = new IAidBleDataListener() {
        @Override
        public void onReceiveData(byte[] receiveValue) {
            // 接收到来自设备的数据了，交给子线程进行数据组装处理
            LogUtil.d(TAG, "onReceiveData");
            // This only queues the bytes, so parsing runs on the handler thread in arrival order.
            Message message = myHandler.obtainMessage();
            message.what = HANDLE_RECEIVE_DATA;
            message.obj = receiveValue;
            myHandler.sendMessage(message);
        }

        @Override
        public void onWriteData(byte[] writeValue, boolean success) {

        }
    };

    /**
     * 对收回来的数据做接收处理
     */
    private final static class MyHandler  extends Handler {
        public MyHandler(Looper mLooper) {
            super(mLooper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_RECEIVE_DATA) {
                byte[] receiveMsg = (byte[])msg.obj;
                // Goes through the singleton, so this static handler keeps no reference to the
                // manager; all dealData work runs on this one thread.
                BleDataManager.getInstance().dealData(receiveMsg);
            }
        }
    }

    public void savePackageData(String name, String value, int messageId, int packageSize) {
        // A later save under the same name replaces the earlier entry, and getPackageData returns
        // null for a name that was never saved.
        mResponceDataMap.put(name, new ResponceSave(value, messageId, packageSize));
    }

    public ResponceSave getPackageData(String name) {
        return mResponceDataMap.get(name);
    }
}
