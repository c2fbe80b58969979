package com.cydero.ads.interstitial;

/**
 * Unlike InterstitialAdNetwork.State, this has no idle or showing value.
 */
public enum InterstitialAdLoadingState {
        INIT,             // Loading process hasn't started
        LOADING,          // Loading process is in progress
        LOADED,           // Loaded & ready to show
        FAILED
    }
