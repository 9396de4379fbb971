/*
 * Singleton layer over FastBle's BleManager that turns scan results into AidBleDevice objects and
 * routes their events to registered listeners. init stores the supported name prefixes, sets the
 * scan rule and registers a receiver that reports adapter on and off. scanBle checks permission
 * and the adapter, collects matching bonded devices and starts a scan. The scan callback maps each
 * named device to a UUID set through a prefix lookup in DEVICE_SSID_UUID_MAP and pushes the
 * growing list to scan listeners. switchDevice chooses currentDevice, which connectBle, writeData
 * and disConnectDevice act on, while devices report back through the IAidBleStateListener methods.
 */
package com.rensavio.lib_ble;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rensavio.lib_ble.callback.IAidBleConnectListener;
import com.rensavio.lib_ble.callback.IAidBleDataListener;
import com.rensavio.lib_ble.callback.IAidBleScanListener;
import com.rensavio.lib_ble.callback.IAidBleStateListener;
import com.rensavio.lib_util.BluetoothUtils;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AidBleManager implements IAidBleStateListener {
    private static final String TAG = AidBleManager.class.getSimpleName();
    /**
     * Volatile so a thread passing the unsynchronized null check in getInstance sees a fully built
     * instance.
     */
    private static volatile AidBleManager instance;
    private String[] mSupportDevices;
    /**
     * Works out to 255 - 92 = 163.
     */
    public static final int MTU_VALUE = 255 - 92;
    /**
     * Holds every supported device accepted by any scan and is never cleared here, so
     * switchDevice(String) can pick a device found in an earlier scan.
     */
    private final List<AidBleDevice> mRefDeviceList = new CopyOnWriteArrayList<>();
    private final List<IAidBleScanListener> mScanListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by a caller-chosen string; onConnectStateChange notifies every entry whatever its key.
     */
    private final Map<String, IAidBleConnectListener> mConnectLisenerMap = new ConcurrentHashMap<>();
    /**
     * registerDataListener clears the map first, so it holds at most one listener.
     */
    private final Map<String, IAidBleDataListener> mDataListenerMap = new ConcurrentHashMap<>();
    private final List<IBtStateChangeListener> mBleStateChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Results of the current scan only; cleared in onScanStarted.
     */
    private final List<AidBleDevice> mScanList = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt by each scanBle call and replayed into the scan list when the scan starts.
     */
    private final List<BleDevice> mBondedList = new CopyOnWriteArrayList<>();
    private static final long SCAN_TIME_OUT = 20000;
    private AidBleDevice currentDevice;
    /**
     * Last MAC given to switchDevice(String), returned by getCurrentMac while no device is
     * current.
     */
    private String virtralMac = "";

    private static final Object object = new Object();

    public static AidBleManager getInstance() {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new AidBleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before scanBle, which returns without scanning while mSupportDevices is null or
     * empty. The scan rule auto-connects and stops scanning after SCAN_TIME_OUT (20000 ms).
     */
    public void init(Application application, String... supportDevices) {
        mSupportDevices = supportDevices;
        BleScanRuleConfig config = new BleScanRuleConfig.Builder()
                .setAutoConnect(true)
                .setScanTimeOut(SCAN_TIME_OUT)
                .build();
        BleManager.getInstance().initScanRule(config);
        BleManager.getInstance().init(application);

        // The two extra action strings are also registered, but the receiver ignores every action
        // except ACTION_STATE_CHANGED.
        IntentFilter f = new IntentFilter();
        f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        f.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        f.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");

        BluetoothStateBroadcastReceive r = new BluetoothStateBroadcastReceive();
        application.registerReceiver(r, f);
    }

    public void registerScanListener(IAidBleScanListener iAidBleScanListener) {
        if (!mScanListeners.contains(iAidBleScanListener)) {
            mScanListeners.add(iAidBleScanListener);
        }
    }

    private static class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }
            // A missing extra reads as 0, and transitional states such as turning on or off fall
            // through with no callback.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                case BluetoothAdapter.STATE_ON:
                    AidBleManager.getInstance().onBluetoothStateChange(true);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    AidBleManager.getInstance().onBluetoothStateChange(false);
                    break;
            }
        }
    }

    public interface IBtStateChangeListener {
        void onStateChange(boolean enabled);
    }

    /**
     * The result arrives in the activity's permission callback with request code 100.
     */
    public void checkBluetoothPermission(Activity context) {
        ActivityCompat.requestPermissions(context, getBluetoothPermitList().toArray(new String[0]), REQUEST_PERMISSION_CODE);
    }

    private static final int REQUEST_PERMISSION_CODE = 100;

    /**
     * True only when every permission in getBluetoothPermitList is granted, which below API 31
     * means both location permissions.
     */
    public boolean hasBluetoothPermission(Context context) {
        for (String permission : getBluetoothPermitList()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 31 the list is empty, so this returns true.
     */
    public boolean hasBluetoothPermissionWithoutLocation(Context context) {
        for (String permission : getBluetoothWithoutLocationPermitList()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * API 31 and up needs the three Bluetooth runtime permissions plus both location permissions;
     * older versions need only the two location ones.
     */
    private List<String> getBluetoothPermitList() {
        List<String> permitList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permitList.add(Manifest.permission.BLUETOOTH_SCAN);
            permitList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permitList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            permitList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permitList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            permitList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permitList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return permitList;
    }

    private List<String> getBluetoothWithoutLocationPermitList() {
        List<String> permitList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permitList.add(Manifest.permission.BLUETOOTH_SCAN);
            permitList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permitList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
        }
        return permitList;
    }

    /**
     * Returns an empty list when there is no adapter, or on API 31+ without BLUETOOTH_CONNECT,
     * since getBondedDevices needs that permission there.
     */
    private List<BluetoothDevice> getBondedDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBtAdapter(ContextUtil.getContext());
        if (bluetoothAdapter == null) return new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(ContextUtil.getContext(),
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>();
        }
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        List<BluetoothDevice> bluetoothList = new ArrayList<>(devices);
        return bluetoothList;
    }

    public void registerBleStateChange(IBtStateChangeListener listener) {
        if (mBleStateChangeListeners.contains(listener)) {
            return;
        }
        mBleStateChangeListeners.add(listener);
    }

    public void unregisterBleStateChangeListener(IBtStateChangeListener listener) {
        mBleStateChangeListeners.remove(listener);
    }

    public void unregisterScanListener(IAidBleScanListener iAidBleScanListener) {
        mScanListeners.remove(iAidBleScanListener);
    }

    public void registerConnectListener(String mac, IAidBleConnectListener connectListener) {
        mConnectLisenerMap.put(mac, connectListener);
    }

    public void unregisterConnectListener(String key) {
        mConnectLisenerMap.remove(key);
    }

    public void registerDataListener(String mac, IAidBleDataListener dataListener) {
        mDataListenerMap.clear();
        mDataListenerMap.put(mac, dataListener);
    }

    public void unregisterDataListener(String mac) {
        mDataListenerMap.remove(mac);
    }

    /**
     * Drops unsupported or unnamed devices and any device already in the scan list by
     * List.contains, which depends on AidBleDevice equality. Each accepted device gets this
     * manager as its state listener, and all scan listeners then receive the whole list.
     */
    private void addScanDevice(BleDevice bleDevice) {
        AidBleDevice device = initAidDevice(bleDevice);
        if (device == null) {
            return;
        }
        if (mScanList.contains(device)) {
            LogUtil.w(TAG, "device contain");
            return;
        }
        LogUtil.i(TAG, "addScanDevice:" + bleDevice.getName());
        device.setIAidBleStateListener(this);
        mScanList.add(device);
        if (!mRefDeviceList.contains(device)) {
            mRefDeviceList.add(device);
        }
        freshScanList();
    }

    private void freshScanList() {
        for (IAidBleScanListener listener : mScanListeners) {
            listener.onScanRefresh(mScanList);
        }
    }

    private final BleScanCallback mBleScanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            mScanList.clear();
            LogUtil.d(TAG, "onScanStarted");
            freshScanList();
            for (BleDevice bonded : mBondedList) {
                addScanDevice(bonded);
            }
            sendScanCallback(success ? 1 : 0);

        }

        @Override
        public void onScanning(BleDevice result) {
            addScanDevice(result);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            LogUtil.d(TAG, "onScanFinished:" + scanResultList.size());
            List<BleDevice> resultList = new ArrayList<>(scanResultList);
            sendScanCallback(2);
            if (mScanList.size() == 0) {
                freshScanList();
            } else {
                for (BleDevice device : resultList) {
                    addScanDevice(device);
                }
            }
        }


    };

    /**
     * Uses the ssid as the map key as given, with no upper-casing, and builds the device from the
     * MAC alone without attaching a state listener.
     */
    public AidBleDevice initAidDevice(String ssid, String mac) {
        String[] uuids = Constants.DEVICE_SSID_UUID_MAP.get(ssid);
        if (uuids == null) {
            LogUtil.w(TAG, "uuids null:" + ssid);
            return null;
        }
        return new AidBleDevice(mac, uuids);
    }

    /**
     * The name must start with a supported prefix, and the upper-cased prefix is the UUID key. For
     * example, with prefix "Aid" a device named "Aid-01" gives key "AID"; a null, unnamed or
     * unmatched device gives null.
     */
    private AidBleDevice initAidDevice(BleDevice bleDevice) {
        if (bleDevice == null) {
            LogUtil.w(TAG, "bledevice null");
            return null;
        }
        String name = bleDevice.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String startWith = checkSupportDevice(name);
        if (TextUtils.isEmpty(startWith)) {
            LogUtil.d(TAG, "not support null:" + name);
            return null;
        }
        String key = startWith.toUpperCase(Locale.ROOT);
        String[] uuids = Constants.DEVICE_SSID_UUID_MAP.get(key);
        if (uuids == null) {
            LogUtil.w(TAG, "uuids null:" + startWith);
            return null;
        }
        return new AidBleDevice(bleDevice, uuids);
    }

    /**
     * The first matching prefix wins, in the order passed to init; the empty string means no
     * match.
     */
    private String checkSupportDevice(String name) {
        for (String ssid : mSupportDevices) {
            if (name.startsWith(ssid)) {
                return ssid;
            }
        }
        return "";
    }

    public String getCurrentMac() {
        // Before any switchDevice call this is the initial empty string.
        return currentDevice != null ? currentDevice.getDeviceMac() : virtralMac;
    }

    public boolean isCurrentDeviceConnected() {
        return currentDevice != null && currentDevice.isConnected();
    }

    public void stopScan() {
        BleManager.getInstance().cancelScan();
    }

    /**
     * A missing permission (fine location below API 31, BLUETOOTH_SCAN from 31) or a disabled
     * adapter reports state 0. An empty support list returns with no callback at all.
     */
    public void scanBle() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(ContextUtil.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.i(TAG, "permission error");
                sendScanCallback(0);
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(ContextUtil.getContext(),
                    Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.i(TAG, "permission error");
                sendScanCallback(0);
                return;
            }
        }

        if (!checkBluetoothEnable(ContextUtil.getContext())) {
            LogUtil.i(TAG, "bluetooth disable");
            sendScanCallback(0);
            return;
        }

        if (mSupportDevices == null || mSupportDevices.length == 0) {
            LogUtil.d(TAG, "not support device");
            return;
        }

        LogUtil.i(TAG, "startScan");
        List<String> supportList = new ArrayList<>(Arrays.asList(mSupportDevices));
        List<BluetoothDevice> deviceList = getBondedDevice();
        mBondedList.clear();
        for (BluetoothDevice device : deviceList) {
            if (device == null) {
                continue;
            }
            // Bonded devices are kept only when the name equals a support entry exactly, unlike
            // the prefix match used for scan results, so "Aid-01" is skipped when the entry is
            // "Aid".
            if (!supportList.contains(device.getName())) {
                continue;
            }
            BleDevice bleDevice = new BleDevice(device);
            mBondedList.add(bleDevice);
        }
        BleManager.getInstance().scan(mBleScanCallback);
    }

    public void connectBle() {
        if (currentDevice == null) {
            LogUtil.i(TAG, "current deivce not exist");
            return;
        }
        currentDevice.connect();
    }


    /**
     * Maps the product name to an ssid and then to UUIDs. It builds a device from the given MAC
     * that becomes current without entering mRefDeviceList, and the previous current device is not
     * deactivated. The parameter shadows the field, so the stored virtralMac is left unchanged.
     */
    public void switchDevice(String virtralMac, String productName) {
        String ssid = Constants.DEVICE_PRODUCT_SSID_MAP.get(productName);
        if (TextUtils.isEmpty(ssid)) {
            LogUtil.d(TAG, "error ssid");
            return;
        }
        if (!BluetoothUtils.checkIsMac(virtralMac)) {
            LogUtil.d(TAG, "error mac code");
            return;
        }
        String key = ssid.toUpperCase(Locale.ROOT);
        String[] uuids = Constants.DEVICE_SSID_UUID_MAP.get(key);
        if (uuids == null) {
            LogUtil.d(TAG, "error uuids:" + ssid);
            return;
        }
        virtralMac = virtralMac.toUpperCase(Locale.ROOT);
        AidBleDevice newDevice = new AidBleDevice(virtralMac, uuids);
        newDevice.setIAidBleStateListener(this);
        newDevice.setActive(true);
        currentDevice = newDevice;
    }

    /**
     * Clears currentDevice and stores the raw MAC before validating it, so an invalid MAC leaves
     * no current device and getCurrentMac returns that input. Matching is against the upper-cased
     * MAC. Every other referenced device is set inactive, and if none matches, all are inactive
     * and currentDevice stays null.
     */
    public void switchDevice(String mac) {
        currentDevice = null;
        this.virtralMac = mac;
        if (!BluetoothUtils.checkIsMac(mac)) {
            LogUtil.d(TAG, "error mac code:" + mac);
            return;
        }
        // This local shadows the field, which is why the loop assigns through this.currentDevice.
        String currentDevice = mac.toUpperCase(Locale.ROOT);
        for (AidBleDevice device : mRefDeviceList) {
            LogUtil.d(TAG, "switchDevice  3:" + device.getDeviceMac());
            if (TextUtils.equals(currentDevice, device.getDeviceMac())) {
                this.currentDevice = device;
                device.setActive(true);
            } else {
                device.setActive(false);
            }
        }
    }

    /**
     * Items are handed to the current device one by one, in list order.
     */
    public void writeData(List<byte[]> data) {
        if (currentDevice == null) {
            LogUtil.i(TAG, "write data fail, current device null");
            return;
        }
        LogUtil.d(TAG, "writeData:" + data.size());
        for (byte[] item : data) {
            writeData(item);
        }
    }

    public void writeData(byte[] data) {
        if (currentDevice == null) {
            LogUtil.i(TAG, "write data fail, current device null");
            return;
        }
        LogUtil.i(TAG, "writeData:" + ByteUtils.bytes2HexStr(data));
        currentDevice.writeData(data);
    }

    /**
     * States used here are 0 for failure or refusal, 1 for started and 2 for finished.
     */
    private void sendScanCallback(int state) {
        for (IAidBleScanListener listener : mScanListeners) {
            listener.onScanChange(state);
        }
    }

    private void onBluetoothStateChange(boolean isOn) {
        for (IBtStateChangeListener listener : mBleStateChangeListeners) {
            listener.onStateChange(isOn);
        }
    }

    public boolean checkBluetoothEnable(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBtAdapter(context);
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * An empty MAC drops the event; otherwise every connect listener receives it, tagged with the
     * device MAC.
     */
    @Override
    public void onConnectStateChange(AidBleDevice device, int state) {
        String mac = device.getDeviceMac();
        LogUtil.d(TAG, "onConnectStateChange1:" + mac);
        if (TextUtils.isEmpty(mac)) {
            LogUtil.d(TAG, "currentMac null");
            return;
        }
        LogUtil.d(TAG, "onConnectStateChange2:" + state);
        for (String clientKey : mConnectLisenerMap.keySet()) {
            IAidBleConnectListener connectListener = mConnectLisenerMap.get(clientKey);
            if (connectListener == null) {
                continue;
            }
            connectListener.onStateChange(mac, state);
        }
    }

    /**
     * The state argument is not passed on, and every data listener gets the value whatever MAC it
     * was registered under.
     */
    @Override
    public void onReceiveData(AidBleDevice device, byte[] value, int state) {
        if (TextUtils.isEmpty(device.getDeviceMac())) {
            LogUtil.d(TAG, "onReceiveData  mac null");
            return;
        }
        for (String clientKey : mDataListenerMap.keySet()) {
            IAidBleDataListener dataListener = mDataListenerMap.get(clientKey);
            if (dataListener == null) {
                continue;
            }
            dataListener.onReceiveData(value);
        }
    }

    @Override
    public void onWriteState(AidBleDevice device, byte[] value, int state) {

    }

    /**
     * Acts only when the MAC equals the current device's MAC exactly, including letter case, and
     * on API 31+ only with the Bluetooth runtime permissions. The device is released but stays
     * current.
     */
    public void disConnectDevice(String deviceMac) {
        if (this.currentDevice == null) {
            LogUtil.d(TAG, "disConnectDevice device null");
            return;
        }
        if (!TextUtils.equals(deviceMac, this.currentDevice.getDeviceMac())) {
            LogUtil.d(TAG, "disConnectDevice not current device");
            return;
        }
        if (!hasBluetoothPermissionWithoutLocation(ContextUtil.getContext())) {
            return;
        }
        LogUtil.d(TAG, "disConnectDevice");
        this.currentDevice.release();
    }
}
