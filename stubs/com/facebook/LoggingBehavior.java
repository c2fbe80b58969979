// Stand-in for the Facebook Android SDK's LoggingBehavior (a sign-in service, not rebuilt here).
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS,
    INCLUDE_RAW_RESPONSES,
    REQUESTS
}
