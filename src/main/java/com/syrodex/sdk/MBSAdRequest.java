package com.syrodex.sdk;

import android.location.Location;

import java.util.HashMap;

/**
 * this class is used to pass parameters to the MBS AdView
 * Use this Class's object to pass MBSServerName,MBSid,PubId
 * Use this Class's object to pass location and targeting information.
 *
 */
public class MBSAdRequest
{


	public static final String MBS_TEST_AD_ID_DEFAULT = "0";
	public static final String MBS_AD_MODE_DEFAULT = "default";
	public static final String MBS_LOCATION_DETECT_DEFAULT = "default";


	/*
	 * true once a location has been set explicitly
	 */
	private boolean locationConfigured = false ;

	/**
	 * Width and height stay at -1 until set; initRequestParams uses -1 to mean no dimension given.
	 */
	private float adWidth;

	private float adHeight;
	protected String mMBSServerName;

	protected String mMBSPubId;

	protected String mMBSAppId;

	/*
	 * targeting information HashMap 
	 */
	private HashMap<String, String> targetingInfo;

	private Location location;
	private String locationDetectType = MBS_LOCATION_DETECT_DEFAULT;

	protected String mMBSAdMode = MBS_AD_MODE_DEFAULT;

	protected String mMBSTestAdId = MBS_TEST_AD_ID_DEFAULT;
	/**
	 * Defaults to 0.60f through initRequestParams.
	 */
	protected float mLandingViewAlpha ;

	/**
	 * constructor of the class
	 */
	public MBSAdRequest()
	{
		initRequestParams();
	}

	/**
	 * @return String : MBS server name set by user
	 */
	public String getMBSServerName()
	{
		return mMBSServerName; 
	}

	/**
	 * sets the MBS server name
	 * @param mMBSServerName
	 */
	public void setMBSServerName(String mMBSServerName)
	{
		this.mMBSServerName = mMBSServerName;
	}

	/**
	 * returns the MBS pub id
	 * @return
	 */
	public String getMBSPubId()
	{
		return mMBSPubId;
	}

	/**
	 * sets the MBS unique mbs pub id 
	 * @param mMBSPubId
	 */
	public void setMBSPubId(String mMBSPubId)
	{
		this.mMBSPubId = mMBSPubId;
	}


	/**
	 * returns the MBS application id 
	 * @return
	 */
	public String getMBSAppId()
	{
		return mMBSAppId;
	}

	/**
	 * sets the MBS unique Application id 
	 * @param mApplicationId
	 */
	public void setMBSAppId(String mApplicationId)
	{
		this.mMBSAppId = mApplicationId;
	}

	/**
	 *  sets the targeting params for targeted AD service from MBS 
	 * @param info
	 */
	public void setTargetingParams(HashMap<String, String > info)
	{
		// the previous map is cleared unless the same map is passed again
		if(targetingInfo != null && targetingInfo != info && !(targetingInfo.isEmpty()))
		{
			// This also empties the caller's earlier map object, since only a reference to it was
			// kept.
			targetingInfo.clear();
		}
		// The caller's map is stored by reference, so later changes made by the caller are seen
		// here.
		this.targetingInfo = info;
	}

	/**
	 * return targeting info as hash map
	 * @return
	 */
	public HashMap<String, String > getTargetingInfoHashMap()
	{
		
		// Returns the stored map itself, which is null until targeting params are set.
		return targetingInfo;
	}

	/**
	 * @param adWidth
	 * @param adHeight
	 * sets dimension params to be passed on to MBS 
	 */
	public void setAdDimensionParams(float adWidth , float adHeight)
	{
		setMBSAdWidth(adWidth) ; 
		setMBSAdHeight(adHeight) ; 
	}

	/**
	 * sets the alpha value for landing view transparency
	 * @param mLandingViewAlpha
	 */
	public void mLandingViewAlpha(float mLandingViewAlpha) 
	{
		this.mLandingViewAlpha = mLandingViewAlpha;
	}

	/**
	 * returns add width set by user 
	 * @return
	 */
	public float getMBSAdWidth() 
	{
		return adWidth;
	}

	/**
	 * sets ad width 
	 * @param mMBSAdWidth
	 */
	public void setMBSAdWidth(float mMBSAdWidth) 
	{
		this.adWidth = mMBSAdWidth;
	}

	/**
	 * @return Ad height set by clients
	 */
	public float getMBSAdHeight()
	{
		return adHeight;
	}

	/**
	 * assign ad height set by Apps
	 * @param mMBSAdHeight
	 */
	public void setMBSAdHeight(float mMBSAdHeight)
	{
		this.adHeight = mMBSAdHeight;
	}

	/**
	 * @param location assigned to the object
	 */
	public void setLocation(Location location)
	{
		this.location = location ; 
		// Marks the location as configured even when location is null.
		setLocationConfigured(true);
	}

	public void setLocationDetectType(String locationDetectType)
	{
		this.locationDetectType = locationDetectType ; 
	}

	public void setMBSAdMode(String adMode)
	{
		this.mMBSAdMode = adMode;
	}

	public String getMBSAdMode()
	{
		return mMBSAdMode;
	}

	public void setMBSTestAdId(String testAdId) 
	{
		this.mMBSTestAdId = testAdId;
	}

	public String getMBSTestAdId()
	{
		return mMBSTestAdId;
	}


	/** 
	 * @return whether location is configured or obtained automatically
	 */

	
	public boolean isLocationConfigured()
	{
		return this.locationConfigured ; 
	}

	/**
	 * @param locationConfigured
	 */
	
	public void setLocationConfigured(boolean locationConfigured)
	{
		this.locationConfigured = locationConfigured ; 
	}

	
	/**
	 * initialize the requests params and sets default values
	 */
	protected void initRequestParams()
	{

		setLocationConfigured(false); // default
		// Called again later, this clears the current targeting map before dropping it.
		setTargetingParams(null) ; // default

		setLocationDetectType(MBS_LOCATION_DETECT_DEFAULT);
			
		mMBSAdMode = MBS_AD_MODE_DEFAULT ;
		mMBSTestAdId = MBS_TEST_AD_ID_DEFAULT ;
		// -1 marks both dimensions as not set.
		setMBSAdWidth(-1);
		setMBSAdHeight(-1) ;
		mLandingViewAlpha = 0.60f ; 
	}

	/**
	 * set mbs params : server name, pub id, app id 
	 * @param mbsServerName
	 * @param pubId
	 * @param appId
	 */
	public void setMBSParams(String mbsServerName , String pubId, String appId)
	{
		// All three fields are overwritten, nulls included.
		mMBSServerName = mbsServerName; 
		mMBSPubId = pubId ; 
		mMBSAppId = appId ; 
	}

	
	
	/**
	 * returns the location set for the request
	 * @return
	 */
	public Location getLocation()
	{
		return location ; 
	}

	public String getLocationDetectType() 
	{
		return this.locationDetectType;
	}
}
