/*
 * Looks up per-network configuration in a JSON object whose top-level keys are network names.
 * Subclasses supply the JSON text, which is parsed on first lookup and cached;
 * getUserConfiguration is left to subclasses.
 */
package com.cydero.ads.interstitial;

import com.cydero.json.Deserializer;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsonInterstitialAdNetworkConfiguration implements InterstitialAdNetwork.Configuration {

    private static final String TAG = JsonInterstitialAdNetworkConfiguration.class.getCanonicalName();

    private Map<String, Object> stringObjectMap;

    @NotNull
    public abstract String getJsonString();

    @Nullable
    private Map<String, Object> getStringObjectMap() {
        if (stringObjectMap == null) {
            String jsonString = this.getJsonString();
            // The parsed map is cached; if parsing yields null, the next lookup parses again.
            stringObjectMap = Deserializer.dictionaryFromJsonString(jsonString);
        }
        return stringObjectMap;
    }

    @Nullable
    @Override
    public Object getConfigurationObjectForInterstitialAdNetwork(InterstitialAdNetwork interstitialAdNetwork) {

        Map<String, Object> stringObjectMap = getStringObjectMap();
        String interstitialAdNetworkName = interstitialAdNetwork.getName();

        // Returns null when no map could be parsed or when the network's name is not a key.
        return stringObjectMap == null ? null : stringObjectMap.get(interstitialAdNetworkName);
    }
}
