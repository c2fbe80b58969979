package com.qualara.sdk.video;

final class VideoViewInternal27 implements Runnable {
	final VideoViewInternal videoView;
	/**
	 * Constructor.
	 */
	VideoViewInternal27(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
	@Override
	public final void run()
	{
		// Lets a refresh be posted and run later.
		videoView.handlePostedRefresh();
	}
}
