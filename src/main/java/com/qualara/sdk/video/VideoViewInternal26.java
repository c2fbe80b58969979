package com.qualara.sdk.video;

final class VideoViewInternal26 implements Runnable{
	final VideoViewInternal videoView;
	
	/**
	 * Constructor.
	 */
	VideoViewInternal26(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
	@Override
	public final void run()
	{					
		// Lets an update be posted through a handler and run later.
		videoView.handlePostedUpdate();
	}
}
