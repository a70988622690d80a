package com.google.android.gms.ads.formats;

/** Stand-in for the ads SDK's unified native ad: none is ever made here. */
public abstract class UnifiedNativeAd {

    /** Listener called when a native ad has loaded. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
