/*
 * Completes MediationAdListener for interstitials: a load is reported without a view, and the
 * other events go through the base class.
 */
package com.tappx;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Reports the interstitial's events to the mediation listener.
 */
final class MediationInterstitialAdListener extends MediationAdListener {

    /**
     * Kept with its interstitial type because the base class holds only a CustomEventListener.
     */
    private final CustomEventInterstitialListener mListener;

    MediationInterstitialAdListener(CustomEventInterstitialListener p_listener) {
        super(p_listener);
        mListener = p_listener;
    }

    @Override
    public void onAdLoaded() {
        if (mListener != null) mListener.onAdLoaded();
    }
}
