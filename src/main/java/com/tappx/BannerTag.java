/*
 * Mutable per-view state stored with setTag on a banner's PublisherAdView.
 * BannerAdListenerInstaller reads its listener, and BannerAutoHideTask compares its task.
 */
package com.tappx;

import com.google.android.gms.ads.AdListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tag of a banner's PublisherAdView: the app's listener and the auto-hide timer and task.
 */
final class BannerTag {

    private AdListener mAdListener = null;
    private Timer mTimer = null;
    private TimerTask mAutoHide = null;

    void setAdListener(AdListener p_listener) {
        mAdListener = p_listener;
    }

    AdListener getAdListener() {
        return mAdListener;
    }

    /** The timer that is replaced is cancelled. */
    void setAutoHide(Timer p_timer, TimerTask p_autoHide) {
        // Passing the same timer again keeps it running. A different timer cancels the old one,
        // which discards its pending hide.
        if (mTimer != null && mTimer != p_timer) {
            mTimer.cancel();
        }
        mTimer = p_timer;
        mAutoHide = p_autoHide;
    }

    TimerTask getAutoHide() {
        return mAutoHide;
    }
}
