package com.ralnetia.tophonetics2;

import android.app.Activity;

/**
 * Both callbacks zero the karma, so the next interstitial needs a fresh count above 3000.
 */
final class InterstitialListener extends com.google.android.gms.ads.a_2 {
    final Activity activity;

    InterstitialListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a() {
        KarmaAds.setKarma(activity, 0);
        KarmaAds.interstitialAd.a();
    }

    @Override
    public void d() {
        KarmaAds.setKarma(activity, 0);
    }
}
