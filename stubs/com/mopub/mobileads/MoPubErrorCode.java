// Stand-in for the MoPub SDK's MoPubErrorCode: the load failures MoPub and its custom events report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_STATE,
    ADAPTER_CONFIGURATION_ERROR,
    UNSPECIFIED
}
