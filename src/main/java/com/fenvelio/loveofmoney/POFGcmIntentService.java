/*
 * Configures the inherited push intent service by passing LoadingScreenActivity, the drawable icon
 * resource and a title string to the superclass constructor.
 */
package com.fenvelio.loveofmoney;

import com.EvnoLin.LoadingScreenActivity;
import com.EvnoLin.LoveOfMoney.R;
import com.EvnoLin.gcm.GcmIntentService;

public class POFGcmIntentService extends GcmIntentService
{    	
	public POFGcmIntentService()
	{
		super(LoadingScreenActivity.class, R.drawable.icon,"Make It Rain 2: Price of Fame");
	}
}
