package com.syrodex.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is base class for each mediator .
 * @getMediator factory method it calls to return based on the string passed to it . The responsibility of the factory method is to 
 * map the string to the mediator class name & instantiate that class & return it to the caller
 */

public abstract class MBSBaseMediator
{
	protected MBSMediatorListener mMediatorListener;
	protected MBSAdView baseAdView ; 
	/**
	 * Set true by resetMediator and false by init, so a mediator can be reused after a reset.
	 */
	protected boolean isReset ; // to check on callbacks after loading request


	/**
	 * Keys are creative types and values are fully qualified class names loaded by reflection.
	 * Keys are case-sensitive: "MRAID" must be upper case, "rfm" and "html" lower case.
	 */
	protected static HashMap <String,String> mediatorHashMap = new HashMap<String , String>() ;
	
	
	static
	{
		mediatorHashMap.put("rfm", "com.syrodex.sdk.RFMApiMediator");
		mediatorHashMap.put("html", "com.syrodex.sdk.HTMLAdMediator");
		mediatorHashMap.put("MRAID", "com.syrodex.sdk.MRDApiMediator");
	}
	
	/**
	 * Factory method pattern used to return the mediator based on creative type.
	 * @param mediatorName:
	 * @return mediator of creative type else null 
	 */
	public static MBSBaseMediator getMediator(String mediatorName)
	{
		// Returns null for a null or unknown name. The class needs a public no-argument
		// constructor; any reflection failure, including an unmapped name reaching Class.forName,
		// is caught and yields null.
		MBSBaseMediator  mediator = null;
		if(null == mediatorName)
		{
			return mediator;
		}
		try
		{
			String adapterName = mediatorHashMap.get(mediatorName);
			if (MBSLog.canLogDebug())
			{
				Log.d("MBSRequestHandler", "adapter name:"+adapterName);
			}
			Class<?> clazz = Class.forName(adapterName);
			if (null != clazz)
			{
				mediator =  (MBSBaseMediator)(clazz.getConstructor().newInstance());
			}

		}catch (Exception e) 
		{
			if (MBSLog.canLogDebug())
				Log.d("LOG_TAG", "Could not create adapter of type " + mediatorName + (e.getMessage()) + e.getCause());
		}
		return mediator;
	}

	
	
	
	/**
	 * Complete map of creative type and mediator ex: rfm , html , MRAID
	 * @return
	 */
	public static HashMap<String,String> getMediatorhashmap() 
	{
		// Returns the live map, so changes to it take effect in getMediator.
		return mediatorHashMap;
	}

	/**
	 * Replaces the map of creative type to mediator Class
	 * @param mediatorhashmap
	 */
	public static void setMediatorHashMap(HashMap<String,String> mediatorhashmap) 
	{
		// Replaces the whole map, dropping the three built-in entries unless the new map contains
		// them.
		MBSBaseMediator.mediatorHashMap = mediatorhashmap;
	}

	/**
	 * update hash map with new entries if any 
	 * @param mediatorhashmap
	 */
	public static void updateMediatorHashMap(HashMap<String,String> mediatorhashmap) 
	{
		// Existing keys are never overwritten; only new creative types are added.
		Set<Map.Entry<String,String>> mediatorset = mediatorhashmap.entrySet();

		for(Map.Entry<String,String> entry:mediatorset)
		{
			if(!MBSBaseMediator.mediatorHashMap.containsKey(entry.getKey()))
			{
				MBSBaseMediator.mediatorHashMap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	
	/**
	 * Resets the mediator
	 */
	public void resetMediator()
	{
		// Listener and view are null after this, so a subclass must finish using them before
		// calling super.
		mMediatorListener = null;  
		baseAdView = null;
		isReset = true;
	}

	/**
	 * Base Initialization by setting mediator listener
	 * @param listener
	 */
	public void init(MBSMediatorListener listener,MBSAdView baseView)
	{
		
		setmMediatorListener(listener) ;
		setBaseAdView(baseView);
		isReset = false ; 
	}
	/**
	 * get the mediator's listener
	 * @return
	 */
	public MBSMediatorListener getmMediatorListener() 
	{
		return mMediatorListener;
	}

	/**
	 * Set a mediator listener for callback to Base Ad View
	 * @param mediatorListener
	 */
	public void setmMediatorListener(MBSMediatorListener mediatorListener) 
	{
		this.mMediatorListener = mediatorListener;
	}

	/**
	 * @return the base Ad View for reference of Mediator
	 */
	public MBSAdView getBaseAdView() 
	{
		return baseAdView;
	}

	public void setBaseAdView(MBSAdView baseAdView) {
		this.baseAdView = baseAdView;
	}

	public interface MBSMediatorListener
	{
		public void OnMediatorDidFinishLoadingAd(String type);
		public void OnMediatorDidFailToLoadAd(String errorMsg);
		public void OnMediatorWillPresentFullScreenAd(boolean showAnimation);
		public void OnMediatoDidPresentFullScreenAd(boolean showAnimation);
		public void OnMediatorWillDismissFullScreenAd(boolean showAnimation);
		public void OnMediatorDidDismissFullScreenAd(boolean showAnimation);
	}

	/**
	 * 
	 * Override in the derived classes.
	 * @param responseParams
	 */
	public abstract void loadAd(HashMap<String,String>  responseParams) ;


	
	/**
	 * Override in the derived classes
	 * @param adContent
	 */
	public abstract void loadAdWithParams(String adContent) ; 

	/**
	 * Resets the mediators View 
	 */
	
	public abstract void    resetMediatorAdView() ; 
	
	
	
	
	/**
	 * Static, so these values are shared by every mediator; both start as "none".
	 */
	protected static String testCreativeType = "none";
	public static String testCreativeData = "none";

	public static String getTestCreativeType() 
	{
		return testCreativeType;
	}

	public static void setTestCreativeType(String testCreativeType) 
	{
		MBSBaseMediator.testCreativeType = testCreativeType;
	}

	public static String getTestCreativeData()
	{
		return testCreativeData;
	}

	public static void setTestCreativeData(String testCreativeData) 
	{
		MBSBaseMediator.testCreativeData = testCreativeData;
	}
	
	

}
