/*
 * Forwards each AdListener event to the listener returned by getListener, and drops the event when
 * that returns null. Every forwarding method calls getListener afresh, so a subclass that
 * overrides it picks the receiver when the event comes, not at construction.
 */
package com.tappx;

import com.google.android.gms.ads.AdListener;

/**
 * Passes each event of the ad on to the app's listener (none: nothing).
 */
class BannerAdListener extends AdListener {

    /**
     * May be null; subclasses that override getListener never read it.
     */
    private final AdListener mListener;

    BannerAdListener(AdListener p_listener) {
        mListener = p_listener;
    }

    /** The listener that hears the event now. */
    AdListener getListener() {
        return mListener;
    }

    @Override
    public void onAdLoaded() {
        if (getListener() != null) getListener().onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int p_errorCode) {
        if (getListener() != null) getListener().onAdFailedToLoad(p_errorCode);
    }

    @Override
    public void onAdOpened() {
        if (getListener() != null) getListener().onAdOpened();
    }

    @Override
    public void onAdClosed() {
        if (getListener() != null) getListener().onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        if (getListener() != null) getListener().onAdLeftApplication();
    }
}
