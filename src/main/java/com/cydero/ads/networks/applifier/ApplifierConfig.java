/*
 * Holds the Unity Ads identifiers used by ApplifierProvider: the game id, the interstitial zone
 * and the incentivized zone. They come from the constructor or from three packaged string
 * resources, and can also be converted into a key-value property map.
 */
package com.cydero.ads.networks.applifier;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

import java.util.HashMap;
import java.util.Map;

public class ApplifierConfig {
    public String gameId;
    public String interstitialId;
    public String incentivizedId;

    public ApplifierConfig(String gameId, String interstitialId, String incentivizedId) {
        this.gameId = gameId;
        this.interstitialId = interstitialId;
        this.incentivizedId = incentivizedId;
    }

    public static ApplifierConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);

        String gameId = resources.getString("cydero.ads_config.network.applifier_game.id");
        String interstitial = resources.getString("cydero.ads_config.network.applifier_interstitial.id");
        String incentivized = resources.getString("cydero.ads_config.network.applifier_incentivized.id");

        return new ApplifierConfig(gameId, interstitial, incentivized);
    }

    /**
     * The map has three entries: the game id, the incentivized zone as the rewarded-video zone,
     * and a noOfferScreen flag that is always true. interstitialId is not included.
     */
    public Map<String, Object> toFyberMap() {
        Map<String, Object> properties = new HashMap<String, Object>();

        properties.put("game.id.key", gameId);

        properties.put("zone.id.rewarded.video", this.incentivizedId);

        properties.put("noOfferScreen", true);

        return properties;
    }
}
