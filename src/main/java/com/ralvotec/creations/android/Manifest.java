package com.ralvotec.creations.android;

/**
 * Permission name for receiving push notifications.
 */
public final class Manifest {
  public static final class permission {
    /**
     * The value is prefixed with this app's package name.
     */
    public static final String C2D_MESSAGE = "com.ralvotec.creations.android.permission.C2D_MESSAGE";
  }
}
