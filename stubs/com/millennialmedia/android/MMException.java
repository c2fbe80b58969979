// Stand-in for the Millennial Media SDK's MMException: why a request failed, with its error code.
package com.millennialmedia.android;

public class MMException extends Exception {
    /** The request named no APID. */
    public static final int INVALID_PARAMETER = 1;

    private final int code;

    MMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
