// Stand-in for the ad service's request builder (not served from any registry).
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public class f {

    private final List<String> testDevices = new ArrayList<String>();

    /** Adds a test device. */
    public f a(String testDevice) {
        testDevices.add(testDevice);
        return this;
    }

    /** Builds the request. */
    public d a() {
        return new d(new ArrayList<String>(testDevices));
    }
}
