// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
    void setAdDisplayListener(AppLovinAdDisplayListener listener);
    void show();
}
