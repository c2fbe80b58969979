package com.cydero.ads.utils.logging.enums;

/**
 * The type of event that the log entry is for
 */
public enum EventType {
    /**
     * NONE covers entries that match no listed event; AD_FAILOVER_INITIATED pairs with the
     * initiatedFromFailover flag on log entries.
     */
    NONE,
    AD_NETWORK_CONFIGURED,
    AD_LOAD_REQUESTED,
    AD_LOAD_SUCCEEDED,
    AD_LOAD_FAILED,
    AD_FAILOVER_INITIATED,
    AD_DISPLAY_REQUESTED,
    AD_DISPLAY_FAILED,
    AD_DISPLAYED,
    AD_CLICKED,
    AD_INVALIDATED,
    AD_DISMISSED,
    OFFERWALL_REQUESTED,
    OFFERWALL_SHOWN,
    OFFERWALL_DISMISSED,
    OFFERWALL_FAILED
}
