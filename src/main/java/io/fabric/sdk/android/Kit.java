/*
 * Base class for a kit that Fabric initializes in the background and orders by its DependsOn
 * annotation. Fabric first calls injectParameters to hand over itself, a per-kit context, the
 * callback and the id manager. It then calls initialize, which runs the kit's InitializationTask
 * on Fabric's executor service.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
    Fabric fabric;
    Context context;
    InitializationCallback<Result> initializationCallback;
    IdManager idManager;
    InitializationTask<Result> initializationTask = new InitializationTask<>(this);
    /**
     * Read once from the runtime class, so the concrete subclass's annotation is the one used;
     * null when there is none.
     */
    final DependsOn dependsOnAnnotation = this.getClass().getAnnotation(DependsOn.class);

    protected boolean onPreExecute() {
        return true;
    }

    /**
     * Kits that depend on another sort after it: if A is annotated DependsOn(B), A.compareTo(B) is
     * 1 and B.compareTo(A) is -1. Without a direct link, kits with any dependency sort after those
     * with none, and two kits alike in this compare equal.
     */
    public int compareTo(Kit another) {
        if (this.containsAnnotatedDependency(another)) {
            return 1;
        }
        if (another.containsAnnotatedDependency(this)) {
            return -1;
        }
        if (this.hasAnnotatedDependency() && !another.hasAnnotatedDependency()) {
            return 1;
        }
        return !this.hasAnnotatedDependency() && another.hasAnnotatedDependency() ? -1 : 0;
    }

    void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        // The kit's context is wrapped together with its identifier and the folder from getPath.
        this.context = new FabricContext(context, this.getIdentifier(), this.getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    protected void onPostExecute(Result ignore) {
    }

    protected abstract Result doInBackground();

    public abstract String getIdentifier();

    public abstract String getVersion();

    public Context getContext() {
        return this.context;
    }

    protected void onCancelled(Result result) {
    }

    protected Collection<Task> getDependencies() {
        return this.initializationTask.getDependencies();
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    public String getPath() {
        return ".Fabric" + File.separator + this.getIdentifier();
    }

    boolean hasAnnotatedDependency() {
        return this.dependsOnAnnotation != null;
    }

    final void initialize() {
        // injectParameters must have run first, because fabric supplies the executor.
        this.initializationTask.executeOnExecutor(this.fabric.getExecutorService(), new Void[]{null});
    }

    boolean containsAnnotatedDependency(Kit another) {
        if (this.hasAnnotatedDependency()) {
            Class[] classes = this.dependsOnAnnotation.value();

            for(Class clazz : classes) {
                // isAssignableFrom also matches subclasses of a listed class.
                if (clazz.isAssignableFrom(another.getClass())) {
                    return true;
                }
            }
        }

        return false;
    }
}
