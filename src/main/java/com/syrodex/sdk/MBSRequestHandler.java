/*
 * Builds and posts ad requests, then turns the server's JSON reply into a map of response values
 * that selects a mediator to render the ad. requestAd checks the shared ad state and the network,
 * assembles form parameters, increments currentTaskId and starts a RequestTask on a background
 * thread; that task's onPostExecute drops replies whose id is older than the handler's current id
 * and passes the rest to processAdResponse. A smart-tag reply is first loaded into an offscreen
 * WebView, whose injected script calls back through SmartTagJavaScriptInterface; that callback,
 * posted to the creating thread's Handler, fills responseParams and the tracking urls before
 * loadMediator runs. Mediator callbacks then move the global MBSUtils ad state, notify the
 * listener and fire a fail or success tracking url.
 */
package com.syrodex.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the mediator listener so that whichever mediator loadMediator creates reports load
 * results and full-screen transitions back here, where they become ad state changes and listener
 * events.
 */
final class MBSRequestHandler implements MBSBaseMediator.MBSMediatorListener
{
	private static final String LOGTAG = "MBSRequestHandler";

	/**
	 * MBSAD View that this handler is tied to
	 */
	MBSAdView mbsAdView;

	/**
	 * Starts at -1 from the constructor, and requestAd increments it before building each task, so
	 * the first task gets id 0. A task whose id is lower than this value when it finishes is
	 * stale, and its result is discarded.
	 */
	private long currentTaskId; // latest request task id

	/**
	 * AsyncTask used for fetching the data from the network
	 */
	private RequestTask requestTask;

	/**
	 * Response parameters
	 */
	private HashMap<String, String> responseParams;

	/**
	 * listener for MBSAdviews events and notifications
	 */
	MBSAdViewListener adViewListener;

	/**
	 * intended base url for the current ad request.
	 */
	private String baseRequestUrl;

	/**
	 * ad types mediator for native,mraid ad units
	 */
	protected MBSBaseMediator baseMediator;

	/**
	 * HTML Ad body for rtb ads
	 */
	private String smartTagContent;// RTBBanner

	/**
	 * Fail tracking url returned in the response
	 */
	private String failTrackingUrl;

	/**
	 * Success tracking url returned in the response
	 */
	private String successTrackingUrl;

	/**
	 * handler used to process smart tag content on the thread that created
	 * this request handler
	 */
	private Handler handler = new Handler();

	/**
	 * Ad unit height and width,
	 */
	protected float adUnitWidth;
	protected float adUnitHeight;

	/**
	 * constructor.
	 * 
	 * @param adView
	 * @param listener
	 */
	public MBSRequestHandler(MBSAdView adView, MBSAdViewListener listener) {
		// Must exist before any smart-tag reply, because processAdResponse clears and refills this
		// map instead of replacing it.
		this.responseParams = new HashMap<String, String>();
		setMbsAdView(adView);
		setmAdViewListener(listener);
		// With -1 as the start value, the first increment in requestAd yields task id 0.
		setCurrentTaskId(-1);
		// setPrevTaskId keeps nothing, so this call has no effect on state.
		setPrevTaskId(-1);
		this.setBaseRequestUrl(null);
	}

	/**
	 * This method is the entry point for an ad request. It fires off a request
	 * the specified server
	 * 
	 * @param adRequest
	 *            contains the params/targeting info for the request
	 * @param context
	 *            is the current context
	 * @return true if request is fired, false if there is a precondition not
	 *         met
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected final boolean requestAd(MBSAdRequest adRequest, Context context) {
		// Stays true only if every check passes and the task starts; each denial path sets it
		// false and tells the listener through onAdRequested with a false flag.
		boolean retVal = true;
		// no request while an ad is waiting or shown in the landing view
		if (MBSUtils.isAdInWaiting() || MBSUtils.isAdInLandingView()) {
			if (adViewListener != null)
				adViewListener.onAdRequested(mbsAdView,
						"Ad Request Denied: Ad View is busy, ", false);

			retVal = false;
		} else {

			// The server name is stored as the base url before the null checks. It also becomes
			// the base url for smart-tag WebView loads later. The tracking urls are cleared so
			// that urls from a previous ad cannot fire for this request.
			String baseUrl = adRequest.getMBSServerName();
			this.setBaseRequestUrl(baseUrl);
			failTrackingUrl = null;
			successTrackingUrl = null;

			if (MBSLog.canLogDebug())
				Log.d(LOGTAG, "set base url" + baseUrl + "::"
						+ this.getBaseRequestUrl());

			// Server name, publisher id and app id must all be present; otherwise the request is
			// denied with a message naming them.
			if (adRequest != null && baseUrl != null
					&& adRequest.getMBSPubId() != null
					&& adRequest.getMBSAppId() != null) {
				boolean networkAvailable = true;
				// check for network first.
				if (mbsAdView != null) {
					// Connectivity cannot be queried without ACCESS_NETWORK_STATE, so in that case
					// the request goes ahead as if the network were up.
					if (mbsAdView.getmContext().checkCallingOrSelfPermission(
							Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
						networkAvailable = true;
						if (MBSLog.canLogDebug())
							Log.d(LOGTAG,
									"No permission to check satus");
					} else {
						ConnectivityManager conn_manager = (ConnectivityManager) mbsAdView
								.getmContext().getSystemService(
										Context.CONNECTIVITY_SERVICE);
						NetworkInfo active_network_info = conn_manager
								.getActiveNetworkInfo();
						// Only an active network that reports isConnected counts; a null
						// NetworkInfo means there is no active network.
						if (active_network_info != null
								&& active_network_info.isConnected()) {
							networkAvailable = true;
							if (MBSLog.canLogDebug())
								Log.d(LOGTAG,
										"Network available");
						} else {
							networkAvailable = false;
						}
					}
				} else {
					if (MBSLog.canLogErr())
						Log.e(LOGTAG,
								"No adview when checking connection");
					networkAvailable = false;
				}

				if (networkAvailable == false) {
					if (MBSLog.canLogDebug())
						Log.d(LOGTAG,
								"Cancelling request, nw not available");
					retVal = false;

					if (adViewListener != null)
						adViewListener
								.onAdRequested(mbsAdView,
										"Ad Request Denied:Network not available",
										false);
				} else {
					String mAdRequestUrl = adRequest.getMBSServerName()
							+ "ad_request";
					List<NameValuePair> parmsList = buildAdRequestParams(
							adRequest, context);
					// Records which server this request went to on the ad view itself.
					mbsAdView.mCurrentRequestServerUrl = baseUrl;

					if (MBSLog.canLogInfo())
						Log.i(LOGTAG, "Requesting ad from: "
								+ mAdRequestUrl + "\nparmsList: "
								+ parmsList.toString());
					if (MBSLog.canLogVerbose()) {
						// Builds a readable GET-style url for verbose logs only; values are not
						// encoded, and the substring drops the final '&' left by the loop.
						String temp = mAdRequestUrl + "?";
						for (NameValuePair p : parmsList) {
							temp += p.getName() + "=" + p.getValue() + "&";
						}

						Log.v(LOGTAG, "URL For debugging: "
								+ temp.substring(0, temp.length() - 1));
					}
					// Incremented before the task is built, because the RequestTask constructor
					// copies this value as its own id. Any task still running from an earlier call
					// now holds a smaller id.
					currentTaskId++;

					// cancel(false) does not interrupt the network call, but a cancelled AsyncTask
					// gets onCancelled instead of onPostExecute, so its result never reaches
					// processAdResponse.
					if (requestTask != null)
						requestTask.cancel(false);

					requestTask = new RequestTask(this);

					// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the
					// thread pool executor is named explicitly; older releases already run execute
					// in parallel.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						requestTask.execute(mAdRequestUrl, parmsList);
					} else {
						try {
							requestTask
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											mAdRequestUrl, parmsList);
							// executeOnExecutor can throw, for example when the executor rejects
							// the task; that case is logged and reported as not fired.
							retVal = true;
						} catch (Exception e) {
							retVal = false;
							if (MBSLog.canLogErr())
								Log.e(LOGTAG, "Exception" + e.getMessage()
										+ e.getCause());
						}
					}

					// The shared state is reset, then moved to BANNER_REQ. The mediator callbacks
					// OnMediatorDidFailToLoadAd and OnMediatorDidFinishLoadingAd check for that
					// state before they act.
					if (retVal) {
						MBSUtils.resetAdStateToInit("MBSRequestHandler");
						MBSUtils.changeStateToNew(
								MBSUtils.AdViewState.BANNER_REQ,
								"MBSRequestHandler");// request
														// made

						if (adViewListener != null)
							adViewListener.onAdRequested(mbsAdView,
									mAdRequestUrl + "\nparams: "
											+ parmsList.toString(), true);
					}
				}
			} else {
				if (adViewListener != null)
					adViewListener
							.onAdRequested(mbsAdView,
									"Ad Request Denied: Set ServerName, Pub Id and App Id for RFM Ads",
									false);

				retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * This method deletes the current ad's UI and all appstate and assets
	 * 
	 * 
	 */
	protected final void resetAdViews() {
		// Only the current mediator holds the ad's views and assets, so with no mediator yet there
		// is nothing to reset.
		if (MBSLog.canLogVerbose())
			Log.v(LOGTAG, "Handler resetAdViews");
		// Tears down the displayed ad through the mediator; the handler itself keeps its task id
		// and tracking urls.
		if (baseMediator != null)
			baseMediator.resetMediatorAdView();
	}

	/**
	 * AsyncTask that posts the ad request and parses the server response into
	 * a map of response values.
	 */
	protected class RequestTask extends AsyncTask {
		/**
		 * Created per task and shut down in the finally block of executeRequest, so each task
		 * makes at most one HTTP call.
		 */
		private DefaultHttpClient httpClient;
		/**
		 * Cleared at the end of onPostExecute so the finished task no longer refers to the
		 * handler.
		 */
		private MBSRequestHandler requestHandler;
		private MBSAdView adView;

		/**
		 * Snapshot of the handler's currentTaskId when this task was built, compared against the
		 * live value in onPostExecute.
		 */
		private long taskId;
		private String userAgent;

		public RequestTask(MBSRequestHandler mbsRequestHandler) {
			this.setmRequestHandler(mbsRequestHandler);
			adView = mbsRequestHandler.getMbsAdView();

			// Sets an 8192-byte socket buffer and enables redirect following on the client before
			// any request is made.
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			httpClient = new DefaultHttpClient(params);
			HttpClientParams.setRedirecting(httpClient.getParams(), true);

			// Must run after requestAd has incremented currentTaskId, which is why requestAd
			// increments before it constructs the task.
			this.setTaskId(mbsRequestHandler.getCurrentTaskId());
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on a worker thread; the map it returns is passed to onPostExecute on the UI
			// thread.
			return this.executeRequest(params);
		}

		/**
		 * Returns null if the task was cancelled or there is no ad view. After a bad url or
		 * encoding error the map comes back empty. A failed fetch or parse gives rspData null,
		 * rspStatus "error" and rspValid "false". A parsed ad gives rspValid "true" plus the
		 * parser's entries. An empty map has no rspValid and no rspData, so processAdResponse
		 * takes its no-ad branch.
		 */
		private HashMap<String, String> executeRequest(Object... params) {
			String rspValidityStatus = "false";
			String rspStatus = "error";

			HashMap<String, String> rspHashMap = null;

			if (isCancelled() || adView == null) {
				return null;
			}

			rspHashMap = new HashMap<String, String>();
			// The cookie store and HTTP context come from AdUtils, so cookies set by the ad server
			// are sent again on later requests.
			CookieStore cookieStore = AdUtils.getCookieStore();
			HttpContext localContext = AdUtils.getHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

			HttpClientParams.setCookiePolicy(httpClient.getParams(),
					CookiePolicy.NETSCAPE);

			// params[0] is the url and params[1] the parameter list, in the order requestAd passes
			// them to execute.
			String mAdUrl = (String) params[0];
			HttpPost httPost = null;

			try {
				httPost = new HttpPost(mAdUrl);
			} catch (IllegalArgumentException e) {
				Log.e(LOGTAG, "Illegal argument exception for PostUrl:"
						+ mAdUrl);
				e.printStackTrace();
				return rspHashMap;
			}

			// The list is sent as a url-encoded form body, so any targeting entries travel in the
			// POST body, not in the url.
			List<NameValuePair> postParams = (List<NameValuePair>) params[1];
			UrlEncodedFormEntity formentity;
			try {
				formentity = new UrlEncodedFormEntity(postParams);
				httPost.setEntity(formentity);
			} catch (UnsupportedEncodingException e) {
				Log.e(LOGTAG,
						"unsupported encoding exception for post params");
				e.printStackTrace();
				return rspHashMap;
			}

			// Uses the ad view's user agent string as the request header.
			httPost.addHeader("User-Agent", adView.mUserAgent);

			try {
				if (MBSLog.canLogDebug())
					Log.d(LOGTAG, "requesting: " + mAdUrl + "\n"
							+ postParams.toString());

				HttpResponse rsp = httpClient.execute(httPost, localContext);
				HttpEntity entity = rsp.getEntity();

				if (rsp != null && entity != null) {
					// A 302 reply is accepted here, but its body is not read, so the map stays
					// empty and processAdResponse reports it as no ad.
					if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK
							|| rsp.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {

						if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {

							if (MBSLog.canLogDebug())
								Log.d(LOGTAG, "redirect");

						} else {
							if (MBSLog.canLogDebug())
								Log.d(LOGTAG,
										"rsp passed basic checks"
												+ rsp.getStatusLine()
														.getStatusCode());

							StringBuffer responseBody = new StringBuffer();

							if (entity != null) {
								try {
									InputStream is = entity.getContent();
									if (MBSLog.canLogDebug())
										Log.d(LOGTAG,
												"streaming:"
														+ entity.isStreaming()
														+ "::length:"
														+ entity.getContentLength());
									BufferedReader br = new BufferedReader(
											new InputStreamReader(is));

									String ln;
									// readLine strips line breaks, so the lines are joined without
									// separators; JSON parsing is not affected by this.
									while ((ln = br.readLine()) != null) {
										responseBody.append(ln);
									}
									is.close();

									// An empty body counts as a failed fetch and produces the same
									// failure entries as an HTTP error.
									if (responseBody.toString().length() != 0) {
										boolean parseStatus = parseAdResponse(
												responseBody.toString(),
												rspHashMap);

										// if parse status is ok, content
										// present etc, then, we report it as
										// true.
										if (parseStatus) {
											// Only rspValid is added here, because parseAdResponse
											// has already stored rspStatus, rspData, rspApiType
											// and type.
											rspValidityStatus = "true";
											// leave other values as set by the parser
											rspHashMap.put("rspValid",
													rspValidityStatus);
										} else {
											if (MBSLog.canLogDebug())
												Log.d(LOGTAG,
														"ad fetch failed");
											rspHashMap.put("rspData", null);
											rspHashMap.put("rspStatus",
													rspStatus);
											rspHashMap.put("rspValid",
													rspValidityStatus);
										}

									} else {
										if (MBSLog.canLogDebug())
											Log.d(LOGTAG,
													"ad fetch failed");
										rspHashMap.put("rspData", null);
										rspHashMap.put("rspStatus", rspStatus);
										rspHashMap.put("rspValid",
												rspValidityStatus);
									}

									if (MBSLog.canLogDebug())
										Log.d(LOGTAG, "Rsp data: "
												+ responseBody.toString());

									// all done.
								} catch (Exception e) {
									if (MBSLog.canLogErr())
										Log.e(LOGTAG,
												"exception in reading stream"
														+ e.getMessage()
														+ e.getCause());
									rspHashMap.put("rspData", null);
									rspHashMap.put("rspStatus", rspStatus);
									rspHashMap.put("rspValid",
											rspValidityStatus);
								}
							}
						}
					} else {
						if (MBSLog.canLogDebug())
							Log.d(LOGTAG,
									"rsp status ! OK "
											+ rsp.getStatusLine()
													.getStatusCode());
						rspHashMap.put("rspData", null);
						rspHashMap.put("rspStatus", rspStatus);
						rspHashMap.put("rspValid", rspValidityStatus);
					}

				} else {
					if (MBSLog.canLogDebug())
						Log.d(LOGTAG,
								"rsp is null or entity is null");
					rspHashMap.put("rspData", null);
					rspHashMap.put("rspStatus", rspStatus);
					rspHashMap.put("rspValid", rspValidityStatus);
				}

			} catch (Exception e) {
				if (MBSLog.canLogErr())
					Log.e(LOGTAG, "exception in async task:"
							+ e.getMessage() + e.getCause());
				rspHashMap.put("rspData", null);
				rspHashMap.put("rspStatus", rspStatus);
				rspHashMap.put("rspValid", rspValidityStatus);
			} finally {
				// Runs on every path, including exceptions. Shutting down the connection manager
				// releases its connections, and nulling the field means this client is never used
				// again.
				if (httpClient != null) {
					ClientConnectionManager mgr = httpClient
							.getConnectionManager();
					if (mgr != null)
						mgr.shutdown();
					httpClient = null;
				}
			}
			return rspHashMap;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread with the map from executeRequest, which may be null when the
			// task found itself cancelled or had no view.
			HashMap<String, String> rspMap = (HashMap<String, String>) result;

			/**
			 * At this point response received has been parsed/processed and
			 * should be extracted
			 */
			if (requestHandler != null) {

				// Example: requestAd runs twice, so tasks 0 and 1 exist and currentTaskId is 1. If
				// task 0 finishes late, 0 < 1 and its reply is dropped, while task 1 is processed.
				if (this.getTaskId() < requestHandler.getCurrentTaskId()) {
					if (MBSLog.canLogDebug())
						Log.d(LOGTAG,
								"Not current task:" + taskId);
				} else {
					requestHandler.processAdResponse(rspMap, taskId);
				}
			} else {
				if (MBSLog.canLogErr())
					Log.e(LOGTAG, "ERROR ..why is RequestHandler null?");
			}

			// Dropping the reference here makes a second onPostExecute impossible for this task
			// and lets the handler be released.
			requestHandler = null;
		}

		/**
		 * Expects a root like {"status":"ok","ads":[{...}]} and uses only the first ad. getString
		 * throws when status, the ad's status or creativeCode is missing; that is caught below and
		 * returns false. creativeApi defaults to "rfm" and type defaults to "html" when absent or
		 * empty.
		 */
		private boolean parseAdResponse(String responseJson,
				HashMap<String, String> rspHashMap) {
			boolean retVal = false;

			try {
				JSONObject rootObject = new JSONObject(responseJson);
				String status = rootObject.getString("status");
				if (status != null
						&& ("ok".equalsIgnoreCase(status))) {
					JSONArray adsJSONarray = rootObject.getJSONArray("ads");
					if (adsJSONarray != null && adsJSONarray.length() > 0) {
						JSONObject adObject = adsJSONarray.getJSONObject(0);
						String adStatus = adObject.getString("status");

						String mCreativeCode = adObject
								.getString("creativeCode");
						String mCreativeApi = "rfm";
						try {
							mCreativeApi = adObject
									.getString("creativeApi");
							if (mCreativeApi == null
									|| mCreativeApi.length() == 0)
								mCreativeApi = "rfm";
						} catch (JSONException e) {
							// do nothing: okay if creative API is not there.
							mCreativeApi = "rfm";
						}

						String mAdType = "html";
						try {
							mAdType = adObject.getString("type");
							if (mAdType == null || mAdType.length() == 0)
								mAdType = "html";
						} catch (JSONException e) {
							// do nothing: okay if ad type is not there.
							mAdType = "html";
						}

						// Root status was already checked; this also needs the ad's own status to
						// be "ok" and a non-empty creative code, otherwise the map is left as it
						// was and false is returned.
						if ("ok".equalsIgnoreCase(status)
								&& "ok"
										.equalsIgnoreCase(adStatus)
								&& mCreativeCode.length() > 0) {
							rspHashMap.put("rspStatus", adStatus);
							// When the mediator's test creative type is "none", the server's api,
							// creative and type are stored. Otherwise all three are replaced: type
							// becomes "json", the api becomes the test type, and the data becomes
							// "{siteid:" + test data + "}".
							if ((("none"
									.equalsIgnoreCase(MBSBaseMediator
											.getTestCreativeType())))) {
								rspHashMap.put("rspApiType", mCreativeApi);
								rspHashMap.put("rspData", mCreativeCode);
								rspHashMap.put("type", mAdType);
							} else {
								rspHashMap.put("type",
										"json");
								rspHashMap
										.put("rspApiType", MBSBaseMediator
												.getTestCreativeType());

								rspHashMap
										.put("rspData",
												"{siteid:"
														+ MBSBaseMediator
																.getTestCreativeData()
														+ "}");
							}

							retVal = true;
						}
					}
				} else {
					if (MBSLog.canLogDebug())
						Log.d(LOGTAG,
								"ad fetch fail status:" + status);
				}
			} catch (JSONException e) {
				if (MBSLog.canLogErr())
					Log.e(LOGTAG,
							"json parsing failed:"
									+ e.getLocalizedMessage());
			}
			return retVal;
		}

		public MBSRequestHandler getmRequestHandler() {
			return requestHandler;
		}

		public void setmRequestHandler(MBSRequestHandler mRequestHandler) {
			this.requestHandler = mRequestHandler;
		}

		public long getTaskId() {
			return taskId;
		}

		public void setTaskId(long taskId) {
			this.taskId = taskId;
		}

		public String getUserAgent() {
			return userAgent;
		}

		public void setUserAgent(String userAgent) {
			this.userAgent = userAgent;
		}
	}

	/**
	 * Processes the parsed ad response: loads smart tag content in a web view
	 * or hands the response to the matching mediator.
	 * 
	 * @param rspHashMapInput
	 * @param requestTaskId
	 */
	protected final void processAdResponse(
			HashMap<String, String> rspHashMapInput, long requestTaskId) {

		// Runs on the UI thread from onPostExecute, after the stale-task check.
		HashMap<String, String> rspHashMap = rspHashMapInput;

		// A null map comes from a cancelled task or one with no ad view; "false" comes from any
		// fetch or parse failure in executeRequest.
		if (rspHashMap == null
				|| "false".equals(rspHashMap
						.get("rspValid"))) {
			if (MBSLog.canLogDebug())
				Log.d(LOGTAG, "request failed");
			MBSUtils.changeStateToNew(MBSUtils.AdViewState.INIT,
					"MBSRequestHandler");// fail
			if (adViewListener != null)
				this.adViewListener.onAdFailed(mbsAdView);
		} else {
			String rspStatusType = rspHashMap.get("rspStatus");

			// Also catches the empty map from an early return in executeRequest, because its
			// rspData is missing.
			if (("error".equals(rspStatusType) || rspHashMap
					.get("rspData") == null)) {
				if (MBSLog.canLogDebug())
					Log.d(LOGTAG, "no ad found");
				// ad server explicitly did not return an ad OR invalid format.
				MBSUtils.changeStateToNew(MBSUtils.AdViewState.INIT,
						"MBSRequestHandler");// fail
				if (adViewListener != null)
					this.adViewListener.onAdFailed(mbsAdView);
			} else if ("ok".equals(rspStatusType)
					&& rspHashMap.get("rspApiType") != null
					&& rspHashMap.get("rspData") != null) {

				// The ad unit size set in buildAdRequestParams is passed to the mediator as whole
				// numbers, for example 320.0 becomes "320".
				rspHashMap.put(
						"adWidth",
						Integer.toString((int) getAdUnitWidth()
								));

				rspHashMap.put(
						"adHeight",
						Integer.toString((int) getAdUnitHeight()));

				// Smart-tag replies carry HTML that has to run before the real ad is known, so
				// they go through a hidden WebView rather than straight to a mediator.
				if ("RevvSmartTag"
						.equals(rspHashMap.get("rspApiType"))) {
					// RTBBanner processing.
					String adContent = rspHashMap.get("rspData");
					WebView mWebView = new WebView(mbsAdView.getmContext());

					// Cleared so the JS callback starts from nothing instead of leftover content
					// from an earlier ad.
					smartTagContent = "";
					mWebView.getSettings().setJavaScriptEnabled(true);

					if (MBSLog.canLogVerbose())
						Log.v(LOGTAG, "Loading Smart tag content: "
								+ adContent);

					// Copies the server reply into the shared responseParams that the JS callback
					// completes later. rspApiType is "rfm" until the callback sets the real api
					// type.
					responseParams.clear();
					responseParams.putAll(rspHashMap);
					responseParams.put("rspApiType",
							"rfm");
					// The name must match the window.SMT_TAG_IFC object used by the script
					// injected in onPageFinished.
					mWebView.addJavascriptInterface(
							new SmartTagJavaScriptInterface(), "SMT_TAG_IFC");
					mWebView.setWebViewClient(new WebViewClient() {
						// Gates the script injection in onPageFinished; shouldOverrideUrlLoading
						// also sets it when the page navigates to an rtb: url.
						private boolean rtbRequested = true;

						@Override
						public boolean shouldOverrideUrlLoading(
								WebView view, String url) {

							if (MBSLog.canLogDebug())
								Log.d(LOGTAG,
										"shouldOverrideUrlLoading:"
												+ url);

							boolean retVal = false;
							try {
								Uri parsedUrl = Uri.parse(url);

								// Navigations with the rtb scheme are consumed and not loaded;
								// every other url loads normally in the WebView.
								if ("rtb".equals(parsedUrl.getScheme())) {

									rtbRequested = true;
									retVal = true;
								} else {
									retVal = false;
								}
							} catch (NullPointerException e) {
								if (MBSLog.canLogErr())
									Log.e(LOGTAG,
											"trying to load null url");
								retVal = false;
							}

							return retVal;
						}

						@Override
						public void onReceivedError(WebView view,
								int errorCode, String description, String url) {
							if (MBSLog.canLogErr())
								Log.e(LOGTAG,
										"Smart Tag load error:"
												+ description);
							// Any load error in the smart tag reports the ad as failed and returns
							// the state to INIT.
							MBSUtils.changeStateToNew(
									MBSUtils.AdViewState.INIT,
									"MBSRequestHandler");// fail
							if (adViewListener != null)
								adViewListener.onAdFailed(mbsAdView);
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							if (MBSLog.canLogDebug())
								Log.d(LOGTAG,
										"started loading:" + url);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							if (MBSLog.canLogDebug())
								Log.d(LOGTAG, "onPageFinished:"
										+ url);

							if (rtbRequested) {
								// This is a rtb request.
								// proceed to fetch the ASYNC content here.

								if (MBSLog.canLogDebug())
									Log.d(LOGTAG,
											"load finished, get ad content via JS iface");

								// The script runs only if the interface is present. If a meta
								// named rtbcapi exists, it reads that meta and the cTyp meta. It
								// takes the outerHTML of the rtbad element, or else the innerHTML
								// of jsonContent, then passes the three values to
								// getSmartTagContent. Without rtbcapi, all three stay null and the
								// callback takes its no-content failure path.
								view.loadUrl("javascript:if(window['SMT_TAG_IFC'] != undefined ){  var rtbcapi = null;\tvar rtbAd = null;var cType = null;if( document.getElementsByName('rtbcapi')[0]){rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');if( document.getElementsByName('cTyp')[0]){cType =document.getElementsByName('cTyp')[0].getAttribute('content');}if(document.getElementById('rtbad')){rtbAd = document.getElementById('rtbad').outerHTML;}else if (document.getElementById('jsonContent')){rtbAd = document.getElementById('jsonContent').innerHTML;}}window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);}");
								// Runs right after the script is queued, because loadUrl with a
								// javascript: url does not wait for the script to finish.
								view.removeAllViews();
							}
						}

					});

					mWebView.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onJsAlert(WebView view, String url,
								String message, JsResult result) {

							if (MBSLog.canLogVerbose())
								Log.v(LOGTAG, "JS Alert:"
										+ message);

							// Alerts are confirmed at once so that no dialog appears from this
							// offscreen view and script execution is not left waiting.
							result.confirm();
							return true;
						}

						@Override
						public boolean onConsoleMessage(ConsoleMessage cm) {
							if (MBSLog.canLogVerbose())
								Log.v(LOGTAG, "JS Console msg"
										+ cm.message());
							return true;
						}

					});

					if (MBSLog.canLogDebug())
						Log.d(LOGTAG,
								"baseURL: " + getBaseRequestUrl());
					// Using the server base url as origin lets relative urls in the tag resolve
					// against the ad server.
					mWebView.loadDataWithBaseURL(getBaseRequestUrl(),
							adContent, "text/html", "utf-8", null);

				} else {

					// Any other api type is rendered directly by the mediator registered for it.
					if (MBSLog.canLogDebug())
						Log.d(LOGTAG, "ad success");

					// extract content
					loadMediator(rspHashMap.get("rspApiType"),
							rspHashMap);
				}
			} else {
				// Reached when status is not "ok" or rspApiType is missing, for example when a
				// status other than "ok" or "error" arrives with data.
				if (MBSLog.canLogDebug())
					Log.d(LOGTAG,
							"unknown response format. report as error");
				MBSUtils.changeStateToNew(MBSUtils.AdViewState.INIT,
						"MBSRequestHandler");// fail
				if (adViewListener != null)
					this.adViewListener.onAdFailed(mbsAdView);
			}
		}
	}

	/**
	 * @param rspApiType
	 *            used to identify the mediator
	 * @param adContent
	 *            used for init and rendering of the mediator
	 */
	private void loadMediator(String rspApiType,
			HashMap<String, String> adContent) {

		// Resets the previous mediator before it is replaced, so two mediators never hold ad
		// resources at the same time.
		if (baseMediator != null)
			baseMediator.resetMediator();

		// Returns null when no mediator is registered for the type, which is reported as a failed
		// ad.
		baseMediator = MBSBaseMediator.getMediator(rspApiType);

		if (baseMediator != null) {
			// init must come first, because it gives the mediator this handler as its listener and
			// the ad view it draws into; loadAd then reports back through the On... callbacks.
			baseMediator.init(this, mbsAdView);
			baseMediator.loadAd(adContent);
		} else {
			if (MBSLog.canLogDebug())
				Log.d(LOGTAG,
						"failed to get mediator of type:" + rspApiType);
			MBSUtils.changeStateToNew(MBSUtils.AdViewState.INIT,
					"MBSRequestHandler");// fail
			if (adViewListener != null)
				adViewListener.onAdFailed(mbsAdView);
		}
	}

	/**
	 * Smart Tag Ad content loaded. Store it in the content buffer
	 */
	protected class SmartTagJavaScriptInterface {
		/**
		 * Held explicitly so that the posted Runnable reaches the handler's fields and Handler.
		 */
		private MBSRequestHandler owner = MBSRequestHandler.this;

		SmartTagJavaScriptInterface() {
			// default constructor
		}

		/**
		 * 
		 * @param htmlBody
		 *            content of the ad or error
		 * @param apiType
		 *            rtbcapi: mraid, html etc
		 * @param contentType
		 *            cTyp: json, html etc
		 */
		@JavascriptInterface
		public void getSmartTagContent(final String htmlBody,
				final String apiType, final String contentType) {
			// Methods annotated with JavascriptInterface are called on a WebView-owned background
			// thread, so the work is posted to the Handler created with this request handler.
			if (MBSLog.canLogVerbose())
				Log.v(LOGTAG,
						"in getSmartTagContent: api:"
								+ apiType + " cType: " + contentType
								+ " \n htmlBody:" + htmlBody);

			owner.handler.post(new Runnable() {
				public void run() {

					if (MBSLog.canLogVerbose())
						Log.v(LOGTAG,
								"in getSmartTagContent run: api:"
										+ apiType + " cType: " + contentType
										+ " \n htmlBody:" + htmlBody);

					if (htmlBody != null) {

						// fix jsCode outputs that have cdata weirdness
						String removedCDATA = htmlBody.replaceAll(
								"(/\\*<!\\[(CDATA)\\[)|"
										+ "(/\\*<!--\\[(CDATA)\\[)|"
										+ "(<!\\[(CDATA)\\[)|"
										+ "(<!--\\[(CDATA)\\[)|"
										+ "(\\]\\]>\\*/)|(\\]\\]-->\\*/)|"
										+ "(\\]\\]>)|(\\]\\]-->)", "");
						smartTagContent = removedCDATA;

						if (MBSLog.canLogVerbose()) {
							Log.v(LOGTAG, htmlBody);
							Log.v(LOGTAG, "API type: " + apiType);
							Log.v(LOGTAG, "Content type: " + contentType);

							Log.v(LOGTAG, smartTagContent);
						}

					} else {
						smartTagContent = null;

						if (MBSLog.canLogDebug())
							Log.d(LOGTAG, "HTML Content:null");

					}

					// Read back from the field just set, so a null body and a missing body follow
					// the same failure path below.
					String content = owner.smartTagContent;

					if (MBSLog.canLogVerbose())
						Log.v(LOGTAG, "in smart tag load end");

					if (content != null) {

						// The "<div>failstatus" marker in the content means the server returned no
						// ad, so this is a failure and no mediator is loaded.
						if (content.contains("<div>failstatus")) {
							if (MBSLog.canLogErr())
								Log.e(LOGTAG,
										"Smart Tag ad fetch failed:"
												+ content);

							MBSUtils.changeStateToNew(
									MBSUtils.AdViewState.INIT,
									"MBSRequestHandler");// fail
							if (adViewListener != null)
								adViewListener.onAdFailed(mbsAdView);
						} else {
							// A missing or empty api type defaults to "MRAID", and a missing or
							// empty content type defaults to "html".
							if (apiType != null && apiType.length() != 0)
								responseParams.put("rspApiType",
										apiType);
							else
								responseParams.put("rspApiType",
										"MRAID");

							responseParams.put("rspData", content);

							if (contentType != null
									&& contentType.length() != 0)
								responseParams.put(
										"type",
										contentType);
							else
								responseParams.put(
										"type",
										"html");

							// Tracking urls are set before loadMediator, because the mediator may
							// call back with success or failure while loading, and those callbacks
							// fire these urls.
							configureTrackingUrls(
									responseParams
											.get("type"),
									content);

							// extract content
							loadMediator(
									responseParams
											.get("rspApiType"),
									responseParams);
						}
					} else {

						if (MBSLog.canLogErr())
							Log.e(LOGTAG,
									"Smart Tag load error: no body content");
						MBSUtils.changeStateToNew(MBSUtils.AdViewState.INIT,
								"MBSRequestHandler");// fail
						if (adViewListener != null)
							adViewListener.onAdFailed(mbsAdView);
					}
				}// end of run
			});// end of jsInterface handler
		}// end of smart tag content

	}// end of smart tag interface

	/**
	 * This method configures fail and success tracking urls for this ad, if the
	 * ad response is a json content
	 * 
	 * @param jsonPayloadIndicator
	 * @param adPayload
	 */
	protected final void configureTrackingUrls(String jsonPayloadIndicator,
			String adPayload) {

		// Only "json" content carries tracking urls. They are read from rspData in responseParams,
		// which at this point holds the same content as adPayload.
		if (jsonPayloadIndicator != null
				&& "json".equals(jsonPayloadIndicator)) {

			String rspData = responseParams.get("rspData");

			try {
				JSONObject adJsonObject = new JSONObject(rspData);

				// fail tracking url
				String ftrk = null, strk = null;
				// ftrk and strk are each optional; a missing key leaves that url null without
				// affecting the other.
				try {
					ftrk = adJsonObject
							.getString("ftrk");
				} catch (JSONException je) {
					ftrk = null;
				}
				// success tracking url.
				try {
					strk = adJsonObject
							.getString("strk");
				} catch (JSONException je) {
					strk = null;
				}

				// Empty strings are stored as null, so the callbacks only ever see a real url or
				// null.
				this.failTrackingUrl = ftrk == null || ftrk.isEmpty() ? null
						: ftrk;
				this.successTrackingUrl = strk == null || strk.isEmpty() ? null
						: strk;

				if (MBSLog.canLogDebug())
					Log.d(LOGTAG,
							"fail:" + ftrk + ":success:" + strk
									+ ":failtrk:" + failTrackingUrl
									+ ":successtrk:" + successTrackingUrl);
			} catch (JSONException je) {
				if (MBSLog.canLogErr())
					Log.e(LOGTAG,
							"error parsing json"
									+ je.getLocalizedMessage());
			}

		} else {
			if (MBSLog.canLogVerbose())
				Log.v(LOGTAG, "Not JSON content");

		}
	}

	/**
	 * Content provider of another installed app; queryAttributionId reads its "aid" column and
	 * includes the value in requests as "fbid".
	 */
	private static final Uri attributionUri = Uri
			.parse("content://com.facebook.katana.provider.AttributionIdProvider");

	/**
	 * Fires a tracking url without waiting or reporting a result; an executor failure is only
	 * logged.
	 */
	private static void fireTrackingUrl(String trkUrl) {
		URLRequestsAsyncTask trackingTask = new URLRequestsAsyncTask();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			trackingTask.execute(trkUrl);
		} else {
			try {
				trackingTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, trkUrl);

			} catch (Exception e) {
				if (MBSLog.canLogErr())
					Log.e(LOGTAG, "Exception" + e.getMessage()
							+ e.getCause());
			}
		}
	}

	/**
	 * builds the parameter list for the ad request params.
	 * 
	 * @param adRequest
	 *            testing/targeting params for the ad request
	 * @param context
	 *            the current context
	 * @return return the list of name value pairs for the request
	 */
	private List<NameValuePair> buildAdRequestParams(MBSAdRequest adRequest,
			Context context) {
		// Adds parameters in a fixed order: ids, sizes, capabilities, optional mode, test and
		// location values, targeting entries, device info, and the attribution id. With a null
		// request the list is empty.
		List<NameValuePair> retVal = new ArrayList<NameValuePair>();

		if (adRequest != null) {
			retVal.add(new BasicNameValuePair("udid",
					AdUtils.getUdid(context)));

			// app id
			retVal.add(new BasicNameValuePair("app", adRequest
					.getMBSAppId()));

			// publisher id
			retVal.add(new BasicNameValuePair("pub", adRequest
					.getMBSPubId()));

			// request ID
			Random rand = new Random();
			// nextInt(65536) returns 0 to 65535, so the request id falls between 1 and 65536.
			int randomInt = 1 + rand.nextInt(65536);/* avoid 0 */
			retVal.add(new BasicNameValuePair("id", String
					.valueOf(randomInt)));

			// client source of request
			retVal.add(new BasicNameValuePair("clt",
					"MBS_AND_SDK_2.3.1"));

			// response type. we extract JSON
			retVal.add(new BasicNameValuePair("rtyp",
					"json"));

			// The requested size is kept as the unit size, truncated to whole numbers, and later
			// added to the mediator map as adWidth and adHeight.
			float reqWidth = adRequest.getMBSAdWidth();
			float reqHeight = adRequest.getMBSAdHeight();
			// Set the unit height and width. as seen by the user.
			this.setAdUnitWidth((int) reqWidth);
			this.setAdUnitHeight((int) reqHeight);

			// get screen width height and pass along with request
			DisplayMetrics dMetrics = AdUtils.getDisplayMetrics(context);

			// A size of 0 or less falls back to the screen size in density-independent units.
			// Example: 1080 pixels wide at density 3.0 gives 360, so the request sends "360x"
			// followed by the height.
			float finalReqWidth = reqWidth > 0 ? reqWidth : dMetrics.widthPixels
					/ mbsAdView.getmDensity();
			float finalReqHeight = reqHeight > 0 ? reqHeight
					: dMetrics.heightPixels / mbsAdView.getmDensity();

			String dimString = String.valueOf((int) finalReqWidth) + "x"
					+ String.valueOf((int) finalReqHeight);

			retVal.add(new BasicNameValuePair("sze", dimString));

			retVal.add(new BasicNameValuePair("dpr",
					String.valueOf(mbsAdView.getmDensity())));

			// supported mediator apis
			String supportedApis = getSdkCapabilitiesInfo();
			// "sup" is sent only when at least one extra mediator is registered.
			if (!"".equalsIgnoreCase(supportedApis))
				retVal.add(new BasicNameValuePair("sup",
						supportedApis));

			// ad mode
			String mbsAdMode = adRequest.getMBSAdMode();
			// The mode is omitted when it is null or "default".
			if (mbsAdMode != null
					&& !"default".equals(mbsAdMode))
				retVal.add(new BasicNameValuePair("m",
						mbsAdMode));

			// test ad Id
			String testAdId = adRequest.getMBSTestAdId();
			// The test ad id is omitted when it is null or "0".
			if (testAdId != null
					&& !"0".equals(testAdId))
				retVal.add(new BasicNameValuePair("adid",
						testAdId));

			// location data,if set by app
			if (adRequest.isLocationConfigured()
					&& adRequest.getLocation() != null) {
				retVal.add(new BasicNameValuePair("lat",
						String.valueOf(adRequest.getLocation().getLatitude())));

				retVal.add(new BasicNameValuePair("lng",
						String.valueOf(adRequest.getLocation().getLongitude())));
			}

			// location detection type
			if (adRequest.getLocationDetectType() != null
					&& !"default".equals(adRequest.getLocationDetectType()))
				retVal.add(new BasicNameValuePair(
						"ldt", adRequest
								.getLocationDetectType()));

			// pass ad targeting info from user input
			if (adRequest.getTargetingInfoHashMap() != null
					&& !adRequest.getTargetingInfoHashMap().isEmpty()) {
				// Targeting keys are added exactly as given, so a key that matches a standard name
				// adds a second entry with that name.
				Iterator<Map.Entry<String, String>> it = adRequest
						.getTargetingInfoHashMap().entrySet().iterator();

				while (it.hasNext()) {
					Map.Entry<String, String> pairs = it.next();
					retVal.add(new BasicNameValuePair(pairs.getKey(), pairs
							.getValue()));
				}
			}

			// add device information/request
			retVal.addAll(getDeviceInfoList());

			// pass attribution Id for facebook targeting
			if (getFbAttributionId() != null)
				retVal.add(new BasicNameValuePair("fbid",
						getFbAttributionId()));

		}
		return retVal;
	}

	/**
	 * Reads the aid column from the first row; no row or a failed read gives null, and the cursor
	 * is closed either way.
	 */
	private String queryAttributionId() {

		final String columnName = "aid";

		String attributionId = null;

		String[] projection = { columnName };
		Cursor cursor = mbsAdView
				.getmContext()
				.getContentResolver()
				.query(attributionUri, projection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			try {
				attributionId = cursor.getString(cursor
						.getColumnIndex(columnName));
			} catch (Exception e) {
				attributionId = null;
			}
		}
		if (cursor != null)
			cursor.close();

		return attributionId;
	}

	/**
	 * Prefixes a non-empty id with "FBATTRID:". An empty id, or any exception from the query, for
	 * example when the provider is not installed, gives null and no parameter.
	 */
	private String getFbAttributionId() {
		String facebookAttributionId = null;
		try {
			String attributionId = queryAttributionId();
			if (attributionId != null && attributionId.length() > 0) {
				facebookAttributionId = "FBATTRID:" + attributionId;
			}
		} catch (Exception e) {
			facebookAttributionId = null;
		}

		return facebookAttributionId;
	}

	/**
	 * returns the sdk and capabilities string
	 * 
	 * @return
	 */
	public final String getSdkCapabilitiesInfo() {

		// Joins the keys of the registered mediators, except rfm, MRAID and html in any case, with
		// commas and drops the trailing comma. For keys rfm, video and native it returns "video"
		// and "native" joined by a comma, in the map's iteration order.
		String sdkCapabilities = "";

		for (Map.Entry<?, ?> entry : MBSBaseMediator.getMediatorhashmap()
				.entrySet()) {

			String value = entry.getKey().toString();

			if ((!"rfm".equalsIgnoreCase(value))
					&& (!"MRAID"
							.equalsIgnoreCase(value))
					&& (!"html"
							.equalsIgnoreCase(value))) {
				sdkCapabilities += value + ",";
			}
		}

		if (sdkCapabilities.endsWith(",")) {
			sdkCapabilities = sdkCapabilities.substring(0,
					sdkCapabilities.length() - 1);
		}

		return sdkCapabilities;
	}

	/**
	 * returns list of name value pair parameters for device information
	 * 
	 * @return
	 */
	public final List<NameValuePair> getDeviceInfoList() {
		// Collects carrier, bundle id, app version code, manufacturer, model, SDK level, OS name
		// and the active network type for the request.
		List<NameValuePair> retVal = new ArrayList<NameValuePair>();

		Context context = mbsAdView.getmContext();

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// carrier information
		if (tm.getNetworkOperatorName() != null)
			retVal.add(new BasicNameValuePair("car", tm
					.getNetworkOperatorName()));

		PackageManager packageManager = context.getApplicationContext()
				.getPackageManager();
		PackageInfo packageInfo = null;
		// bundle information.
		retVal.add(new BasicNameValuePair("bdl", context
				.getPackageName()));

		try {
			// A missing package only drops "apver"; the other device parameters are still added.
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			// bundle version information
			retVal.add(new BasicNameValuePair("apver", String
					.valueOf(packageInfo.versionCode)));

		} catch (PackageManager.NameNotFoundException e) {
			if (MBSLog.canLogErr())
				Log.e(LOGTAG,
						"exception in package info");
			e.printStackTrace();
		}

		// manufacturer
		retVal.add(new BasicNameValuePair("mak",
				android.os.Build.MANUFACTURER));

		// device model name
		retVal.add(new BasicNameValuePair("model",
				android.os.Build.MODEL));

		// operating system version
		retVal.add(new BasicNameValuePair("osver",
				String.valueOf(android.os.Build.VERSION.SDK_INT)));

		// operating system
		retVal.add(new BasicNameValuePair("osn",
				"Android"));

		// connectivity info.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// "con" is the numeric ConnectivityManager type, for example 1 for Wi-Fi and 0 for mobile;
		// it is omitted when there is no active network.
		NetworkInfo aNetworkInfo = connManager.getActiveNetworkInfo();
		if (aNetworkInfo != null)
			retVal.add(new BasicNameValuePair("con",
					String.valueOf(aNetworkInfo.getType())));

		return retVal;
	}

	public final MBSAdView getMbsAdView() {
		return mbsAdView;
	}

	public final void setMbsAdView(MBSAdView mbsAdView) {
		this.mbsAdView = mbsAdView;
	}

	public final void setmAdViewListener(MBSAdViewListener mAdViewListener) {
		this.adViewListener = mAdViewListener;
	}

	public final long getCurrentTaskId() {
		return currentTaskId;
	}

	public final void setCurrentTaskId(long currentTaskId) {
		this.currentTaskId = currentTaskId;
	}

	/**
	 * Accepts a value but stores nothing.
	 */
	public final void setPrevTaskId(long prevTaskId) {
		// not used
	}

	/**
	 * @return the baseRequestUrl
	 */
	public final String getBaseRequestUrl() {
		return baseRequestUrl;
	}

	/**
	 * @param baseRequestUrl
	 *            the baseRequestUrl to set
	 */
	public final void setBaseRequestUrl(String baseRequestUrl) {
		this.baseRequestUrl = baseRequestUrl;
	}

	/**
	 * Acts only while the state is BANNER_REQ. A failure after the ad is shown, or a second
	 * failure, fires no url and does not notify the listener.
	 */
	@Override
	public final void OnMediatorDidFailToLoadAd(String error) {
		if (MBSLog.canLogDebug())
			Log.d(LOGTAG, "Ad request failed:" + error
					+ ":state:" + MBSUtils.getCurrentState());

		if (MBSUtils.getCurrentState() == MBSUtils.AdViewState.BANNER_REQ) {
			// fire tracking urls if present

			Log.d(LOGTAG, "Fail tracking url " + failTrackingUrl);
			// Fires the fail url set by configureTrackingUrls for this ad, if any, before the
			// state returns to INIT.
			if (failTrackingUrl != null && !failTrackingUrl.isEmpty()) {
				fireTrackingUrl(failTrackingUrl);
			}
			MBSUtils.changeStateToNew(MBSUtils.AdViewState.INIT,
					"MBSRequestHandler");// fail
			if (adViewListener != null)
				adViewListener.onAdFailed(mbsAdView);
		}
	}

	/**
	 * Acts in INIT or BANNER_REQ. It fires the success url, moves the state to BANNER_DISP and
	 * then reports the ad as received.
	 */
	@Override
	public final void OnMediatorDidFinishLoadingAd(String type) {

		if (MBSLog.canLogDebug())
			Log.d(LOGTAG, "OnMediatorDidFinishLoadingAd:state:"
					+ MBSUtils.getCurrentState());

		if (MBSUtils.isAdInInit()
				|| MBSUtils.getCurrentState() == MBSUtils.AdViewState.BANNER_REQ) {
			// fire success tracking url if present
			if (successTrackingUrl != null && !successTrackingUrl.isEmpty()) {
				fireTrackingUrl(successTrackingUrl);
			}

			MBSUtils.changeStateToNew(MBSUtils.AdViewState.BANNER_DISP,
					"MBSRequestHandler");// success
			if (adViewListener != null)
				adViewListener.onAdReceived(mbsAdView);
		}
	}

	/**
	 * Announces an upcoming full-screen ad only while the banner is showing; the state is left
	 * unchanged here.
	 */
	@Override
	public final void OnMediatorWillPresentFullScreenAd(boolean mediatorHandlesHideCalls) {
		if (MBSLog.canLogDebug())
			Log.d(LOGTAG, "OnMediatorWillPresentFullScreenAd:"
					+ MBSUtils.getCurrentState());
		if (MBSUtils.isAdInBannerView()) {

			// ad view listeners
			if (adViewListener != null)
				adViewListener
						.onAdStateChangeEvent(
								mbsAdView,
								MBSAdViewListener.MBSAdViewEvent.FULL_SCREEN_AD_WILL_DISPLAY);
		}

	}

	/**
	 * true moves the state to BROWSER_DISP and false to LANDING_DISP, and either way the listener
	 * hears that the full-screen ad is displayed.
	 */
	@Override
	public final void OnMediatoDidPresentFullScreenAd(boolean mediatorHandlesShowCalls) {
		if (MBSLog.canLogDebug())
			Log.d(LOGTAG, "OnMediatoDidPresentFullScreenAd:"
					+ MBSUtils.getCurrentState());

		if (MBSUtils.isAdInBannerView()) {
			// modal or non-modal ad?
			if (mediatorHandlesShowCalls) {
				// modal
				MBSUtils.changeStateToNew(MBSUtils.AdViewState.BROWSER_DISP,
						"MBSRequestHandler");
			} else {
				MBSUtils.changeStateToNew(MBSUtils.AdViewState.LANDING_DISP,
						"MBSRequestHandler");
			}
			// ad view listeners
			if (adViewListener != null)
				adViewListener
						.onAdStateChangeEvent(
								mbsAdView,
								MBSAdViewListener.MBSAdViewEvent.FULL_SCREEN_AD_DISPLAYED);
		}
	}

	/**
	 * Unlike the other full-screen callbacks, this notifies the listener without checking the
	 * current state.
	 */
	@Override
	public final void OnMediatorWillDismissFullScreenAd(boolean animate) {
		if (MBSLog.canLogDebug())
			Log.d(LOGTAG, "OnMediatorWillDismissFullScreenAd:"
					+ MBSUtils.getCurrentState());

		// ad view listeners
		if (adViewListener != null)
			adViewListener
					.onAdStateChangeEvent(
							mbsAdView,
							MBSAdViewListener.MBSAdViewEvent.FULL_SCREEN_AD_WILL_DISMISS);
	}

	/**
	 * Returns to BANNER_DISP only from the landing view, so a dismissal in any other state is
	 * ignored.
	 */
	@Override
	public final void OnMediatorDidDismissFullScreenAd(boolean animate) {
		if (MBSLog.canLogDebug())
			Log.d(LOGTAG, "OnMediatorDidDismissFullScreenAd:"
					+ MBSUtils.getCurrentState());
		if (MBSUtils.isAdInLandingView()) {
			MBSUtils.changeStateToNew(MBSUtils.AdViewState.BANNER_DISP,
					"MBSRequestHandler");
			// ad view listeners
			if (adViewListener != null)
				adViewListener
						.onAdStateChangeEvent(
								mbsAdView,
								MBSAdViewListener.MBSAdViewEvent.FULL_SCREEN_AD_DISMISSED);
		}
	}

	/**
	 * requestAd passes values already truncated to int, so these fields hold whole numbers even
	 * though they are floats.
	 */
	public final void setAdUnitWidth(float reqWidth) {
		adUnitWidth = reqWidth;
	}

	public final float getAdUnitWidth() {
		return adUnitWidth;
	}

	public final void setAdUnitHeight(float reqHeight) {
		adUnitHeight = reqHeight;
	}

	public final float getAdUnitHeight() {
		return adUnitHeight;
	}
}
