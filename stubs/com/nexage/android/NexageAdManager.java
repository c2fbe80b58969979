// Stand-in for the Nexage SDK's NexageAdManager, and for Nexage's ad server: a request for a
// position is filled once a DCN is set.
package com.nexage.android;

import android.os.Handler;
import android.os.Looper;

public class NexageAdManager {
    static String dcn;

    public static void setDCN(String dcn) {
        NexageAdManager.dcn = dcn;
    }

    public static void setMediationURL(String url) {
    }

    public static void setIsMediation(boolean isMediation) {
    }

    public static void pauseNexageSDK() {
    }

    public static void resumeNexageSDK() {
    }

    /** Answers a request for the position on the main thread, as a network reply would. */
    static void answer(final String position, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean filled = dcn != null && !dcn.isEmpty() && position != null && !position.isEmpty();
                answer.answered(filled);
            }
        });
    }

    interface Answer {
        void answered(boolean filled);
    }
}
