/*
 * Base of the mediation listeners. Failure, open, close and leave-application events go to a
 * CustomEventListener, while each subclass supplies onAdLoaded, because banner and interstitial
 * listeners report a load differently.
 */
package com.tappx;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventListener;

/**
 * Reports an ad's events, but the load, to the mediation listener (none: nothing).
 */
abstract class MediationAdListener extends AdListener {

    /**
     * Null turns every forwarded event into a no-op.
     */
    private final CustomEventListener mListener;

    MediationAdListener(CustomEventListener p_listener) {
        mListener = p_listener;
    }

    @Override
    public void onAdFailedToLoad(int p_errorCode) {
        if (mListener != null) mListener.onAdFailedToLoad(p_errorCode);
    }

    @Override
    public void onAdOpened() {
        if (mListener != null) mListener.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        if (mListener != null) mListener.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        if (mListener != null) mListener.onAdLeftApplication();
    }
}
