/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not served): the message type is the
 * push intent's "message_type" extra, and a push without one is a plain GCM message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_GCM = "gcm";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    public static GoogleCloudMessaging getInstance(Context context) {
        // New each call; GCM reuses one instance.
        return new GoogleCloudMessaging();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return messageType == null ? MESSAGE_TYPE_GCM : messageType;
    }
}
