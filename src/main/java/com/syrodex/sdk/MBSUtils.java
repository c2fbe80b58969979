package com.syrodex.sdk;

import android.util.Log;

/**
 * This class maintains a state machine to track state of the current ad view.
 */
public class MBSUtils {
    /**
     * Download state to reflect the status of the ad response.
     */
    protected static enum AdDownloadState {
        DOWNLOAD_INIT, DOWNLOAD_STARTED, DOWNLOAD_FAILED, DOWNLOAD_COMPLETE;
    }

    /**
     * View state to reflect various view transitions.
     */
    protected static enum AdViewState {
        INIT, BANNER_REQ, BANNER_DISP, LANDING_REQ, LANDING_DISP, BROWSER_DISP;
    }

    /**
     * Initializing the ad view state and download state.
     */
    private static AdDownloadState downloadState = AdDownloadState.DOWNLOAD_INIT;
    /**
     * All state is static, so every ad view in the process shares one view state and one download
     * state.
     */
    private static AdViewState     viewState      = AdViewState.INIT;
    /**
     * Only one step of history is kept, so going back twice returns to the state you started from
     * instead of an older one.
     */
    private static AdViewState     prevViewState  = AdViewState.INIT;

    public static AdViewState getmMBSAdViewState() {
        return viewState;
    }

    public static void setmMBSAdViewState(AdViewState mMBSAdViewState) {
        MBSUtils.viewState = mMBSAdViewState;
    }

    /**
     * Previous state is always stored before setting the new state when a new
     * state is set.
     */

    public static AdViewState getmMBSAdViewPrevState() {
        return prevViewState;
    }

    /**
     * Only changeStateToNew writes here; callers setting prev directly break the state history
     * that changeStateToPrev relies on.
     */
    public static void setmMBSAdViewPrevState(AdViewState mMBSAdViewPrevState) {
        // Store the given state as prev state
        MBSUtils.prevViewState = mMBSAdViewPrevState;
    }
    
    public static AdViewState getCurrentState(){
    	return viewState;
    }

    /**
     * Helper to change the state of the view.
     * 
     * @param viewState
     * @param callingClass
     */
    public static synchronized void changeStateToNew(AdViewState viewState,
            String callingClass) {
        // store the current state into prev before updating current
        if (MBSLog.canLogDebug()) {
        	Log.d(callingClass,
          		      "Changing State : " + getmMBSAdViewState() + " --> " + viewState);
        }
        
        // Prev must be saved before current is overwritten, or both would hold the new state.
        setmMBSAdViewPrevState(getmMBSAdViewState());
        setmMBSAdViewState(viewState);
    }

    /**
     * Resets the view to the previous state.
     * 
     * @param callingClass
     */
    public static synchronized void changeStateToPrev(String callingClass) {
        // This goes through changeStateToNew, so the state being left becomes prev. For example,
        // LANDING_DISP with prev BANNER_DISP ends up as BANNER_DISP with prev LANDING_DISP.
        changeStateToNew(getmMBSAdViewPrevState(), callingClass);
    }

    public static AdDownloadState getmAdDownloadStatus() {
        return downloadState;
    }

    /**
     * Not synchronized, unlike the view state changes, so a download state update is not guarded
     * together with view state updates.
     */
    public static void setmAdDownloadStatus(AdDownloadState downloadState,
            final String callingClass) {
    	if(MBSLog.canLogDebug()){
    		  Log.d(callingClass, "Changing download state: "+MBSUtils.downloadState+"-->"+downloadState);
            }
        MBSUtils.downloadState = downloadState;
    }

    /**
     * Resets the view state and the download state to their initial values.
     * 
     * @param callingClass
     */
    public static void resetAdStateToInit(String callingClass) {
        // Going through changeStateToNew keeps the pre-reset state as prev, so changeStateToPrev
        // after a reset restores it.
        changeStateToNew(AdViewState.INIT, callingClass);
        setmAdDownloadStatus(AdDownloadState.DOWNLOAD_INIT, callingClass);
    }

    /**
     * True only when the browser was opened straight from the landing view, which is the only prev
     * state checked.
     */
    public static boolean isTransitionFromBrowserToLanding() {
        // check if the ad transitions from browser landing page to landing
        // page.
        // ad -> brows-> back->land-(clicking) ->brow and
        // transtions from prev LANDING DISP state to browser disp state.
        if ((getmMBSAdViewState() == AdViewState.BROWSER_DISP)
                && (getmMBSAdViewPrevState() == AdViewState.LANDING_DISP)) {
            return true;
        }

        return false;
    }

    /**
     * The browser counts as part of the landing view.
     */
    public static boolean isAdInLandingView() {
        if (getmMBSAdViewState() == AdViewState.LANDING_DISP
                || getmMBSAdViewState() == AdViewState.BROWSER_DISP) {
            return true;
        }
        return false;
    }

    public static boolean isAdInBannerView() {
        return getmMBSAdViewState() == AdViewState.BANNER_DISP;
    }

    public static boolean isAdInInit() {
        return getmMBSAdViewState() == AdViewState.INIT;
    }

    /**
     * Waiting means a banner or landing request has been made but not yet displayed.
     */
    public static boolean isAdInWaiting() {
        if (getmMBSAdViewState() == AdViewState.BANNER_REQ
                || getmMBSAdViewState() == AdViewState.LANDING_REQ) {
            return true;
        }

        return false;
    }
}
