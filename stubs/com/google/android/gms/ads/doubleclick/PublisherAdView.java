// Stand-in for the ad service's banner view (not served from any registry): a plain view that
// keeps the banner's place, shows no ad and uses no network.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.a_2;

public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener: no ad ever loads or closes here, so it is never called. */
    public void setAdListener(a_2 listener) {
    }

    /** Loads an ad: there is none to load. */
    public void a(d request) {
    }

    /** Destroys the ad. */
    public void a() {
    }

    /** Pauses the ad. */
    public void b() {
    }

    /** Resumes the ad. */
    public void c() {
    }
}
