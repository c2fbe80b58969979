package com.qualara.sdk.video;

import com.qualara.sdk.NoAdReason;

/**
 * 
 * An interface to listen to various video ad tracking events.
 */

public interface VideoAdEventListener {
        
     /**
	 * 
	 * When the ad is received from ad server, successfully parsed 
	 * and ready to be shown.
	 *
	 * @param view
	 * 		The view requesting the video ad.
	 * @param adWidth
	 * 		The width of the video ad.
	 * @param adHeight
	 * 		The height of the video ad.
	 */
	void onAdReceived( RhythmVideoView view, int adWidth, int adHeight) ;
	
	
	
	/**
	 * When there is no Ad to show.
	 * @param view
	 * 		The view requesting a video ad.
	 * @param noAdReason
	 * 		The reason why the ad is not returned. 
	 * @param connectionStatusCode
	 * 		Http connection status code.
	 * @param adMediaType
	 * 		The ad media type requested.
	 */
	void onNoAdReceived( RhythmVideoView view, NoAdReason noAdReason, int connectionStatusCode, int adMediaType );

	/**
	 * On requesting the ad.
	 * @param view
	 * 		The view requesting an ad.
	 * @param adWidth
	 * 		The width of ad.
	 * @param adHeight
	 * 		The height of the ad.
	 */
	public void onWillRequestAd( RhythmVideoView view, int adWidth, int adHeight);

	/**
	 * Start tracking event of when the video ad starts playing.
	 */
	void onStartTarckingEvent();
	
	/**
	 * First Quartile tracking event
	 */
	void onFirstQuartileTrackingEvent();
		
	/**
	 * On mid quartile tracking
	 */
	void onMidQuartileTrackingEvent();
		
	/**
	 * On third quartile tracking
	 */
	void onThirdQuartileTrackingEvent();
	
	/**
	 * On complete tracking
	 */
	void onCompleteTrackingEvent();
		
	/**
	 * On pause tracking
	 */
	void onPausedTrackingEvent();
		
	/**
	 * On resume tracking
	 */
	void onResumeTrackingEvent();
		
	/**
	 * On full screen tracking
	 */
	void onFullScreenEvent();
		
	/**
	 * Exiting full screen tracking
	 */
	void onExitFullScreenTrackingEvent();
		
	/**
	 * On un mute tracking
	 */
	void onUnMuteTrackingEvent();
	
	/**
	 * On mute tracking
	 */
	void onMuteTrackingEvent();

	/**
	 * The when ad is closed tracking
	 */
	void onCloseTrackingEvent();
	
	/**
	 * On Skip tracking
	 */
	void onSkipTrackingEvent();

	/**
	 * On creative view tracking. 
	 */
	void onCreativeViewTrackingEvent();

}
