/*
 * Collects MoPub targeting keywords in one lazily created shared map and renders them as
 * comma-separated key:value pairs. The constructor seeds the map from SharedAdsState with a device
 * entry, a Facebook attribution entry and a version entry, each only when its state value is
 * present. Later put calls add to the same map, and a repeated key keeps only its last value.
 */
package com.renvifen.core.ads;

import com.cydero.ads.state.SharedAdsState;
import com.cydero.functional.FP;
import com.cydero.functional.Function;
import com.cydero.io.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MoPubKeywords {
    private static MoPubKeywords sharedInstance;
    private Map<String, String> keywordMap = new HashMap<String, String>();

    public static MoPubKeywords getSharedInstance() {
        // The first call builds the instance, so seeding reads SharedAdsState only at that moment;
        // state set afterwards is not reflected in the seeded entries.
        if (sharedInstance == null)
            sharedInstance = new MoPubKeywords();
        return sharedInstance;
    }

    public static String getKeywords() {
        return getSharedInstance().toString();
    }

    public static void put(String key, String value) {
        getSharedInstance().add(key, value);
    }

    public void add(String key, String value) {
        keywordMap.put(key, value);
    }

    @Override public String toString() {
        // Pairs come out in HashMap iteration order, which need not match the order they were
        // added.
        return StringUtils.join(FP.map(new Function<Map.Entry<String, String>, String>() {
            @Override public String evaluate(Map.Entry<String, String> stringStringEntry) {
                return stringStringEntry.getKey() + ":" + stringStringEntry.getValue();
            }
        }, keywordMap.entrySet()), ",");
    }

    public MoPubKeywords() {
        Boolean isKindle = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_KINDLE_KEY);
        if (isKindle == null ? false : isKindle) {
            add("device", "kindlefire");
        }
        addFacebook();
        addVersion();
    }

    private void addFacebook() {
        final String fbAttrId = SharedAdsState.instance.get(String.class, SharedAdsState.STRING_FACEBOOK_ATTRIBUTION_KEYWORD_KEY);
        if (fbAttrId != null) {
            final String[] split = StringUtils.split(fbAttrId, ':');
            // With pieces A, B and C the key is A and the value becomes B:C; with fewer than two
            // pieces nothing is added.
            if (split.length >= 2) {
                String value = split[1];
                // If the attribution ID contains ":", join it together into one piece.
                for (int i = 2; i < split.length; i++) {
                    value += ":" + split[i];
                }
                add(split[0], value);
            }
        }
    }

    private void addVersion() {
        final String bundle = SharedAdsState.instance.get(String.class, SharedAdsState.STRING_BUNDLE_NAME_KEY);
        final String version = SharedAdsState.instance.get(String.class, SharedAdsState.STRING_VERSION_KEY);
        // Both values must be set; bundle app and version 2 give the entry version:app 2.
        if (bundle == null || version == null)
            return;
        add("version", bundle + " " + version);
    }
}
