// Stand-in for the HyprMX SDK's OffersAvailableResponse: the offer server's answer.
package com.hyprmx.android.sdk.api.data;

public class OffersAvailableResponse {
}
