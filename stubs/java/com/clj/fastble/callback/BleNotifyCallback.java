// Stand-in for FastBle (com.clj.fastble), which no registry serves: notification events.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of enabling notifications on a characteristic, then each value it pushes.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
