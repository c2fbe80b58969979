/*
 * Schedules, delivers and cancels local notifications for the game through AlarmManager.
 * scheduleLocalNotification packs the message and type into a broadcast Intent aimed back at this
 * receiver and sets a wall-clock alarm; when it fires, onReceive posts a notification whose tap
 * opens LoadingScreenActivity with the type attached. Alarms are keyed by a request code taken
 * from the numeric suffix of the type, so scheduling and cancelling must pass the same type
 * string. getLaunchNotificationType hands the stored launch type to its caller once.
 */
package com.EvnoLin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.EvnoLin.R;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotificationHelper extends BroadcastReceiver
{	
	/**
	 * Every local notification is posted under this one id, so a newer one replaces any still
	 * showing.
	 */
	public static int LOCAL_NOTIFICATIONS_ID = 10000;
	private static int BASE_REQUEST_CODE = 19299;	
	
	private static LocalNotificationHelper instance = null;
	public static LocalNotificationHelper getInstance()
	{
		if (instance == null )
			instance = new LocalNotificationHelper();
		return instance;
	}
	
	// True until the game resumes, so an alarm that starts a new process still posts.
	public static boolean shouldReceiveLocalNotifications = true;
	
	/**
	 * A missing extras bundle throws inside the try and is only printed, so nothing is posted.
	 */
	public void onReceive(Context context, Intent intent) {
		if (!shouldReceiveLocalNotifications)
			return;		
		try
		{
			Bundle bundle = intent.getExtras();	
			
			String message = bundle.getString("message");
			String notificationType = bundle.getString("notificationType");
			
		 	int icon = R.drawable.notification_icon;

			// A defaults value of -1 turns on every default sound, vibration and light setting.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		    .setDefaults(-1)
		    .setSmallIcon(icon)
		    .setContentTitle(context.getString(R.string.app_name))
		    .setContentText(message)
		    .setTicker(message);

			Intent notificationIntent = new Intent(context, LoadingScreenActivity.class);
			notificationIntent.putExtra("launchNotificationType", notificationType);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			
			builder.setAutoCancel(true);
			
			Notification notification = builder.build();
			
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(LOCAL_NOTIFICATIONS_ID, notification);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void scheduleLocalNotification(String message, String notificationType, int seconds) {
		
		// Zero or negative delays schedule nothing and leave any earlier alarm for this type in
		// place.
		if (seconds <= 0) 
		{
			return;
		}
		
		Context context = Cocos2dxActivity.getContext();
		
		Intent intent;
		PendingIntent sender;
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, seconds);
		
    	intent = new Intent(context, LocalNotificationHelper.class);
    	intent.putExtra("message", message);
    	intent.putExtra("notificationType", notificationType);

    	// The id is the numeric suffix after the last '-' of the notification type.
    	String[] strings = notificationType.split("-");
    	int id = Integer.parseInt(strings[strings.length-1]);    	
    	
    	// Example: type "bonus-3" gives id 3 and request code 19302; the suffix must parse as an
    	// int or NumberFormatException escapes to the caller.
    	int requestCode = BASE_REQUEST_CODE + id;
    	sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    AlarmManager am = (AlarmManager)context.getSystemService(android.content.Context.ALARM_SERVICE);
	    // Alarm matching ignores extras, so this removes the alarm of any earlier call with the
	    // same type before setting the new one.
	    am.cancel(sender);
	    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	public static void cancelLocalNotification(String notificationType) {
			
		PendingIntent sender;
		
		Context context = Cocos2dxActivity.getContext();
		
    	Intent intent = new Intent(context, LocalNotificationHelper.class);

    	// The id is the numeric suffix after the last '-' of the notification type.
    	String[] strings = notificationType.split("-");
    	int id = Integer.parseInt(strings[strings.length-1]);
    	
    	int requestCode = BASE_REQUEST_CODE + id;
    	// The Intent carries no extras but still matches the scheduled one, since PendingIntent
    	// matching compares component and request code, not extras.
    	sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	AlarmManager am = (AlarmManager)context.getSystemService(android.content.Context.ALARM_SERVICE);
	    am.cancel(sender);
	}
		
	public static String getLaunchNotificationType()
	{
		FacebookEnabledActivity activity = FacebookEnabledActivity.getInstance();
		if (activity == null) {
			return null;
		}
		String result = activity.launchNotificationType;
		// Clearing the field makes the type read-once: later calls return null until the activity
		// stores a new one.
		activity.launchNotificationType = null;
		return result;
	}
}
