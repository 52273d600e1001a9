// Stand-in for the ad service's listener (the SDK is not rebuilt here): onAdLoaded() and
// onAdClosed() do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
