/*
 * Defines the public string constants shared by the ad SDK: keys for reading ad response data and
 * the requested ad size, content and mediation type values, mediator class names, targeting keys
 * with gender values, a test ad mode, location modes and the SDK version tag.
 */
package com.syrodex.sdk;

public class MBSConstants {
	public static final String MBS_MEDIATION_AD_CONTENT_CODE   			= "rspData";			// @Default rspData
	public static final String MBS_AD_CONTENT_CODE_TYPE_KEY 			= "type";
	public static final String MBS_AD_CONTENT_CREATIVE_TYPE_KEY 		= "rspApiType";
	/**
	 * Shares the value "html" with MBS_MEDIATION_TYPE_HTML below, so a plain string comparison
	 * cannot tell a content type from a mediation type.
	 */
	public static final String MBS_AD_CONTENT_CODE_TYPE_HTML   			= "html";	
	
	/**
	 * Fully qualified class names: the MRAID and RFM entries name MRDApiMediator and
	 * RFMApiMediator in this package, so renaming or moving those classes means updating these
	 * strings too.
	 */
	public static final String MBS_MEDIATION_CNAME_MRAID            	= "com.syrodex.sdk.MRDApiMediator";
	public static final String MBS_MEDIATION_CNAME_HTML            		= "com.syrodex.sdk.HTMLAdMediator";
	public static final String MBS_MEDIATION_CNAME_RFM            		= "com.syrodex.sdk.RFMApiMediator";
	
	public static final String MBS_MEDIATION_TYPE_HTML 					= "html";               // @Default html
	/**
	 * Same text as the literal MRDApiMediator reports when a load finishes; it is upper case,
	 * unlike "html" and "rfm".
	 */
	public static final String MBS_MEDIATION_TYPE_MRAID 				= "MRAID";
	/**
	 * Same text as the literal RFMApiMediator reports when a load finishes.
	 */
	public static final String MBS_MEDIATION_TYPE_RFM					= "rfm";
   	
   	public static final String MBS_AD_CONTENT_CODE_TYPE_JS   			= "js";                 // @Default js   	
   	public static final String MBS_AD_CONTENT_CODE_TYPE_JSON            = "json"; 
   	public static final String MBS_AD_CONTENT_CODE_TYPE_XML             = "xml";              	// @Default xml
	public static final String MBS_MEDIATION_AD_UNIT_HEIGHT               = "adHeight";   //height of the adview requested
	public static final String MBS_MEDIATION_AD_UNIT_WIDTH                = "adWidth";    //width of the adview requested
	public static final String MBS_TARGETING_INFO_KEY_INCOME            = "NBA_INCOME";
	public static final String MBS_TARGETING_INFO_KEY_AGE               = "NBA_AGE";
	public static final String MBS_TARGETING_INFO_KEY_ZIP               = "NBA_ZIP";
	public static final String MBS_TARGETING_INFO_KEY_DMA               = "NBA_DMA";
	public static final String MBS_TARGETING_INFO_KEY_GENDER            = "NBA_GENDER";
	public static final String MBS_GENDER_FEMALE                        = "F";
	public static final String MBS_GENDER_MALE                          = "M";
     
	public static final String MBS_AD_MODE_TEST                         = "test";
	
	public static final String MBS_LOCATION_GPS                         = "gps";
	public static final String MBS_LOCATION_IP                          = "ip";
	public static final String MBS_LOCATION_AUTO                        = "auto";
	
	public static final String MBSAD_SDK_VERSION                        = "MBS_AND_SDK_2.3.1";
 }
