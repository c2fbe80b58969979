/*
 * Posts and schedules local notifications for the game, acting as the BroadcastReceiver that
 * AlarmManager wakes. An instance built with the game activity stores it statically;
 * scheduleLocalNotification then sets an alarm, keyed by the integer type, whose Intent targets
 * this receiver. When it fires, onReceive reads the extras and calls showNotification, which takes
 * icon, title and tap target from the stored activity or else from the application's own info and
 * launch Intent.
 */
package com.EvnoLin.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.EvnoLin.EvnoLinGameActivity;

import java.util.Calendar;

public class NotificationHelper extends BroadcastReceiver 
{
    private static final String TAG = "NotificationHelper";

    public static final int PUSH_NOTIFICATION_ID = 11000; 
    /**
     * Every alarm-driven notification is posted under this id, so a newer one replaces any still
     * showing.
     */
    public static final int LOCAL_NOTIFICATION_ID = 10000; 

    /**
     * Example: type 5 gives request code 1000000005; types above 1147483647 overflow int into
     * negative codes.
     */
    private static final int NOTIFICATION_REQUEST_CODE_OFFSET = 1000000000;
			
	/**
	 * Static, so a system-created receiver sees the activity only if the activity constructor
	 * already ran in the same process.
	 */
	protected static EvnoLinGameActivity s_gameActivity;

    public NotificationHelper() {
        // No-argument constructor so the system can instantiate the receiver.
    }
    
    public NotificationHelper(EvnoLinGameActivity activity)
    {
        s_gameActivity = activity;
    }
    
    // Shows a notification to the user.
    public static void showNotification(Context context, String message, int notificationType, int notificationId)
    {
        // Icon, large icon and title each fall back to the application's own icon and label when
        // no activity is stored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(-1)
                .setSmallIcon(s_gameActivity != null ? s_gameActivity.getNotificationIcon() : context.getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), s_gameActivity != null ? s_gameActivity.getIcon() : context.getApplicationInfo().icon))
                .setContentTitle(s_gameActivity != null ? s_gameActivity.getName() : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(message);

        Intent notificationIntent = s_gameActivity != null ? new Intent(context, s_gameActivity.getClass())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        notificationIntent.putExtra("launchNotificationType", Integer.toString(notificationType));
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these tap intents share one
        // PendingIntent, so the latest type replaces earlier ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        builder.setAutoCancel(true);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        Log.d(TAG, "Local notification received!");
        try
        {
            Bundle bundle = intent.getExtras();
            String notificationMessage = bundle.getString("message");
            // getInt returns 0 when the key is missing, so the tap then carries type "0".
            int notificationType = bundle.getInt("notificationType");

            showNotification(context, notificationMessage, notificationType, LOCAL_NOTIFICATION_ID);
        } 
        catch (Exception e) 
        {
            Log.e(TAG, "Error receiving local notification: " + e.toString());
        }
    }
	  
    /* Schedules a local notification which will display in the specified number of seconds.  
     * Later if you need to cancel this notification, just call cancelLocalNotification with the notificationType.
     */
    public void scheduleLocalNotification(int notificationType, String message, int seconds) 
    {	
    	// Drops any alarm already set for this type, so each type has at most one pending alarm.
    	cancelLocalNotification(notificationType);
        
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);
		
    	// Requires an instance built with the activity first; with s_gameActivity null, building
    	// the Intent throws, and unlike cancelLocalNotification nothing here catches it.
    	Intent intent = new Intent(s_gameActivity, NotificationHelper.class);
    	intent.putExtra("message", message);
    	intent.putExtra("notificationType", notificationType);
    	
    	int requestCode = NOTIFICATION_REQUEST_CODE_OFFSET + notificationType;    	
    	// FLAG_UPDATE_CURRENT swaps in the new message and type when a PendingIntent with this
    	// request code already exists.
    	PendingIntent sender = PendingIntent.getBroadcast(s_gameActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    AlarmManager am = (AlarmManager)s_gameActivity.getSystemService(android.content.Context.ALARM_SERVICE);
	    am.cancel(sender);
	    // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
	    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	    
	    Log.d(TAG, "Local notification scheduled in " + seconds + " seconds.");
	}
    
    // Cancels a local notification by its notificationType.  Local notifications are identified by their notificationType.
    public void cancelLocalNotification(int notificationType) 
    {
        Log.d(TAG, "cancelLocalNotification: " + notificationType);
		
    	try
    	{
        	// Built without extras yet still matching the scheduled Intent, since PendingIntent
        	// matching compares component and request code, not extras.
        	Intent intent = new Intent(s_gameActivity, NotificationHelper.class);
        	
        	int requestCode = NOTIFICATION_REQUEST_CODE_OFFSET + notificationType;
        	PendingIntent sender = PendingIntent.getBroadcast(s_gameActivity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	
        	AlarmManager am = (AlarmManager)s_gameActivity.getSystemService(android.content.Context.ALARM_SERVICE);
    	    am.cancel(sender);
    	}
    	catch (Exception e)
    	{
            Log.e(TAG, "Error canceling local notifications: " + e.toString());
    	}
	}
	
	public void cancelAllLocalNotifications() {
	}
}
