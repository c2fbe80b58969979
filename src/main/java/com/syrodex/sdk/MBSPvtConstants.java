/*
 * Holds three API type string values and the file name of a JavaScript asset, all as public static
 * constants.
 */
package com.syrodex.sdk;

public class MBSPvtConstants {
	
	public static final String RSP_HASH_VAL_API_MRAIDS                  = "mraids";
	public static final String RSP_HASH_VAL_API_MRAIDF                  = "mraidf";
	
	public static final String RSP_HASH_VAL_API_RTB                     = "RevvSmartTag";
	
	public static final String MBS_MRAID_JAVASCRIPT_PATH                = "mbs_mraid.js";
	
	
}
