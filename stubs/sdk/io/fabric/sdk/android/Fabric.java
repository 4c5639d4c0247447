/*
 * Stand-in for Fabric's entry point (not served by any registry here). It keeps the kits it is
 * started with and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Starts the given kits. */
public class Fabric {

    private static List<Kit> kits;

    public static void with(Context context, Kit... started) {
        kits = Arrays.asList(started);
    }
}
