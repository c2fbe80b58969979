package com.qualara.sdk.video;

/**
 * 
 * 	Waits one second, then marks the delay as elapsed unless it was cancelled.
 */

final class DelayElapsedRunnable implements Runnable{
	final VideoViewInternal videoView;
	/**
	 * The delay is fixed; the constructor takes no value for it.
	 */
	final int delayMillis = 1000;
	
	DelayElapsedRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
	@Override
	public final void run()
	{
		// An interrupt only ends the wait early; the cancellation check below still decides
		// whether anything happens.
		try 
		{
			// Blocks the calling thread, so this must run off the UI thread.
			Thread.sleep(delayMillis);
		} 
		catch (InterruptedException e) { }
		// Checked only after the sleep, so cancelling any time within the second suppresses the
		// update.
		if (!videoView.delayCancelled) 
		{
			videoView.delayElapsed = true;
			videoView.applyDelayedState();
			videoView.refreshViews();
		}
	}
}
