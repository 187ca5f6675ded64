/*
 * Banner-style mediation listener for a native ad. The custom event's banner listener receives the
 * native view, which is read from the TAPPXAdNative when loading completes and not fixed at
 * construction.
 */
package com.tappx;

import android.view.View;

import com.tappx.mediation.BaseAd.MediationObj;

/**
 * Listener of a mediated native ad: its events go to the mediation object's banner listener, a
 * load with the TAPPXAdNative's view as it is then.
 */
final class MediationNativeAdListener extends MediationBannerAdListener {

    private final TAPPXAdNative mNativeAd;

    MediationNativeAdListener(TAPPXAdNative p_nativeAd, MediationObj p_mediation) {
        // The null view is never read, because getView is overridden.
        super(null, p_mediation.getBannerListener());
        mNativeAd = p_nativeAd;
    }

    @Override
    View getView() {
        return mNativeAd.mNativeAdView;
    }
}
