package com.EvnoLin.social;

/**
 * The social networks the native game addresses by number. An unknown number gives null, for which
 * no handler is registered.
 */
public enum SocialNetworkType {
    FACEBOOK(0),
    GOOGLE_PLUS(1);

    private final int value;

    SocialNetworkType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * An unknown number gives null, so callers must check it before switching on the result.
     */
    public static SocialNetworkType fromInteger(int value) {
        for (SocialNetworkType type : values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
