/*
 * Wraps one BLE peripheral from the FastBle library: connecting, MTU setup, notifications, reads
 * and a paced write queue. State changes and incoming data go to an IAidBleStateListener. A
 * connection runs as a chain: connect, then on success an MTU request of 163, then on MTU success
 * notifications are enabled, and 500 ms after that succeeds the listener gets state 2. Failures
 * along the chain report -1, and the start of a connect reports 1. Writes are queued in
 * mWriteQueue and drained by a Handler on a Looper thread that the device-based constructors
 * start, one packet per DELAY_TIME while active. clear, reached on disconnect, setActive(false)
 * and release, stops the queue and disconnects.
 */
package com.rensavio.lib_ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.lib_ble.callback.IAidBleStateListener;
import com.rensavio.lib_util.BluetoothUtils;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 *@Description: 对ble设备的管理
 */
public class AidBleDevice implements Runnable {
    private static final String TAG = AidBleDevice.class.getSimpleName();
    /**
     * Gap in milliseconds between queued writes (300 ms).
     */
    private static final long DELAY_TIME = 300l;
    /**
     * Retry delay in milliseconds (3000 ms) used when a write comes up while the device is not
     * active.
     */
    private static final long WRITE_FAIL_DELAY_TIME = 3 * 1000l;
    private static final int HANLE_WRITE_DATA = 1;
    private static final int HANDLE_CONNECT_SUCCESS = 2;
    private IAidBleStateListener mIAidBleStateListener;
    private BleDevice mBleDevice;
    private AidQueue<byte[]> mWriteQueue;
    /**
     * Created on the Looper thread and read from other threads. The device-based constructors wait
     * on mHandlerReady, so it is non-null once they return.
     */
    private volatile Handler mHandler;
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);
    private String serverUuid;
    private String writeUuid;
    private String notifyUuid;
    private String readUuid;
    private boolean isNeedResponce;
    /**
     * Gates both sending of queued writes and delivery of notify and read data to the listener.
     */
    private boolean isActive;
    private boolean isConnected;
    private long lastWriteTime = 0L;
    /**
     * Set only by the byte[] constructor; getBroadcastData returns it in preference to the scan
     * record.
     */
    private byte[] broadCastBytes;
    /**
     * Reports 1 when a connect starts and -1 on failure or disconnect. Success is not reported
     * here but at the end of the MTU and notify chain.
     */
    private final BleGattCallback mBleGattCallback = new BleGattCallback() {

        @Override
        public void onStartConnect() {
            LogUtil.i(TAG, getDeviceMac() + "start connect");
            if (mIAidBleStateListener != null) {
                mIAidBleStateListener.onConnectStateChange(AidBleDevice.this, 1);
            }
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            LogUtil.w(TAG, getDeviceMac() + ",connect Fail:" + exception.getDescription());
            isConnected = false;
            if (mIAidBleStateListener != null) {
                mIAidBleStateListener.onConnectStateChange(AidBleDevice.this, -1);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtil.i(TAG, getDeviceMac() + ",connect success:" + bleDevice.getName());
            isConnected = true;
            // isActive is set at once so queued writes start flowing. The listener only gets 2
            // after setMtu, notifyData and the delayed HANDLE_CONNECT_SUCCESS message.
            setMtu();
            setActive(true);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device,
                                   BluetoothGatt gatt, int status) {
            LogUtil.i(TAG, getDeviceMac() + ",disconnected");
            isConnected = false;
            // Pending messages and queued writes are dropped before -1 is reported.
            clear();
            if (mIAidBleStateListener != null) {
                mIAidBleStateListener.onConnectStateChange(AidBleDevice.this, -1);
            }
        }
    };


    private final BleNotifyCallback mBleNotifyCallback = new BleNotifyCallback() {

        @Override
        public void onNotifySuccess() {
            // Goes through mHandler, so connectSuccess runs on the write thread 500 ms after
            // notifications are enabled.
            mHandler.sendEmptyMessageDelayed(HANDLE_CONNECT_SUCCESS, 500);
            LogUtil.i(TAG, getDeviceMac() + " ,notify success");
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            LogUtil.i(TAG, getDeviceMac() + ",notify fail:" + exception.getDescription());
            if (mIAidBleStateListener != null) {
                mIAidBleStateListener.onConnectStateChange(AidBleDevice.this, -1);
            }
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            LogUtil.i(TAG, getDeviceMac() + " Notify,data:" + ByteUtils.bytes2HexStr(data)
                    + " isActive:" + isActive);
            // Data arriving while inactive is dropped. The source code passed to onReceiveData is
            // 2 for notify data and 1 for read data.
            if (isActive == false) {
                return;
            }
            if (mIAidBleStateListener != null) {
                mIAidBleStateListener.onReceiveData(AidBleDevice.this, data, 2);
            } else {
                LogUtil.d(TAG, "mIAidBleStateListener null");
            }
        }
    };

    private final BleReadCallback mBleReadCallback = new BleReadCallback() {

        @Override
        public void onReadSuccess(byte[] data) {
            if (isActive == false) {
                return;
            }
            if (mIAidBleStateListener != null) {
                mIAidBleStateListener.onReceiveData(AidBleDevice.this, data, 1);
            }
        }

        @Override
        public void onReadFailure(BleException exception) {
            LogUtil.i(TAG, getDeviceMac() + ",read fail:" + exception.getDescription());
        }
    };

    /**
     * Only logs. writeBytes advances the queue as soon as the write is issued, whatever the
     * outcome.
     */
    private final BleWriteCallback mBleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            LogUtil.d(TAG, "write success:" + ByteUtils.bytes2HexStr(justWrite));
        }

        @Override
        public void onWriteFailure(BleException exception) {
            LogUtil.w(TAG, "onWriteFailure:" + exception.getDescription());
        }
    };

    /**
     * uuids are read by position: [0] service, [1] write, [2] notify, [3] read. Entries past the
     * array's end stay null and disable the matching operation. The constructor then starts the
     * Looper thread and blocks until its Handler exists.
     */
    public AidBleDevice(BleDevice bleDevice, String[] uuids) {
        mBleDevice = bleDevice;
        mWriteQueue = new AidQueue<>();
        if (uuids.length > 0) {
            serverUuid = uuids[0];
        }
        if (uuids.length > 1) {
            writeUuid = uuids[1];
        }
        if (uuids.length > 2) {
            notifyUuid = uuids[2];
        }
        if (uuids.length > 3) {
            readUuid = uuids[3];
        }
        new Thread(this).start();
        boolean interrupted = false;
        // Waiting again after an interrupt keeps the constructor from returning before mHandler is
        // set. The interrupt flag is restored afterwards.
        while (true) {
            try {
                mHandlerReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public AidBleDevice(String mac, String[] uuids) {
        this(new BleDevice(BluetoothUtils.getBluetoothDevice(ContextUtil.getContext(),
                mac)), uuids);
    }

    /**
     * Holds only advertising bytes for getBroadcastData. No device, queue or write thread is
     * created.
     */
    public AidBleDevice(byte[] data) {
        this.broadCastBytes = data;
    }

    public String getDeviceMac() {
        return mBleDevice.getMac();
    }

    /**
     * An empty MAC reports -1 at once. The listener must already be set, since it is called
     * without a null check.
     */
    public void connect() {
        if (TextUtils.isEmpty(getDeviceMac()) == true) {
            LogUtil.w(TAG, "mac illegal");
            mIAidBleStateListener.onConnectStateChange(this, -1);
            return;
        }
        BleManager.getInstance().connect(getDeviceMac(), mBleGattCallback);
    }

    /**
     * Null or empty data, or a missing service or write UUID, reports onWriteState with 0 and
     * queues nothing. A drain is scheduled only when the queue is empty, because a non-empty queue
     * means a drain is already pending. Example: three quick calls schedule one message, queue all
     * three packets, and the handler then writes one about every 300 ms.
     */
    public void writeData(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.w(TAG, "write data illegal");
            mIAidBleStateListener.onWriteState(this, data, 0);
            return;
        }
        if (TextUtils.isEmpty(serverUuid) == true
                || TextUtils.isEmpty(writeUuid) == true) {
            LogUtil.w(TAG, "init write uuid first");
            mIAidBleStateListener.onWriteState(this, data, 0);
            return;
        }
        if (mWriteQueue.isEmpty()) {
            LogUtil.d(TAG, "start write");
            mHandler.removeMessages(HANLE_WRITE_DATA);
            mHandler.sendEmptyMessageDelayed(HANLE_WRITE_DATA, DELAY_TIME);
        }
        LogUtil.d(TAG, "push:" + mWriteQueue.size());
        mWriteQueue.push(data);
    }

    /**
     * When inactive, the head is left in the queue and the same packet is retried after 3000 ms.
     * When active, the head is removed only after it has been handed to BleManager.
     */
    private void writeBytes(byte[] data) {
        LogUtil.d(TAG, "writeBytes:" + ByteUtils.bytes2HexStr(data)
                + " isActive:" + isActive);
        if (isActive == false) { //未激活或者还未开始连接
            mHandler.removeMessages(HANLE_WRITE_DATA);
            mHandler.sendEmptyMessageDelayed(HANLE_WRITE_DATA, WRITE_FAIL_DELAY_TIME);
            return;
        }
        lastWriteTime = System.currentTimeMillis();
        BleManager.getInstance().write(mBleDevice, serverUuid, writeUuid,
                data, mBleWriteCallback);
        mWriteQueue.remove();
        LogUtil.d(TAG, "now writing----:" + mWriteQueue.size());
        // Each write schedules the next one; the chain stops when the handler finds nothing to
        // poll.
        mHandler.removeMessages(HANLE_WRITE_DATA);
        mHandler.sendEmptyMessageDelayed(HANLE_WRITE_DATA, DELAY_TIME);
    }

    /**
     * The result comes back through mBleReadCallback and reaches the listener, with code 1, only
     * while active.
     */
    public void readData() {
        if (TextUtils.isEmpty(serverUuid) == true
                || TextUtils.isEmpty(readUuid) == true) {
            LogUtil.w(TAG, "init read uuid first");
            return;
        }
        LogUtil.d(TAG, "serverUuid:" + serverUuid + " readUuid:" + readUuid);
        BleManager.getInstance().read(mBleDevice, serverUuid,
                readUuid, mBleReadCallback);
    }

    /**
     * If the notify UUID is missing this returns without sending HANDLE_CONNECT_SUCCESS, so the
     * listener never gets 2 for this connection.
     */
    private void notifyData() {
        if (TextUtils.isEmpty(serverUuid) == true
                || TextUtils.isEmpty(notifyUuid) == true) {
            return;
        }
        LogUtil.d(TAG, "notifyData");
        BleManager.getInstance().notify(mBleDevice, serverUuid,
                notifyUuid, mBleNotifyCallback);
    }

    /**
     * Returns early when mHandler is null. isActive is cleared first so late notify and read data
     * are dropped, then pending messages and queued writes are discarded before disconnecting.
     */
    public void clear() {
        if(mHandler==null){
            return;
        }
        isActive = false;
        mHandler.removeCallbacksAndMessages(null);
        mWriteQueue.empty();
        BleManager.getInstance().disconnect(mBleDevice);
    }

    public String getDeviceName() {
        return mBleDevice == null ? "" : mBleDevice.getName();
    }

    /**
     * Deactivating also runs clear, which disconnects the device.
     */
    public void setActive(boolean active) {
        isActive = active;
        if (!active) {
            clear();
        }
    }

    public void release() {
        clear();
    }

    private void connectSuccess() {
        LogUtil.d(TAG, "connectSuccess:" + mIAidBleStateListener);
        if (mIAidBleStateListener != null) {
            mIAidBleStateListener.onConnectStateChange(this, 2);
        }
    }

    /**
     * Two instances are equal when their BleDevice objects are equal or share a MAC. An instance
     * without a BleDevice equals only itself. hashCode uses only the MAC, so equal instances hash
     * alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AidBleDevice that = (AidBleDevice) o;
        if (mBleDevice != null && that.mBleDevice != null) {
            if (mBleDevice.equals(that.mBleDevice) == true) {
                return true;
            } else {
                return TextUtils.equals(mBleDevice.getMac(), that.mBleDevice.getMac());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBleDevice == null ? null : mBleDevice.getMac());
    }

    public void setIAidBleStateListener(IAidBleStateListener listener) {
        this.mIAidBleStateListener = listener;
    }


    /**
     * Body of the write thread. countDown runs after mHandler is assigned, which releases the
     * waiting constructor, and Looper.loop then blocks to process messages.
     */
    @Override
    public void run() {
        Looper.prepare();
        mHandler = new WriteHandle(Looper.myLooper(), this);
        mHandlerReady.countDown();
        Looper.loop();
    }

    /**
     * Holds the device weakly. If the device has been collected, messages are logged and dropped.
     */
    private static class WriteHandle extends Handler {
        private final WeakReference<AidBleDevice> mWeakRefer;

        public WriteHandle(Looper looper, AidBleDevice device) {
            super(looper);
            this.mWeakRefer = new WeakReference<>(device);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AidBleDevice wrapper = mWeakRefer.get();
            if (wrapper == null) {
                LogUtil.w(TAG, "refer device null");
                return;
            }
            // A null poll ends the drain; otherwise writeBytes sends the packet and schedules the
            // next step.
            if (msg.what == HANLE_WRITE_DATA) {
                byte[] data = wrapper.mWriteQueue.poll();
                if (data == null) {
                    LogUtil.d(TAG, "no more data to write,stop queue");
                    return;
                }
                wrapper.writeBytes(data);

            } else if (msg.what == HANDLE_CONNECT_SUCCESS) {
                LogUtil.d(TAG, "HANDLE_CONNECT_SUCCESS");
                wrapper.connectSuccess();
            }
        }
    }

    /**
     * Requests an MTU of 163. Failure reports -1, and success moves on to enabling notifications.
     */
    private void setMtu() {
        BleManager.getInstance().setMtu(mBleDevice, 163, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                LogUtil.w(TAG, "set mtu fail:" + exception.getDescription());
                if (mIAidBleStateListener != null) {
                    mIAidBleStateListener.onConnectStateChange(AidBleDevice.this, -1);
                }
            }

            @Override
            public void onMtuChanged(int mtu) {
                LogUtil.d(TAG, "set mtu success:" + mtu);
                notifyData();
            }
        });
    }

    /**
     * Order of preference: advertising bytes given to the constructor, then null when there is no
     * device, then the device's scan record.
     */
    public byte[] getBroadcastData() {
        if (broadCastBytes != null) {
            return broadCastBytes;
        }
        if (mBleDevice == null) {
            return null;
        }
        return mBleDevice.getScanRecord();
    }

    /**
     * Becomes true on connect success, before MTU and notify setup finish, so it can be true
     * before the listener receives 2.
     */
    public boolean isConnected() {
        return isConnected;
    }
}
