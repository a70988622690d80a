package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad listener: every event is a no-op unless overridden. */
public abstract class b_2 {

    /** Called when the ad is closed. */
    public void a() {
    }

    /** Called when the ad failed to load. */
    public void a(int errorCode) {
    }

    /** Called when the ad is opened. */
    public void c() {
    }

    /** Called when the ad has loaded. */
    public void d() {
    }

    /** Called when the ad is clicked. */
    public void e() {
    }
}
