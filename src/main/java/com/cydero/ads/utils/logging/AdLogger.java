package com.cydero.ads.utils.logging;

/**
 * Receives every entry logged through AdLog once registered with it.
 */
public interface AdLogger {
    /**
     * Called synchronously on the logging thread for every entry, in registration order.
     */
    void log(LogEntry logEntry);
}
