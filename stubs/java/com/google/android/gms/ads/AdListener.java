package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad listener: every event is a no-op unless overridden. */
public abstract class AdListener {

    /** Called when the ad is closed. */
    public void onAdClosed() {
    }

    /** Called when the ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when the ad is opened. */
    public void onAdOpened() {
    }

    /** Called when the ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when the ad is clicked. */
    public void onAdClicked() {
    }
}
