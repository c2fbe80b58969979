package com.cydero.ads.interstitial.medrect;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydero.ads.utils.resources.JarableResources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DialogFragment for presenting medium rectangle interstitials, with optional "continue" and
 * "remove ads" button.
 */
public class MedrectFragment extends DialogFragment {
  /**
   * Also used as the fragment transaction tag.
   */
  private static final String TAG = MedrectFragment.class.getCanonicalName();

  /**
   * These fields are set only by showMedrectFragment and are not saved to a Bundle, so a fragment
   * recreated by the system comes back with defaults and no adView, and dismisses itself.
   */
  private int timeoutMillis;
  private boolean autoDismiss;
  private boolean removeAdsEnabled;

  @Nullable
  private MedrectFragmentListener listener;

  private View adView;
  FrameLayout medRectContainer;
  Button continueButton;
  Button removeAdsButton;

  /**
   * Create and show the medrect interstitial
   * @param activity the activity to show this thing on
   * @param adView the view to display
   * @param medrectConfig configuration for the UI components of the fragment
   * @param medrectFragmentListener a listener for events
   */
  public static void showMedrectFragment(@NotNull Activity activity,
                                         @NotNull View adView,
                                         @NotNull MedrectConfig medrectConfig,
                                         @Nullable MedrectFragmentListener medrectFragmentListener) {

    // Auto-dismiss with a nonpositive timeout would never schedule the dismiss and never show a
    // continue button, leaving a dialog the user could not leave.
    if (!validateMedrectConfig(medrectConfig)) {
      Log.e(TAG, "Invalid medrect config.  Aborting attempt to show medrect fragment");
      return;
    }

    final MedrectFragment medrectFragment = new MedrectFragment();
    medrectFragment.adView = adView;
    medrectFragment.autoDismiss = medrectConfig.autoDismiss;
    medrectFragment.removeAdsEnabled = medrectConfig.removeAdsEnabled;
    medrectFragment.timeoutMillis = medrectConfig.timeoutMillis;
    medrectFragment.listener = medrectFragmentListener;
    medrectFragment.show(activity);
  }

  /**
   * Sanity check the MedrectConfig object
   * @param config the config to check
   * @return true if the config is sane
   */
  private static boolean validateMedrectConfig(@NotNull MedrectConfig config) {
    // A nonpositive timeout without auto-dismiss is allowed: the continue button stays enabled
    // with no click listener.
    if (config.timeoutMillis <= 0 && config.autoDismiss) {
      Log.e(TAG, "Cannot autodismiss with nonpositive timeout.");
      return false;
    }
    return true;
  }

  public MedrectFragment() {
    // Not retained, so the held adView and listener do not outlive the activity across
    // configuration changes.
    setRetainInstance(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Activity activity = getActivity();
    final JarableResources resources = new JarableResources(activity);
    final int styleId = resources.getStyleResId("Theme_Fragment_Medrect");

    setStyle(STYLE_NORMAL, styleId);
  }

  @Override
  public @Nullable View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
    if (adView == null) {
      setShowsDialog(false);
      dismiss();
      return null;
    }

    final Activity activity = getActivity();
    final JarableResources resources = new JarableResources(activity);
    final int layoutId = resources.getLayoutResId("fragment_medrect");

    // Inflating into aContainer attaches the layout to it and returns the container rather than
    // the inflated root.
    final View view = aInflater.inflate(layoutId, aContainer);

    // Back press is blocked until the timeout elapses; the delayed runnable turns cancelling back
    // on in the non-auto-dismiss case.
    setCancelable(false);

    int interstitialContainerId = resources.getIdResId("medrect_container");
    medRectContainer = (FrameLayout) view.findViewById(interstitialContainerId);

    int continueButtonId = resources.getIdResId("continue_button");
    continueButton = (Button) view.findViewById(continueButtonId);

    int removeAdsButtonId = resources.getIdResId("remove_ads_button");
    removeAdsButton = (Button) view.findViewById(removeAdsButtonId);

    // the ad could already be attached to another view
    ViewParent oldParent = adView.getParent();

    // A View can have only one parent; addView on an attached ad would throw, so it is detached
    // first.
    if (oldParent != null && oldParent instanceof ViewGroup) {
      ((ViewGroup)oldParent).removeView(adView);
    }

    medRectContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    if (removeAdsEnabled) {
      removeAdsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onRemoveAdsClicked();
          }
        }
      });
    } else {
      removeAdsButton.setVisibility(View.GONE);
    }

    // With timeout 3000 and autoDismiss false, continue is disabled for 3 seconds and then
    // enabled; with autoDismiss true the dialog closes itself after 3 seconds.
    if (timeoutMillis > 0) {
      if (autoDismiss) {
        continueButton.setVisibility(View.GONE);
      } else {
        continueButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });
        continueButton.setEnabled(false);
      }

      // The runnable is posted to the view, so it runs on the main thread after timeoutMillis.
      view.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (autoDismiss) {
            dismiss();
          } else {
            setCancelable(true);
            continueButton.setEnabled(true);
          }
        }
      }, timeoutMillis);
    }

    // onShown fires when the view is created, not when it becomes visible on screen.
    if (listener != null) {
      listener.onShown();
    }

    return view;
  }

  /**
   * Dismissals through this method, and the user cancelling the dialog, reach onDismissed. State
   * loss is allowed, so an auto-dismiss that fires after the activity saved its state does not
   * throw.
   */
  @Override
  public void dismiss() {
    super.dismissAllowingStateLoss();
    if (listener != null) {
      listener.onDismissed();
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onDismissed();
    }
  }

  /**
   * Show this Fragment by starting a new FragmentTransaction on the host Activity
   *
   * @param activity - Host Activity
   */
  public void show(Activity activity) {
    // Without an ad view nothing is shown and no listener callback fires.
    if (adView != null) {
      show(activity.getFragmentManager(), TAG);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void show(@NotNull FragmentManager manager, String tag) {
    // State loss is allowed so showing after onSaveInstanceState does not throw; the dialog may
    // then be dropped on restore.
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(this, tag);

    transaction.commitAllowingStateLoss();
  }
}
