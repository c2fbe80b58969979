/*
 * Forwards each incoming push broadcast to an intent service by re-aiming the same Intent at the
 * service class, which is GcmIntentService unless a subclass passes another.
 */
package com.EvnoLin.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GcmBroadcastReceiver extends BroadcastReceiver 
{
	private Class<?> intentServiceClass;

	public GcmBroadcastReceiver() 
	{
		this(GcmIntentService.class);
	}
	
	public GcmBroadcastReceiver(Class<?> intentServiceClass)
	{
		this.intentServiceClass = intentServiceClass;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	Log.i("EvnoLin GCM", "Received GCM message!");
    	
        // Hands the message on to the intent service, which posts the notification.
        ComponentName comp = new ComponentName(context.getPackageName(), intentServiceClass.getName());
        context.startService(intent.setComponent(comp));
        
        // Reports success back to the sender of the ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
