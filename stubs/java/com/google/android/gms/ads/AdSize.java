package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's ad size: a width and height in dp. */
public class AdSize {
    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Returns an adaptive banner size for the given width in dp: 50 dp high, 60 from 468 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context ctx, int widthDp) {
        return new AdSize(widthDp, widthDp < 468 ? 50 : 60);
    }
}
