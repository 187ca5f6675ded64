/*
 * Forwards a PublisherAdView's events to a CustomEventBannerListener and hands the view to
 * onAdLoaded so the mediation can display it.
 */
package com.tappx;

import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Reports the view's events to the mediation listener, a load with the view.
 */
class MediationBannerAdListener extends MediationAdListener {

    private final PublisherAdView mView;
    /**
     * The same object the superclass holds, kept here with its banner type so onAdLoaded(View) can
     * be called.
     */
    private final CustomEventBannerListener mListener;

    MediationBannerAdListener(PublisherAdView p_view, CustomEventBannerListener p_listener) {
        super(p_listener);
        mView = p_view;
        mListener = p_listener;
    }

    /** The view that a load hands on. */
    View getView() {
        return mView;
    }

    @Override
    public void onAdLoaded() {
        // Goes through getView so a subclass can supply a different view.
        if (mListener != null) mListener.onAdLoaded(getView());
    }
}
