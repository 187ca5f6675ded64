/*
 * Runnable that sets the banner view to GONE; BannerAutoHideTask posts it to the view's thread.
 */
package com.tappx;

import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Hides the banner.
 */
final class BannerAutoHide implements Runnable {

    private final PublisherAdView mView;

    BannerAutoHide(PublisherAdView p_view) {
        mView = p_view;
    }

    /**
     * Lets BannerAutoHideTask reach the view's tag and the view's thread.
     */
    PublisherAdView getView() {
        return mView;
    }

    @Override
    public void run() {
        mView.setVisibility(View.GONE);
    }
}
