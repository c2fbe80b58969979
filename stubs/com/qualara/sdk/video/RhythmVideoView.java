// Stand-in for the Rhythm ad SDK's RhythmVideoView: the view that plays a video ad (a type only here).
package com.qualara.sdk.video;

import android.content.Context;
import android.widget.FrameLayout;

public class RhythmVideoView extends FrameLayout {
    public RhythmVideoView(Context context) {
        super(context);
    }
}
