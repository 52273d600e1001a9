package com.ralnetia.tophonetics2;

import com.google.android.gms.ads.AdListener;

/**
 * Zeroes the karma of the fragment's host activity from callback onAdClosed().
 */
class AdClosedResetListener extends AdListener {

    final AdFragment fragment;

    AdClosedResetListener(AdFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {
        KarmaAds.resetKarma(fragment.getActivity());
    }
}
