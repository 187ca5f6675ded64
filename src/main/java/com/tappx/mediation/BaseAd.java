/*
 * Common base of the custom events. It gives empty pause, resume and destroy hooks for subclasses
 * to override, and MediationObj, an immutable carrier of what the mediation call supplied. A
 * MediationObj holds the server parameter as its key, the listener that fits the ad type (the
 * other is null), and the custom-event extras. TAPPXAds resolves an AUTO_KEY from those extras.
 */
package com.tappx.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tappx.TAPPXAds;

/**
 * Base of the custom events that the ads SDK's mediation loads by name. By default they do nothing
 * on the host's pause, resume and destroy.
 */
public abstract class BaseAd {

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * What a mediated request passes on to TAPPXAdBanner, TAPPXAdInterstitial or TAPPXAdNative.
     */
    public static class MediationObj {

        /**
         * The raw server parameter, possibly untrimmed; GetRealKeyForMediationAndCorrectTargeting
         * trims it.
         */
        private final String mKey;
        private final CustomEventBannerListener mBannerListener;
        private final CustomEventInterstitialListener mInterstitialListener;
        private final Bundle mCustomEventExtras;

        public MediationObj(String p_key, CustomEventBannerListener p_bannerListener,
                CustomEventInterstitialListener p_interstitialListener, Bundle p_customEventExtras) {
            mKey = p_key;
            mBannerListener = p_bannerListener;
            mInterstitialListener = p_interstitialListener;
            mCustomEventExtras = p_customEventExtras;
        }

        public String getKey() {
            return mKey;
        }

        public CustomEventBannerListener getBannerListener() {
            return mBannerListener;
        }

        public CustomEventInterstitialListener getInterstitialListener() {
            return mInterstitialListener;
        }

        public Bundle getCustomEventExtras() {
            return mCustomEventExtras;
        }

        /**
         * False when the extras are the targeting of this library's own request, which was
         * tracked already.
         */
        public boolean getIsNeededTracking() {
            // Null extras, or extras without the targeting key, mean tracking is needed. Bundles
            // built by GetTargetingExtras always contain the key, so for them this returns false.
            return mCustomEventExtras == null || !mCustomEventExtras.containsKey(TAPPXAds.TARGETING_KEY);
        }
    }
}
