package com.EvnoLin.social;

/**
 * Which users a request goes to, as the native game numbers them. An unknown number gives null.
 */
public enum SocialRequestType {
    ALL_USERS(0),
    APP_USERS(1),
    APP_NON_USERS(2);

    private final int value;

    SocialRequestType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * An unknown number gives null, so callers must check it before switching on the result.
     */
    public static SocialRequestType fromInteger(int value) {
        for (SocialRequestType type : values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
