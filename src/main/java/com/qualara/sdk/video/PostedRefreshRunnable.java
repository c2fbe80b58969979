/*
 * Runnable that calls handlePostedRefresh on its stored video view every time it runs, and nothing
 * else.
 */
package com.qualara.sdk.video;

final class PostedRefreshRunnable implements Runnable {
	final VideoViewInternal videoView;
	/**
	 * Constructor.
	 */
	PostedRefreshRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
	@Override
	public final void run()
	{
		videoView.handlePostedRefresh();
	}
}
