// Stand-in for FastBle (com.clj.fastble), which no registry serves: BleManager, the central side.
// No Android GATT is used: the peripherals in range are the BlePeripheral objects registered here.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans for, connects to and talks with BLE peripherals. A scan reports every registered
 * peripheral and finishes after the scan rule's timeout; connect succeeds only for a registered
 * one. Every callback runs on the main thread, in the order the requests were made.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BlePeripheral> mPeripherals = new ConcurrentHashMap<>();
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();
    private final List<BleDevice> mScanResults = new ArrayList<>();
    private final Runnable mScanTimeout = this::finishScan;
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback mScanCallback;
    private Context mContext;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** A new app process: the scan and the links of the one before ended with it. */
    public void init(Application application) {
        mContext = application;
        mScanCallback = null;
        mScanResults.clear();
        for (Connection connection : mConnections.values()) {
            connection.peripheral.onDisconnected();
        }
        mConnections.clear();
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    /** Puts a peripheral in range; a running scan sees it at once. */
    public void addPeripheral(BlePeripheral peripheral) {
        mPeripherals.put(key(peripheral.getMac()), peripheral);
        mHandler.post(() -> report(peripheral));
    }

    /** Takes a peripheral out of range, which drops its connection. */
    public void removePeripheral(BlePeripheral peripheral) {
        mPeripherals.remove(key(peripheral.getMac()));
        mHandler.post(() -> drop(mConnections.get(key(peripheral.getMac())), false));
    }

    public void scan(BleScanCallback callback) {
        mHandler.post(() -> {
            if (mScanCallback != null) {
                callback.onScanStarted(false);
                return;
            }
            mScanCallback = callback;
            mScanResults.clear();
            callback.onScanStarted(true);
            for (BlePeripheral peripheral : mPeripherals.values()) {
                report(peripheral);
            }
            mHandler.postDelayed(mScanTimeout, mScanRule.getScanTimeOut());
        });
    }

    public void cancelScan() {
        mHandler.post(this::finishScan);
    }

    public void connect(String mac, BleGattCallback callback) {
        mHandler.post(() -> {
            // Unlike FastBle, which fails the connect through onConnectFail when Bluetooth is off,
            // this stub never checks whether Bluetooth is enabled.
            callback.onStartConnect();
            BlePeripheral peripheral = mPeripherals.get(key(mac));
            if (peripheral == null) {
                callback.onConnectFail(new BleDevice(remoteDevice(mac)),
                        new BleException("no device answers at " + mac));
                return;
            }
            Connection connection = mConnections.get(key(mac));
            if (connection == null) {
                connection = new Connection(peripheral, toBleDevice(peripheral));
                mConnections.put(key(mac), connection);
                peripheral.onConnected(connection);
            }
            connection.gattCallback = callback;
            callback.onConnectSuccess(connection.device, null, BluetoothGatt.GATT_SUCCESS);
        });
    }

    public void disconnect(BleDevice bleDevice) {
        mHandler.post(() -> drop(mConnections.get(key(bleDevice.getMac())), true));
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        mHandler.post(() -> {
            if (mConnections.get(key(bleDevice.getMac())) == null) {
                callback.onSetMTUFailure(new BleException("not connected: " + bleDevice.getMac()));
                return;
            }
            // The requested MTU is echoed back unchanged, with no range check and no negotiation;
            // FastBle asks the device through BluetoothGatt and reports the MTU the device
            // granted.
            callback.onMtuChanged(mtu);
        });
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid,
                       BleNotifyCallback callback) {
        mHandler.post(() -> {
            String problem = problem(bleDevice, serviceUuid, notifyUuid);
            if (problem != null) {
                callback.onNotifyFailure(new BleException(problem));
                return;
            }
            // Only the callback is recorded; FastBle also turns notification on at the device by
            // writing the characteristic's client configuration descriptor.
            mConnections.get(key(bleDevice.getMac())).notifyCallbacks
                    .put(key(serviceUuid + "/" + notifyUuid), callback);
            callback.onNotifySuccess();
        });
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data,
                      BleWriteCallback callback) {
        mHandler.post(() -> {
            String problem = problem(bleDevice, serviceUuid, writeUuid);
            if (problem != null) {
                callback.onWriteFailure(new BleException(problem));
                return;
            }
            mConnections.get(key(bleDevice.getMac())).peripheral.onWrite(serviceUuid, writeUuid, data);
            // The whole value goes out as one packet, reported as 1 of 1; by default FastBle
            // splits data longer than 20 bytes into packets and reports progress for each one.
            callback.onWriteSuccess(1, 1, data);
        });
    }

    public void read(BleDevice bleDevice, String serviceUuid, String readUuid,
                     BleReadCallback callback) {
        mHandler.post(() -> {
            String problem = problem(bleDevice, serviceUuid, readUuid);
            if (problem != null) {
                callback.onReadFailure(new BleException(problem));
                return;
            }
            callback.onReadSuccess(mConnections.get(key(bleDevice.getMac())).peripheral
                    .onRead(serviceUuid, readUuid));
        });
    }

    /** Why the characteristic cannot be used now, or null when it can. */
    private String problem(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        Connection connection = mConnections.get(key(bleDevice.getMac()));
        if (connection == null) {
            return "not connected: " + bleDevice.getMac();
        }
        // Only the characteristic's presence is checked; FastBle also fails a read, write or
        // notify when the characteristic lacks the matching property.
        if (!connection.peripheral.hasCharacteristic(serviceUuid, characteristicUuid)) {
            return "no characteristic " + characteristicUuid + " in service " + serviceUuid;
        }
        return null;
    }

    private void report(BlePeripheral peripheral) {
        if (mScanCallback == null) {
            return;
        }
        for (BleDevice seen : mScanResults) {
            if (key(seen.getMac()).equals(key(peripheral.getMac()))) {
                return;
            }
        }
        BleDevice device = toBleDevice(peripheral);
        mScanResults.add(device);
        mScanCallback.onScanning(device);
    }

    private void finishScan() {
        if (mScanCallback == null) {
            return;
        }
        mHandler.removeCallbacks(mScanTimeout);
        BleScanCallback callback = mScanCallback;
        mScanCallback = null;
        callback.onScanFinished(new ArrayList<>(mScanResults));
    }

    private void drop(Connection connection, boolean isActiveDisConnected) {
        if (connection == null || !mConnections.remove(key(connection.device.getMac()), connection)) {
            return;
        }
        connection.peripheral.onDisconnected();
        connection.gattCallback.onDisConnected(isActiveDisConnected, connection.device, null, 0);
    }

    private BleDevice toBleDevice(BlePeripheral peripheral) {
        return new BleDevice(remoteDevice(peripheral.getMac()), peripheral.getName(),
                peripheral.getRssi(), peripheral.getScanRecord());
    }

    private BluetoothDevice remoteDevice(String mac) {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter().getRemoteDevice(key(mac));
    }

    private static String key(String text) {
        return text.toUpperCase(Locale.ROOT);
    }

    /** One live link to a peripheral; the peripheral holds it to push values or hang up. */
    private class Connection implements BlePeripheral.Link {
        final BlePeripheral peripheral;
        final BleDevice device;
        final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        BleGattCallback gattCallback;

        Connection(BlePeripheral peripheral, BleDevice device) {
            this.peripheral = peripheral;
            this.device = device;
        }

        @Override
        public void notify(String serviceUuid, String characteristicUuid, byte[] value) {
            mHandler.post(() -> {
                BleNotifyCallback callback = notifyCallbacks.get(key(serviceUuid + "/" + characteristicUuid));
                if (callback != null && mConnections.get(key(device.getMac())) == this) {
                    callback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void disconnect() {
            mHandler.post(() -> drop(this, false));
        }
    }
}
