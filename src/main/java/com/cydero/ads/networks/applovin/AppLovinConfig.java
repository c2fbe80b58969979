/*
 * Holds the AppLovin interstitial delay in seconds, read as an integer from the bundled resources
 * by fromResources and later turned into a load deadline by the provider.
 */
package com.cydero.ads.networks.applovin;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class AppLovinConfig
{
	public int delay;

	public AppLovinConfig(int delay)
	{
		this.delay = delay;
	}

	public static AppLovinConfig fromResources(Context context)
	{
		JarableResources jarableResources = new JarableResources(context);

		int delay = jarableResources.getInteger("cydero.ads_config.network.applovin_delay");
		return new AppLovinConfig(delay);
	}
}
