// Stand-in for FastBle (com.clj.fastble), which no registry serves: result of an MTU request.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Result of asking for a larger MTU.
 */
public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
