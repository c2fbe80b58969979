// Stand-in for the AppLovin SDK's AppLovinAd: a loaded ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
