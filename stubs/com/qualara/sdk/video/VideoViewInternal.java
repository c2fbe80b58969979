// Stand-in for the Rhythm ad SDK's VideoViewInternal: the video player view behind RhythmVideoView,
// with the members its helper runnables and click listener reach. While playing, a scheduled
// progress update posts ProgressUpdateRunnable, which updates and schedules the next one.
package com.qualara.sdk.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VideoViewInternal extends FrameLayout {
    enum PlaybackState { playing }

    boolean delayCancelled;
    boolean delayElapsed;
    View overlayView;
    PlaybackState playbackState;
    int progressUpdateInterval = 500;

    public VideoViewInternal(Context context) {
        super(context);
        overlayView = new View(context);
        addView(overlayView);
    }

    void applyDelayedState() {}

    void refreshViews() {}

    void onViewClicked() {}

    void handlePostedUpdate() {}

    void handlePostedRefresh() {}

    void handlePostedAction() {}

    void runDelayedAction() {}

    void updateProgress() {}

    void scheduleProgressUpdate(int delayMillis) {
        postDelayed(new ProgressUpdateRunnable(this), delayMillis);
    }
}
