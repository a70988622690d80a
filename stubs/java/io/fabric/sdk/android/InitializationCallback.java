package io.fabric.sdk.android;

/** Stand-in for the callback told when a kit has initialized. */
public class InitializationCallback<Result> {
}
