/*
 * Runnable holding one video view; each run reads that view's overlayView field at that moment and
 * sets it to VISIBLE.
 */
package com.qualara.sdk.video;

import android.view.View;

/**
 * 
 * 	Makes the overlay view visible.
 */

final class ShowOverlayRunnable implements Runnable{
	final VideoViewInternal videoView;
	
	ShowOverlayRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
	@Override
	public final void run()
	{
		videoView.overlayView.setVisibility(View.VISIBLE);
	}
}
