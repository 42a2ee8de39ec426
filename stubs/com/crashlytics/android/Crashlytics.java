package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit of Fabric's SDK, which is no longer served. It reports nothing.
 */
public class Crashlytics extends Kit {
}
