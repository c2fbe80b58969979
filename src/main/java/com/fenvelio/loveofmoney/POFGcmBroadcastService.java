/*
 * Push-message broadcast receiver whose only customisation is passing POFGcmIntentService as the
 * service class to its superclass.
 */
package com.fenvelio.loveofmoney;

import com.EvnoLin.gcm.GcmBroadcastReceiver;

public class POFGcmBroadcastService extends GcmBroadcastReceiver
{    
    public POFGcmBroadcastService() 
    {
		super(POFGcmIntentService.class);
	}
}
