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

	/**
	 * The default constructor points at the GcmIntentService base class.
	 */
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
    	
        // The component is built but never started, so this receiver only sets the result code.
        ComponentName comp = new ComponentName(context.getPackageName(), intentServiceClass.getName());
        
        setResultCode(Activity.RESULT_OK);
    }
}
