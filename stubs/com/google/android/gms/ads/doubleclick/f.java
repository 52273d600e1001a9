// Stand-in for the ad service's request builder (not served from any registry).
package com.google.android.gms.ads.doubleclick;

public class f {

    /** Adds a test device: no request is sent, so none is kept. */
    public f a(String testDevice) {
        return this;
    }

    /** Builds the request. */
    public d a() {
        return new d();
    }
}
