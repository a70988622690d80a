package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request: carries nothing. */
public class AdRequest {

    AdRequest() {
    }

    /** Builds an ad request. */
    public static class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
