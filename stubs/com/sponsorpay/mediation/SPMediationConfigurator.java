// Stand-in for the SponsorPay (Fyber) SDK's SPMediationConfigurator: each mediation adapter's
// settings.
package com.sponsorpay.mediation;

import java.util.HashMap;
import java.util.Map;

public class SPMediationConfigurator {
    public static final SPMediationConfigurator INSTANCE = new SPMediationConfigurator();

    private final Map<String, Map<String, Object>> configurations = new HashMap<>();

    private SPMediationConfigurator() {
    }

    public boolean setConfigurationForAdapter(String adapter, Map<String, Object> configuration) {
        configurations.put(adapter, configuration);
        return true;
    }
}
