// Stand-in for the ad service's ad request (not served from any registry). It carries the test
// devices it was built with and goes nowhere.
package com.google.android.gms.ads.doubleclick;

import java.util.List;

public class d {

    /** The test-device id that the app's requests name. */
    public static String a = "TEST_DEVICE";

    final List<String> testDevices;

    d(List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
