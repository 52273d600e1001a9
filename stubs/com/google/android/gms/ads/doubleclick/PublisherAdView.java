// Stand-in for the ad service's banner view (the SDK is not rebuilt here): a plain view that
// keeps the banner's place, shows no ad and uses no network. As there is no ad to open, a tap on
// it stands for opening the ad and coming back: the listener's onAdClosed().
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener: a tap on the banner calls its onAdClosed(). */
    public void setAdListener(final AdListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClosed();
            }
        });
    }

    /** Loads an ad: there is none to load. */
    public void loadAd(PublisherAdRequest request) {
    }

    /**
     * Empty here, unlike the SDK's banner, where destroy() releases the ad view.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
