// Stand-in for WsGo (com.gnepux.wsgo), which no registry serves: when to retry a broken connection.
package com.gnepux.wsgo.retry;

/**
 * Gives the wait before each retry after a failed or broken connection.
 */
public interface RetryStrategy {

    /** retryCount starts at 1 for the first retry after a failure. */
    long calculateDelay(long retryCount);
}
