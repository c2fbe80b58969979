/*
 * Shows a splash layout, copies the launch notification type and any push payload from the
 * incoming intent, and cancels the local notification. It then loads the native library and starts
 * the game activity named by the gameActivityClass manifest meta-data. The payload arrives nested
 * in a pushNotification Bundle and is forwarded as a top-level SIPushNotificationCustomPayload
 * extra, which FacebookEnabledActivity reads. onCreate starts the game after a 100 ms delay;
 * onNewIntent repeats the extraction and starts it at once.
 */
package com.EvnoLin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class LoadingScreenActivity extends Activity {
    private Handler m_handler = new Handler();

    /**
     * Each value is held from intent extraction until startGame forwards it and resets it to null,
     * so each one is sent once.
     */
    private String notificationType = null;
    private String pushPayload = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("EvnoLin LSA", "onCreate...");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {
                // Overwritten only when the key is present; otherwise it stays null.
                if (extras.containsKey("launchNotificationType") == true)
                    notificationType = extras.getString("launchNotificationType");
            }
            catch (Exception exc) {
                Log.d("EvnoLin LSA", "Exception trying to get notificationType: " + exc.toString());
            }

            try {
                if (extras.containsKey("pushNotification") == true) {
                    // The custom payload sits inside a nested Bundle; if that entry is missing or
                    // not a Bundle, payload is null, and the resulting exception is logged,
                    // leaving pushPayload null.
                    Bundle payload = extras.getBundle("pushNotification");

                    if (payload.containsKey("SIPushNotificationCustomPayload") == true)
                        pushPayload = payload.getString("SIPushNotificationCustomPayload");
                }
            }
            catch (Exception exc) {
                Log.d("EvnoLin LSA", "Exception trying to get pushPayload: " + exc.toString());
            }

        }

        Context context = this.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(LocalNotificationHelper.LOCAL_NOTIFICATIONS_ID);

        // startGame runs on the main thread 100 ms after onCreate returns.
        m_handler.postDelayed(new Runnable () {
            public void run() {
                startGame();
            }
        }, 100);

    }

    private void startGame() {
        Log.d("EvnoLin LSA", "Starting game...");

        // Loads cocos2dcpp before the game class is resolved; Loader skips repeat loads.
        Loader.load();

        try {

            PackageManager pacMgr = getApplicationContext().getPackageManager();
            ApplicationInfo info = pacMgr.getApplicationInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // A missing meta-data bundle or key, or a class name that does not resolve, throws and
            // is only logged, so no game activity starts.
            String gameActivityClass = (String)bundle.get("gameActivityClass");

            Intent intent = new Intent(LoadingScreenActivity.this, Class.forName(gameActivityClass));

            if (pushPayload != null) {
                intent.putExtra("SIPushNotificationCustomPayload", pushPayload);
                pushPayload = null;
            }

            if (notificationType != null) {
                intent.putExtra("launchNotificationType", notificationType);
                notificationType = null;
            }

            Log.d("EvnoLin LSA", "Starting activity...");

            // This activity is not finished here.
            LoadingScreenActivity.this.startActivity(intent);
        }
        catch (Exception exc) {
            Log.e("EvnoLin LSA", "Could not start main game activity!!! " + exc.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.d("EvnoLin LSA",  "onNewIntent...");

        Bundle extras = intent.getExtras();

        if (extras != null) {
            try {
                if (extras.containsKey("launchNotificationType") == true)
                    notificationType = intent.getExtras().getString("launchNotificationType");
            }
            catch (Exception exc) {
                Log.d("EvnoLin LSA", "Exception trying to get notificationType: " + exc.toString());
            }

            try {
                if (extras.containsKey("pushNotification") == true) {
                    Bundle payload = extras.getBundle("pushNotification");

                    if (payload.containsKey("SIPushNotificationCustomPayload") == true)
                        pushPayload = payload.getString("SIPushNotificationCustomPayload");
                }
            }
            catch (Exception exc) {
                Log.d("EvnoLin LSA", "Exception trying to get pushPayload: " + exc.toString());
            }
        }

        Context context = this.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(LocalNotificationHelper.LOCAL_NOTIFICATIONS_ID);

        // Starts the game at once, without the 100 ms delay used by onCreate.
        startGame();
    }

}
