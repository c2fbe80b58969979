/*
 * Bridges Google Play Games sign-in, friend lists, leaderboards, achievements and events to the
 * game activity behind the SocialHandler interface. onCreate builds the GoogleApiClient and reads
 * a stored flag that decides whether onStart connects automatically. connect, disconnect and a
 * successful connection update that flag and persist it. A failed connection that has a resolution
 * opens a system dialog, and its outcome comes back through onActivityResult. sync reports the
 * current player at once, then chains asynchronous loads of invitable and connected players into
 * one JSON array for the game, while quest events load separately into m_eventsObject.
 */
package com.EvnoLin.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.EvnoLin.EvnoLinGameActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServicesHandler extends SocialHandler {

    // Log tag
    private static final String TAG = "Space Inch GameServicesHandler";

    // Preferences
    private static final String PREFERENCE_HAS_CONNECTED = "gp_has_connected";

    // Request codes
    private static final int GooglePlayUniqueRequestId = 42;
    /**
     * Request code for the resolution dialog started in onConnectionFailed; onActivityResult
     * matches on it to either retry or report the failure.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Bundle key that onCreate reads to restore m_resolvingError; a missing bundle or key gives
     * false.
     */
    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    // Sync
    private static final int FRIENDS_PER_PAGE = 10;

    // Google
    private GoogleApiClient m_googleApiClient = null;
    /**
     * True while a resolution dialog is open; onConnectionFailed ignores further failures and
     * onStart skips connecting until onActivityResult clears it.
     */
    private boolean m_resolvingError = false;
    /**
     * Whether the player chose to use Game Services; persisted under PREFERENCE_HAS_CONNECTED so a
     * later launch reconnects in onStart without asking again.
     */
    private boolean m_hasConnected = false;

    // Quests
    protected JSONObject m_eventsObject;
    /**
     * Keys of the per-event JSON objects built in m_eventResultCallback.
     */
    protected static final String EventId = "id";
    protected static final String EventName = "name";
    protected static final String EventDesc = "desc";
    protected static final String EventImageUrl = "imageUrl";
    protected static final String EventValue = "value";
    protected static final String EventPlayer = "player";
    protected static final String EventReward = "reward";

    public GameServicesHandler(EvnoLinGameActivity gameActivity) {
        super(gameActivity);
    }

    /**
     * On success the game is told the connection worked, with the cancelled argument false, and
     * m_hasConnected is persisted so the next launch reconnects automatically.
     */
    GoogleApiClient.ConnectionCallbacks m_connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            Log.i(TAG, "Google Play Services Connected");
            gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.GOOGLE_PLUS.toInt(),true,false);
            saveConnectionPreferences();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.i(TAG, "Connection suspended");
        }
    };

    GoogleApiClient.OnConnectionFailedListener m_connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Failures that arrive while a resolution dialog is already open are dropped, so only
            // one dialog is shown at a time.
            if (m_resolvingError) return;

            if (result.hasResolution()) {
                Log.i(TAG, "Google login failed but has a resolution");

                try {
                    // The flag is set before the dialog is launched, so a failure callback during
                    // the launch is ignored; onActivityResult clears it again.
                    m_resolvingError = true;
                    result.startResolutionForResult(gameActivity, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be launched, a fresh connection attempt is
                    // made instead.
                    m_googleApiClient.connect();
                }
            } else {
                Log.e(TAG, "Connection failed, errorCode: " + Integer.toString(result.getErrorCode()));
                // The flag stays clear on an unresolvable failure, so later failures are still
                // reported and onStart can reconnect.
                m_resolvingError = false;
                // The third argument tells the game whether the failure was a user cancellation
                // (ConnectionResult.CANCELED) rather than an error.
                gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.GOOGLE_PLUS.toInt(),
                        false,
                        result.getErrorCode() == ConnectionResult.CANCELED);
            }
        }
    };

    /**
     * Writes m_hasConnected to the private gameServicesDetails preferences; commit writes
     * synchronously, so the value is stored before the call returns.
     */
    private void saveConnectionPreferences() {
        SharedPreferences.Editor preferences = this.gameActivity.getSharedPreferences("gameServicesDetails", Context.MODE_PRIVATE).edit();
        preferences.putBoolean(PREFERENCE_HAS_CONNECTED,m_hasConnected);
        preferences.commit();
    }
    ///////// Start overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Create the Google Client
        m_googleApiClient = new GoogleApiClient.Builder(gameActivity)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(m_connectionCallbacks)
                .addOnConnectionFailedListener(m_connectionFailedListener)
                .setViewForPopups(gameActivity.findViewById(android.R.id.content))
                .setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .build();

        // Should we connect on start
        m_hasConnected = this.gameActivity.getSharedPreferences("gameServicesDetails", Context.MODE_PRIVATE)
                .getBoolean(PREFERENCE_HAS_CONNECTED, false);

        // Restores the in-progress-resolution flag across activity recreation; a null bundle means
        // no dialog is treated as open.
        m_resolvingError = savedInstanceState != null && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

        Log.d(TAG, "Game Services created");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        // Auto-connects only when the user connected before and no resolution dialog is pending.
        // m_googleApiClient is created in onCreate, so onCreate must run before this or any other
        // client call.
        if (m_hasConnected && !m_resolvingError) {
            Log.i(TAG, "onStart: Connecting Game Services");
            m_googleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Saving on each pause keeps the stored flag in step with m_hasConnected.
        saveConnectionPreferences();
    }

    @Override
    public void onStop() {
        // Disconnects only when a connection was wanted. m_hasConnected is left set, so the next
        // onStart reconnects.
        if (m_hasConnected) {
            Log.i(TAG,"onStop: Disconnecting Game Services");
            m_googleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        Log.i(TAG,"Google Play onActivityResult: " + Integer.toString(requestCode) + ", " + Integer.toString(resultCode));

        // showAchievements uses GooglePlayUniqueRequestId. A result code of 10001 from that screen
        // signs the player out through disconnect, which also clears the stored flag.
        if (requestCode == GooglePlayUniqueRequestId) {
            if (resultCode == 10001) {
                Log.i(TAG, "Game Services auto disconnect");
                this.disconnect();
            }
        }

        // Only a successful resolution triggers a reconnect. Any other result code clears the
        // flag and reports the failed connection to the game.
        if (m_hasConnected && requestCode == REQUEST_RESOLVE_ERROR) {
            m_resolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                // Avoids starting a second connection when one is already underway or established.
                if (!m_googleApiClient.isConnecting() && !m_googleApiClient.isConnected()) {
                    m_googleApiClient.connect();
                }
            } else {
                gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.GOOGLE_PLUS.toInt(),
                        false,
                        resultCode == Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void connect(String scopes) {
        // The scopes argument is unused; scopes are fixed when the client is built in onCreate.
        // Repeated calls while connecting or connected do nothing and leave m_hasConnected
        // unchanged.
        if (!m_googleApiClient.isConnected() && !m_googleApiClient.isConnecting()) {
            Log.i(TAG,"Attempting to connect game services");
            m_hasConnected = true;
            m_googleApiClient.connect();
        } else {
            Log.i(TAG,"Ignoring connect attempt");
        }
    }

    @Override
    public void disconnect() {
        Log.i(TAG,"Disconnecting game services");

        // Clearing and saving the flag stops onStart from reconnecting on later launches. Success
        // is reported to the game whatever state the client was in before.
        m_googleApiClient.disconnect();
        m_hasConnected = false;

        this.gameActivity.socialCompletedDisconnectedFromNetwork(SocialNetworkType.GOOGLE_PLUS.toInt(),true);
        saveConnectionPreferences();
    }

    @Override
    public boolean isConnected() {
        Log.d(TAG,"isConnected: " + Boolean.toString(m_googleApiClient.isConnected()));
        return m_googleApiClient.isConnected();
    }

    //! Sync/////////////////////////////////////
    private void syncInviteablePlayers() {

        Log.i(TAG,"Syncing inviteable players");

        // Shared by every page callback and then by the connected-players step, which appends to
        // it before it is sent to the game.
        final JSONArray friendsArray = new JSONArray();

        PendingResult<Players.LoadPlayersResult> p = Games.Players.loadInvitablePlayers(this.m_googleApiClient, FRIENDS_PER_PAGE, false);
        p.setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
            @Override
            public void onResult(Players.LoadPlayersResult result) {
                if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                    PlayerBuffer buffer = result.getPlayers();
                    // Each callback reads its buffer from the start, so entries already copied are
                    // skipped by position. Example: the first page returns 10 players, so
                    // alreadyLoaded is 0, all 10 are added and another page is requested; if the
                    // next buffer holds 17, the first 10 are skipped and 7 are added, and 17 - 10
                    // = 7 ends paging.
                    final int alreadyLoaded = friendsArray.length();
                    int index = 0;
                    for (Player nextPlayer: buffer) {
                        if (index++ < alreadyLoaded) continue;
                        try {
                            JSONObject playerObject = new JSONObject();
                            playerObject.put("id",nextPlayer.getPlayerId());
                            playerObject.put("name",nextPlayer.getDisplayName());
                            // Invitable players get false here and connected players get true
                            // below, so both kinds share one array and differ in this field.
                            playerObject.put("installed",false);
                            playerObject.put("first_name","");
                            playerObject.put("last_name","");
                            playerObject.put("pictureUrl","");

                            friendsArray.put(playerObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i(TAG,"Loaded " + Integer.toString(buffer.getCount()) + " players");

                    // If we fetched a full page of players there may be more
                    if (buffer.getCount() - alreadyLoaded == FRIENDS_PER_PAGE) {
                        Log.i(TAG,"Loading more friends");
                        // Passing this reuses the same callback, so friendsArray keeps growing
                        // across pages. With exactly 10 players in total, one more page is
                        // requested, and a buffer that adds none gives 0 and ends paging.
                        Games.Players.loadMoreInvitablePlayers(m_googleApiClient, FRIENDS_PER_PAGE)
                                .setResultCallback(this);
                    } else {
                        Log.i(TAG,"Finished loading inviteable friends: " + friendsArray.toString());
                        syncConnectedPlayersAfterInviteable(friendsArray);
                    }
                } else {
                    // A failed page abandons the whole sync: connected players are not loaded and
                    // the game only receives the error.
                    syncError("Failed to sync inviteable friends, status:" + result.getStatus().toString());
                }
            }
        });
    }

    /**
     * Runs only after all invitable pages have loaded. It loads connected players in a single
     * request without paging and appends them to the same array.
     */
    private void syncConnectedPlayersAfterInviteable(final JSONArray friendsArray) {
        Log.i(TAG,"Syncing connected players");

        PendingResult<Players.LoadPlayersResult> p = Games.Players.loadConnectedPlayers(this.m_googleApiClient, false);
        p.setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
            @Override
            public void onResult(Players.LoadPlayersResult result) {
                if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                    PlayerBuffer buffer = result.getPlayers();
                    for (Player nextPlayer: buffer) {
                        try {
                            JSONObject playerObject = new JSONObject();
                            playerObject.put("id",nextPlayer.getPlayerId());
                            playerObject.put("name",nextPlayer.getDisplayName());
                            playerObject.put("installed",true);
                            playerObject.put("first_name","");
                            playerObject.put("last_name","");
                            playerObject.put("pictureUrl","");

                            friendsArray.put(playerObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d(TAG,"Finished loading all friends: " + friendsArray.toString());

                    // Both the friend list and sync errors reach the game through runCallback
                    // rather than directly from the result callback.
                    gameActivity.runCallback(new Runnable() {
                        @Override
                        public void run() {
                            gameActivity.socialSetFriends(SocialNetworkType.GOOGLE_PLUS.toInt(),
                                    friendsArray.toString());
                        }
                    });
                } else {
                    syncError("Failed to download connected friends, status:" + result.getStatus().toString());
                }
            }
        });
    }

    @Override
    public void sync() {

        Log.i(TAG,"Starting Sync...");
        // Needs a connected client. The current player is read synchronously before any
        // asynchronous loads start.
        Player player = Games.Players.getCurrentPlayer(this.m_googleApiClient);

        JSONObject currentPlayer = new JSONObject();
        try {
            currentPlayer.put("id",player.getPlayerId());
            currentPlayer.put("name",player.getDisplayName());
            currentPlayer.put("installed",true);
            currentPlayer.put("first_name","");
            currentPlayer.put("last_name","");
            // Only the current player gets a picture URL; friend entries leave pictureUrl empty.
            currentPlayer.put("pictureUrl",player.getHiResImageUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The current user is sent straight away; the friend list arrives later through
        // socialSetFriends.
        this.gameActivity.socialSetCurrentUser(SocialNetworkType.GOOGLE_PLUS.toInt(),currentPlayer.toString());

        this.syncInviteablePlayers();
        // The event load runs alongside the player chain and does not wait for it. Its result only
        // fills m_eventsObject and is not sent to the game here.
        this.syncQuestEvents();
    }

    /**
     * Logs the message and forwards it to the game through runCallback, tagged with the Google
     * Plus network type.
     */
    private void syncError(String errorMsg) {
        Log.i(TAG,"SyncError: " + errorMsg);

        gameActivity.runCallback(new Runnable() {
            @Override
            public void run() {
                gameActivity.socialSyncError(SocialNetworkType.GOOGLE_PLUS.toInt(),errorMsg);
            }
        });
    }

    //! Leaderboards ///////////////////////////////////
    @Override
    public void reportLeaderboardScore(String leaderboardName, long score) {
        // Scores are dropped without notice when disconnected or when the name is null or empty.
        // The name is passed to the library as the leaderboard ID.
        if (this.isConnected() && leaderboardName != null && leaderboardName.length() > 0) {
            Games.Leaderboards.submitScore(m_googleApiClient, leaderboardName, score);
        }
    }

    //! Achievements ///////////////////////////////////
    @Override
    public void reportAchievementProgress(String achievementName, float progress) {
        if (this.isConnected() && achievementName != null && achievementName.length() > 0) {
            // Partial progress is not reported; only 100 or more unlocks, so 99.5 does nothing
            // while 100 or 150 unlock.
            if (progress >= 100.0f) {
                Log.i(TAG,"Reporting Achievement Complete: " + achievementName);
                Games.Achievements.unlock(m_googleApiClient, achievementName);
            }
        }
    }

    @Override
    public void showAchievements() {
        Intent achievmentsIntent = Games.Achievements.getAchievementsIntent(this.m_googleApiClient);
        // GooglePlayUniqueRequestId lets onActivityResult recognise the result of this screen.
        gameActivity.startActivityForResult(achievmentsIntent, GooglePlayUniqueRequestId);
    }

    @Override
    public boolean setAchievmentBannerEnabled(boolean enabled) {
        // Banner control is not handled here; false is always returned.
        return false;
    }

    ////  Quests ///////////////////////////////////
    @Override
    public void submitQuestEvent(String eventName, int increment) {
        if (this.isConnected()) {
            // Increments are dropped when not connected; nothing is queued for later.
            Games.Events.increment(m_googleApiClient, eventName, increment);
        }
    }

    @Override
    public void showQuests() {
        this.isConnected();
    }

    //////// Native Google UI /////////////////////////////
    @Override
    public void sendInvites() {

    }

    @Override
    public void sendRequests(int maxRequests, SocialRequestType requestType,String message) {

    }

    @Override
    public void post(int postType, String options, boolean isShallow) {

    }

    //////// Permission Handling /////////////////////////
    @Override
    public String accessToken() {
        return "";
    }

    @Override
    public void requestNewPermission(String permissionName,boolean isWrite) {

    }

    @Override
    public boolean hasGrantedPermission(String permissionName) {
        return false;
    }

    /**
     * Rebuilds m_eventsObject from scratch on each load, keyed by event name, so when two events
     * share a name only the later one is kept. An event whose fields fail to go into JSON is
     * logged and left out.
     */
    protected ResultCallback m_eventResultCallback = new ResultCallback() {
        @Override
        public void onResult(Result result) {

            m_eventsObject = new JSONObject();

            // The raw callback casts every result it receives; it is registered only for
            // Games.Events.load in syncQuestEvents.
            Events.LoadEventsResult eventResult = (Events.LoadEventsResult) result;
            EventBuffer events = eventResult.getEvents();

            Log.i(TAG,"Number of events: " + events.getCount());
            for (int i = 0; i < events.getCount(); ++i) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(EventName,events.get(i).getName());
                    jsonObject.put(EventDesc,events.get(i).getDescription());
                    jsonObject.put(EventValue,events.get(i).getValue());
                    jsonObject.put(EventId,events.get(i).getEventId());

                    Player player = events.get(i).getPlayer();
                    jsonObject.put(EventPlayer,player.getPlayerId());

                    jsonObject.put(EventImageUrl,events.get(i).getIconImageUrl());

                    m_eventsObject.put(events.get(i).getName(),jsonObject);

                } catch (JSONException e) {
                    Log.e(TAG,"Failed to parse event: " + events.get(i).getEventId());
                }
            }

            // Releases the buffer once every entry has been copied into JSON; the events must not
            // be read after this.
            events.close();

            Log.i(TAG,"Events: " + m_eventsObject.toString());
        }
    };

    protected void syncQuestEvents() {

        // The true argument forces a fresh load instead of cached data.
        Games.Events.load(m_googleApiClient, true)
                .setResultCallback(m_eventResultCallback);

    }


}
