/*
 * Shows the shared interstitial as soon as it loads, and zeroes karma both on load and on close in
 * the preferences of the activity that requested it.
 */
package com.ralnetia.tophonetics2;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
    final Activity activity;

    InterstitialListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        KarmaAds.setKarma(activity, 0);
        KarmaAds.interstitialAd.show();
    }

    @Override
    public void onAdClosed() {
        KarmaAds.setKarma(activity, 0);
    }
}
