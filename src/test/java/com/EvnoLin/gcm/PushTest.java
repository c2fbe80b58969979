/*
 * Sends a push broadcast into the app under Robolectric and checks that the receiver starts
 * POFGcmIntentService. The test then runs that service's handler itself and inspects the
 * notifications that were posted. One test checks the notification's text, its sound uri and the
 * loading-screen intent it opens with the payload. The other checks that the send-error and
 * deleted-messages types post nothing.
 */
package com.EvnoLin.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.EvnoLin.LoadingScreenActivity;
import com.fenvelio.loveofmoney.POFGcmIntentService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Robolectric builds a fresh application for each test, so notifications and started services
     * do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent push(String type) {
        // The category is the app's package, so only this app's receiver matches. A null type
        // leaves message_type unset, which is what an ordinary message looks like.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
            .putExtra("message", "Your bonus is ready").putExtra("sound", "coins")
            .putExtra("SIPushNotificationCustomPayload", "{\"gift\":5}");
        return type == null ? push : push.putExtra("message_type", type);
    }

    // Delivers a push as the push service does, runs the service the receiver starts, and gives
    // back what is posted.
    private List<Notification> deliver(Intent push) {
        // Idling the main looper after this delivers the broadcast to the receiver, which then
        // records the service it starts.
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(POFGcmIntentService.class.getName(), started.getComponent().getClassName());
        // Only create() is run, and onHandleIntent is called on this thread, so handling finishes
        // before the notifications are read, without a worker thread.
        Robolectric.buildService(POFGcmIntentService.class, started).create().get().onHandleIntent(started);
        // This lists every notification posted so far, so in the second test the check after the
        // deleted-messages push also covers the send-error push.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushPostsANotificationThatOpensTheLoadingScreenWithThePayload() {
        List<Notification> posted = deliver(push(null));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Your bonus is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The sound extra "coins" becomes a raw resource uri in the app's package.
        assertEquals("android.resource://com.EvnoLin.LoveOfMoney/raw/coins", notification.sound.toString());
        // The shadow hands back the intent wrapped in the content PendingIntent, which is the one
        // a tap would send.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoadingScreenActivity.class.getName(), open.getComponent().getClassName());
        // The custom payload reaches the activity unchanged inside the "pushNotification" bundle.
        assertEquals("{\"gift\":5}", open.getBundleExtra("pushNotification").getString("SIPushNotificationCustomPayload"));
    }

    @Test
    public void sendErrorsAndDeletedMessagesPostNothing() {
        assertTrue(deliver(push("send_error")).isEmpty());
        assertTrue(deliver(push("deleted_messages")).isEmpty());
    }
}
