// Stand-in for the Amazon Mobile Ads SDK's Ad: what a listener callback is about.
package com.amazon.device.ads;

public interface Ad {
}
