// Stand-in for the analytics service's ad event kinds (com.cydero.analytics.model.AdEvent).
package com.cydero.analytics.model;

public enum AdEvent {
    REQUEST,
    LOADED,
    FAILURE,
    SHOW,
    CLICK
}
