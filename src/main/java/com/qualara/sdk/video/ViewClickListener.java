/*
 * Click listener that ignores which view was clicked and forwards every click to onViewClicked on
 * the video view given at construction.
 */
package com.qualara.sdk.video;

import android.view.View;

/**
 * 
 * 	The on click listener for the videoview
 */

final class ViewClickListener  implements View.OnClickListener{
	final VideoViewInternal videoView;
	
	ViewClickListener(VideoViewInternal videoView)
	{
		this.videoView = videoView;
	}
	
    @Override
    public final void onClick(View v) 
    {
    	videoView.onViewClicked();
    }
}
