// Stand-in for the ad service's interstitial (not served from any registry): it shows no ad and
// uses no network; a load reports "loaded" to its listener at once.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.a_2;

public class g {

    private a_2 listener;

    public g(Context context) {
    }

    /** Sets the ad unit id: no ad is fetched with it. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the interstitial. */
    public void a(d request) {
        if (listener != null) {
            listener.a();
        }
    }

    /** Shows the interstitial: there is nothing to show. */
    public void a() {
    }
}
