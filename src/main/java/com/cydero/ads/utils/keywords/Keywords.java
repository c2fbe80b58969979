/*
 * Key-name constants, each equal to its own field name.
 */
package com.cydero.ads.utils.keywords;

public class Keywords {

    public static final String userId = "userId";
    public static final String versionCode = "versionCode";
    public static final String version = "version";
    public static final String applicationId = "applicationId";

}
