/*
 * Remembers the most recently resumed activity by listening to the Application's lifecycle
 * callbacks, and returns it through ActivitySource. The Activity constructor seeds it with that
 * activity, while the Application one leaves it null until a resume. destroy stops the listening.
 */
package com.cydero.robotilities;

import android.app.Activity;
import android.app.Application;

public class CurrentActivitySource
		extends
		BaseActivityLifecycleCallbacks
		implements
		ActivitySource {
	private Application application;
	private Activity currentActivity;

	public CurrentActivitySource(Activity activity) {
		currentActivity = activity;


		if (activity != null) {
			application = activity.getApplication();
			application.registerActivityLifecycleCallbacks(this);
		}
	}

	public CurrentActivitySource(Application application) {
		this.application = application;


		if (application != null) {
			application.registerActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Only a resume updates it; pauses and destroys leave the last resumed activity in place.
		currentActivity = activity;
	}

	@Override
	public Activity getActivity() {
		return currentActivity;
	}

	public void destroy() {
		// Nothing was registered when constructed without an application
		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(this);
		}
	}

}
