// Stand-in for FastBle (com.clj.fastble), which no registry serves: the seam behind BleManager
// where a simulated peripheral plugs in (not part of FastBle's own API).
package com.clj.fastble;

/**
 * A peripheral in radio range: it advertises (BleManager's scan reports it once registered with
 * BleManager.addPeripheral), answers reads and writes, and pushes notifications through the Link
 * it gets on connect. BleManager calls every method on the main thread.
 */
public interface BlePeripheral {

    /** The way back to the connected central. */
    interface Link {
        /** Sends a value on a characteristic; it reaches the central if it enabled notify there. */
        void notify(String serviceUuid, String characteristicUuid, byte[] value);

        /** Drops the connection from the peripheral's side. */
        void disconnect();
    }

    String getName();

    /** Upper-case address such as "AA:BB:CC:DD:EE:FF". */
    String getMac();

    int getRssi();

    byte[] getScanRecord();

    boolean hasCharacteristic(String serviceUuid, String characteristicUuid);

    void onConnected(Link link);

    void onDisconnected();

    void onWrite(String serviceUuid, String characteristicUuid, byte[] value);

    /** The characteristic's current value. */
    byte[] onRead(String serviceUuid, String characteristicUuid);
}
