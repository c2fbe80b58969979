// Stand-in for the HyprMX SDK's OfferHolder, for its response listener.
package com.hyprmx.android.sdk.utility;

import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;

public class OfferHolder {
    public interface OnOffersAvailableResponseReceivedListener {
        void onOffersAvailable(OffersAvailableResponse response);
        void onNoOffersAvailable(OffersAvailableResponse response);
        void onError(int errorCode);
    }
}
