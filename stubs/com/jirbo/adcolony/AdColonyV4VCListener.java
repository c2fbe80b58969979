// Stand-in for the AdColony SDK's AdColonyV4VCListener (video-for-virtual-currency rewards).
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
