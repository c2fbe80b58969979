// Stand-in for the Facebook Android SDK's AccessToken (a sign-in service, not rebuilt here): the
// current token lives in memory and holds the signed-in user's profile as the login screen gave it.
package com.facebook;

import android.os.Bundle;

import java.util.Set;

public final class AccessToken {
    private static AccessToken current = null;

    private final String token;
    private final Set<String> permissions;
    private final Bundle user;

    public AccessToken(String token, Set<String> permissions, Bundle user) {
        this.token = token;
        this.permissions = permissions;
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            // Trackers hear the change at once here; the SDK delivers it through a local
            // broadcast.
            AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getUserId() {
        return user.getString("id");
    }

    // The stand-in's own: the signed-in user's profile.
    public Bundle getUser() {
        return user;
    }
}
