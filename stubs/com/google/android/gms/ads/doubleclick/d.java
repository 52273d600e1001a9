// Stand-in for the ad service's ad request (not served from any registry): it goes nowhere.
package com.google.android.gms.ads.doubleclick;

public class d {

    /** The test-device id that the app's requests name. */
    public static String a = "TEST_DEVICE";
}
