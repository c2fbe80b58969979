/*
 * Process-wide singleton that drives ad requests for ad views, with performAction dispatching
 * request, display, configuration-change and reset actions. A request registers a new
 * RFMMediationManager under the view's hashCode and starts an AdRequestTask under the same key. It
 * then moves the view into a request state. When the task finishes it calls processAdResponse,
 * which either reports failure and resets the view, or posts a ResponseProcessor that parses the
 * response and hands it to the view's manager. Both sparse arrays are shared between threads and
 * are guarded by synchronizing on the arrays themselves. clearAllAds resets every registered view
 * and closes pending tasks.
 */
package com.syrodex.sdk;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.syrodex.network.RFMUrlConnection;
import com.syrodex.util.RFMLog;
import com.syrodex.util.image.RFMImageManager;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * AdManager : Manager class to handle AdRequests and AdResponses
 * <p>
 */
public class AdManager implements AdResponseHandler
{
	public static final String LOG_TAG = "AdManager";   
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile AdManager instance = null;

	/**
	 * Keyed by the ad view's hashCode cast to int, so a later request for the same view replaces
	 * its entry; the capacity of 10 is only an initial size.
	 */
	private volatile SparseArray<RFMMediationManager> mediationManagers = new SparseArray<RFMMediationManager>(10);
	/**
	 * Holds pending tasks under the same keys as mediationManagers; processAdResponse removes each
	 * one once its response is handled.
	 */
	private volatile SparseArray<AdRequestTask> requestTasks = new SparseArray<AdRequestTask>(10);

	/* AdManager related actions */
	
	protected enum AdAction{ ADREQUEST_ACTION, ADDISPLAY_ACTION, ADORIENTATION_CHANGE_ACTION, ADRESET_ACTION }

	// Actions that can be performed by AdManager
	
	protected final boolean performAction(AdAction adAction,  RFMAdView adView, HashMap<String, Object> controlParams)
	{
		// Stays false for a null view, denied requests, failed display and unhandled configuration
		// changes.
		boolean result = false;
		switch (adAction)
		{			
		case ADREQUEST_ACTION:
			/* 
			 * Handle Ad request action,  
			 * 1. Add a mediation manager for this AdView
			 * 2. Create the request parameters from the AdView's ad request
			 * 3. Create an instance of AdRequestTask and send the request
			 */
			if((adView!= null))
			{					
				RFMAdRequest request = adView.getAdRequest();
				RFMAdViewListener listener = adView.getRFMAdViewListener();
				// All three server settings are required; if any is missing the listener gets a
				// denial and no request is sent.
				if(request != null && request.getRFMServerName() != null && request.getRFMPubId() != null && request.getRFMAppId() != null)
				{
					if(RFMLog.canLogVerbose())
						Log.v(LOG_TAG, " Ad view details "
								+ ", State: "		+  adView.getAdStateRO().getCurrentState()
								+ " Information from APP " + request.getRFMServerName()
								+ " PUB " + request.getRFMPubId()
								+ " appId " + request.getRFMAppId());

					// A view that is waiting for an ad, showing a landing page or resized counts
					// as busy, and the listener gets onAdRequested with success false.
					if (adView.getAdStateRO().isAdInWaiting() || adView.getAdStateRO().isAdInLandingView() ||  adView.getAdStateRO().isAdResized()){
						if(listener != null){
							listener.onAdRequested(adView, "Ad Request Denied: Ad View is busy, ", false);
						}
					}
					else if(RFMUrlConnection.isNetworkAvailable(adView.getContext()))
						result = requestAd(adView);
					else {
						// With no network the request is refused before any mediation manager is
						// registered.
						if(RFMLog.canLogInfo())
							Log.i(LOG_TAG, "Cancelling request, nw not available");
						if(listener != null)
							listener.onAdRequested(adView, "Ad Request Denied:Network not available", false);
					}
				}
				else if (listener != null)
					listener.onAdRequested(adView, "Ad Request Denied: Set ServerName, Pub Id and App Id for RFM Ads", false);					
			}
			break;
		case ADDISPLAY_ACTION:
			/* 
			 * Handle Ad display action,  
			 * 1. Display Ad Creative present in AdView 
			 */
			if(adView != null)
			{
				// Display needs an earlier requestAd for this view, because that call registers
				// the manager used here.
				AdUIManager manager = getAdUIManager(adView.hashCode());
				if(RFMLog.canLogVerbose())
					Log.v(LOG_TAG, "display creative");

				result = manager.displayAd();

				if(result)
				{
					// The display state follows the request kind: interstitial views go to
					// INTERSTITIAL_DISP and others to BANNER_DISP, and only then is didDisplayAd
					// called.
					if(adView.getAdStateRO().isAdInterstitial())
						adView.changeStateToNew(AdState.AdViewState.INTERSTITIAL_DISP, LOG_TAG);
					else
						adView.changeStateToNew(AdState.AdViewState.BANNER_DISP, LOG_TAG);

					if(adView.getRFMAdViewListener() != null)
						adView.getRFMAdViewListener().didDisplayAd(adView);
				}
			}
			break;
		case ADORIENTATION_CHANGE_ACTION:
			// controlParams must hold a Configuration under the key "Configuration" for this to
			// return true.
			result = handleConfigurationChange(adView, controlParams);
			break;			 
		case ADRESET_ACTION:
			/* 
			 * Handle Ad viewmanager specific resets
			 * 1. Reset the ad views of this AdView's manager
			 * 2. Reset the AdView state and remove its mediation manager
			 */
			if(adView!= null)
			{ 
				// The manager is null if this view never made a request; the view's state and map
				// entry are still reset below.
				AdUIManager manager = getAdUIManager(adView.hashCode());

				if(RFMLog.canLogVerbose())
					Log.v(LOG_TAG, "Handler resetAdViews");

				if(manager != null)
					manager.resetAdViews();

				resetAdView(adView);
			}
			break;
		default:
		}
		return result;
	}


	/*
	 *  Ad request related 	 
	 */
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean requestAd(RFMAdView adView)
	{
		boolean returnResult = false;
		// Repeats the busy check, so a denied request returns false without registering a manager
		// or starting a task.
		if (adView.getAdStateRO().isAdInWaiting() || adView.getAdStateRO().isAdInLandingView() ||  adView.getAdStateRO().isAdResized())
		{
			RFMAdViewListener listener = adView.getRFMAdViewListener();
			if(listener != null){
				listener.onAdRequested(adView, "Ad Request Denied: Ad View is busy, ", false);
			}
			returnResult =  false;
		}			
		else
		{
			// A fresh mediation manager replaces any earlier one for this view, and the task gets
			// the same key, so the response can be routed back by taskId.
			long hashCode = registerMediationManager(adView);

			RFMAdRequest request = adView.getAdRequest();
			String serverName = request.getRFMServerName();

			List<NameValuePair> params = request.createRFMRequestParamsList(adView.getContext(), adView.isCacheableAd());

			AdRequestTask requestTask = new AdRequestTask(this, adView.getUserAgent(), adView.getContext(), hashCode);

			// From Honeycomb on, execute runs tasks one at a time on a shared serial executor, so
			// the thread pool executor is named explicitly there.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				requestTask.execute(serverName+"ad_request",params);
			}
			else
			{
				try{
					requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,serverName+"ad_request",params);
				}
				catch(Exception exception)
				{
					if(RFMLog.canLogErr())
						Log.e(LOG_TAG, "Exception"+exception.getMessage() + exception.getCause());
				}

			}
			//Set state of ad
			adView.resetAdStateToInit(LOG_TAG);

			// The state goes back to init first, then to BANNER_REQ or INTERSTITIAL_REQ, chosen by
			// the request's interstitial flag.
			if(!request.isAdInterstitial())
				adView.changeStateToNew(AdState.AdViewState.BANNER_REQ, LOG_TAG);
			else
				adView.changeStateToNew(AdState.AdViewState.INTERSTITIAL_REQ, LOG_TAG);	


			RFMAdViewListener listener = adView.getRFMAdViewListener();
			if(listener != null)
			{ 
				// This URL only informs the listener and starts from the server name, not from the
				// ad_request path. With params a=1 and b=2 it becomes serverName?a=1&b=2 once the
				// trailing & is cut; with no params the lone ? is cut, leaving serverName.
				String requestURL = serverName+"?";
				for(NameValuePair param : params){
					requestURL = requestURL + param.getName() + "=" + param.getValue() + "&";
				}
				requestURL = requestURL.substring(0, requestURL.length() - 1);
				listener.onAdRequested(adView, requestURL, true);
			}

			try
			{
				synchronized (requestTasks)
				{
					// Stored under the same key that processAdResponse later uses to remove and
					// close the task.
					requestTasks.put((int)hashCode, requestTask);
				}
			}
			catch(Exception e)
			{
				if(RFMLog.canLogVerbose())
					Log.v(LOG_TAG, " Exceptions while adding a Request Task");
			}

			// Returns true once the task has been handed to AsyncTask; an exception thrown by
			// executeOnExecutor is only logged.
			returnResult = true;
		}
		return returnResult;
	}

	private boolean handleConfigurationChange(RFMAdView adView,
			HashMap<String, Object> controlParams)
	{
		Configuration configuration = null;
		if((adView != null))
		{
			if ( (controlParams != null) && controlParams.containsKey("Configuration"))
			{
				try
				{
					// A value of any other type raises ClassCastException here, and the method
					// returns false.
					configuration = (Configuration)controlParams.get("Configuration");
				}
				catch (Exception e)
				{
					if(RFMLog.canLogVerbose())
						Log.v(LOG_TAG, "Error while trying to process configuration change request, " + e.toString());
					return false;
				}

				// Inform AdUIManager for this adView about the new configuration
				AdUIManager uiManager = getAdUIManager(adView.hashCode());
				if (RFMLog.canLogVerbose())
				{
					Log.v( LOG_TAG,
							"RFMAd current::new:" + configuration.orientation
							);
				}
				// Returns true only when a UI manager exists for this view and has been told about
				// the new configuration.
				if ( null != uiManager )
				{
					uiManager.activityConfigurationChanged( configuration );
					return true;
				}
			}
		}
		return false;
	}



	/*
	 * Methods to help in cleaning up the ads
	 */
	
	private AdUIManager getAdUIManager(long hashCode) {
		AdUIManager manager = null;
		try
		{
			synchronized (mediationManagers)
			{
				// The stored RFMMediationManager is cast to AdUIManager; any exception here,
				// including one from a null map, yields null.
				manager = (AdUIManager) mediationManagers.get((int)hashCode);
			}
		}
		catch(Exception exception)
		{
			manager = null;
		}
		return manager;
	}

	private int registerMediationManager(RFMAdView adView) {
		if((adView == null))
		{
			// Returns -1 for a null view; requestAd always passes a non-null view.
			return -1;
		}
		else
		{
			int hashCode = adView.hashCode();

			RFMMediationManager manager =  new RFMMediationManager(adView, adView.getRFMAdViewListener(), adView.getAdRequest().getRFMServerName());

			// The map is recreated here after clearAllAds has set it to null.
			if(mediationManagers == null)
				mediationManagers = new SparseArray<RFMMediationManager>(10);
			synchronized (mediationManagers)
			{
				mediationManagers.put(hashCode, manager);
			}
			return hashCode;
		}
	}

	private boolean resetAdView(RFMAdView adView) {

		boolean setEntryRemoved = false;

		if(adView != null)
		{
			int hashCode = adView.hashCode();
			try
			{
				if(!adView.getAdStateRO().isAdInInit())
					adView.resetAdStateToInit(LOG_TAG);
			}
			catch(Exception e)
			{
				if(RFMLog.canLogVerbose())
					e.printStackTrace();
				if(RFMLog.canLogErr())
					Log.e(LOG_TAG, "Errors while trying to reset Ad " + e.getLocalizedMessage());
			}

			try
			{
				if(mediationManagers != null)
				{
					synchronized (mediationManagers)
					{
						// Removing a key that is not present does nothing, so setEntryRemoved is
						// true whenever the map exists.
						mediationManagers.remove(hashCode);
						setEntryRemoved = true;
					}
				}
			}
			catch (Exception e)
			{
				if(RFMLog.canLogVerbose())
					e.printStackTrace();
				if(RFMLog.canLogErr())
					Log.e(LOG_TAG, "Errors while trying to reset Ad " + e.getLocalizedMessage());
			}
		}
		return setEntryRemoved;
	}

	/*
	 * Callbacks processing methods
	 */
	
	@Override
	public void processAdResponse(String response, long hashcode, String errorMessage) 
	{
		// The manager is null if the view was reset or all ads were cleared before the response
		// arrived; in that case errors are only logged.
		AdUIManager manager = getAdUIManager(hashcode);
		if(errorMessage != null && errorMessage.length()>0)
		{
			if(RFMLog.canLogErr())
				Log.e(LOG_TAG, "Errors while processing response from server, " + errorMessage );

			//Call On failed
			if(manager != null)
			{
				if(manager.getAdView().getRFMAdViewListener() != null)
					manager.getAdView().getRFMAdViewListener().onAdFailed(manager.getAdView());

				resetAdView(manager.getAdView());
			}
		}
		else
		{
			if(RFMLog.canLogVerbose())
				Log.v(LOG_TAG, "Response from server : " + response);

			try
			{
				// The response is processed 25 ms later through a Handler bound to the calling
				// thread's looper. The caller is onPostExecute, which runs on the main thread.
				new Handler().postDelayed(new ResponseProcessor(response , manager), 25);
			}
			catch(Exception e)
			{
				if(RFMLog.canLogVerbose())
					Log.v(LOG_TAG, " Error while loading ad creative : " + e.getLocalizedMessage());
				e.printStackTrace();
				//Call On failed
				if(manager.getAdView().getRFMAdViewListener() != null)
					manager.getAdView().getRFMAdViewListener().onAdFailed(manager.getAdView());

				resetAdView(manager.getAdView());
			}
		}

		// The task entry is removed and closed whatever the outcome; close drops the task's
		// handler reference.
		synchronized (requestTasks)
		{
			AdRequestTask task = requestTasks.get((int)hashcode);
			requestTasks.remove((int)hashcode);
			if(task != null && !task.isCancelled())
				task.close();
		}

	}

	
	/**
	 * Runnable that parses the raw response and passes the resulting list to the UI manager. If
	 * the response is empty or there is no manager, it reports onAdFailed and resets the view.
	 */
	final class ResponseProcessor implements Runnable
	{
		private String adResponse = null;
		private AdUIManager uiManager = null;

		/**
		 * Explicit reference to the enclosing singleton, used to call resetAdView on failure.
		 */
		private AdManager outerManager = AdManager.this;

		public ResponseProcessor(String response, AdUIManager adUIManager)
		{
			adResponse = response;
			uiManager = adUIManager;
		}

		@Override
		public final void run() 
		{
			boolean response = false;
			if(adResponse != null && adResponse.length() > 0)
			{
				List<AdResponse> adResponseList = AdResponse.parse(adResponse);
				if(uiManager != null)
				{
					uiManager.processAdResponse(adResponseList);
					response = true;
				}
				else
					response = false;
			}
			else
				response = false;

			// An empty response and a missing manager both count as failure, but the listener can
			// only be told when a manager exists.
			if(!response)
			{
				if(RFMLog.canLogErr())
					Log.e(LOG_TAG, "Could not succeed in requesting Ads, ");

				//Call On failed
				if(uiManager != null)
				{
					if(uiManager.getAdView().getRFMAdViewListener() != null)
						uiManager.getAdView().getRFMAdViewListener().onAdFailed(uiManager.getAdView());	

					outerManager.resetAdView(uiManager.getAdView());
				}
			}
		}

	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private AdManager() 
	{
		mediationManagers = new SparseArray<RFMMediationManager>(10);
		requestTasks = new SparseArray<AdRequestTask>(10);
	}

	/*
	 * Singleton access
	 */
	
	protected static AdManager getInstance() 
	{
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from creating two instances.
		if (instance == null) 
		{
			synchronized (AdManager.class) 
			{
				if (instance == null) 
				{
					instance = new AdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing unless the singleton exists, and then works on it through getInstance.
	 */
	protected final synchronized void clearAllAds()
	{
		if(instance != null)
		{
			AdManager manager = AdManager.getInstance();

			/*
			 *  Clear and cancel all manager and requests
			 */
			try
			{
				if((manager.mediationManagers != null) && (manager.mediationManagers.size()>0))
				{
					for(int i=0; i<manager.mediationManagers.size();i++)
					{
						int key = manager.mediationManagers.keyAt(i);
						AdUIManager adUIManager =  manager.mediationManagers.get(key);
						// Each registered view's ad views are reset before the map is emptied.
						adUIManager.resetAdViews();
					}

					manager.mediationManagers.clear();
				}
			}
			catch(Exception exception)
			{
				if(RFMLog.canLogErr())
					Log.e(LOG_TAG, " Could not clear ads on clean up request ");
			}

			try
			{
				if((manager.requestTasks != null) && (manager.requestTasks.size()>0))
				{
					for(int i=0; i<manager.requestTasks.size();i++)
					{
						int key = manager.requestTasks.keyAt(i);
						AdRequestTask task =  manager.requestTasks.get(key);
						// Closing a task clears its handler and active flag, so its result no
						// longer reaches processAdResponse.
						task.close();
					}

					manager.mediationManagers.clear();
					// mediationManagers ends up null; registerMediationManager recreates it on the
					// next request.
					manager.mediationManagers = null;
				}
				else
					manager.mediationManagers = null;
			}
			catch(Exception exception)
			{
				if(RFMLog.canLogErr())
					Log.e(LOG_TAG, " Could not clear ads on clean up request ");
			}

			// The shared image cache is cleared last.
			RFMImageManager.clear();
		}
	}

}
