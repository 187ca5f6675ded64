/*
 * Interstitial custom event. requestInterstitialAd builds a MediationObj that carries only the
 * interstitial listener, and keeps the ad that TAPPXAdInterstitial.ConfigureMediation returns.
 * showInterstitial shows that ad through TAPPXAdInterstitial.Show.
 */
package com.tappx.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tappx.TAPPXAdInterstitial;

/**
 * Interstitial custom event: the server parameter is the key.
 */
public class TAPPXMediationInterstitialAd extends BaseAd implements CustomEventInterstitial {

    private PublisherInterstitialAd mInterstitialAd = null;

    @Override
    public void requestInterstitialAd(Context p_context, CustomEventInterstitialListener p_listener, String p_serverParameter,
            MediationAdRequest p_request, Bundle p_customEventExtras) {
        mInterstitialAd = TAPPXAdInterstitial.ConfigureMediation(p_context, new MediationObj(p_serverParameter, null, p_listener, p_customEventExtras));
    }

    @Override
    public void showInterstitial() {
        // Before any request, mInterstitialAd is null and is passed on as null.
        TAPPXAdInterstitial.Show(mInterstitialAd);
    }
}
