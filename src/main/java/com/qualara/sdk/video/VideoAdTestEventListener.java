/*
 * Callback interface with methods that take a message string for a bridge method call, for each
 * tracking event and for an error and a timeout, plus two methods that return an InputStream and a
 * String.
 */
package com.qualara.sdk.video;

import java.io.InputStream;

public interface VideoAdTestEventListener
{

	public void onBridgeMethodCall(String message);
	public void onImpressionTrackingEvent(String message);
	public void onStartTarckingEvent(String message);
	public void onFirstQuartileTrackingEvent(String message);
	public void onMidQuartileTrackingEvent(String message);
	public void onThirdQuartileTrackingEvent(String message);
	public void onCompleteTrackingEvent(String message);
	public void onPausedTrackingEvent(String message);
	public void onResumeTrackingEvent(String message);
	public void onErrorTrackingEvent(String message);
	public void onErrorTimeOut(String message);
	public InputStream onReplaceAdResponse();
	public String getVpaidTempalte();
}
