package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the ads SDK's interstitial ad: never fills, so nothing is ever shown. */
public class InterstitialAd {
    /** Error code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the ad listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: the listener hears a no-fill failure on the main looper. */
    public void loadAd(AdRequest request) {
        failToLoad(listener);
    }

    /** Tells the listener, if any, on the main looper that no ad filled the request. */
    static void failToLoad(final AdListener target) {
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Returns whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad: nothing is loaded, so does nothing. */
    public void show() {
    }
}
