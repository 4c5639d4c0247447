/*
 * Stand-in for Google Analytics of Google Play services, which no registry here serves.
 * Only the members the app calls; it keeps the trackers it hands out and sends nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/** Hands out trackers; activity reports are accepted and dropped. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
