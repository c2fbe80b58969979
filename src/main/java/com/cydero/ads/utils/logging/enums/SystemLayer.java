package com.cydero.ads.utils.logging.enums;

/**
 * The layer of the ads library that the log entry comes from
 */
public enum SystemLayer {
    SYSTEM,
    MEDIATOR,
    /**
     * Load requests logged at this layer leave an ad type's failover mark in place.
     */
    PROVIDER
}
