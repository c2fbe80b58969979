/*
 * Holds ad settings in a single shared RootState object, together with the string keys used to
 * store them. Each key joins this class's canonical name, the value type's canonical name and a
 * seed with colons, so a key records the value type it expects. The private constructor leaves
 * instance as the only object.
 */
package com.cydero.ads.state;

import com.cydero.substate.RootState;

public class SharedAdsState extends RootState {
  /**
   * TAG is declared before the keys because static fields initialize in textual order and getKey
   * reads TAG.
   */
  private static final String TAG = SharedAdsState.class.getCanonicalName();

  // Debug runtime flags
  public static final String BOOLEAN_TEST_MODE_KEY = getKey(Boolean.class, "testMode");
  public static final String BOOLEAN_DEBUG_MODE_KEY = getKey(Boolean.class, "debugMode");

  public static final String BOOLEAN_KINDLE_KEY = getKey(Boolean.class, "kindle");

  public static final String LONG_USER_ID_KEY = getKey(Long.class, "userId");
  public static final String STRING_FACEBOOK_ID_KEY = getKey(String.class, "facebookId");
  public static final String STRING_FACEBOOK_ATTRIBUTION_KEYWORD_KEY = getKey(String.class, "facebookAttributionKeyword");

  public static final String BOOLEAN_REMOVE_ADS_ENABLED_KEY = getKey(Boolean.class, "removeAdsEnabled");
  public static final String STRING_BUNDLE_NAME_KEY = getKey(String.class, "bundleName");
  public static final String STRING_VERSION_KEY = getKey(String.class, "version");

  public static final String STRING_CURRENT_AD_CONFIG_STRING_KEY = getKey(String.class, "currentAdConfigString");
  public static final String STRING_INFERRED_AD_CONFIGURATION_NAME_KEY = getKey(String.class, "inferredAdConfigurationName");

  public static final SharedAdsState instance = new SharedAdsState();

  private SharedAdsState() {

  }

  /**
   * Example: getKey(Boolean.class, "testMode") gives
   * "com.cydero.ads.state.SharedAdsState:java.lang.Boolean:testMode".
   */
  private static String getKey(Class<?> valueClass, String keySeed) {
    return TAG + ":" + valueClass.getCanonicalName() + ":" + keySeed;
  }
}
