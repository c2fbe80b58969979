package com.qualara.sdk.video;

import android.view.View;

/**
 * 
 * 	The on click listener for the videoview
 */

final class VideoViewInternal21  implements View.OnClickListener{
	final VideoViewInternal videoView;
	
	VideoViewInternal21(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
    @Override
    public final void onClick(View v) 
    {
    	// Forwards every click on the view to the video view.
    	videoView.onViewClicked();
    }
}
