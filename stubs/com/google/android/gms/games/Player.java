// Stand-in for Google Play Games' Player (a sign-in service, not rebuilt here): the player of a
// signed-in Google account, named after it; it has no picture.
package com.google.android.gms.games;

import java.util.UUID;

public class Player {
    private final String accountName;

    Player(String accountName) {
        this.accountName = accountName;
    }

    public String getPlayerId() {
        return UUID.nameUUIDFromBytes(accountName.getBytes()).toString();
    }

    public String getDisplayName() {
        return accountName.split("@")[0];
    }

    public String getHiResImageUrl() {
        return null;
    }
}
