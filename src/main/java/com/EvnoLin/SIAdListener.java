/*
 * Asks the activity for another ad after each close and after each load failure, stopping retries
 * after five failures in a row; a successful load or a close resets the count.
 */
package com.EvnoLin;

import android.util.Log;

public class SIAdListener {

	private int adLoadFails;
	private FacebookEnabledActivity fbActivity;
	
	public SIAdListener(FacebookEnabledActivity activity) {
		adLoadFails = 0;
		fbActivity = activity;
	}
	
    public void onAdClosed() {
    	Log.d("SIAdListener","closed ad");
		adLoadFails = 0;
		fbActivity.loadAd(); 
    }
    
    public void onAdLoaded() {
    	Log.d("SIAdListener","received ad");
		adLoadFails = 0;
    }
       
	public void onAdFailedToLoad (int error) {
		adLoadFails++;
		Log.d("SIAdListener", "ad failed to load (" + adLoadFails + " times)");
		if (adLoadFails < 5) {
			fbActivity.loadAd();
		}
	}
}
