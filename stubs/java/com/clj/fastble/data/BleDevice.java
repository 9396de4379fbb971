// Stand-in for FastBle (com.clj.fastble), which no registry serves: a BLE device as seen by a scan.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Wraps an Android BluetoothDevice with the name, signal strength and advertisement bytes the
 * scan saw. Built from a bare BluetoothDevice, the name is read from that device.
 */
public class BleDevice {
    private final BluetoothDevice mDevice;
    private final String mName;
    private final int mRssi;
    private final byte[] mScanRecord;

    public BleDevice(BluetoothDevice device) {
        this(device, null, 0, null);
    }

    public BleDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        mDevice = device;
        mName = name;
        mRssi = rssi;
        mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getName() {
        if (mName != null) {
            return mName;
        }
        return mDevice == null ? null : mDevice.getName();
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }
}
