package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's entry point: initializing only remembers the app id. */
public class MobileAds {
    private static String appId;

    /** Initializes the SDK with the given app id. */
    public static void initialize(Context ctx, String appId) {
        MobileAds.appId = appId;
    }
}
