/*
 * Robolectric tests of CommonHelper's static helpers: the cached GCM token and device id, the app
 * version, locale and time-zone values, and the asset copies into the files directory. Each test
 * starts as a fresh process by clearing the two static caches, then builds the game activity whose
 * storage and assets the helpers read.
 */
package com.EvnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class CommonHelperTest {
    private NativeGame.Activity game;

    // A fresh process: the helper's in-memory caches are empty.
    private static void newProcess() {
        // Clearing these static fields by name imitates a restart while stored preferences stay,
        // which lets the tests tell a value held in memory from one that was kept.
        ReflectionHelpers.setStaticField(CommonHelper.class, "gcmToken", null);
        ReflectionHelpers.setStaticField(CommonHelper.class, "uniqueID", null);
    }

    @Before
    public void start() {
        newProcess();
        game = Robolectric.buildActivity(NativeGame.Activity.class).setup().get();
    }

    @Test
    public void gcmTokenIsRegisteredOnceAndKept() {
        // With no sender id the token is empty. Once an id is set, the token starts with it. After
        // a restart, a different sender id still yields the first token, so the token was kept and
        // not registered again.
        assertEquals("", CommonHelper.getGCMToken());
        game.GCM_SENDER_ID = "1234";
        String token = CommonHelper.getGCMToken();
        assertTrue(token.startsWith("1234:"));
        newProcess();
        game.GCM_SENDER_ID = "5678";
        assertEquals(token, CommonHelper.getGCMToken());
    }

    @Test
    public void legacyStaticsAnswerFromTheAppTheDeviceAndTheAssets() throws Exception {
        // The id is kept where the current game activity keeps it; with none, one is made and kept.
        SharedPreferences ids = game.getSharedPreferences("UUID-com.EvnoLin.LoveOfMoney", 0);
        String made = CommonHelper.getDeviceId();
        assertTrue(made.matches("[0-9A-F-]{36}") && made.equals(ids.getString("PREF_DEVICE_ID", null)));
        // Overwriting the stored id and restarting shows that the id is read back from the
        // preferences and not made again.
        ids.edit().putString("PREF_DEVICE_ID", "KEPT-ID").commit();
        newProcess();
        assertEquals("KEPT-ID", CommonHelper.getDeviceId());
        assertEquals("8.34", CommonHelper.getAppVersion());

        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // The country is expected in lowercase ("BR" gives "br"), and GMT+05:30 is 5 × 60 + 30 =
        // 330 minutes.
        Locale.setDefault(new Locale("pt", "BR"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            assertEquals("br", CommonHelper.getCountryCode());
            assertEquals("pt", CommonHelper.getLanguageCode());
            assertEquals(330, CommonHelper.getTimezoneMinutesFromUTC());
        } finally {
            // Restoring the JVM defaults keeps later tests in the same run from seeing the altered
            // locale and zone.
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }

        TestAssets.addTo(game);
        // The test assets supply the level files and the database that these copies are expected
        // to write byte for byte into the files directory.
        CommonHelper.copyLevelData();
        assertEquals("level 2\n", new String(Files.readAllBytes(new File(game.getFilesDir(), "LevelData/level2.txt").toPath())));
        assertTrue(CommonHelper.copyLocalDb());
        assertEquals("empty store\n", new String(Files.readAllBytes(new File(game.getFilesDir(), "EvnoLinGameCC.sqlite").toPath())));
    }
}
