// Stand-in for Google Cloud Messaging (Play services' push client): register hands back a token made
// from the sender id and an id this install keeps, and a delivered message's type is read from its
// intent as the push service sets it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("gcm-install", Context.MODE_PRIVATE);
        String installId = prefs.getString("id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("id", installId).commit();
        }
        // Built locally and never throws, unlike GCM, which registers over the network and may
        // throw IOException.
        return String.join(",", senderIds) + ":" + installId;
    }

    // The push service delivers on the RECEIVE action; a plain message carries no message_type.
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
