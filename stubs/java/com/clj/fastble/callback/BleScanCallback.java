// Stand-in for FastBle (com.clj.fastble), which no registry serves: scan events.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan events, delivered on the main thread.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** A device seen for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** Every device this scan saw, once the scan timed out or was cancelled. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /** A device learnt of outside the radio scan (for instance a bonded one): handled as a sighting. */
    public void onLeScan(BleDevice bleDevice) {
        onScanning(bleDevice);
    }
}
