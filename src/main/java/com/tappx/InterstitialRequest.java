/*
 * Runnable that gives a PublisherInterstitialAd the trimmed key and an optional listener, sends
 * one load, then records a request hit through TAPPXAds.TrackRequest. One targeting bundle from
 * TAPPXAds.GetTargetingExtras is attached three times: as AdMob network extras, and as
 * custom-event extras for both CustomEventInterstitial and TAPPXMediationInterstitialAd. This way
 * a mediated custom event receives this request's targeting, including its key.
 */
package com.tappx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.tappx.mediation.TAPPXMediationInterstitialAd;

import java.util.HashMap;

/**
 * Loads an interstitial on the UI thread, then tracks the request.
 */
final class InterstitialRequest implements Runnable {

    private final PublisherInterstitialAd mInterstitialAd;
    private final String mKey;
    private final AdListener mListener;
    private final Activity mActivity;
    private final HashMap<String, String> mExtras;

    InterstitialRequest(PublisherInterstitialAd p_interstitialAd, String p_key, AdListener p_listener, Activity p_activity, HashMap<String, String> p_extras) {
        mInterstitialAd = p_interstitialAd;
        // The key is trimmed at construction, so a null key throws NullPointerException here and
        // not when run.
        mKey = p_key.trim();
        mListener = p_listener;
        mActivity = p_activity;
        mExtras = p_extras;
    }

    @Override
    public void run() {
        mInterstitialAd.setAdUnitId(mKey);
        // A null listener leaves whatever listener the ad already has.
        if (mListener != null) {
            mInterstitialAd.setAdListener(mListener);
        }

        Log.i(":tappx_v2.3.2", "Interstitial sending request");
        Bundle bundle = TAPPXAds.GetTargetingExtras(mKey, mActivity, mExtras);
        mInterstitialAd.loadAd(new PublisherAdRequest.Builder()
            .addNetworkExtras(new AdMobExtras(bundle))
            .addCustomEventExtrasBundle(CustomEventInterstitial.class, bundle)
            .addCustomEventExtrasBundle(TAPPXMediationInterstitialAd.class, bundle)
            .build());

        // The hit goes out on a background executor, so run does not wait for it.
        TAPPXAds.TrackRequest(mKey, mActivity, TAPPXAds.EnumAdType.INTERSTITIAL);
    }
}
