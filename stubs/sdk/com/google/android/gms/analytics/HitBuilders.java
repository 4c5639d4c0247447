/*
 * Stand-in for Google Analytics' HitBuilders (Google Play services, not served by any registry here).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builds the parameter map of a hit. */
public class HitBuilders {

    /** A screen view hit. */
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("t", "screenview");
            return hit;
        }
    }
}
