/*
 * When run, installs on the banner view an AdListener that reads its receiver from the view's
 * BannerTag on every event. Because of that, a listener set in the tag after installation still
 * hears later events, and no reinstall is needed.
 */
package com.tappx;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Sets the banner's AdListener: each event goes to the listener that the view's BannerTag holds
 * when it comes. A load shows the banner and, for an exclusive position, starts its auto-hide.
 */
final class BannerAdListenerInstaller implements Runnable {

    private final PublisherAdView mView;
    private final boolean mAutoHide;

    BannerAdListenerInstaller(PublisherAdView p_view, boolean p_autoHide) {
        mView = p_view;
        mAutoHide = p_autoHide;
    }

    @Override
    public void run() {
        // The null passed here is never used, because getListener is overridden below.
        mView.setAdListener(new BannerAdListener(null) {
            @Override
            AdListener getListener() {
                Object tag = mView.getTag();
                // A missing tag, or a tag of another type, yields null, which BannerAdListener
                // treats as having no listener.
                return (tag instanceof BannerTag ? ((BannerTag) tag).getAdListener() : null);
            }

            @Override
            public void onAdLoaded() {
                // The banner is made visible before the app hears the load, so the app's callback
                // already sees it shown.
                mView.setVisibility(View.VISIBLE);
                if (mAutoHide) {
                    TAPPXAdBanner.SetBannerAutoHide(mView);
                }
                super.onAdLoaded();
            }
        });
    }
}
