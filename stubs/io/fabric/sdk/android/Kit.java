package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's SDK: the type of what {@link Fabric#with} starts.
 */
public abstract class Kit {
}
