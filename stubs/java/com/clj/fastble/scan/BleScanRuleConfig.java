// Stand-in for FastBle (com.clj.fastble), which no registry serves: the scan settings.
package com.clj.fastble.scan;

/**
 * How long a scan runs, and whether connections should use Android's auto-connect.
 */
public class BleScanRuleConfig {
    private boolean mAutoConnect;
    private long mScanTimeOut = 10000;

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig mConfig = new BleScanRuleConfig();

        public Builder setAutoConnect(boolean autoConnect) {
            mConfig.mAutoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            mConfig.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return mConfig;
        }
    }
}
