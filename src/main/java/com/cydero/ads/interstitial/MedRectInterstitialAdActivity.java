/*
 * Shows a caller-supplied ad view full screen, inside a fixed 300x250 dp frame centred on the
 * screen, with a Remove Ads button at the bottom left and a Continue button at the bottom right.
 * Callers go through the static showAd, which stores the view and a dismissal delegate in static
 * fields that the new activity reads later. The ad view is attached in onResume and detached in
 * onPause, so it has this activity's frame as its parent only while the activity is resumed. Each
 * attach disables Continue and the back key for five seconds. Dismissal cancels that timer,
 * notifies the delegate and finishes the activity.
 */
package com.cydero.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cydero.ads.state.SharedAdsState;
import com.cydero.services.util.OnActivityResultObservableActivity;
import com.renvifen.core.ads.delegate.AdDelegate;
import com.renvifen.core.ads.delegate.RemoveAdsDelegate;

public class MedRectInterstitialAdActivity extends OnActivityResultObservableActivity {
	private static final int                  BUTTON_HEIGHT_DP                   = 40;
	private static final int                  BUTTON_WIDTH_DP                    = 100;
	private static final int                  BUTTON_MARGIN_DP                   = 20;
	private static final int                  MED_RECT_AD_WIDTH_DP               = 300;
	private static final int                  MED_RECT_AD_HEIGHT_DP              = 250;

	/**
	 * Restarted on every attach in setupAdView, so pausing and resuming the activity starts a
	 * fresh five-second wait.
	 */
	private static final long                 CONTINUE_BUTTON_DISABLED_TIME_INTERVAL_MILLISECONDS = 5000L;

	private RemoveAdsDelegate                 removeAdsDelegate;

	/**
	 * Static cache, filled on the first pxFromDp call and reused by every later instance of the
	 * activity.
	 */
	private static Float                      density                            = null;

	/**
	 * Set by showAd before the activity starts, and overwritten by the next showAd call; dismiss
	 * reads it.
	 */
	private static Delegate                   sharedDelegate;
	public interface Delegate {
		void onDismissAd();
	}

	/**
	 * Read by setupAdView and teardownAdView; the same view object is added to and removed from
	 * adFrameLayout on each resume and pause.
	 */
	private static View 					  sharedMedRectAdView;

	private View                              removeAdsView;

	private View                              continueView;

	private FrameLayout 					  adFrameLayout;

	/**
	 * True only between setupAdView adding the shared view and teardownAdView removing it;
	 * onResume and onPause check it so the view is added or removed at most once per cycle.
	 */
	boolean 								  isAdViewSetup;

	/**
	 * Gates only the back key; the Continue button is locked separately through setEnabled.
	 */
	private boolean 					      continueEnabled;

	Handler                                   enableContinueViewHandler;
	Runnable                                  enableContinueViewRunnable;


	/**
	 * Returns false, starting nothing, if activity or adView is null; delegate may be null. True
	 * means the activity start was requested, not that the ad has been shown.
	 */
	public static boolean showAd(Activity activity, View adView, Delegate delegate) {
		boolean                               success         = false;

		if ((activity != null) && (adView != null)) {
			sharedMedRectAdView = adView;
			sharedDelegate      = delegate;

			Intent intent = new Intent(activity, MedRectInterstitialAdActivity.class);
			activity.startActivity(intent);

			success = true;
		}

		return success;
	}

	private int pxFromDp(int dp) {
		if (density == null) {
			density = getResources().getDisplayMetrics().density;
		}

		// Rounds to the nearest pixel; for example, with density 2.625, 250 dp gives 656.25 + 0.5
		// = 656.75, which truncates to 656.
		return (int) ((density * dp) + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		// ----------------------------------------------------
		// Set up the ad view
		// ----------------------------------------------------

		adFrameLayout = new FrameLayout(this);

		int                          medRectAdWidthPx     = pxFromDp(MED_RECT_AD_WIDTH_DP);
		int                          medRectAdHeightPx    = pxFromDp(MED_RECT_AD_HEIGHT_DP);

		// The frame keeps the fixed ad size, whatever the screen size, and is centred; the ad view
		// later fills this frame.
		RelativeLayout.LayoutParams  adFrameLayoutLayoutParams  = new RelativeLayout.LayoutParams(medRectAdWidthPx, medRectAdHeightPx);
		adFrameLayoutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		relativeLayout.addView(adFrameLayout, adFrameLayoutLayoutParams);

		// ----------------------------------------------------
		// Set up the button views
		// ----------------------------------------------------

		int buttonWidthPx  = pxFromDp(BUTTON_WIDTH_DP);
		int buttonHeightPx = pxFromDp(BUTTON_HEIGHT_DP);
		int buttonMarginPx = pxFromDp(BUTTON_MARGIN_DP);

		Button removeAdsButton = new Button(this);
		removeAdsButton.setText("Remove Ads");
		RelativeLayout.LayoutParams  removeAdsButtonLayoutParams  = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
		removeAdsButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		removeAdsButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		removeAdsButtonLayoutParams.setMargins(buttonMarginPx, buttonMarginPx, buttonMarginPx, buttonMarginPx);

		relativeLayout.addView(removeAdsButton, removeAdsButtonLayoutParams);
		removeAdsView = removeAdsButton;

		{
			Boolean removeAdsEnabledBoolean = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_REMOVE_ADS_ENABLED_KEY);
			// A missing key counts as false, so Remove Ads is hidden and disabled unless the flag
			// is explicitly true.
			boolean removeAdsEnabled = (removeAdsEnabledBoolean == null) ? false : removeAdsEnabledBoolean.booleanValue();

			if (!removeAdsEnabled) {
				removeAdsView.setVisibility(View.GONE);
				removeAdsView.setEnabled(false);
			}
		}

		Button continueButton = new Button(this);
		continueButton.setText("Continue");
		RelativeLayout.LayoutParams  continueButtonLayoutParams  = new RelativeLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
		continueButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		continueButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		continueButtonLayoutParams.setMargins(buttonMarginPx, buttonMarginPx, buttonMarginPx, buttonMarginPx);

		relativeLayout.addView(continueButton, continueButtonLayoutParams);
		continueView = continueButton;

		// ----------------------------------------------------
		// Set the root view
		// ----------------------------------------------------

		RelativeLayout.LayoutParams  relativeLayoutLayoutParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(relativeLayout, relativeLayoutLayoutParams);

		// ----------------------------------------------------

		setupOnClickListeners();

		// The ad view is not attached here; onResume does that once the activity is visible.
		isAdViewSetup = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isAdViewSetup) {
			setupAdView();
		}
	}

	@Override
	protected void onPause() {
		// Removing the view frees it from this parent, so the next onResume can add it again;
		// Android rejects adding a view that already has a parent.
		if (isAdViewSetup) {
			teardownAdView();
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored until the timer has fired, or entirely if no ad view was ever
		// attached.
		if (continueEnabled) {
			dismiss();
		}
	}

	private void setupEnableContinueViewTimer() {
		enableContinueViewHandler = new Handler();
		enableContinueViewRunnable = new Runnable() {
			@Override
			public void run() {
				// The runnable clears both fields after it runs, so a later teardown finds nothing
				// to cancel.
				continueEnabled = true;
				continueView.setEnabled(true);

				enableContinueViewHandler = null;
				enableContinueViewRunnable = null;
			}
		};

		// Locked before posting the runnable, so the Continue button cannot be tapped during the
		// delay.
		continueView.setEnabled(false);
		continueEnabled = false;

		enableContinueViewHandler.postDelayed(enableContinueViewRunnable, CONTINUE_BUTTON_DISABLED_TIME_INTERVAL_MILLISECONDS);
	}

	private void teardownEnableContinueViewTimer() {
		// Does nothing when no timer is pending, which lets both dismiss and teardownAdView call
		// it.
		if (enableContinueViewHandler != null) {
			if (enableContinueViewRunnable != null) {
				enableContinueViewHandler.removeCallbacks(enableContinueViewRunnable);
				enableContinueViewRunnable = null;
			}

			enableContinueViewHandler = null;
		}

	}

	private void setupOnClickListeners() {
		// The delegate stays null when AdDelegate has no shared instance; Remove Ads then only
		// dismisses.
		setupRemoveAdsDelegate();

		removeAdsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRemoveAdsViewPressed();
			}
		});

		continueView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onContinueViewPressed();
			}
		});
	}

	private void setupRemoveAdsDelegate() {
		AdDelegate adDelegate = AdDelegate.getSharedInstance();
		if (adDelegate != null) {
			removeAdsDelegate = adDelegate.removeAdsDelegateForActivity(this);
		}
	}

	private void setupAdView() {
		// With no shared view nothing is attached and the timer never starts, so the back key
		// stays inert while the Continue button, never disabled, still dismisses.
		if (sharedMedRectAdView != null) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			adFrameLayout.addView(sharedMedRectAdView, layoutParams);

			isAdViewSetup = true;

			setupEnableContinueViewTimer();
		}
	}

	private void teardownAdView() {
		if (sharedMedRectAdView != null) {
			teardownEnableContinueViewTimer();

			adFrameLayout.removeView(sharedMedRectAdView);

			isAdViewSetup = false;
		}
	}

	private void onRemoveAdsViewPressed() {
		// Dismisses whether or not ads were removed.
		if (removeAdsDelegate != null) {
			removeAdsDelegate.removeAds();
		}

		dismiss();
	}

	private void onContinueViewPressed() {
		dismiss();
	}

	private void dismiss() {
		// Cancels any pending unlock before notifying the delegate; finishing then leads to
		// onPause, which detaches the ad view.
		teardownEnableContinueViewTimer();

		if (sharedDelegate != null) {
			sharedDelegate.onDismissAd();
		}

		finish();
	}
}
