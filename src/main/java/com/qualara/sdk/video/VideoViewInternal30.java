package com.qualara.sdk.video;

final class VideoViewInternal30 implements Runnable{
	final VideoViewInternal videoView;

	/**
	 * Constructor.
	 */
	VideoViewInternal30(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	@Override
	public final void run() {
		// Lets the action be posted and run later.
		videoView.handlePostedAction();
	}
}
