// Stand-in for WifiUtils (com.thanosfisherman.wifiutils), which no registry serves: the result of joining a network.
package com.thanosfisherman.wifiutils.wifiConnect;

/**
 * Told on the main thread whether the phone joined the network in time.
 */
public interface ConnectionSuccessListener {

    void isSuccessful(boolean isSuccess);
}
