/*
 * Shows an ad view inside its host activity and ties it to the fragment lifecycle. The layout is
 * inflated first. onActivityCreated then finds the ad view, attaches an AdClosedResetListener so
 * that closing the ad zeroes the host activity's karma, and loads a request that treats the
 * emulator as a test device.
 */
package com.ralnetia.tophonetics2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ralnetia.tophonetics2.freemium.R;

public class AdFragment extends Fragment {

    private PublisherAdView adView;

    public AdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        adView = (PublisherAdView) getView().findViewById(R.id.adView);
        adView.setAdListener(new AdClosedResetListener(this));
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(request);
    }

    @Override
    public void onDestroy() {
        // adView is assigned only in onActivityCreated, so the pause, resume and destroy callbacks
        // check it before forwarding to it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
