/*
 * Stand-in for Google Analytics' Tracker (Google Play services, not served by any registry here).
 * It keeps the values it is given and the hits it is sent, in memory.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A tracker that records its settings and hits instead of sending them. */
public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        fields.put("tid", trackingId);
    }

    public void setAppName(String appName) {
        fields.put("an", appName);
    }

    public void setSessionTimeout(long seconds) {
        fields.put("sessionTimeout", String.valueOf(seconds));
    }

    public void setAppVersion(String version) {
        fields.put("av", version);
    }

    public void setScreenName(String screenName) {
        fields.put("cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        hits.add(hit);
    }
}
