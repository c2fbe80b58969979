// Stand-in for the APK expansion downloader library's client callbacks and download states.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Download client callbacks and a subset of the library's state codes.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;
    int STATE_PAUSED_NETWORK_UNAVAILABLE = 6;
    int STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 8;
    int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 9;
    int STATE_FAILED_UNLICENSED = 15;
    int STATE_FAILED_FETCHING_URL = 16;
    int STATE_FAILED_CANCELED = 18;
    int STATE_FAILED = 19;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
