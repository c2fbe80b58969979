/*
 * Drives the game activity's social bridge methods with an integer network, checking the native
 * callbacks NativeGame records and, for some, log lines. Login, request and permission screens are
 * answered through the shadow activity's started-for-result intents, and the main looper is idled
 * so posted callbacks run before the assertions.
 */
package com.EvnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.EvnoLin.social.FacebookHandler;
import com.EvnoLin.social.GameServicesHandler;
import com.EvnoLin.social.SocialNetworkType;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The social bridge as the game calls it, with both handlers registered as the game activity does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class SocialTest {
    /**
     * The integer ids the bridge methods take; the tests expect 0 to reach the handler registered
     * as FACEBOOK and 1 the one registered as GOOGLE_PLUS.
     */
    private static final int FB = 0, GP = 1;
    private final List<String> calls = NativeGame.calls;
    private NativeGame.Activity game;

    @Before
    public void start() {
        // Logging out first means each test begins with no Facebook session left over from an
        // earlier one.
        LoginManager.getInstance().logOut();
        ActivityController<NativeGame.Activity> controller = Robolectric.buildActivity(NativeGame.Activity.class);
        // The handlers go into socialHandlers between building and setup, so they are in place
        // before the lifecycle runs. checkAccessToken then runs on the set-up activity, and
        // clearing calls drops whatever setup recorded.
        game = controller.get();
        FacebookHandler facebook = new FacebookHandler(game);
        game.socialHandlers.put(SocialNetworkType.FACEBOOK, facebook);
        game.socialHandlers.put(SocialNetworkType.GOOGLE_PLUS, new GameServicesHandler(game));
        controller.setup();
        facebook.checkAccessToken();
        calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the user on the screen the game started last, then lets the callbacks run. */
    private Intent answer(int resultCode, Intent result) {
        // Each call takes the next started-for-result intent, so answers pair with screens in the
        // order they were started.
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(screen, resultCode, result);
        idle();
        return screen;
    }

    private Intent logIn() {
        game.socialConnectToNetwork(FB, "");
        // The result extras stand for the profile fields, which the later sync returns in
        // socialSetCurrentUser as JSON in the same order.
        return answer(Activity.RESULT_OK, new Intent().putExtra("id", "7").putExtra("name", "Ann Lee")
                .putExtra("first_name", "Ann").putExtra("last_name", "Lee"));
    }

    private boolean logged(String start, String part) {
        // Some outcomes appear only as log lines, so both calls and the log are searched for a
        // line that starts with the prefix and contains the fragment.
        for (String call : calls) if (call.startsWith(start) && call.contains(part)) return true;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.startsWith(start) && item.msg.contains(part)) return true;
        return false;
    }

    @Test
    public void facebookConnectsGivesTheUserAndDisconnects() {
        Intent login = logIn();
        // The login screen gets the app id string resource as client_id and asks for
        // public_profile and email.
        assertEquals(game.getString(R.string.facebook_app_id), login.getStringExtra("client_id"));
        assertEquals(Arrays.asList("public_profile", "email"), login.getStringArrayListExtra("permissions"));
        assertTrue(calls.contains("socialCompletedConnectedToNetwork(0, true, false)"));
        assertTrue(game.socialIsConnected(FB));
        assertFalse(game.socialNetworkAccessToken(FB).isEmpty());
        game.socialSyncNetwork(FB);
        idle();
        assertTrue(calls.contains("socialSetCurrentUser(0, {\"id\":\"7\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"})"));

        calls.clear();
        // A disconnect records exactly one callback and leaves the access token as the empty
        // string.
        game.socialDisconnectFromNetwork(FB);
        idle();
        assertEquals(Arrays.asList("socialCompletedDisconnectedFromNetwork(0, true)"), calls);
        assertFalse(game.socialIsConnected(FB));
        assertEquals("", game.socialNetworkAccessToken(FB));
    }

    @Test
    public void cancelledFacebookLoginReportsCancelled() {
        game.socialConnectToNetwork(FB, "");
        // A cancelled login reports success false and cancelled true, with nothing else recorded.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("socialCompletedConnectedToNetwork(0, false, true)"), calls);
        assertFalse(game.socialIsConnected(FB));
    }

    @Test
    public void facebookSyncsFriendsAndGrantsNewPermissions() {
        // Syncing before any login yields a sync error that mentions the access token, found in
        // calls or in the log.
        game.socialSyncNetwork(FB);
        idle();
        assertTrue(logged("socialSyncError(0, ", "access token"));

        logIn();
        game.socialSyncNetwork(FB);
        idle();
        assertTrue(calls.contains("socialSetFriends(0, [])"));
        // After login only the permissions asked for at login are granted; requesting user_friends
        // and answering OK adds it while email stays granted.
        assertTrue(game.socialHasUserGrantedPermission(FB, "email"));
        assertFalse(game.socialHasUserGrantedPermission(FB, "user_friends"));
        game.socialRequestNewPermission(FB, "user_friends", false);
        answer(Activity.RESULT_OK, null);
        assertTrue(calls.contains("socialCompletedPermissionRequest(0, true)"));
        assertTrue(game.socialHasUserGrantedPermission(FB, "user_friends"));
        assertTrue(game.socialHasUserGrantedPermission(FB, "email"));
    }

    @Test
    public void facebookSendsRequestsInvitesAndPosts() {
        logIn();
        calls.clear();
        // The counts 3 and 1 come back unchanged in socialCompletedSendRequests together with the
        // result extras as JSON, and the message from the JSON argument reaches the request
        // screen's intent.
        game.socialSendRequests(FB, 3, 1, "{\"message\":\"Join me\",\"title\":\"Help\",\"to\":\"8\"}");
        Intent request = answer(Activity.RESULT_OK, new Intent().putExtra("request", "r1").putExtra("to[0]", "8"));
        assertEquals("Join me", request.getStringExtra("message"));
        assertEquals(Arrays.asList("socialCompletedSendRequests(0, 3, 1, false, {\"request\":\"r1\",\"to[0]\":\"8\"})"), calls);

        // Invites and posts also start screens; their intents carry the app link and the post's
        // title.
        game.socialSendInvites(FB);
        assertEquals("https://fb.me/0000000000000000", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("app_link_url"));
        game.socialPost(FB, 0, "{\"title\":\"Rich\",\"link\":\"https://example.com/\"}", true);
        assertEquals("Rich", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("title"));
    }

    @Test
    public void playGamesConnectsAndKeepsScoresAchievementsAndQuests() {
        // With no Google account on the device, each connect fails with cancelled false; once an
        // account is added, the connect succeeds.
        game.socialConnectToNetwork(GP, "");
        idle();
        game.socialConnectToNetwork(GP, "");
        idle();
        assertEquals(Arrays.asList("socialCompletedConnectedToNetwork(1, false, false)",
                "socialCompletedConnectedToNetwork(1, false, false)"), calls);
        shadowOf(AccountManager.get(game)).addAccount(new Account("ann@example.com", "com.google"));
        game.socialConnectToNetwork(GP, "");
        idle();
        assertTrue(calls.contains("socialCompletedConnectedToNetwork(1, true, false)"));

        game.reportLeaderboardScore(GP, "board", 1200);
        game.reportAchievementProgress(GP, "half", 50);
        // Progress 50 leaves an achievement locked while 100 unlocks it; the achievement banner
        // setter returns false.
        game.reportAchievementProgress(GP, "full", 100);
        assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("board"));
        assertFalse(Games.Achievements.unlocked.contains("half"));
        assertTrue(Games.Achievements.unlocked.contains("full"));
        assertFalse(game.setAchievmentBannerEnabled(GP, true));

        game.socialSubmitQuestEvent(GP, "quest", 2);
        // Quest amounts add up: 2 and then 3 show as the value 5 in the events logged by the sync.
        game.socialSubmitQuestEvent(GP, "quest", 3);
        game.socialShowQuests(GP);
        game.socialSyncNetwork(GP);
        idle();
        // The sync logs the current user and records an empty friends list.
        assertTrue(logged("socialSetCurrentUser(1, ", "\"name\":\"ann\""));
        assertTrue(calls.contains("socialSetFriends(1, [])"));
        assertTrue(logged("Events: ", "\"value\":5,\"id\":\"quest\""));

        game.socialShowAchievements(GP);
        // Answering the achievements screen with result code 10001 is expected to disconnect Play
        // Games and record a successful disconnect.
        answer(10001, null);
        assertTrue(calls.contains("socialCompletedDisconnectedFromNetwork(1, true)"));
        assertFalse(game.socialIsConnected(GP));
    }

    @Test
    public void aNetworkWithNoHandlerDoesNothing() {
        // Network 5 has no handler, so each bridge call must do nothing: false, the empty string,
        // no recorded call and no started screen.
        game.socialConnectToNetwork(5, "");
        game.socialSyncNetwork(5);
        game.socialSendInvites(5);
        game.socialPost(5, 0, "{}", true);
        idle();
        assertFalse(game.socialIsConnected(5));
        assertEquals("", game.socialNetworkAccessToken(5));
        assertFalse(game.socialHasUserGrantedPermission(5, "email"));
        assertFalse(game.setAchievmentBannerEnabled(5, true));
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
