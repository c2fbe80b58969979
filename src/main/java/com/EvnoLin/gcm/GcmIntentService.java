/*
 * Turns push message Intents into status-bar notifications on the IntentService worker thread.
 * onHandleIntent asks GoogleCloudMessaging for the message type and passes only regular messages
 * on; processNotification then checks mustShowNotification, builds a PendingIntent into
 * activityClass, builds the notification from the extras and posts it under a fresh id. Each step
 * is a public method so a subclass can replace one, and the constructor fixes the activity, small
 * icon and title used for every notification.
 */
package com.EvnoLin.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public abstract class GcmIntentService extends IntentService 
{
	private static final String TAG = "EvnoLin GCM";
	/**
	 * Static, so all instances share it; it starts at 1 again whenever the process restarts.
	 */
	public static int tempNotificationId = 1;
	private Class<?> activityClass;
	private String notificationTitle;
	private int iconDrawableId;

	public GcmIntentService(Class<?> activityClass, int iconDrawableId, String notificationTitle) 
	{
		super("GcmIntentService");
		this.activityClass = activityClass;
		this.iconDrawableId = iconDrawableId;
		this.notificationTitle = notificationTitle;
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
	    Bundle extras = intent.getExtras();
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    String messageType = gcm.getMessageType(intent);
	
	    // Empty extras are dropped whatever the type; send-error and deleted types are only
	    // logged.
	    if (!extras.isEmpty()) 
	    {
	        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
	        {
	            Log.e(TAG, "Send error: " + extras.toString());
	        } 
	        else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
	        {
	            Log.e(TAG, "Deleted messages on server: " + extras.toString());
	        } 
	        else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
	        {
	        	processRemoteNotification(extras);
	        }
	    }
	}
	
    private void processRemoteNotification(Bundle extras) 
    {
    	processNotification(extras);    	
    }

    public void processNotification(Bundle extras) 
    {
    	if (!mustShowNotification()) 
    	{
    		return;
    	}
    	
    	try
    	{
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);								
		
			PendingIntent pendingIntent = createPendingIntent(extras);
			Notification notification = createNotification(extras, pendingIntent);
			if (notification != null)
			{
				showNotification(notificationManager, notification);
			}
    	}
    	catch (Exception e)
    	{
    		Log.e(TAG, "Error processing push notification", e);
    	}
    }
    
    /**
     * Example: the first call posts with id 1, returns 1 and leaves the counter at 2, so push
     * notifications stack rather than replace each other.
     */
    public int showNotification(NotificationManager notificationManager, Notification notification) {
    	int id = tempNotificationId;
    	tempNotificationId++;    
    	notificationManager.notify(id, notification);
    	return id;
    }

    public NotificationCompat.Builder createNotificationBuilder(String message, Bundle extras) {
        String sound = extras.getString("sound");
        
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(iconDrawableId)
			.setContentTitle(notificationTitle)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
			.setContentText(message)
			.setAutoCancel(true);
		
		if (sound != null && sound.length() > 0) {
			Uri uri;
			if (sound.equalsIgnoreCase("default")) {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			else {
				uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + sound);
			}
			builder.setSound(uri);
		}
		return builder;
    }
    
	public Notification createNotification(Bundle extras, PendingIntent pendingIntent) {
		String message = extras.getString("message");
		// Returning null tells processNotification to post nothing.
		if (message == null || message.length() <= 0) {
			return null;
		}
			
		NotificationCompat.Builder builder = createNotificationBuilder(message, extras);
		
		builder.setContentIntent(pendingIntent);			
		return builder.build();
	}
	
	public PendingIntent createPendingIntent(Bundle extras) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push share one PendingIntent, so the
        // newest extras also reach taps on older notifications.
        return PendingIntent.getActivity(this, 0, createIntent(extras), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public Intent createIntent(Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        // The whole push bundle travels nested under "pushNotification" for the activity to read.
        intent.putExtra("pushNotification", extras);
        intent.setAction("openActivity");
        return intent;
	}
	
	public boolean mustShowNotification() {
        return true;
	}
}
