/*
 * Stand-in for Google Cloud Messaging of Google Play services (not served by any registry here;
 * a push service is not rebuilt). register hands back a registration id made for this device and
 * sender, so that the app's registration can go on; messages reach the app's receiver as the
 * com.google.android.c2dm.intent.RECEIVE broadcast.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Issues registration ids for this device. */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = device + ":" + context.getPackageName() + ":" + String.join(",", senderIds);
        return "APA91" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
