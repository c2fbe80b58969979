/*
 * Runnable that calls handlePostedUpdate on its stored video view every time it runs, doing no
 * other work.
 */
package com.qualara.sdk.video;

final class PostedUpdateRunnable implements Runnable{
	final VideoViewInternal videoView;
	
	/**
	 * Constructor.
	 */
	PostedUpdateRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
	@Override
	public final void run()
	{					
		videoView.handlePostedUpdate();
	}
}
