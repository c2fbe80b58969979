package com.renvifen.core.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.AbstractBannerFailoverManager;
import com.mopub.mobileads.Log;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/** MoPubBannerAdManager controls banner ads served by MoPub as well as performing failover
 *  when an ad fails to be served.
 */
public class MoPubBannerAdManager {

  /** A tag for this class for logging. */
  private static final String TAG = MoPubBannerAdManager.class.getCanonicalName();

  /** How long to wait before restarting the {@link com.mopub.mobileads.MoPubView MoPubView} after a failover ad loaded.
   * Currently 30 seconds.
   */
  private static final long kMoPubViewRestartTimeInMilliseconds = 30 * 1000;

  /** Is the MoPubBannerAdManager in the process of failing over. */
  private boolean isFailingOver = false;

  /** {@link java.util.Date Date} when the most recent ad load started */
  @Nullable
  private Date adLoadStartTime=null;

  /** The main {@link com.mopub.mobileads.MoPubView MoPubView}. This can be null if the
   * {@link com.mopub.mobileads.MoPubView MoPubView} has not yet been initialized, or if the
   * banner has been removed.
   */
  private MoPubView moPubView;

  /** {@link com.renvifen.core.ads.MoPubBannerAdManager.MoPubBannerAdManagerDelegate MoPubBannerAdManagerDelegate}
   *  are alerted when the first {@link com.mopub.mobileads.MoPubView MoPubView} has been loaded,
   * regardless of whether it succeeded or failed.
   */
  MoPubBannerAdManagerDelegate moPubBannerAdManagerDelegate = null;

  /**
   * Has a first attempt been made to load MoPub banner ads and the delegate method
   * "onTriedToLoadFirstBanner" been fired?
   */
  private boolean hasTriedToLoadFirstAd;

  /** View displayed as failover ad */
  private View bannerFailoverView;

  /** Holds either the {@code bannerFailoverView}, the {@code moPubView} or nothing at all. */
  private FrameLayout containerFrameLayout;

  /** This {@link java.lang.Runnable Runnable} reloads the
   * {@link com.mopub.mobileads.MoPubView MoPubView} banner after a failover.
   */
  private Runnable moPubViewRestartRunnable;
  /**
   * Created in the constructor on the constructing thread's looper, so restarts run on that
   * thread.
   */
  private Handler moPubViewRestartHandler;

  /** {@link com.renvifen.core.ads.MoPubBannerAdManager.MoPubBannerAdManagerDelegate MoPubBannerAdManagerDelegate}
   *  defines a single event that is alerted when the first {@link com.mopub.mobileads.MoPubView MoPubView}
   *  has been loaded, regardless of whether it succeeded or failed.
   */
  public interface MoPubBannerAdManagerDelegate {
    /** The first {@link com.mopub.mobileads.MoPubView MoPubView} has
     * been loaded, regardless of whether it succeeded or failed.
     */
    void onTriedToLoadFirstBanner();
  }


  public MoPubBannerAdManager(Activity activity,
                              MoPubBannerAdManagerDelegate moPubBannerAdManagerDelegate) {
    this.moPubBannerAdManagerDelegate=moPubBannerAdManagerDelegate;
    hasTriedToLoadFirstAd = false;
    bannerFailoverView = null;
    // Only this container is ever placed in the host layout; the MoPubView and the failover view
    // swap inside it.
    containerFrameLayout = new FrameLayout(activity);

    // initialize may run again from placeBanner after removeBanner has cleared moPubView.
    initialize(activity);
    moPubViewRestartRunnable=new Runnable() {
      @Override
      public void run() {
        MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("returning from failover");
        MoPubBannerAdManager.this.loadBannerAd();
      }
    };
    moPubViewRestartHandler=new Handler();
  }

  /** Initialization logic, called again when the MoPubView has been removed. */
  void initialize(Activity activity) {
    // remember the activity
    this.activity = activity;

    moPubView = new MoPubView(activity);
    // Puts the new MoPubView in the container before the first load begins.
    useMoPubView();

    final String moPubAdUnit = MoPubClient.getMoPubBannerAdUnit();
    moPubView.setAdUnitId(moPubAdUnit);
    final MoPubKeywords keywords = MoPubKeywords.getSharedInstance();
    moPubView.setKeywords(keywords.toString());
    moPubView.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() {
      @Override
      public void OnAdLoaded(MoPubView m) {
        handleBannerLoaded();
      }
    });
    moPubView.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {
      @Override
      public void OnAdFailed(MoPubView m) {
        handleBannerFailed();
      }
    });
    // The first load starts right away, before the banner is placed anywhere.
    loadBannerAd();
  }

  /** The {@link android.app.Activity Activity} that is showing the ad associated with this network. */
  private Activity activity;

  /** Returns the activity associated with this network.
   * @return the activity
   */
  public Activity getActivity() {
    return activity;
  }

  /** Loads the next ad */
  public void loadBannerAd() {
    // Does nothing after removeBanner, so a pending restart runnable cannot load a destroyed view.
    if (moPubView != null) {
      adLoadStartTime=new Date();
      MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("load banner");
      moPubView.loadAd();
    }
  }

  /** Returns the container that holds the banner being shown, either a
   * {@link com.mopub.mobileads.MoPubView MoPubView} or the failover {@link android.view.View View}.
   * @return the container view
   */
  public ViewGroup getBannerAdView() {
    return containerFrameLayout;
  }

  public void hideBannerAdView() {
    containerFrameLayout.setVisibility(View.GONE);
  }

  /** Instruct the banner ad manager to place the banner on supplied ViewGroup.
   * @param activity Activity
   * @param bannerAdViewParent ViewGroup where the banner is to be placed.
   * @param layoutParams LayoutParams used when banner is added to the parent ViewGroup
   */
  public void placeBanner(Activity activity,
                                        ViewGroup bannerAdViewParent,
                                        ViewGroup.LayoutParams layoutParams) {
    this.activity = activity;
    // Rebuilds the MoPubView after a removeBanner, which starts a new load.
    if (moPubView == null) {
      initialize(activity);
    }
    final ViewGroup currentParent = (ViewGroup) containerFrameLayout.getParent();
    if (currentParent != null) {
      // Removes only this container from the old parent, so the container can have only
      // one parent.
      currentParent.removeView(containerFrameLayout);
    }
    bannerAdViewParent.addView(containerFrameLayout, layoutParams);
  }

  /** Instruct the banner ad manager to remove the banner on supplied ViewGroup.
   * @param bannerAdViewParent ViewGroup previously supplied via the invocation of
   *                           {@link #placeBanner placeBanner}.
   */
  public void removeBanner(ViewGroup bannerAdViewParent) {
    if (bannerAdViewParent != null) {
      try {
        bannerAdViewParent.removeView(containerFrameLayout);
        containerFrameLayout.removeAllViews();
      } catch (IllegalArgumentException e) {
        //ignore
      }
      // Setting activity and moPubView to null only happens when a non-null parent is given; a
      // null parent leaves everything in place.
      activity = null;
      if (moPubView != null) {
        // The view is destroyed before its reference is dropped.
        moPubView.destroy();
      }
      moPubView = null;
    }
  }

  /** Event handler to handle when the banner loads. */
  private void handleBannerLoaded() {
    Date loadEndTime=new Date();
    MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("banner ad loaded ("+((adLoadStartTime!=null)?(loadEndTime.getTime()-adLoadStartTime.getTime()):0)+"ms)");
    Log.d("MoPub", "MoPubBannerAdManager: in OnAdLoaded.");
    useMoPubView();
    // A successful load ends failover, so the next failure can start failover again.
    isFailingOver = false;
    // The delegate is told at most once, whichever comes first: a load or a failure. It must be
    // non-null at that point.
    if (!hasTriedToLoadFirstAd) {
      Log.d("MoPub", "MoPubBannerAdManager: first banner ad loaded.");
      hasTriedToLoadFirstAd = true;
      moPubBannerAdManagerDelegate.onTriedToLoadFirstBanner();
    }
  }

  /** Event handler to handle when the banner fails (and failover is about to be triggered). */
  private void handleBannerFailed() {
    Date loadEndTime=new Date();
    long adLoadTimeInMilliseconds=(adLoadStartTime!=null)?(loadEndTime.getTime()-adLoadStartTime.getTime()):0;
    MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("banner ad failed ("+adLoadTimeInMilliseconds+"ms)");
    Log.d("MoPub", "MoPubBannerAdManager: in OnAdFailed.");
    // Failures during failover are only logged, so repeated failures do not stack failover
    // requests.
    if (isFailingOver) {
      Log.d("MoPub", "Not failing over again!");
    } else {
      isFailingOver = true;
      MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("triggering failover");
      MoPubClient.handleBannerAdFailure();
      if (!hasTriedToLoadFirstAd) {
        Log.d("MoPub", "MoPubBannerAdManager: first banner ad failed to load.");
        hasTriedToLoadFirstAd = true;
        moPubBannerAdManagerDelegate.onTriedToLoadFirstBanner();
      }
    }
  }

  /** Set {@link com.mopub.mobileads.MoPubView MoPubView} as container view. */
  private void useMoPubView() {
    try {
      // The container holds at most one child: whichever view was last chosen.
      containerFrameLayout.removeAllViews();
      if (moPubView != null) {
        final ViewGroup.LayoutParams moPubViewLayoutParams = getContainedViewLayoutParams();
        containerFrameLayout.addView(moPubView, moPubViewLayoutParams);
      }
    } catch (Exception e) {
      MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent(e.getMessage());
      Log.e(TAG, "Error trying to use MoPub View.", e);
    }
  }

  /** Set failover view as container view. */
  private void useBannerFailoverView() {
    try {
      containerFrameLayout.removeAllViews();
      if (bannerFailoverView != null) {
        final ViewGroup.LayoutParams bannerFailoverViewLayoutParams = getContainedViewLayoutParams();
        containerFrameLayout.addView(bannerFailoverView, bannerFailoverViewLayoutParams);
      }
    } catch (Exception e) {
      MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent(e.getMessage());
      Log.e(TAG, "Error trying to use failover View.", e);
    }
  }

  /** Return the {@link android.view.ViewGroup.LayoutParams LayoutParams} to use when adding a View
   * to the {@link android.widget.FrameLayout FrameLayout} {@link #containerFrameLayout}.
   *
   * @return the {@link android.view.ViewGroup.LayoutParams LayoutParams} for that View to use
   */
  private ViewGroup.LayoutParams getContainedViewLayoutParams() {
    final FrameLayout.LayoutParams containedViewLayoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Fills the container and keeps the ad at the bottom centre.
    containedViewLayoutParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    return containedViewLayoutParams;
  }

  /** {@link com.mopub.mobileads.AbstractBannerFailoverManager.BannerFailoverListener BannerFailoverListener}
   *  handles alerts when MoPub failover works.
   */
  public AbstractBannerFailoverManager.BannerFailoverListener getBannerFailoverListener() {
    return new AbstractBannerFailoverManager.BannerFailoverListener() {
      @Override
      public void bannerFailoverLoaded(View view) {
        MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("failover banner loaded");
        bannerFailoverView = view;
        useBannerFailoverView();
        // retry the MoPub banner after the restart delay
        setupMoPubViewRestartHandler(kMoPubViewRestartTimeInMilliseconds);
      }
      @Override
      public void bannerFailoverFailed(MoPubErrorCode errorCode) {
        MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("failover banner failed");
        // The failover failed, so the MoPubView goes back in and is reloaded at once.
        useMoPubView();
        setupMoPubViewRestartHandler(0);
      }
    };
  }

  /** Set up a {@link android.os.Handler Handler} to reset the failed {@link com.mopub.mobileads.MoPubView MoPubView}.
   * @param moPubViewRestartTimeInMilliseconds delay in milliseconds- if zero, do immediately
   */
  private void setupMoPubViewRestartHandler(long moPubViewRestartTimeInMilliseconds) {
    // Pending restarts are cancelled first, so only one restart is ever waiting.
    moPubViewRestartHandler.removeCallbacks(moPubViewRestartRunnable);
    moPubViewRestartHandler.postDelayed(moPubViewRestartRunnable, moPubViewRestartTimeInMilliseconds);
  }

}
