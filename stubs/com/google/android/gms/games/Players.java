// Stand-in for Google Play Games' Players API (a sign-in service, not rebuilt here): the current
// player is the signed-in account's; no other players exist here, so every player list is empty.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class Players {
    public interface LoadPlayersResult extends Result {
        PlayerBuffer getPlayers();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        // This gives null while signed out; the library throws IllegalStateException when the
        // client is not connected.
        String accountName = client.getAccountName();
        return accountName == null ? null : new Player(accountName);
    }

    public PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload) {
        return noPlayers();
    }

    public PendingResult<LoadPlayersResult> loadMoreInvitablePlayers(GoogleApiClient client, int pageSize) {
        return noPlayers();
    }

    public PendingResult<LoadPlayersResult> loadConnectedPlayers(GoogleApiClient client, boolean forceReload) {
        return noPlayers();
    }

    private static PendingResult<LoadPlayersResult> noPlayers() {
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public PlayerBuffer getPlayers() {
                return new PlayerBuffer(new ArrayList<Player>());
            }
        });
    }
}
