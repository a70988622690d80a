package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for Fabric's kit context: a plain wrapper keeping the component name and path. */
public class FabricContext extends ContextWrapper {
    private final String componentName;
    private final String componentPath;

    public FabricContext(Context base, String componentName, String componentPath) {
        super(base);
        this.componentName = componentName;
        this.componentPath = componentPath;
    }
}
