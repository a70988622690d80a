package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/** Stand-in for Fabric's kit initializer: runs a kit on an executor. */
public class InitializationTask<Result> {
    private final Kit<Result> kit;
    private final List<Task> dependencies = new ArrayList<>();

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    /** Runs the kit on the executor: if it may start, does its work and hands on the result. */
    public void executeOnExecutor(Executor executor, Void[] params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (kit.onPreExecute()) {
                    kit.onPostExecute(kit.doInBackground());
                }
            }
        });
    }

    /** Returns the dependencies. */
    public Collection<Task> getDependencies() {
        return dependencies;
    }
}
