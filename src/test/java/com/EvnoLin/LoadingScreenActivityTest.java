/*
 * Checks LoadingScreenActivity's hand-off: it starts nothing during setup, then after a short
 * delay starts the game activity with the notification type and push payload, and cancels posted
 * notifications.
 */
package com.EvnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenActivityTest {
    /**
     * Asserts that nothing starts during setup, then advances the main looper by 100 ms so the
     * delayed start runs, and returns the intent it started.
     */
    private Intent handOff(Intent launch) {
        LoadingScreenActivity screen = Robolectric.buildActivity(LoadingScreenActivity.class, launch).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void startsTheGameWithTheNotificationExtras() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted under the legacy id has to be cancelled by the launch, so the
        // manager is empty afterwards.
        manager.notify(LocalNotificationHelper.LOCAL_NOTIFICATIONS_ID, new Notification());
        Bundle push = new Bundle();
        push.putString("SIPushNotificationCustomPayload", "{\"gift\":1}");

        // The payload sits inside the "pushNotification" bundle and has to come out as a top-level
        // string extra of the game intent, next to the notification type.
        Intent game = handOff(new Intent(app, LoadingScreenActivity.class)
                .putExtra("launchNotificationType", "daily-3").putExtra("pushNotification", push));

        assertEquals(0, shadowOf(manager).size());
        assertEquals("com.fenvelio.loveofmoney.LoveOfMoney", game.getComponent().getClassName());
        assertEquals("daily-3", game.getStringExtra("launchNotificationType"));
        assertEquals("{\"gift\":1}", game.getStringExtra("SIPushNotificationCustomPayload"));

        // A launch with no extras passes none on, so getExtras is null.
        assertNull(handOff(new Intent(app, LoadingScreenActivity.class)).getExtras());
    }
}
