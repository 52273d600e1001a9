// Stand-in for the ad service's ad request and its builder (the SDK is not rebuilt here): the
// request goes nowhere.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    /** The test-device id that the app's requests name. */
    public static final String DEVICE_ID_EMULATOR = "TEST_DEVICE";

    public static class Builder {

        /** Adds a test device: no request is sent, so none is kept. */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        /** Builds the request. */
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
