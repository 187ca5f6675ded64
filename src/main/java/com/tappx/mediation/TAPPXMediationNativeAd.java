/*
 * Native custom event registered as a banner. Each request creates a TAPPXAdNative from a
 * MediationObj that carries the banner listener, so the native view reaches the mediation through
 * onAdLoaded(View). Pause, resume and destroy keep BaseAd's empty defaults.
 */
package com.tappx.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.tappx.TAPPXAdNative;

/**
 * Native custom event: its view, given to the listener on a load, carries the native object in
 * its tag for the TAPPXAdNative whose request led to the mediation.
 */
public class TAPPXMediationNativeAd extends BaseAd implements CustomEventBanner {

    private TAPPXAdNative mNativeAd = null;

    @Override
    public void requestBannerAd(Context p_context, CustomEventBannerListener p_listener, String p_serverParameter,
            AdSize p_size, MediationAdRequest p_request, Bundle p_customEventExtras) {
        try {
            // A failure during construction is only logged, and mNativeAd keeps its previous
            // value.
            mNativeAd = new TAPPXAdNative(p_context, new MediationObj(p_serverParameter, p_listener, null, p_customEventExtras));
        } catch (Exception ex) {
            // The listener has been told
            Log.e(":tappx_v2.3.2::Med::N", "NativeAd: request ended (" + ex.getMessage() + ")");
        }
    }
}
