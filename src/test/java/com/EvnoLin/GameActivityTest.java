/*
 * Robolectric tests of the game activity chain as the native game drives it: the start-up
 * hand-off, the legacy Play Games statics, device and app info, the shipped configuration,
 * dialogs, local notifications, deep links, A/B defaults, activity results, image picking and
 * permissions. NativeGame records native callbacks as strings, and two local shadows turn a legacy
 * login callback and the image-picked hook into recorders too, so most checks look for exact
 * entries in the shared calls list. The list is cleared before each fresh activity is built.
 */
package com.EvnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.EvnoLin.notifications.NotificationHelper;
import com.google.android.gms.games.Games;
import com.EvnoLin.notifications.ParseDeepLinkActivity;
import com.melreren.modules.ActivityResultResponder;
import com.melreren.modules.ImagePicker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, GameActivityTest.LegacyGame.class, GameActivityTest.PickedImage.class})
public class GameActivityTest {
    private NativeGame.Activity game;

    // Replaces ImagePicker's static hook so the picked path is recorded as "onImagePicked(path)"
    // instead of going on, for the image test to find.
    @Implements(ImagePicker.class)
    public static class PickedImage {
        @Implementation
        protected static void onImagePicked(String path) {
            NativeGame.record("onImagePicked", path);
        }
    }

    // Inherits record from NativeGame and turns FacebookEnabledActivity's gpgcLoginFinished into a
    // recorder, which the legacy sign-in test expects as "(true, false)".
    @Implements(FacebookEnabledActivity.class)
    public static class LegacyGame extends NativeGame {
        @Implementation
        protected void gpgcLoginFinished(boolean success, boolean cancelled) {
            record("gpgcLoginFinished", success, cancelled);
        }
    }

    @Before
    public void start() {
        // calls is static and shared by every test, so it is cleared before the activity is built;
        // otherwise entries from earlier tests would come before the expected first entry.
        NativeGame.calls.clear();
        game = Robolectric.buildActivity(NativeGame.Activity.class).setup().get();
    }

    @Test
    public void startHandsTheActivityToTheGame() {
        // During setup the first native call is setGameActivity, and the activity registers itself
        // as the static instance.
        assertEquals("setGameActivity()", NativeGame.calls.get(0));
        assertTrue(EvnoLinGameActivity.getInstance() == game);
    }

    @Test
    public void legacyPlayGamesStaticsSignInAndSubmit() {
        // A Google account in the shadow AccountManager lets the sign-in succeed; idling the main
        // looper runs the posted login callback before the checks.
        shadowOf(AccountManager.get(game)).addAccount(new Account("ann@example.com", "com.google"));
        FacebookEnabledActivity.gpgsLogin();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.contains("gpgcLoginFinished(true, false)"));
        assertTrue(FacebookEnabledActivity.gpgsIsConnected());

        FacebookEnabledActivity.reportAchievement("1", "first-win");
        FacebookEnabledActivity.updateLeaderboard("coins", 42);
        // Achievements.unlocked and Leaderboards.scores hold what the legacy statics submitted, so
        // the achievement id and the score of 42 can be read back directly.
        assertTrue(Games.Achievements.unlocked.contains("first-win"));
        assertEquals(Long.valueOf(42), Games.Leaderboards.scores.get("coins"));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // s_deviceId is a private static cache; clearing it before each read makes the id be
        // worked out again, so equal results from two activities show the id does not come only
        // from the cache.
        Field cached = EvnoLinGameActivity.class.getDeclaredField("s_deviceId");
        cached.setAccessible(true);
        cached.set(null, null);
        String id = game.getDeviceId_2();
        cached.set(null, null);
        assertEquals(id, Robolectric.buildActivity(NativeGame.Activity.class).setup().get().getDeviceId_2());

        game.setUserId("player-7");
        assertEquals("player-7", game.getUserId_2());

        // s_pushToken is cleared so an earlier token can't count. The second setPushToken leaves
        // the first value in place, and pushTokenRegistered is recorded exactly once.
        EvnoLinGameActivity.s_pushToken = null;
        game.setPushToken("token-1");
        game.setPushToken("token-2");
        assertEquals("token-1", game.getPushToken());
        assertEquals(1, NativeGame.calls.stream().filter("pushTokenRegistered()"::equals).count());

        // Currency and separators follow the default locale, so it is pinned to the US, where 1.5
        // is expected as "$1.50" with "," for grouping and "." for decimals.
        Locale.setDefault(Locale.US);
        assertEquals("$1.50", game.getLocalCurrency(1.5f));
        assertEquals("USD", game.getLocalCurrencyCode());
        assertEquals(",", game.getLocaleGroupingSeparator());
        assertEquals(".", game.getLocaleDecimalSeparator());
        assertEquals("en_US", game.getFullLanguageCode());
        assertEquals("8.34", game.getAppVersion());
        assertEquals("108340000", game.getAppVersionCode());
        assertEquals("SD", game.getSuggestedResolution());
        assertTrue(game.isNetworkAvailable());
    }

    @Test
    public void shippedConfigurationIsCopiedAndOldLevelDataRemoved() throws Exception {
        // A LevelData directory with a file in it is made first; the copy is expected to delete it
        // whole, while the config JSON and the lowercase leveldata tree are copied from the test
        // assets.
        File old = new File(game.getFilesDir(), "LevelData");
        old.mkdir();
        new File(old, "stale").createNewFile();
        TestAssets.addTo(game);

        game.copyShippedConfiguration();

        assertTrue(new File(game.getFilesDir(), "com.EvnoLin.LoveOfMoney.json").exists());
        assertTrue(new File(game.getFilesDir(), "leveldata/level1.txt").exists());
        assertFalse(old.exists());
    }

    @Test
    public void yesNoDialogReportsTheButtonOnTheGLThread() {
        // Clicking the negative button should record showYesNoDialogComplete(false); the result
        // shows up only after the main looper idles, so it is posted rather than called during the
        // click.
        game.showYesNoDialog("Title", "Sure?", "Yes", "No");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.contains("showYesNoDialogComplete(false)"));

        // Confirming the quit dialog is expected to start an intent with the home category.
        game.showQuitDialog("Quit", "Leave?", "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void localNotificationIsPostedWhenItsAlarmFires() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent holds the broadcast; passing it to
        // NotificationHelper.onReceive stands in for the alarm firing, and the tap intent of the
        // posted notification carries the type as the string "7".
        game.scheduleLocalNotification(7, "Come back", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationHelper().onReceive(game, fired);
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(NotificationHelper.LOCAL_NOTIFICATION_ID);
        assertEquals("Come back", shadowOf(posted).getContentText());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("7", tap.getStringExtra("launchNotificationType"));

        // An alarm that fires in a new process finds no game activity; the tap then opens the launcher.
        Field gameActivity = NotificationHelper.class.getDeclaredField("s_gameActivity");
        gameActivity.setAccessible(true);
        gameActivity.set(null, null);
        // Cancelling all notifications first means the next getNotification sees only the one
        // posted after the game activity was cleared.
        manager.cancelAll();
        new NotificationHelper().onReceive(game, fired);
        tap = shadowOf(shadowOf(manager).getNotification(NotificationHelper.LOCAL_NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(LoadingScreenActivity.class.getName(), tap.getComponent().getClassName());

        // Cancelling by the same type removes the alarm, so none remains scheduled.
        game.cancelLocalNotification(7);
        assertNull(alarms.getNextScheduledAlarm());

        // The legacy helper keys alarms by a string type, which comes back as the tap intent's
        // extra; cancelling by that string removes the alarm. The test turns
        // shouldReceiveLocalNotifications on before delivering.
        LocalNotificationHelper.scheduleLocalNotification("Legacy", "daily-3", 30);
        fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        LocalNotificationHelper.shouldReceiveLocalNotifications = true;
        new LocalNotificationHelper().onReceive(game, fired);
        posted = shadowOf(manager).getNotification(LocalNotificationHelper.LOCAL_NOTIFICATIONS_ID);
        assertEquals("Legacy", shadowOf(posted).getContentText());
        assertEquals("daily-3", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("launchNotificationType"));
        LocalNotificationHelper.cancelLocalNotification("daily-3");
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void deepLinkReachesTheGame() {
        // The deep-link activity forwards to LoadingScreenActivity; the link is held until a game
        // activity is built, which passes it to nativeHandleDeeplink after the looper idles and
        // leaves s_pendingDeepLink null.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("evnolin://reward/42"));
        ParseDeepLinkActivity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, view).create().get();
        assertEquals(LoadingScreenActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(NativeGame.Activity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(NativeGame.calls.contains("nativeHandleDeeplink(evnolin://reward/42)"));
        assertNull(ParseDeepLinkActivity.s_pendingDeepLink);
    }

    @Test
    public void abTestingServesTheProjectsDefaults() {
        game.configABTesting("key", "url");
        // Each variable's "default" is served by type: a string, an int, a double and a boolean.
        // sendEvent and flushEvents only have to complete without throwing.
        game.loadABProjects("{\"home\":[{\"name\":\"title\",\"default\":\"Hi\"},{\"name\":\"coins\",\"default\":5},"
                + "{\"name\":\"rate\",\"default\":0.5},{\"name\":\"on\",\"default\":true}]}");
        assertEquals("Hi", game.getString("title"));
        assertEquals(5, game.getInt("coins"));
        assertEquals(0.5, game.getDouble("rate"), 0);
        assertTrue(game.getBool("on"));
        game.sendEvent("e");
        game.flushEvents();
    }

    @Test
    public void activityResultsReachResponders() {
        final int[] seen = new int[1];
        // The responder records the request code and returns true; after removeResponder, a second
        // result must leave the seen value at 5.
        ActivityResultResponder responder = (requestCode, resultCode, data) -> {
            seen[0] = requestCode;
            return true;
        };
        game.addResponder(responder);
        game.onActivityResult(5, Activity.RESULT_OK, null);
        assertEquals(5, seen[0]);
        game.removeResponder(responder);
        game.onActivityResult(6, Activity.RESULT_OK, null);
        assertEquals(5, seen[0]);
    }

    @Test
    public void pickedImageIsSavedAndHandedToTheGame() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        assertFalse(ImagePicker.pickImageFrom("album", false, 10, 10));
        assertTrue(ImagePicker.pickImageFrom("camera", false, 10, 10));

        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // The camera result carries a 40×20 bitmap in the "data" extra; the picker is expected to
        // write it to picked_image.png in the cache directory and pass that path on once the
        // looper idles.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        game.onActivityResult(ImagePicker.REQUEST_PICK_IMAGE, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        String path = new File(game.getCacheDir(), "picked_image.png").getAbsolutePath();
        assertTrue(NativeGame.calls.contains("onImagePicked(" + path + ")"));
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        Application app = RuntimeEnvironment.getApplication();
        // Checking 1 with requesting on asks for the camera permission and returns false while it
        // is not granted. After granting, 1 returns true, while 3 still returns false.
        assertFalse(game.checkPermissions(1, true));
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(game.checkPermissions(1, false));
        assertFalse(game.checkPermissions(3, true));
    }
}
