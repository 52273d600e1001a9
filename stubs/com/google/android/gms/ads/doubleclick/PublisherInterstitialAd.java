// Stand-in for the ad service's interstitial (the SDK is not rebuilt here): it shows no ad and
// uses no network; a load reports "loaded" to its listener at once.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    private AdListener listener;

    /**
     * Context is dropped here; the SDK's interstitial uses it to show the ad.
     */
    public PublisherInterstitialAd(Context context) {
    }

    /** Sets the ad unit id: no ad is fetched with it. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Shows the interstitial: there is nothing to show. */
    public void show() {
    }
}
