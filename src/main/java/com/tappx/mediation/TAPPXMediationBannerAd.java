/*
 * Banner custom event that hands the whole mediation call to TAPPXAdBanner. requestBannerAd wraps
 * the server parameter, listener and extras in a MediationObj and keeps the view that
 * ConfigureMediation returns. The host's pause, resume and destroy calls are passed on for that
 * view.
 */
package com.tappx.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.tappx.TAPPXAdBanner;

/**
 * Banner custom event: the server parameter is the key.
 */
public class TAPPXMediationBannerAd extends BaseAd implements CustomEventBanner {

    private PublisherAdView mView = null;

    @Override
    public void requestBannerAd(Context p_context, CustomEventBannerListener p_listener, String p_serverParameter,
            AdSize p_size, MediationAdRequest p_request, Bundle p_customEventExtras) {
        // The previous view, null on the first request, is passed in and replaced by whatever
        // ConfigureMediation returns.
        mView = TAPPXAdBanner.ConfigureMediation(p_context, mView, new MediationObj(p_serverParameter, p_listener, null, p_customEventExtras));
    }

    @Override
    public void onPause() {
        TAPPXAdBanner.Pause(mView);
    }

    @Override
    public void onResume() {
        TAPPXAdBanner.Resume(mView);
    }

    @Override
    public void onDestroy() {
        TAPPXAdBanner.Destroy(mView);
    }
}
