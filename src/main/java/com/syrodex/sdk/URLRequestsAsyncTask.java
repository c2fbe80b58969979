/*
 * Sends one HTTP GET to the URL given as the first task parameter, on AsyncTask's background
 * thread. The response is only checked for status and logged, and the task always returns null.
 * The client is shut down in the finally block and the field cleared, so an instance makes at most
 * one request.
 */
package com.syrodex.sdk;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class URLRequestsAsyncTask extends AsyncTask {
	
	private DefaultHttpClient client = null;
	
	public URLRequestsAsyncTask() {		
		HttpParams httpParams = new BasicHttpParams();
		// Redirects are enabled, so a 302 is normally followed and a 302 status reaches the check
		// below only when it is not followed.
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		this.client = new DefaultHttpClient(httpParams);		
		HttpClientParams.setRedirecting(client.getParams(), true);		
	}
	@Override
	protected Object doInBackground(Object... params) {
		return this.requestUrl(params);		
	}	
	
	private Void requestUrl(final Object... params) {
		
		if(!isCancelled()){			
			// params[0] must be a String URL. It is read and cast before the try block.
			String url = (String)params[0];
			HttpGet get = new HttpGet(url);		
			HttpContext httpContext = AdUtils.createHttpContext();
			try {
				
				if(MBSLog.canLogDebug())Log.d("MBSRequestHandler", "requesting Trk Url: "+url);
				HttpResponse response = client.execute(get,httpContext);				
				HttpEntity entity = response.getEntity();
				if(response!=null && entity!=null){																						
					int rspCode = response.getStatusLine().getStatusCode();
					// 200 and 302 are only logged as passing. Any other status is logged, and in
					// every case the response body is left unread.
					if (rspCode == HttpStatus.SC_OK  || rspCode == HttpStatus.SC_MOVED_TEMPORARILY ) {
						if(rspCode == HttpStatus.SC_MOVED_TEMPORARILY){
							if(MBSLog.canLogDebug())Log.d("MBSRequestHandler", "redirect");
							
						}
						else{						
							if(MBSLog.canLogDebug())Log.d("MBSRequestHandler", "rsp passed basic checks"+ response.getStatusLine().getStatusCode());
							
						}
			        }
					else{
						if(MBSLog.canLogDebug())Log.d("MBSRequestHandler", "rsp status ! OK "+ response.getStatusLine().getStatusCode());						
					}		
				}
				else{
					if(MBSLog.canLogDebug())Log.d("MBSRequestHandler", "rsp is null or entity is null");
						
				}				
			}
			catch (Exception e) {
				if(MBSLog.canLogErr())Log.e("MBSRequestHandler", "exception in async task:"+e.getMessage()+e.getCause());
			}
			finally{
				// The connection manager is shut down whether the request succeeded or threw, and
				// client is set to null.
				if(client!=null){							
					ClientConnectionManager connManager =  client.getConnectionManager();
					if(connManager != null){
						connManager.shutdown();
					}				
					client = null;
				}
			}
			
		}
		return null;
	}

}
