// Stand-in for the SponsorPay (Fyber) SDK's SPMediationConfigurationFiles: the singleton holding
// the JSON list of mediation adapters the SDK loads.
package com.sponsorpay.mediation;

public class SPMediationConfigurationFiles {
    private static SPMediationConfigurationFiles instance = new SPMediationConfigurationFiles();

    private String adaptersInfo;

    private SPMediationConfigurationFiles() {
    }
}
