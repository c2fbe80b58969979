package com.qualara.sdk.video;

/**
 * 
 * Waits half a second, then runs the delayed action of the video view.
 */

final class DelayedActionRunnable implements Runnable{
	final VideoViewInternal videoView;
	final int delayMillis = 500;

	DelayedActionRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}

	/**
	 * Sleeps on the running thread for the whole delay, so this must not run on the UI thread.
	 */
	@Override
	public final void run()
	{
		try 
		{
			// An interrupt only shortens the wait; it does not cancel the action.
			Thread.sleep(delayMillis);
		} 
		catch (InterruptedException e) 
		{
		}

		// Always runs, unlike the one-second delay, which can be cancelled.
		videoView.runDelayedAction();
	}
}
