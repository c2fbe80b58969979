/*
 * Sends one ad request as a background HTTP POST and passes the result to an AdResponseHandler
 * when it completes. doInBackground takes the URL and a mutable parameter list and adds
 * advertising-id parameters from Google Play services, or a udid when there are none. It then
 * posts through RFMUrlConnection. onPostExecute forwards the response string, taskId and any error
 * message once, then drops the handler. close marks the task inactive and cancels it, so a late
 * result is discarded.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.syrodex.network.RFMNetworkConnector;
import com.syrodex.network.RFMUrlConnection;
import com.syrodex.sdk.ui.mediator.MRDCreativeView;
import com.syrodex.util.GooglePlayServicesTask;
import com.syrodex.util.RFMLog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 *	AdRequestTask : Class to send an Ad Request 
 *
 * <p>
 * Ad Request is performed by calling an Async Task which makes an HTTP connector call
 * and sends the request to Ad Server
 * Needs an AdResponseHandler to receive the response
 */
public class AdRequestTask extends android.os.AsyncTask
{
	private RFMNetworkConnector connection=null;
	/**
	 * Set to true when background work starts and to false after delivery or close; onPostExecute
	 * delivers only while it is true.
	 */
	private Boolean requestActive=false;
	/**
	 * Set for an empty URL or a failed connection, and passed to the handler together with the
	 * response.
	 */
	private String errorMessage = null;
	private long taskId;
	private AdResponseHandler responseHandler;
	private String userAgent;
	private volatile Context context = null;

	@Override
	protected Object doInBackground(Object... params) 
	{
		return executeRequest(params);
	}
	
	@Override
	protected void onPostExecute(Object response) 
	{
		// The response is empty for an empty URL and null after a connection failure; both still
		// reach the handler together with errorMessage.
		String responseString = (String)response; 
		if(requestActive)
		{
			if(responseHandler != null)
			{
				responseHandler.processAdResponse(responseString, taskId, errorMessage);
			}
			else
			{
				if(RFMLog.canLogVerbose())
					Log.v("AdRequestTask", "An error occurred while loading ResponseHandler ");
			}
			// The handler is dropped so that each task reports at most once.
			responseHandler = null;
			requestActive = false;
		}
		return;
	}

	
	public AdRequestTask( AdResponseHandler aResponseHandler, String aUserAgent, Context aContext, long aTaskId)
	{
		responseHandler=aResponseHandler;
		userAgent=aUserAgent;
		context = aContext;
		taskId=aTaskId;
	}
	
	private String executeRequest(Object... params)
	{
		String responseString=new String();
		requestActive=true;

		Object requestParams[] = params;
		
		//set up cookie handling
		CookieHandler.setDefault(new CookieManager());
		CookieStore cookieStore = RFMPvtUtils.getCookieStoreInstance();
        HttpContext clientContext = RFMPvtUtils.getHttpContextInstance();
		clientContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		// params[0] is the full URL and params[1] is the parameter list, in the order
		// AdManager.requestAd passes them.
		String loadUrl= (String)requestParams[0];
		if(loadUrl == null || loadUrl.length() ==0) {
			errorMessage="INVALID_REQUEST";
			return responseString;
		}
		
		// The list is extended in place, so the caller's list also gains the advertising or device
		// id entries.
		List<NameValuePair> arlKVList = (List<NameValuePair>)requestParams[1]; 
		connection = null;
		List<NameValuePair> advertInfoParams = null;
		
			// Advertising info is looked up only from Froyo on; an exception is logged and leaves
			// advertInfoParams null.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
			{
		if(RFMLog.canLogVerbose())
			Log.v("AdRequestTask", "Attempt to retrieve Advertizing Id from Google PlayServices ");

	    	try
	    	{
	    		advertInfoParams = RFMAdRequest.getAdvertisingInfoAsParams(GooglePlayServicesTask.fetchAdvertisingInfo(context));	    		
	    		if(advertInfoParams != null && advertInfoParams.size() > 0)
	    			arlKVList.addAll(advertInfoParams);
	    	}
	    	catch (Exception e) 
		    {
			    if (RFMLog.canLogErr())
			   	    Log.e("AdRequestTask", "An error occurred while trying to get google advertisizing id info, " + e.getMessage() + e.getCause());	
		    }
		}
			try
		    {
		    	// The device id is added only when no advertising parameters were gathered, which
		    	// covers older API levels, lookup errors and empty results.
		    	if(advertInfoParams == null || advertInfoParams.size() == 0)
		    	{
		    		// If no advertising id was found, fall back to the device id
		    		if(RFMLog.canLogInfo())
		    			Log.i("AdRequestTask", "Google Advertizing Id not found, adding Device Id to AdRequest ");

					String deviceId = RFMPvtUtils.getDeviceId(context);
					arlKVList.add(new BasicNameValuePair("udid", deviceId));
		    	}
		    }
		    catch (Exception e) 
		    {
			    if (RFMLog.canLogErr())
			   	    Log.e("AdRequestTask", "An error occurred while trying to get deviceId info, " + e.getMessage() + e.getCause());	
		    }

		    try
		    {
			    // Initialize the UrlConnector class and send the request
			    	connection = new RFMUrlConnection(userAgent);
			            // Posts the parameters and returns the response body; any exception sets
			            // errorMessage and a null response.
			            responseString = connection.getHttpResponseForURL(loadUrl, RFMNetworkConnector.HTTPMETHOD.POST, arlKVList, userAgent);
		    }
		    catch (Exception e)
		    {
			     e.printStackTrace();
			     errorMessage = e.getLocalizedMessage();
			     responseString = null;
		    }
		    finally
		    {
				connection.close();
			    connection=null;
		    }
		return responseString;
	}

	/**
	 * Resolves a classpath resource through MRDCreativeView's class loader and passes the URL,
	 * which may be null, to RFMPvtUtils.getFilePath.
	 */
	public static String getFilePathForSample(String fileName)
	{
		ClassLoader loader = MRDCreativeView.class.getClassLoader();
		URL url = loader.getResource( fileName );
		if( RFMLog.canLogDebug() ) {
			if( url == null )
				Log.d("AdRequestTask", "getFilePAthForSample URK is null ");
			else
				Log.d("AdRequestTask", "getFilePAthForSample URK is not null. " + url.getFile());
		}
		return RFMPvtUtils.getFilePath( fileName, url, "AdRequestTask");	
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

	/**
	 * Clears the active flag and the handler before cancelling, so onPostExecute delivers nothing.
	 * cancel(false) lets a running doInBackground finish without being interrupted.
	 */
	public void close()
	{
		synchronized (requestActive)
		{
			requestActive=false;
	
			responseHandler=null;
			if(!this.isCancelled()) 
			{
				try
				{
					cancel(false);
				}
				catch(Exception e)
				{
					if(RFMLog.canLogErr())
						Log.e("AdRequestTask", "An error occurred while cleaning up Ad request tasks");
				}	
			}
		}
	}


	
}
