// Stand-in for the APK expansion downloader library's download service interface.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestPauseDownload();

    void requestContinueDownload();

    void onClientUpdated(Messenger clientMessenger);
}
