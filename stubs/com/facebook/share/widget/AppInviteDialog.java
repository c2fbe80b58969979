// Stand-in for the Facebook Android SDK's AppInviteDialog (a sign-in service, not rebuilt here):
// show() starts the invite screen (action ACTION) with the app link as extra "app_link_url".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION = "com.facebook.APP_INVITE";

    /**
     * Always true in this stub; the SDK checks support first.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(ACTION).putExtra("app_link_url", content.getApplinkUrl());
        activity.startActivityForResult(intent, CallbackManager.APP_INVITE_REQUEST_CODE);
    }
}
