/*
 * Supplies an Activity on demand, or null when none is available.
 */
package com.cydero.robotilities;

import android.app.Activity;

import org.jetbrains.annotations.Nullable;

public interface ActivitySource {

	@Nullable
	public Activity getActivity();

}
