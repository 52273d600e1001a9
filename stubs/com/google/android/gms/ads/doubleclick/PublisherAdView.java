// Stand-in for the ad service's banner view (not served from any registry): a plain view that
// keeps the banner's place, shows no ad and uses no network.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.a_2;

public class PublisherAdView extends View {

    private a_2 listener;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: there is none to load. */
    public void a(d request) {
    }

    /** Destroys the ad. */
    public void a() {
        listener = null;
    }

    /** Pauses the ad. */
    public void b() {
    }

    /** Resumes the ad. */
    public void c() {
    }
}
