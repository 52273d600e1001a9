/*
 * Keeps an integer karma score in the calling activity's own preferences and loads an interstitial
 * once the score passes a threshold. Each launch adds to the score, maybeShowInterstitial checks
 * it, and InterstitialListener or AdClosedResetListener set it back to zero. Because
 * getPreferences is scoped to the activity class, each activity reads and writes a separate
 * counter.
 */
package com.ralnetia.tophonetics2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class KarmaAds {

    private static final String KARMA = "karma";

    public static void maybeShowInterstitial(Activity activity) {
        if (hasEnoughKarma(activity)) {
            loadInterstitial(activity);
        }
    }

    public static void setKarma(Activity activity, int karma) {
        SharedPreferences preferences = activity.getPreferences(0);
        preferences.edit().putInt(KARMA, karma).apply();
    }

    public static void addKarma(Activity activity, int karma) {
        SharedPreferences preferences = activity.getPreferences(0);
        int oldKarma = preferences.getInt(KARMA, 0);
        // Each call adds the given amount plus 428. With 100-character inputs, each launch adds
        // 528: five launches reach 2640 and the sixth reaches 3168, which passes the threshold.
        preferences.edit().putInt(KARMA, oldKarma + karma + 428).apply();
    }

    public static boolean hasEnoughKarma(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(0);
        // The comparison is strictly greater than 3000, and a missing value counts as 0.
        return preferences.getInt(KARMA, 0) > 3000;
    }

    public static void resetKarma(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(0);
        int karma = preferences.getInt(KARMA, 0);
        if (karma > 0) {
            setKarma(activity, 0);
        }
    }

    /**
     * Shared by loadInterstitial and InterstitialListener, which shows it after it loads. Each
     * load replaces the previous instance.
     */
    static PublisherInterstitialAd interstitialAd;

    private static void loadInterstitial(Activity activity) {
        interstitialAd = new PublisherInterstitialAd(activity);
        interstitialAd.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_AD_UNIT_ID");

        // Create ad request.
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Set interstitial ad listener.
        interstitialAd.setAdListener(new InterstitialListener(activity));

        // Begin loading your interstitial.
        interstitialAd.loadAd(request);
    }
}
