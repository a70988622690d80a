package io.fabric.sdk.android.services.concurrency;

/** Stand-in for a Fabric dependency. */
public interface Task {
}
