// Stand-in for the APK expansion downloader library's service proxy: requests go to the service's
// messenger as messages.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Sends each request as a message carrying only its code and, for client updates, a reply
 * messenger; a send failure is printed and dropped.
 */
public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 2;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 4;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            private void send(int what, Messenger replyTo) {
                Message m = Message.obtain(null, what);
                m.replyTo = replyTo;
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void requestPauseDownload() { send(MSG_REQUEST_PAUSE_DOWNLOAD, null); }
            public void requestContinueDownload() { send(MSG_REQUEST_CONTINUE_DOWNLOAD, null); }
            public void onClientUpdated(Messenger clientMessenger) { send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger); }
        };
    }
}
