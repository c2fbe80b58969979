package com.qualara.sdk.video;

import android.os.Bundle;

import com.qualara.sdk.RhythmActivity;
import com.qualara.sdk.Transitions;

/**
 * 
 * Activity required to display a vast video ad.
 */
public class RhythmVideoActivity extends RhythmActivity {

	/**
	 * Constructor.
	 */
	public RhythmVideoActivity() { }
	/* (non-Javadoc)
	 * @see com.qualara.sdk.RhythmActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// The transitions are set before super.onCreate, which is where the base activity can read
		// them.
		entryTransition=Transitions.Type.system;
		exitTransition=Transitions.Type.system;
		super.onCreate(savedInstanceState);
	}		

}
