// Stand-in for the Facebook Android SDK's ShareDialog (a sign-in service, not rebuilt here): show()
// starts the share screen (action ACTION) with the link content as extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION = "com.facebook.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION)
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription())
                .putExtra("image", content.getImageUrl())
                .putExtra("link", content.getContentUrl());
        activity.startActivityForResult(intent, CallbackManager.SHARE_REQUEST_CODE);
    }
}
