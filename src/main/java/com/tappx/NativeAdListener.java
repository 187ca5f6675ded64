/*
 * Gates the native view's load event. The app listener hears onAdLoaded only once a native object
 * is found for the view, and that object then becomes the TAPPXAdNative's current one. All other
 * events pass straight through BannerAdListener.
 */
package com.tappx;

import com.google.android.gms.ads.AdListener;

/**
 * AdListener of a native ad's view. A load hands on the native object of a view that mediation
 * placed inside it; without one, the app event tells of the load.
 */
final class NativeAdListener extends BannerAdListener {

    private final TAPPXAdNative mNativeAd;

    NativeAdListener(TAPPXAdNative p_nativeAd, AdListener p_listener) {
        super(p_listener);
        mNativeAd = p_nativeAd;
    }

    @Override
    public void onAdLoaded() {
        TAPPXAdNativeObject nativeObject = mNativeAd.MediationGetNativeObject(mNativeAd.mNativeAdView);
        // A null object leaves the previous mTAPPXNativeAdObject in place.
        if (nativeObject != null) {
            mNativeAd.mTAPPXNativeAdObject = nativeObject;
            super.onAdLoaded();
        }
    }
}
