/*
 * Holds the two Rhythm app ids, either passed in directly or read by fromResources from fixed
 * resource keys through JarableResources. RhythmProvider reads only appId; tabletAppId is stored
 * but not used there.
 */
package com.cydero.ads.networks.rhythm;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Configuration for Rhythm
 */
public class RhythmConfig {
	
	public RhythmConfig(String tabletAppId, String appId) {
		this.tabletAppId = tabletAppId;
		this.appId = appId;
	}
	
	public static RhythmConfig fromResources(Context context) {
		JarableResources res = new JarableResources(context);
		String tabletAppId = res.getString("cydero.ads_config.network.rhythm_tablet.app.id");
		String appId = res.getString("cydero.ads_config.network.rhythm_app.id");
		return new RhythmConfig(tabletAppId, appId);
	}
	
	public String tabletAppId;
	public String appId;
}
