package com.ralnetia.tophonetics2;

/**
 * Zeroes the karma of the fragment's host activity from callback d().
 */
class AdClosedResetListener extends com.google.android.gms.ads.a_2 {

    final AdFragment fragment;

    AdClosedResetListener(AdFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void d() {
        KarmaAds.resetKarma(fragment.getActivity());
    }
}
