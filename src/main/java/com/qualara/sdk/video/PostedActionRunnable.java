/*
 * Runnable that, each time it runs, calls handlePostedAction on the video view given at
 * construction.
 */
package com.qualara.sdk.video;

final class PostedActionRunnable implements Runnable{
	final VideoViewInternal videoView;

	/**
	 * Constructor.
	 */
	PostedActionRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	@Override
	public final void run() {
		videoView.handlePostedAction();
	}
}
