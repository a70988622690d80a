package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Fabric instance: holds the executor kits run on. */
public class Fabric {
    private final ExecutorService executor;

    public Fabric() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /** Returns the executor. */
    public ExecutorService getExecutorService() {
        return executor;
    }
}
