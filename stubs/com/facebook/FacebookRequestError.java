// Stand-in for the Facebook Android SDK's FacebookRequestError (a sign-in service, not rebuilt here).
package com.facebook;

public final class FacebookRequestError {
    private final String errorUserMessage;

    FacebookRequestError(String errorUserMessage) {
        this.errorUserMessage = errorUserMessage;
    }

    public String getErrorUserMessage() {
        return errorUserMessage;
    }
}
