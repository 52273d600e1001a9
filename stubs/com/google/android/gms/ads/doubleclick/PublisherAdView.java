// Stand-in for the ad service's banner view (not served from any registry): a plain view that
// keeps the banner's place, shows no ad and uses no network. As there is no ad to open, a tap on
// it stands for opening the ad and coming back: the listener's d() ("closed").
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.a_2;

public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener: a tap on the banner calls its d(). */
    public void setAdListener(final a_2 listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.d();
            }
        });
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
