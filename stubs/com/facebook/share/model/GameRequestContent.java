// Stand-in for the Facebook Android SDK's GameRequestContent (a sign-in service, not rebuilt here).
package com.facebook.share.model;

/**
 * Holds only message, title and recipient; the SDK's class has more fields and is Parcelable.
 */
public final class GameRequestContent {
    private final String message;
    private final String title;
    private final String to;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        to = builder.to;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        private String message;
        private String title;
        private String to;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
