package io.fabric.sdk.android.services.common;

/** Stand-in for Fabric's id manager. */
public class IdManager {
}
