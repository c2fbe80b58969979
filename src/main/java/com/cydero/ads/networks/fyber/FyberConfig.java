/*
 * Carries the settings the Fyber provider passes to the SponsorPay SDK: the app id, the security
 * token, whether a user id is required, and the adapters-info JSON that the provider writes into
 * the SDK's mediation configuration. fromResources reads the id and the flag from bundled
 * resources.
 */
package com.cydero.ads.networks.fyber;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class FyberConfig
{
	private static final String INFO = "{adapters: [{qualifiedName: \"com.sponsorpay.mediation.AdColonyMediationAdapter\",versions: [\"1.1.2\"]},{qualifiedName: \"com.sponsorpay.mediation.UnityAdsMediationAdapter\",versions: [\"2.2.1\"]},{qualifiedName: \"com.sponsorpay.mediation.AppLovinMediationAdapter\",versions: [\"1.4.1\"]},{qualifiedName: \"com.sponsorpay.mediation.HyprMXMediationAdapter\",versions: [\"1.0.2\"]}]}";
	public String appId;
	public String securityToken;
	public boolean enforceUserId;
	/**
	 * Every instance starts with the built-in adapter list. The field is public, so it can be
	 * replaced before the first provider is constructed.
	 */
	public String adaptersInfo = INFO;

	public FyberConfig(String appId, boolean enforceUserId)
	{
		this.appId = appId;
		this.enforceUserId = enforceUserId;
	}

	public FyberConfig(String appId, boolean enforceUserId, String securityToken)
	{
		this.appId = appId;
		this.enforceUserId = enforceUserId;
		this.securityToken = securityToken;
	}

	public static FyberConfig fromResources(Context context)
	{
		JarableResources resources = new JarableResources(context);
		String appId = resources.getString("cydero.ads_config.network.fyber_app.id");
		boolean enforce = resources.getBoolean("cydero.ads_config.network.fyber_enforce.userid");
		return new FyberConfig(appId, enforce, "SECURITY_TOKEN_PLACEHOLDER");
	}

	/**
	 * Prints any non-null token as four asterisks so the config can be logged, and prints a null
	 * token as null.
	 */
	@Override
	public String toString()
	{
		return String.format("appId: %s, securityToken: %s", appId, securityToken == null ? null : "****");
	}
}
