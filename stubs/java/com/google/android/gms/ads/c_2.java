package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's native ad loader: never fills, so no native ad is delivered. */
public class c_2 {
    private final b_2 adListener;

    c_2(b_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads ads: the ad listener hears one no-fill failure on the main looper. */
    public void a(AdRequest request, int count) {
        i.failToLoad(adListener);
    }

    /** Builds a native ad loader. */
    public static class a_2 {
        private final Context context;
        private final String adUnitId;
        private com.google.android.gms.ads.formats.j.b_2 nativeAdListener;
        private b_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** Sets the listener for loaded native ads. */
        public a_2 a(com.google.android.gms.ads.formats.j.b_2 listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** Sets the ad listener. */
        public a_2 a(b_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Builds the loader. */
        public c_2 a() {
            return new c_2(adListener);
        }
    }
}
