/*
 * Stand-in for the Crashlytics kit (not served by any registry here): a crash reporter is not
 * rebuilt; this kit only lets Fabric.with start.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash reporting kit. */
public class Crashlytics extends Kit {
}
