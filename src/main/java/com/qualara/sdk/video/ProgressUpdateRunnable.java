package com.qualara.sdk.video;

/**
 * 
 * 	While the video is playing, updates the progress and schedules the next update.
 */

final class ProgressUpdateRunnable implements Runnable{
	final VideoViewInternal videoView;

	/**
	 * Constructor.
	 */
	ProgressUpdateRunnable(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}

	/**
	 * Once the loop stops, it never resumes on its own. Returning to playing needs a new post.
	 */
	@Override
	public final void run(){

		// Stopping playback ends the loop: no update and no reschedule.
		if ( videoView.playbackState == VideoViewInternal.PlaybackState.playing) {
			// The state is read once per run, so a change during updateProgress still gets one
			// more reschedule.
			videoView.updateProgress();
			// Reschedules itself, so one post keeps the progress updating until playback leaves
			// the playing state.
			videoView.scheduleProgressUpdate(videoView.progressUpdateInterval);
		}
	}
}
